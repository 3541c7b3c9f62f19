// Stand-in for the Facebook SDK's login button (com.facebook.login.widget.LoginButton): a plain
// Button that layouts can hold. A click logs in through the stand-in LoginManager with the
// permissions set on the button; the result goes to the callback registered here.
package com.facebook.login.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.widget.Button;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.ArrayList;
import java.util.List;

public class LoginButton extends Button {

    private List<String> permissions = new ArrayList<>();

    public LoginButton(Context context) {
        super(context);
        setDefaultText();
    }

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDefaultText();
    }

    public LoginButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setDefaultText();
    }

    private void setDefaultText() {
        if (getText().length() == 0) {
            setText("Facebook");
        }
    }

    public void setReadPermissions(List<String> permissions) {
        this.permissions = new ArrayList<>(permissions);
    }

    public void setPublishPermissions(List<String> permissions) {
        this.permissions = new ArrayList<>(permissions);
    }

    /**
     * The CallbackManager argument is ignored; with no Activity behind the context, the callback
     * is dropped.
     */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        Activity activity = getActivity();
        if (activity != null) {
            LoginManager.getInstance().registerCallback(activity, callback);
        }
    }

    @Override
    public boolean performClick() {
        super.performClick();
        Activity activity = getActivity();
        if (activity != null) {
            LoginManager.getInstance().logInWithReadPermissions(activity, permissions);
        }
        return true;
    }

    private Activity getActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
