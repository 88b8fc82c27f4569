/*
 * Builds a POST to JalvaTo.server whose path depends on the type, CORE by default. The body must
 * be built in order: setParameter replaces the whole body, so it comes first, then
 * setAdditionalData and setDefaultParams add keys to it.
 */
package io.jalvato.statistics;

import io.jalvato.JalvaTo;
import io.jalvato.networking.ABRequest;
import io.jalvato.networking.Param;

/**
 * A statistics event, posted to the server's core or simple link stats.
 */
class StatRequest extends ABRequest {
    enum StatRequestType { CORE, SIMPLELINK }

    private final int event;
    private final Param clientData;

    StatRequest(int event, Param clientData) {
        this(event, clientData, StatRequestType.CORE);
    }

    StatRequest(int event, Param clientData, StatRequestType type) {
        // The URL is fixed here, so changing JalvaTo.server later does not move requests already
        // built.
        super("POST", JalvaTo.server + (type == StatRequestType.SIMPLELINK ? "/simplelink/stats" : "/mobile/stats"));
        this.event = event;
        this.clientData = clientData;
    }

    @Override
    public StatRequest setParameter(Param body) {
        super.setParameter(body);
        return this;
    }

    StatRequest setAdditionalData(Param additionalData) {
        body.put("additionalData", additionalData);
        return this;
    }

    // Adds to what setParameter and setAdditionalData put in the body.
    StatRequest setDefaultParams() {
        body.put("appId", JalvaTo.appId)
                .put("event", event)
                .put("clientData", clientData)
                .put("timestamp", System.currentTimeMillis());
        return this;
    }
}
