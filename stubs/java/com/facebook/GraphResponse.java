/*
 * Stand-in for the Facebook SDK (sign-in is a service that is not rebuilt here): only what the app
 * calls. The signed-in account is the JSON object of the system property "facebook.cuenta"
 * ({"id", "first_name", "last_name", "name", "email"}); with none set, a sign-in is cancelled.
 */
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {

    private final JSONObject objeto;

    GraphResponse(JSONObject objeto) {
        this.objeto = objeto;
    }

    @Override
    public String toString() {
        return "{GraphResponse: " + objeto + "}";
    }
}
