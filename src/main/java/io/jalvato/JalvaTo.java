/*
 * Keeps the SDK's shared settings: init must run before anything else, since getContext returns
 * null and appId is unset until init stores both and then calls Stats.init.
 */
package io.jalvato;

import android.content.Context;

import io.jalvato.statistics.Stats;

public class JalvaTo {
    public static String appId;
    // Every request goes to this server.
    public static String server = "https://core.jalvato.io";

    private static Context context;

    public static Context getContext() {
        return context;
    }

    /**
     * The one call an app makes, best from its Application.onCreate.
     */
    public static void init(Context context, String appId) {
        JalvaTo.context = context.getApplicationContext();
        JalvaTo.appId = appId;
        Stats.init();
    }
}
