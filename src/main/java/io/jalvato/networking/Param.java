/*
 * A JSONObject whose put overloads return Param so that calls chain, and which turns the checked
 * JSONException into an unchecked IllegalArgumentException.
 */
package io.jalvato.networking;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A JSON body built by chained puts.
 */
public class Param extends JSONObject {
    @Override
    public Param put(String name, Object value) {
        try {
            super.put(name, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return this;
    }

    @Override
    public Param put(String name, int value) {
        // Boxing routes int and long through the Object overload and its exception handling.
        return put(name, (Object) value);
    }

    @Override
    public Param put(String name, long value) {
        return put(name, (Object) value);
    }
}
