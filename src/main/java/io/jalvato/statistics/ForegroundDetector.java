/*
 * Counts activities between onActivityStarted and onActivityStopped; only the step from zero to
 * one calls Stats.foreground, so moving between activities, where the next starts before the last
 * stops, sends nothing.
 */
package io.jalvato.statistics;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Counts started activities and sends the foreground event when the first one starts.
 */
class ForegroundDetector implements Application.ActivityLifecycleCallbacks {
    /**
     * Changed only from lifecycle callbacks, which Android delivers on the main thread.
     */
    private int started = 0;

    @Override
    public void onActivityStarted(Activity activity) {
        if (started++ == 0) Stats.foreground();
    }

    @Override
    public void onActivityStopped(Activity activity) {
        started--;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
