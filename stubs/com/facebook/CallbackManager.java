// Stand-in for the Facebook SDK's CallbackManager (com.facebook.CallbackManager). In the real SDK
// it routes the results of the SDK's own screens to the registered callbacks. The stand-in login
// and invite dialog open no screen and answer their callbacks directly, so no activity result
// belongs to it.
package com.facebook;

import android.content.Intent;

public class CallbackManager {

    public static class Factory {

        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    private CallbackManager() {
    }

    /**
     * Returns true when the result was handled here: never, as no Facebook screen is started.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
