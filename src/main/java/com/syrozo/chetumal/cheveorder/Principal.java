/*
 * Start screen, open without a session: one button leads to LogIn, the other to registration.
 * registrarse checks that agency, client and code are filled and parses agency and client as int.
 * It passes all three to RegistroActualData as the extras "agencia", "cliente" and "codigo".
 * onCreate also asks for READ_PHONE_STATE when it is not yet granted; the buttons work whatever
 * the user answers.
 */
package com.syrozo.chetumal.cheveorder;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Start screen: leads to LogIn, or to registration with the agency, client number and code that
 * the agency gave the client.
 */
public class Principal extends AppCompatActivity {

    private EditText etAgencia, etCliente, etCodigo;
    private Button btnIniciarSesion, btnRegistrarse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_principal);

        etAgencia = findViewById(R.id.etAgencia);
        etCliente = findViewById(R.id.etCliente);
        etCodigo = findViewById(R.id.etCodigo);
        btnIniciarSesion = findViewById(R.id.btnIniciarSesion);
        btnRegistrarse = findViewById(R.id.btnRegistrarse);

        btnIniciarSesion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens LogIn with no extras; this screen stays beneath it.
                startActivity(new Intent(Principal.this, LogIn.class));
            }
        });

        btnRegistrarse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                registrarse();
            }
        });

        //LogIn y el registro necesitan el IMEI
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            // Request code 1; the system shows the prompt asynchronously, so onCreate does not
            // wait for the answer.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, 1);
        }
    }

    private void registrarse() {
        String agencia = etAgencia.getText().toString().trim();
        String cliente = etCliente.getText().toString().trim();
        String codigo = etCodigo.getText().toString().trim();
        // Values are trimmed first, so a field of only spaces counts as empty.
        if (agencia.isEmpty() || cliente.isEmpty() || codigo.isEmpty()) {
            Toast.makeText(this, "Los campos de agencia, cliente y codigo no pueden estar vacios", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            Intent intent = new Intent(this, RegistroActualData.class);
            // parseInt fails on "12a" or on "3000000000", which is past the int range; the catch
            // then shows a Toast and nothing opens. These extras are ints, so they must be read
            // with getIntExtra.
            intent.putExtra("agencia", Integer.parseInt(agencia));
            intent.putExtra("cliente", Integer.parseInt(cliente));
            // The code stays text, so leading zeros are kept.
            intent.putExtra("codigo", codigo);
            startActivity(intent);
        } catch (NumberFormatException e) {
            Toast.makeText(this, "La agencia y el cliente son numeros", Toast.LENGTH_SHORT).show();
        }
    }
}
