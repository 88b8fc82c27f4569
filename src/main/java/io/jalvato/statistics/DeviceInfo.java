/*
 * Reads device and app facts for statistics, each through JalvaTo's context, so all need
 * JalvaTo.init first. Most are read fresh from Android on every call; only the UUID is stored, in
 * the same preferences file that TransactionStore uses.
 */
package io.jalvato.statistics;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.util.DisplayMetrics;

import java.util.UUID;

import io.jalvato.JalvaTo;
import io.jalvato.TransactionStore;

class DeviceInfo {
    static String getAppVersion() {
        Context context = JalvaTo.getContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // A NameNotFoundException yields null instead of being thrown.
            return null;
        }
    }

    static String getScreenSize() {
        DisplayMetrics metrics = JalvaTo.getContext().getResources().getDisplayMetrics();
        // Uses the current display metrics, so it follows orientation: 1080 wide and 1920 high
        // gives "1080x1920".
        return metrics.widthPixels + "x" + metrics.heightPixels;
    }

    static String getDeviceUniqueId() {
        return Settings.Secure.getString(JalvaTo.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    // Play services' client isn't used: the id is read from the setting the device keeps.
    static String getGAID() {
        // Settings.Secure.getString gives null when this setting is absent.
        return Settings.Secure.getString(JalvaTo.getContext().getContentResolver(), "advertising_id");
    }

    // Made on first use and kept, so that it stays the same.
    static String getDeviceUuid() {
        SharedPreferences preferences = TransactionStore.preferences();
        String uuid = preferences.getString("deviceUuid", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            preferences.edit().putString("deviceUuid", uuid).apply();
        }
        return uuid;
    }
}
