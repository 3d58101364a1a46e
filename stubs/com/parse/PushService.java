// Stand-in for the Parse SDK (PushService): no push server; channel subscriptions (channel ->
// activity to open) are remembered in local preferences.
package com.parse;

import android.app.Activity;
import android.content.Context;

public class PushService {

    public static void subscribe(Context context, String channel, Class<? extends Activity> cls) {
        context.getSharedPreferences(Parse.PREFS, Context.MODE_PRIVATE).edit()
                .putString("channel:" + channel, cls.getName()).commit();
    }

    public static void unsubscribe(Context context, String channel) {
        context.getSharedPreferences(Parse.PREFS, Context.MODE_PRIVATE).edit()
                .remove("channel:" + channel).commit();
    }
}
