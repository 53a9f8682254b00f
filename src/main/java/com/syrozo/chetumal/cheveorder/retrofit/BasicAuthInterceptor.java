/*
 * Adds the same basic-auth header to each outgoing OkHttp request. The header value is encoded
 * once, in the constructor, and copied onto a rebuilt request before the chain continues.
 */
package com.syrozo.chetumal.cheveorder.retrofit;

import java.io.IOException;

import okhttp3.Credentials;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds HTTP basic auth to every request sent to the SAC server.
 */
public class BasicAuthInterceptor implements Interceptor {

    private final String credenciales;

    public BasicAuthInterceptor() {
        this.credenciales = Credentials.basic("YOUR_SAC_USER", "YOUR_SAC_PASSWORD");
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // header() replaces any Authorization value already present instead of adding a second
        // one.
        Request peticion = chain.request().newBuilder()
                .header("Authorization", credenciales)
                .build();
        return chain.proceed(peticion);
    }
}
