/*
 * Stand-in for the Facebook SDK (sign-in is a service that is not rebuilt here): only what the app
 * calls. The signed-in account is the JSON object of the system property "facebook.cuenta"
 * ({"id", "first_name", "last_name", "name", "email"}); with none set, a sign-in is cancelled.
 */
package com.facebook;

import org.json.JSONObject;

/**
 * The token of a signed-in account; it carries that account's profile.
 */
public class AccessToken {

    final JSONObject cuenta;

    public AccessToken(JSONObject cuenta) {
        this.cuenta = cuenta;
    }
}
