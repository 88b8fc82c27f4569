/*
 * Blocks the caller until a Runnable has run on the main looper: the action and then a marker are
 * posted to the main Handler, and the marker sets a monitor flag and notifies the waiting caller.
 */
package io.jalvato.thread_manage;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class RunThreads {

    public static void runThreadOnNextMainRunloop(Runnable action) {
        String tag = "JalvaTo_test";
        Log.d(tag, "mainRunLoop Method Start");

        final MainRunMonitor lock = new MainRunMonitor();

        Handler mainHandler = new Handler(Looper.getMainLooper());

        mainHandler.post(action);

        // Posted after the action, so it signals once the action has run on the main thread
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    lock.mRunComplete = true;
                    lock.notify();
                }
            }
        });

        boolean interrupted = false;

        try {

            synchronized (lock) {
                // The loop checks the flag rather than relying on notify, so a marker that
                // finishes before wait begins cannot cause a hang.
                while (!lock.mRunComplete) {
                    try {
                        Log.d(tag, "Lock Start");
                        lock.wait();
                    } catch (InterruptedException e) {
                        // An interrupt does not end the wait; it is recorded and the interrupt
                        // status is restored after the action has run.
                        interrupted = true;
                    }
                }
            }
        } finally {
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private static class MainRunMonitor {
        private boolean mRunComplete = false;
    }
}
