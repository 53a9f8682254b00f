/*
 * Stand-in for the Facebook SDK (sign-in is a service that is not rebuilt here): only what the app
 * calls. The signed-in account is the JSON object of the system property "facebook.cuenta"
 * ({"id", "first_name", "last_name", "name", "email"}); with none set, a sign-in is cancelled.
 */
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    return false;
                }
            };
        }
    }
}
