/*
 * Stand-in for the Facebook SDK (sign-in is a service that is not rebuilt here): only what the app
 * calls. The signed-in account is the JSON object of the system property "facebook.cuenta"
 * ({"id", "first_name", "last_name", "name", "email"}); with none set, a sign-in is cancelled.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A "me" request: answers on the main thread with the fields asked for of the token's account.
 */
public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken token;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken token, GraphJSONObjectCallback callback) {
        this.token = token;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken token, GraphJSONObjectCallback callback) {
        return new GraphRequest(token, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        final JSONObject objeto = new JSONObject();
        String campos = parameters.getString("fields", "id,name");
        try {
            for (String campo : campos.split(",")) {
                if (token.cuenta.has(campo)) {
                    objeto.put(campo, token.cuenta.get(campo));
                }
            }
        } catch (JSONException e) {
            throw new FacebookException(e.getMessage());
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCompleted(objeto, new GraphResponse(objeto));
            }
        });
    }
}
