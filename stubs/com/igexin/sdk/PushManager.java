// Stand-in for the GeTui push SDK (com.igexin.sdk.PushManager): no push service. initialize
// hands the app a client id the way the SDK does: a broadcast of the action
// "com.igexin.sdk.action.PUSH" with the int extra "action" = 10002 and the extra "clientid".
// The id is made once per install and kept.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushManager {

    private static final PushManager instance = new PushManager();

    public static PushManager getInstance() {
        return instance;
    }

    public void initialize(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("igexin_standin", Context.MODE_PRIVATE);
        String clientId = prefs.getString("clientid", null);
        if (clientId == null) {
            clientId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("clientid", clientId).commit();
        }
        Intent intent = new Intent("com.igexin.sdk.action.PUSH");
        intent.setPackage(context.getPackageName());
        intent.putExtra("action", 10002);
        intent.putExtra("clientid", clientId);
        context.sendBroadcast(intent);
    }

    public void stopService(Context context) {
    }
}
