/*
 * Each accessor opens the same private preferences file through JalvaTo's context, so JalvaTo.init
 * must have run first; a key never written reads back as null.
 */
package io.jalvato;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Ids that the app hands in, kept in SharedPreferences so that they outlast a restart.
 */
public class TransactionStore {
    public static SharedPreferences preferences() {
        return JalvaTo.getContext().getSharedPreferences("io.jalvato", Context.MODE_PRIVATE);
    }

    public static String getInitialTransactionId() {
        return preferences().getString("initialTransactionId", null);
    }

    public static void setInitialTransactionId(String id) {
        // apply writes to disk later, but the in-memory value changes at once, so a read right
        // after this call already sees the new id.
        preferences().edit().putString("initialTransactionId", id).apply();
    }

    // The short-link token from the install referrer.
    public static String getSimplelinkToken() {
        return preferences().getString("simplelinkToken", null);
    }

    public static void setSimplelinkToken(String token) {
        preferences().edit().putString("simplelinkToken", token).apply();
    }
}
