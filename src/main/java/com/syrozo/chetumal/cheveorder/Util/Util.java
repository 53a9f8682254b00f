package com.syrozo.chetumal.cheveorder.Util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import androidx.core.content.ContextCompat;

public class Util {

    /**
     * The device IMEI, or null when it can't be read: READ_PHONE_STATE not granted, or the
     * platform refuses it.
     */
    public static String getIMEI(Context contexto) {
        if (ContextCompat.checkSelfPermission(contexto, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        try {
            TelephonyManager telephonyManager = (TelephonyManager) contexto.getSystemService(Context.TELEPHONY_SERVICE);
            return telephonyManager.getImei();
        } catch (SecurityException e) {
            return null;
        }
    }
}
