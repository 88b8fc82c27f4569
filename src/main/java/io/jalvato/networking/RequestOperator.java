/*
 * Every caller shares the one instance from getInstance; enqueue returns at once, the response
 * text is discarded, and a request that throws is only logged, never retried, while later ones
 * still run.
 */
package io.jalvato.networking;

import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends the enqueued requests one after another, in order, on one background thread.
 */
public class RequestOperator {
    private static final RequestOperator instance = new RequestOperator();

    /**
     * A single worker is what keeps requests in enqueue order.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static RequestOperator getInstance() {
        return instance;
    }

    public void enqueue(final ABRequest request) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    request.call();
                } catch (Exception e) {
                    // A failed request is dropped.
                    Log.e("JalvaTo", "request failed", e);
                }
            }
        });
    }
}
