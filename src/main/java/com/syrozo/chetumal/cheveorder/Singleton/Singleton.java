/*
 * Keeps the distributor user and a list of cash balances in static fields, so any class in the app
 * can read or replace them.
 */
package com.syrozo.chetumal.cheveorder.Singleton;

import com.syrozo.chetumal.cheveorder.models.SaldoEfectivo;
import com.syrozo.chetumal.cheveorder.models.UsuarioDistribuidor;

import java.util.ArrayList;
import java.util.List;

public class Singleton {

    public static UsuarioDistribuidor usuario;
    public static List<SaldoEfectivo> saldos = new ArrayList<SaldoEfectivo>();

    public Singleton() {

    }
}
