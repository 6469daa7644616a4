/*
 * Shows a message dialog whose single OK button does nothing except dismiss it; the context must
 * be able to host a dialog.
 */
package com.pelnetec.mbhitech.rummysahara.Utility;

import android.app.AlertDialog;
import android.content.Context;

public class Utility {

    public static void callDialog(String message, Context context) {
        new AlertDialog.Builder(context).setMessage(message).setPositiveButton("OK", null).show();
    }
}
