/*
 * Once registered, only TRIM_MEMORY_UI_HIDDEN reaches Stats.background; other trim levels,
 * configuration changes and low-memory calls are ignored.
 */
package io.jalvato.statistics;

import android.content.ComponentCallbacks2;
import android.content.res.Configuration;

/**
 * Sends the background event when the app's UI is hidden.
 */
class BackgroundDetector implements ComponentCallbacks2 {
    @Override
    public void onTrimMemory(int level) {
        if (level == TRIM_MEMORY_UI_HIDDEN) Stats.background();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onLowMemory() {
    }
}
