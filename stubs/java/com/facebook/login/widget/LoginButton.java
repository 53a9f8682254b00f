/*
 * Stand-in for the Facebook SDK (sign-in is a service that is not rebuilt here): only what the app
 * calls. The signed-in account is the JSON object of the system property "facebook.cuenta"
 * ({"id", "first_name", "last_name", "name", "email"}); with none set, a sign-in is cancelled.
 */
package com.facebook.login.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * A button: a tap signs in the account that the system property "facebook.cuenta" names and
 * reports it to the registered callback; with none set, the sign-in is cancelled.
 */
public class LoginButton extends Button {

    private FacebookCallback<LoginResult> callback;

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("Continuar con Facebook");
        setTextColor(Color.WHITE);
        setBackgroundColor(Color.rgb(59, 89, 152));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                iniciarSesion();
            }
        });
    }

    public void setReadPermissions(List<String> permissions) {
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    private void iniciarSesion() {
        String cuenta = System.getProperty("facebook.cuenta");
        if (cuenta == null || cuenta.isEmpty()) {
            callback.onCancel();
            return;
        }
        try {
            LoginResult resultado = new LoginResult(new AccessToken(new JSONObject(cuenta)));
            callback.onSuccess(resultado);
        } catch (JSONException e) {
            callback.onError(new FacebookException("Cuenta de Facebook no valida: " + e.getMessage()));
        }
    }
}
