/*
 * Stand-in for the Facebook SDK (sign-in is a service that is not rebuilt here): only what the app
 * calls. The signed-in account is the JSON object of the system property "facebook.cuenta"
 * ({"id", "first_name", "last_name", "name", "email"}); with none set, a sign-in is cancelled.
 */
package com.facebook.login;

public class LoginManager {

    private static final LoginManager instancia = new LoginManager();

    public static LoginManager getInstance() {
        return instancia;
    }

    /**
     * Nothing is kept between sign-ins: each tap of the button signs in anew.
     */
    public void logOut() {
    }
}
