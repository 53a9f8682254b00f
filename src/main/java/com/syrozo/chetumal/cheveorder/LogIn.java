/*
 * Signs a distributor into the app either by email and password or through Facebook, with the
 * device IMEI attached to each lookup. Both paths build a query URL for a user-info endpoint, send
 * it through GenericoVolley, and get the server's JSON reply back in a HilosInterfaz callback.
 * That callback turns the reply's "Respuesta" text into a message or, on "OK", builds a
 * UsuarioDistribuidor, stores it in Singleton.usuario and opens MenuPrincipal as a fresh task. The
 * Facebook path first fetches a profile from the Graph API and logs out of Facebook, then looks
 * the user up by Facebook id. The IMEI is read once in onCreate and both paths share it through
 * the imei field.
 */
package com.syrozo.chetumal.cheveorder;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.syrozo.chetumal.cheveorder.Singleton.Singleton;
import com.syrozo.chetumal.cheveorder.Util.Util;
import com.syrozo.chetumal.cheveorder.Volley.GenericoVolley;
import com.syrozo.chetumal.cheveorder.Volley.HilosInterfaz;
import com.syrozo.chetumal.cheveorder.models.UsuarioDistribuidor;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class LogIn extends AppCompatActivity {

    private LoginButton loginButton;
    /**
     * Receives the result of the Facebook login screen. onActivityResult forwards every activity
     * result here, and without that forwarding the callbacks registered on loginButton never fire.
     */
    private CallbackManager callbackManager;
    /**
     * Null when Util.getIMEI could not read it. Both login paths refuse to send a request while it
     * is null, because URLEncoder.encode would throw a NullPointerException on a null value.
     */
    private String imei;
    private EditText etEmail;
    private EditText etPassword;
    /**
     * Only displays the IMEI: both requests send the imei field, so text typed into this box is
     * never sent.
     */
    private EditText etImei;
    private Button btnEmail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log_in);

        etEmail = findViewById(R.id.etEmail);
        etPassword = findViewById(R.id.etPassword);
        etImei = findViewById(R.id.etImei);
        btnEmail = findViewById(R.id.btnEmail);
        // Must exist before registerCallback below, which ties the Facebook callbacks to this
        // manager.
        callbackManager = CallbackManager.Factory.create();

        loginButton = findViewById(R.id.login_button);

        // The "email" permission is what lets the Graph request below return the email field; the
        // rest of the code uses only the id.
        loginButton.setReadPermissions(Arrays.asList("public_profile", "email"));
        loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // Once Facebook login succeeds, this asks the Graph API for the profile of the
                // user who owns the returned access token and handles the reply in onCompleted.
                GraphRequest request = GraphRequest.newMeRequest(
                        loginResult.getAccessToken(),
                        new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(JSONObject object, GraphResponse response) {
                                Log.v("LoginActivity", response.toString());
                                // Logs out of Facebook as soon as the profile arrives, so the app
                                // keeps no Facebook session and the next tap on the button asks
                                // for login again; from here on the user is identified only by the
                                // Graph id.
                                LoginManager.getInstance().logOut();

                                // The IMEI is checked here, after Facebook login, rather than
                                // before it, so a device without an IMEI still goes through the
                                // Facebook screens and only then sees this message.
                                if (imei == null) {
                                    Toast.makeText(LogIn.this, "No se pudo obtener el IMEI de este dispositivo, eso puede ser por falta de permisos, asegurate de otorgar todos los permisos necesarios.", Toast.LENGTH_LONG).show();
                                } else {
                                    loginWithFacebook(object);
                                }
                            }
                        });
                Bundle parameters = new Bundle();
                // Limits the Graph reply to these fields; loginWithFacebook reads only "id" from
                // it.
                parameters.putString("fields", "id,first_name,last_name,name,email");
                request.setParameters(parameters);
                request.executeAsync();
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException exception) {
                Toast.makeText(LogIn.this, "Error: " + exception.toString(), Toast.LENGTH_SHORT).show();
            }
        });


        btnEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("Click login");
                loginWithEmail();
            }
        });

        // Read after the listeners are set up, which is fine because they only run on later user
        // actions. When it is null, etImei keeps whatever text the layout gives it.
        imei = Util.getIMEI(this);
        System.out.println("IMEI: " + imei);
        if (imei != null) {
            etImei.setText(imei);
        }
    }

    private void loginWithEmail() {
        // The email is trimmed but the password is taken as typed, so leading or trailing spaces
        // count as part of the password.
        String email = etEmail.getText().toString().trim();
        String password = etPassword.getText().toString();


        // There are three outcomes: email, password and IMEI all present sends the request; both
        // fields filled but no IMEI shows the permissions message; any empty field shows the
        // empty-fields message.
        if(!email.isEmpty() && !password.isEmpty() && imei != null){

            try {
                String url = "user_info?" + "token=" + URLEncoder.encode("YOUR_API_TOKEN", "UTF-8")
                        + "&email=" + URLEncoder.encode(email, "UTF-8")
                        + "&imei=" + URLEncoder.encode(imei, "UTF-8");

                System.out.println("url: " + url);

                // The callback's procesoFinalizado receives the raw response text; the whole
                // result handling below runs there, not in loginWithEmail itself.
                GenericoVolley request = new GenericoVolley(this, url, "YOUR_API_TOKEN", new HilosInterfaz() {
                    @Override
                    public void procesoFinalizado(String respuesta) {
                        System.out.println(respuesta);

                        try {
                            JSONObject respuestaJSON = new JSONObject(respuesta);
                            // getString throws a JSONException when "Respuesta" is missing, which
                            // lands in the catch below and shows the generic login-failed toast.
                            String respuestaWS = respuestaJSON.getString("Respuesta");

                            // -1 is kept for any text not listed, compared exactly and
                            // case-sensitively. For example, "ok" or "Timeout" stays -1 and falls
                            // to the default "Error en el servidor" toast.
                            int opcion = -1;
                            switch (respuestaWS){
                                case "Faltan datos":
                                    opcion = 0;
                                    break;
                                case "OK":
                                    opcion = 1;
                                    break;
                                case "No existe usuario":
                                    opcion = 2;
                                    break;
                                case "Error BD":
                                    opcion = 3;
                                    break;
                                case "No conecto con la base de datos":
                                    opcion = 4;
                                    break;
                            }

                            switch (opcion){
                                case 0:
                                    Toast.makeText(LogIn.this, "Faltaron datos en el servidor", Toast.LENGTH_SHORT).show();
                                    break;
                                case 1:

                                    // Every key is read with a get method that throws when the key
                                    // is absent. A reply missing, say, "calle" aborts before
                                    // Singleton.usuario is set, shows the JSON error toast and
                                    // leaves the user on this screen.
                                    JSONObject usuarioJSON = respuestaJSON.getJSONObject("Usuario");

                                    UsuarioDistribuidor usuario = new UsuarioDistribuidor();
                                    usuario.setId(usuarioJSON.getInt("id"));
                                    usuario.setAgencia(usuarioJSON.getInt("agencia"));
                                    usuario.setRazon_social(usuarioJSON.getString("razon_social"));
                                    usuario.setNombre_representante(usuarioJSON.getString("nombre_representante"));
                                    usuario.setApellidos_representante(usuarioJSON.getString("apellidos_representante"));
                                    usuario.setId_facebook(usuarioJSON.getLong("id_facebook"));
                                    usuario.setEmail(usuarioJSON.getString("email"));
                                    usuario.setPassword(usuarioJSON.getString("password"));
                                    usuario.setLatitud(usuarioJSON.getDouble("latitud"));
                                    usuario.setLongitud(usuarioJSON.getDouble("longitud"));
                                    usuario.setPais(usuarioJSON.getString("pais"));
                                    usuario.setEstado(usuarioJSON.getString("estado"));
                                    usuario.setCiudad(usuarioJSON.getString("ciudad"));
                                    usuario.setLocalidad(usuarioJSON.getString("localidad"));
                                    usuario.setNumero(usuarioJSON.getString("numero"));
                                    usuario.setNumero_interior(usuarioJSON.getString("numero_interior"));
                                    usuario.setId_cliente_agencia(usuarioJSON.getString("id_cliente_agencia"));
                                    usuario.setFecha_alta(usuarioJSON.getString("fecha_alta"));
                                    usuario.setFecha_modificacion(usuarioJSON.getString("fecha_modificacion"));
                                    usuario.setEstatus(usuarioJSON.getInt("estatus"));
                                    usuario.setCalle(usuarioJSON.getString("calle"));
                                    usuario.setCodigoPostal(usuarioJSON.getString("codigo_postal"));

                                    // Set before MenuPrincipal starts, so the next screen finds
                                    // the logged-in user already in place.
                                    Singleton.usuario = usuario;

                                    Intent intent = new Intent(LogIn.this, MenuPrincipal.class);
                                    // CLEAR_TASK together with NEW_TASK empties the back stack, so
                                    // pressing Back in MenuPrincipal leaves the app instead of
                                    // returning to this login screen.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);

                                    break;
                                case 2:
                                    // Not cancelable, so only the ACEPTAR button closes the
                                    // dialog.
                                    AlertDialog.Builder builder = new AlertDialog.Builder(LogIn.this);
                                    builder.setCancelable(false);
                                    builder.setTitle("Usuario no encontrado");
                                    builder.setMessage("No se encontraron coincidencias para el email y password colocados");
                                    builder.setPositiveButton("ACEPTAR", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            dialogInterface.dismiss();
                                        }
                                    });
                                    builder.show();
                                    break;
                                case 3:
                                    Toast.makeText(LogIn.this, "Ocurrio un error en el servidor", Toast.LENGTH_SHORT).show();
                                    break;
                                case 4:
                                    Toast.makeText(LogIn.this, "Error en el servidor, no conecto con la bd", Toast.LENGTH_SHORT).show();
                                    break;
                                default:
                                    Toast.makeText(LogIn.this, "Error en el servidor", Toast.LENGTH_SHORT).show();
                                    break;
                            }

                        } catch (JSONException e) {
                            // Reached for unparseable replies, a missing "Respuesta", or any
                            // missing or mistyped user field.
                            e.printStackTrace();
                            System.out.println("ERROR JSON: " + e.getMessage());
                            Toast.makeText(LogIn.this, "No fue posible realizar el login, error en el servidor", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                // The password goes in the body, out of the URL that server and proxy logs keep.
                request.ejecutarSendJsonRequest(new JSONObject().put("password", password));

            } catch (UnsupportedEncodingException | JSONException e) {
                // UTF-8 is supported on every Java platform, so the encoding branch does not occur
                // in practice; either exception is only printed and no request is sent.
                e.printStackTrace();
            }

        }else{
            // Both fields are filled, so the failure must be the missing IMEI.
            if(!email.isEmpty() && !password.isEmpty()){
                Toast.makeText(this, "No se pudo obtener el IMEI de este dispositivo, eso puede ser por falta de permisos, asegurate de otorgar todos los permisos necesarios.", Toast.LENGTH_LONG).show();
            }else{
                Toast.makeText(this, "Los campos de email y password no pueden estar vacios", Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Called only from the Graph callback, and only after imei was checked to be non-null, which
     * the URL encoding below depends on.
     */
    private void loginWithFacebook(final JSONObject object) {
        try {
            // If the Graph reply has no "id", the outer catch only prints the exception, and the
            // user sees nothing and no request is made.
            final String id = object.getString("id");


            try {
                // Same lookup as the email path but keyed by the Facebook id, with no email or
                // password involved.
                String url = "user_info_by_facebook_id?" + "token=" + URLEncoder.encode("YOUR_API_TOKEN", "UTF-8")
                        + "&facebook=" + URLEncoder.encode(id, "UTF-8")
                        + "&imei=" + URLEncoder.encode(imei, "UTF-8");

                System.out.println("url: " + url);

                GenericoVolley request = new GenericoVolley(this, url, "YOUR_API_TOKEN", new HilosInterfaz() {
                    @Override
                    public void procesoFinalizado(String respuesta) {
                        System.out.println(respuesta);

                        try {
                            JSONObject respuestaJSON = new JSONObject(respuesta);
                            String respuestaWS = respuestaJSON.getString("Respuesta");

                            // Same text-to-option mapping as in loginWithEmail; unknown text stays
                            // -1 and reaches the default toast.
                            int opcion = -1;
                            switch (respuestaWS){
                                case "Faltan datos":
                                    opcion = 0;
                                    break;
                                case "OK":
                                    opcion = 1;
                                    break;
                                case "No existe usuario":
                                    opcion = 2;
                                    break;
                                case "Error BD":
                                    opcion = 3;
                                    break;
                                case "No conecto con la base de datos":
                                    opcion = 4;
                                    break;
                            }

                            switch (opcion){
                                case 0:
                                    Toast.makeText(LogIn.this, "Faltaron datos en el servidor", Toast.LENGTH_SHORT).show();
                                    break;
                                case 1:

                                    // Parsed exactly as in loginWithEmail, so a missing key again
                                    // aborts before Singleton.usuario is set.
                                    JSONObject usuarioJSON = respuestaJSON.getJSONObject("Usuario");

                                    UsuarioDistribuidor usuario = new UsuarioDistribuidor();
                                    usuario.setId(usuarioJSON.getInt("id"));
                                    usuario.setAgencia(usuarioJSON.getInt("agencia"));
                                    usuario.setRazon_social(usuarioJSON.getString("razon_social"));
                                    usuario.setNombre_representante(usuarioJSON.getString("nombre_representante"));
                                    usuario.setApellidos_representante(usuarioJSON.getString("apellidos_representante"));
                                    usuario.setId_facebook(usuarioJSON.getLong("id_facebook"));
                                    usuario.setEmail(usuarioJSON.getString("email"));
                                    usuario.setPassword(usuarioJSON.getString("password"));
                                    usuario.setLatitud(usuarioJSON.getDouble("latitud"));
                                    usuario.setLongitud(usuarioJSON.getDouble("longitud"));
                                    usuario.setPais(usuarioJSON.getString("pais"));
                                    usuario.setEstado(usuarioJSON.getString("estado"));
                                    usuario.setCiudad(usuarioJSON.getString("ciudad"));
                                    usuario.setLocalidad(usuarioJSON.getString("localidad"));
                                    usuario.setNumero(usuarioJSON.getString("numero"));
                                    usuario.setNumero_interior(usuarioJSON.getString("numero_interior"));
                                    usuario.setId_cliente_agencia(usuarioJSON.getString("id_cliente_agencia"));
                                    usuario.setFecha_alta(usuarioJSON.getString("fecha_alta"));
                                    usuario.setFecha_modificacion(usuarioJSON.getString("fecha_modificacion"));
                                    usuario.setEstatus(usuarioJSON.getInt("estatus"));
                                    usuario.setCalle(usuarioJSON.getString("calle"));
                                    usuario.setCodigoPostal(usuarioJSON.getString("codigo_postal"));

                                    Singleton.usuario = usuario;

                                    Intent intent = new Intent(LogIn.this, MenuPrincipal.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);

                                    break;
                                case 2:
                                    AlertDialog.Builder builder = new AlertDialog.Builder(LogIn.this);
                                    builder.setCancelable(false);
                                    builder.setTitle("Usuario no encontrado");
                                    // This message differs from the email path: here the Facebook
                                    // id simply has no registered account behind it.
                                    builder.setMessage("No se ha encontrado ningun usuario registrado con esta cuenta de Facebook");
                                    builder.setPositiveButton("ACEPTAR", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            dialogInterface.dismiss();
                                        }
                                    });
                                    builder.show();
                                    break;
                                case 3:
                                    Toast.makeText(LogIn.this, "Ocurrio un error en el servidor", Toast.LENGTH_SHORT).show();
                                    break;
                                case 4:
                                    Toast.makeText(LogIn.this, "Error en el servidor, no conecto con la bd", Toast.LENGTH_SHORT).show();
                                    break;
                                default:
                                    Toast.makeText(LogIn.this, "Error en el servidor", Toast.LENGTH_SHORT).show();
                                    break;
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            System.out.println("ERROR JSON: " + e.getMessage());
                            Toast.makeText(LogIn.this, "No fue posible realizar el login, error en el servidor", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                // Sent with ejecutar and no JSON body, unlike the email path, because this lookup
                // carries nothing beyond the query string.
                request.ejecutar();

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Hands every activity result to the Facebook CallbackManager; this is how the login
        // screen's outcome reaches onSuccess, onCancel or onError above.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
