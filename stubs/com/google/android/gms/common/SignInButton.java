// Stand-in for Google Play services' sign-in button (com.google.android.gms.common.SignInButton):
// a plain Button that layouts can hold.
package com.google.android.gms.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class SignInButton extends Button {

    public SignInButton(Context context) {
        super(context);
        setDefaultText();
    }

    public SignInButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDefaultText();
    }

    public SignInButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setDefaultText();
    }

    private void setDefaultText() {
        if (getText().length() == 0) {
            setText("Sign in");
        }
    }
}
