/*
 * Activity that finishes as soon as it is created.
 */
package com.dorvelin.nfc.basic.profiles;

import android.app.Activity;
import android.os.Bundle;

public class CerrarNotificacion extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
