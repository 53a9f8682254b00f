/*
 * Registers a user at this step either with a typed email and password or with a Facebook login.
 * Each path checks its input on the device, then asks the server whether the email, Facebook id
 * and device IMEI are still free, and opens RegistroFinal when they are. Both paths end in
 * verificarEmailFacebook, which builds a query URL, hands it to GenericoVolley and branches on the
 * "Respuesta" string of the JSON reply. The extras agencia, cliente and codigo come from the
 * launching Intent and are passed on unchanged. imei is read once in onCreate, and no path
 * contacts the server while it is null.
 */
package com.syrozo.chetumal.cheveorder;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.syrozo.chetumal.cheveorder.Util.Util;
import com.syrozo.chetumal.cheveorder.Volley.GenericoVolley;
import com.syrozo.chetumal.cheveorder.Volley.HilosInterfaz;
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

public class RegistroActualData extends AppCompatActivity {

    /**
     * Receives the login results that onActivityResult forwards and dispatches them to the
     * callback registered on loginButton.
     */
    private CallbackManager callbackManager;
    private LoginButton loginButton;

    private EditText etEmail;
    private EditText etImei;
    private EditText etPassword;
    private EditText etPassword2;
    private CheckBox chTerminosCondiciones;

    private Button btnEmail;

    /**
     * Stays null when Util.getIMEI cannot supply it, so every registration path tests it before
     * calling verificarEmailFacebook, which URL-encodes it.
     */
    private String imei;

    /**
     * agencia, cliente and codigo are filled from the Intent extras in onCreate and copied into
     * the RegistroFinal Intent in both success branches.
     */
    private int agencia;
    private int cliente;
    private String codigo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registro_actual_data);

        // getExtras() must be non-null, so this activity has to be started with these extras; a
        // missing int key reads as 0 and a missing string as null.
        agencia = getIntent().getExtras().getInt("agencia");
        cliente = getIntent().getExtras().getInt("cliente");
        codigo = getIntent().getExtras().getString("codigo");

        etEmail = findViewById(R.id.etEmail);
        etImei = findViewById(R.id.etImei);
        etPassword = findViewById(R.id.etPassword);
        etPassword2 = findViewById(R.id.etPassword2);
        chTerminosCondiciones = findViewById(R.id.checkboxTerminos);

        btnEmail = findViewById(R.id.btnEmail);




        callbackManager = CallbackManager.Factory.create();

        loginButton = findViewById(R.id.login_button);
        // Asking for "email" lets the Graph request return that field, but the user can refuse it,
        // which registerWithFacebook handles.
        loginButton.setReadPermissions(Arrays.asList("public_profile", "email"));

        // Callback registration
        loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {

            @Override
            public void onSuccess(LoginResult loginResult) {
                // The profile request runs asynchronously, so onCompleted fires after onSuccess
                // has already returned.
                GraphRequest request = GraphRequest.newMeRequest(
                        loginResult.getAccessToken(),
                        new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(JSONObject object, GraphResponse response) {
                                Log.v("LoginActivity", response.toString());
                                // The Facebook session is dropped as soon as the profile arrives,
                                // so the SDK keeps no logged-in state on this screen.
                                LoginManager.getInstance().logOut();

                                if(imei == null){
                                    Toast.makeText(RegistroActualData.this, "No se pudo obtener el IMEI de este dispositivo, eso puede ser por falta de permisos, asegurate de otorgar todos los permisos necesarios.", Toast.LENGTH_LONG).show();
                                }else{
                                    registerWithFacebook(object);
                                }

                            }
                        });
                Bundle parameters = new Bundle();
                // Limits the reply to these keys; registerWithFacebook reads each one with
                // getString except email.
                parameters.putString("fields", "id,first_name,last_name,name,email");
                request.setParameters(parameters);
                request.executeAsync();
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException error) {
                // Login errors from the SDK only show a short toast, and the user stays on this
                // screen to retry.
                Toast.makeText(RegistroActualData.this, "Error: " + error.toString(), Toast.LENGTH_SHORT).show();

            }


        });


        btnEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RegistroActualData.this.registerWithEmail();
            }
        });



        // If no IMEI is available, the field stays empty and both registration paths show the
        // permissions toast instead of contacting the server.
        imei = Util.getIMEI(RegistroActualData.this);
        System.out.println("IMEI: " + imei);

        if(imei != null){
            etImei.setText(imei);
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Without this forwarding the Facebook SDK never completes the login, and onSuccess,
        // onCancel and onError are never called.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Checks run in a fixed order: terms, email format, password length, password match, then
     * IMEI. The first check that fails shows its own toast and stops.
     */
    private void registerWithEmail(){
        //first verify that they accept the termns and conditions
        if (chTerminosCondiciones.isChecked()){
            //second verify the email
            String email = etEmail.getText().toString();

            if(!email.trim().isEmpty() && Patterns.EMAIL_ADDRESS.matcher(email).matches()){
                //third verify password
                String password = etPassword.getText().toString();
                // The length limits are inclusive and count untrimmed characters, so "abc12345"
                // (8) passes and "abc1234" (7) fails. The trim test only rejects input made
                // entirely of whitespace.
                if(!password.trim().isEmpty() && password.length() >= 8 && password.length() <= 20){
                    //fourth password 2
                    String password2 = etPassword2.getText().toString();
                    if(password2.equals(password)) {

                        if (imei == null) {
                            Toast.makeText(RegistroActualData.this, "No se pudo obtener el IMEI de este dispositivo, eso puede ser por falta de permisos, asegurate de otorgar todos los permisos necesarios.", Toast.LENGTH_LONG).show();
                        } else {
                            // The email path passes no Facebook profile and the id "0", so the
                            // request still carries every query parameter.
                            verificarEmailFacebook(null, "0", email);
                        }

                    }else{
                        Toast.makeText(this, "Los passwords no coinciden", Toast.LENGTH_SHORT).show();
                    }

                }else{
                    Toast.makeText(this, "El password debe contener por lo menos 8 caracteres y maximo 20", Toast.LENGTH_SHORT).show();
                }
            }else{
                Toast.makeText(RegistroActualData.this, "El email no es cuenta con el formato adecuado.", Toast.LENGTH_SHORT).show();
            }

        }else {
            Toast.makeText(this, "No ha aceptado los terminos y condiciones", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * This is called only from the Graph callback, so the terms checkbox is read when the profile
     * arrives, and it must be ticked before the Facebook login finishes.
     */
    private void registerWithFacebook(JSONObject object){
        //first verify that they accept the termns and conditions
        if (chTerminosCondiciones.isChecked()) {
            try {
                // getString throws JSONException for a missing key. The catch below only prints
                // the trace, so the user sees nothing.
                String id = object.getString("id");
                String first_name = object.getString("first_name");
                String last_name = object.getString("last_name");
                String name = object.getString("name");
                String email = object.optString("email"); // absent when the user refused it

                System.out.println( id + " --- " + first_name + " --- " + last_name + " --- " + name + " --- " + email + " --- ");

                // optString returns "" for a missing key and the text "null" for a JSON null,
                // which is why both values are tested here.
                if (email == null || email.isEmpty() || email.equals("null")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(RegistroActualData.this);
                    builder.setCancelable(false);
                    builder.setTitle("Facebook sin email");
                    builder.setMessage("Esta cuenta de facebook no cuenta con correo electronico, el cual es necesario para finalizar el registro.");

                    builder.setPositiveButton("ACEPTAR", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });

                    builder.show();
                } else if(imei == null){
                    Toast.makeText(RegistroActualData.this, "No se pudo obtener el IMEI de este dispositivo, eso puede ser por falta de permisos, asegurate de otorgar todos los permisos necesarios.", Toast.LENGTH_LONG).show();
                }else {

                    //verificar email y tambien verificar que el facebook_id no halla sido resitrado con anterioridad
                    verificarEmailFacebook(object, id, email);


                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else{
            Toast.makeText(this, "No ha aceptado los terminos y condiciones", Toast.LENGTH_SHORT).show();
        }
    }




    private void verificarEmailFacebook(final JSONObject facebook, final String facebook_id, final String email){

        String url = null;
        try {
            url = "verificar_email_facebook?token="+ "YOUR_API_TOKEN" + "&facebook="+ URLEncoder.encode(facebook_id,"UTF-8") + "&email="+ URLEncoder.encode(email,"UTF-8") + "&imei="+ URLEncoder.encode(imei,"UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        System.out.println("URL: " + url);

        // GenericoVolley delivers the raw response body to procesoFinalizado. That body must parse
        // as a JSON object with a "Respuesta" string, or the JSONException branch below runs.
        GenericoVolley volley = new GenericoVolley(RegistroActualData.this, url, "YOUR_API_TOKEN", new HilosInterfaz() {
            @Override
            public void procesoFinalizado(String res) {
                System.out.println(res);

                try {
                    JSONObject json = new JSONObject(res);
                    String respuesta = json.getString("Respuesta");
                    // The switch matches the server's text exactly and case-sensitively. Any other
                    // value falls through to default.
                    switch (respuesta){
                        case "OK":
                            //ok quiere decir que va a continuar con el registro siguiente
                            Intent intent = new Intent(RegistroActualData.this, RegistroFinal.class);
                            intent.putExtra("email", email);
                            intent.putExtra("password", etPassword.getText().toString());
                            intent.putExtra("agencia", agencia);
                            intent.putExtra("cliente", cliente);
                            intent.putExtra("codigo", codigo);
                            intent.putExtra("imei", imei);

                            startActivity(intent);
                        break;
                        case "Faltan datos":
                            Toast.makeText(RegistroActualData.this, "Faltaron datos en el servidor", Toast.LENGTH_SHORT).show();
                        break;
                        case "Email ya existe":
                            // This dialog cannot be cancelled, so the user must press ACEPTAR. The
                            // user stays on this screen and can correct the email.
                            AlertDialog.Builder builder = new AlertDialog.Builder(RegistroActualData.this);
                            builder.setCancelable(false);
                            builder.setTitle("Email ya existe");
                            builder.setMessage("El email "+ email +" ya habia sido registrado con anterioridad.");

                            builder.setPositiveButton("ACEPTAR", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            });

                            builder.show();

                        break;
                        case "Facebook ya existe":
                            // The reply says the Facebook id is already registered. Dismissing the
                            // dialog leaves the user on this screen.
                            AlertDialog.Builder builder2 = new AlertDialog.Builder(RegistroActualData.this);
                            builder2.setCancelable(false);
                            builder2.setTitle("Cuenta de facebook");
                            builder2.setMessage("Esta cuenta de facebook ya habia sido registrada con anterioridad");

                            builder2.setPositiveButton("ACEPTAR", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            });

                            builder2.show();

                        break;
                        case "Email facebook ya existe":
                            // The reply says the email of the Facebook profile is already taken,
                            // even though the id itself is new.
                            AlertDialog.Builder builder3 = new AlertDialog.Builder(RegistroActualData.this);
                            builder3.setCancelable(false);
                            builder3.setTitle("Email ya existe");
                            builder3.setMessage("El email "+ email +" de esta cuenta de facebook ya habia sido registrado con anterioridad.");

                            builder3.setPositiveButton("ACEPTAR", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            });

                            builder3.show();

                        break;
                        case "OK Facebook":
                            // va a continuar con el registro porque ya verifico tanto el email como el faceboo ID
                            Intent intent2 = new Intent(RegistroActualData.this, RegistroFinal.class);
                            intent2.putExtra("facebook", facebook.toString());
                            intent2.putExtra("email", email);
                            String passMD5_2 = "YOUR_FACEBOOK_DEFAULT_PASSWORD";
                            intent2.putExtra("password", passMD5_2);
                            intent2.putExtra("agencia", agencia);
                            intent2.putExtra("cliente", cliente);
                            intent2.putExtra("codigo", codigo);
                            intent2.putExtra("codigo", codigo);
                            intent2.putExtra("imei", imei);

                            startActivity(intent2);

                        break;
                        case "Imei repetido":
                            // The reply says this device's IMEI is already linked to an account,
                            // so neither path can proceed from this device.
                            AlertDialog.Builder builder4 = new AlertDialog.Builder(RegistroActualData.this);
                            builder4.setCancelable(false);
                            builder4.setTitle("Dispositivo vinculado a otra cuenta");
                            builder4.setMessage("Este dispositivo se encuentra vinculado a otra cuenta, no es posible vincular varias cuentas a un mismo dispositivo.");

                            builder4.setPositiveButton("ACEPTAR", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            });

                            builder4.show();

                        break;
                        case "No conecto con la base de datos":
                            // A database failure, an unknown reply and an unparsable reply all end
                            // in this same toast.
                            Toast.makeText(RegistroActualData.this, "No fue posible cargar las agencias", Toast.LENGTH_SHORT).show();
                        break;
                        default:
                            Toast.makeText(RegistroActualData.this, "No fue posible cargar las agencias", Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // A non-JSON reply or a missing "Respuesta" key ends here. The message is
                    // printed for debugging, and the user sees the generic toast.
                    System.out.println("ERROR JSON: " + e.getMessage());
                    Toast.makeText(RegistroActualData.this, "No fue posible cargar las agencias", Toast.LENGTH_SHORT).show();
                }

            }
        });
        // Starts the request built above. The listener passed to the constructor receives its
        // reply.
        volley.ejecutar();


    }
}
