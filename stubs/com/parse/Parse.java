// Stand-in for the Parse SDK (Parse): no server; the application id and client key are only
// kept in local preferences.
package com.parse;

import android.content.Context;

public class Parse {

    static final String PREFS = "com.parse";

    public static void initialize(Context context, String applicationId, String clientKey) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString("applicationId", applicationId)
                .putString("clientKey", clientKey)
                .commit();
    }
}
