/*
 * Builds analytics events from device details, transaction-store identifiers and caller values,
 * and hands each one to a shared request queue. init must run first: it sets the static queue used
 * by every sender except deferredCheck, and on API 14 and later registers a BackgroundDetector and
 * ForegroundDetector with the application. linkClicked and goal each send the matching simple-link
 * event first, so one call produces two requests. deferredCheck alone skips the queue and passes
 * its reply to the caller's callback.
 */
package io.jalvato.statistics;

import android.app.Application;
import android.os.Build;

import io.jalvato.JalvaTo;
import io.jalvato.TransactionStore;
import io.jalvato.networking.ABRequest;
import io.jalvato.networking.Param;
import io.jalvato.networking.RequestOperator;

public class Stats {
    /**
     * Event codes given as the first StatRequest argument; the SIMPLE_ codes are always paired
     * with the SIMPLELINK request type, and the rest use the two-argument constructor.
     */
    static final int EVENT_LINK_CLICKED = 101;
    static final int EVENT_GOAL = 102;
    static final int EVENT_BACKGROUND = 103;
    static final int EVENT_DEFERRED_CHECK = 104;
    static final int EVENT_VIEW = 105;
    static final int EVENT_ACTION = 106;
    static final int EVENT_FOREGROUND = 107;
    static final int EVENT_SIMPLE_LINK_CLICKED = 108;
    static final int EVENT_SIMPLE_GOAL = 109;
    static final int EVENT_SIMPLE_INSTALL = 110;

    /**
     * Null until init runs; every enqueueing method dereferences it, so calling them earlier
     * throws NullPointerException.
     */
    private static RequestOperator queue;

    public static void init() {
        queue = RequestOperator.getInstance();

        // Activity lifecycle callbacks on Application need API 14; on older devices no detectors
        // are registered. The cast also requires the stored context to be the Application
        // instance.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            Application app = (Application) JalvaTo.getContext();

            app.registerComponentCallbacks(new BackgroundDetector());
            app.registerActivityLifecycleCallbacks(new ForegroundDetector());
        }
    }

    /**
     * Here mobileUUID carries the initial transaction id, whereas the simple variant sends the
     * device id as mobileUUID and moves the transaction id to canonicalUserUUID.
     */
    public static void linkClicked() {
        Stats.simpleLinkClicked();

        Param clientData = new Param()
                .put("deviceType", Build.MODEL)
                .put("mobileUUID", TransactionStore.getInitialTransactionId())
                .put("appVersion", DeviceInfo.getAppVersion())
                .put("screenSize", DeviceInfo.getScreenSize())
                .put("osVersion", "Android" + Build.VERSION.RELEASE);

        queue.enqueue(new StatRequest(EVENT_LINK_CLICKED, clientData)
                .setDefaultParams());
    }

    public static void simpleLinkClicked() {
        // Both a null and an empty transaction id skip this event, while linkClicked still sends
        // its own event after this returns.
        if (TransactionStore.getInitialTransactionId() == null || TransactionStore.getInitialTransactionId().isEmpty()) return;

        Param clientData = new Param()
                .put("deviceType", Build.MODEL)
                .put("mobileUUID", DeviceInfo.getDeviceUniqueId())
                .put("gaid", DeviceInfo.getGAID())
                .put("canonicalUserUUID", TransactionStore.getInitialTransactionId())
                .put("appVersion", DeviceInfo.getAppVersion())
                .put("screenSize", DeviceInfo.getScreenSize())
                .put("osVersion", "Android" + Build.VERSION.RELEASE);

        queue.enqueue(new StatRequest(EVENT_SIMPLE_LINK_CLICKED, clientData, StatRequest.StatRequestType.SIMPLELINK)
                .setDefaultParams());
    }


    /**
     * Reports the install as a plain POST to the server's /mobile/install endpoint rather than as
     * a StatRequest, with fixed os type and version strings; the overload below lets callers
     * supply both.
     */
    public static void sdkInstalled() {
        Param body = new Param()
                .put("app_id", JalvaTo.appId)
                .put("os_type", "Android")
                .put("version", "A0.9.0")
                .put("device_model", Build.MODEL);

        queue.enqueue(new ABRequest("POST", JalvaTo.server + "/mobile/install")
                .setParameter(body));
    }

    public static void sdkInstalled(String os_type, String sdk_version) {
        Param body = new Param()
                .put("app_id", JalvaTo.appId)
                .put("os_type", os_type)
                .put("version", sdk_version)
                .put("device_model", Build.MODEL);

        queue.enqueue(new ABRequest("POST", JalvaTo.server + "/mobile/install")
                .setParameter(body));
    }


    /**
     * Sends the transaction id with the stored simple-link token as shortID; unlike
     * simpleLinkClicked there is no guard, so null values reach Param unchanged.
     */
    public static void installWithReferrer() {

        Param clientData = new Param()
                .put("deviceType", Build.MODEL)
                .put("mobileUUID", TransactionStore.getInitialTransactionId())
                .put("shortID", TransactionStore.getSimplelinkToken())
                .put("osVersion", "Android" + Build.VERSION.RELEASE);

        queue.enqueue(new StatRequest(EVENT_SIMPLE_INSTALL, clientData, StatRequest.StatRequestType.SIMPLELINK)
                .setDefaultParams());
    }



    /**
     * Null goal strings become empty strings in both requests, and goalAmount is sent under the
     * goalKey field.
     */
    public static void goal(String goalLabel, String goalCategory, String goalAmount) {

        Stats.simpleGoal(goalLabel, goalCategory, goalAmount);

        Param clientData = new Param()
                .put("mobileUUID", TransactionStore.getInitialTransactionId())
                .put("goalKey", (goalAmount == null)? "" : goalAmount)
                .put("goalCategory", (goalCategory == null)? "" : goalCategory)
                .put("goalLabel", (goalLabel == null)? "" : goalLabel);

        Param additionalData = new Param();

        queue.enqueue(new StatRequest(EVENT_GOAL, clientData)
                .setAdditionalData(additionalData)
                .setDefaultParams());
    }

    /**
     * There is no transaction-id guard here, so a goal is sent even before any transaction id is
     * stored.
     */
    public static void simpleGoal(String goalLabel, String goalCategory, String goalAmount) {
        Param clientData = new Param()
                .put("deviceType", Build.MODEL)
                .put("mobileUUID", DeviceInfo.getDeviceUniqueId())
                .put("gaid", DeviceInfo.getGAID())
                .put("canonicalUserUUID", TransactionStore.getInitialTransactionId())
                .put("appVersion", DeviceInfo.getAppVersion())
                .put("screenSize", DeviceInfo.getScreenSize())
                .put("osVersion", "Android" + Build.VERSION.RELEASE)
                .put("goalKey", (goalAmount == null)? "" : goalAmount)
                .put("goalCategory", (goalCategory == null)? "" : goalCategory)
                .put("goalLabel", (goalLabel == null)? "" : goalLabel);

        Param additionalData = new Param();

        queue.enqueue(new StatRequest(EVENT_SIMPLE_GOAL, clientData, StatRequest.StatRequestType.SIMPLELINK)
                .setAdditionalData(additionalData)
                .setDefaultParams());
    }

    /**
     * Only a null transaction id suppresses the event; an empty one is still sent. foreground
     * below follows the same rule.
     */
    static void background() {
        if (TransactionStore.getInitialTransactionId() == null) return;

        Param clientData = new Param().put("mobileUUID", TransactionStore.getInitialTransactionId());

        queue.enqueue(new StatRequest(EVENT_BACKGROUND, clientData)
                .setDefaultParams());
    }

    static void foreground() {
        if (TransactionStore.getInitialTransactionId() == null) return;

        Param clientData = new Param().put("mobileUUID", TransactionStore.getInitialTransactionId());

        queue.enqueue(new StatRequest(EVENT_FOREGROUND, clientData)
                .setDefaultParams());
    }

    /**
     * Uses the device UUID rather than the transaction id. The deep_link value is sent as the uuid
     * parameter.
     */
    public static void deferredCheck(String deep_link, ABRequest.Callback callback) {
        // Nested in clientData under deferredKey, so these device details are sent as a
        // sub-object.
        Param deferredKey = new Param()
                .put("appId", JalvaTo.appId)
                .put("deviceType", Build.MODEL)
                .put("osVersion", "Android" + Build.VERSION.RELEASE)
                .put("mobileUUID", DeviceInfo.getDeviceUuid())
                .put("appVersion", DeviceInfo.getAppVersion());

        Param clientData = new Param()
                .put("deferredKey", deferredKey)
                .put("mobileUUID", DeviceInfo.getDeviceUuid());

        StatRequest request = new StatRequest(EVENT_DEFERRED_CHECK, clientData)
                .setParameter(new Param().put("uuid", deep_link))
                .setDefaultParams();

        request.callAsync(callback);
    }

    /**
     * view and trace put the caller's eventType in the request parameters, while the StatRequest
     * event code stays EVENT_VIEW or EVENT_ACTION respectively.
     */
    static void view(int eventType, String fromName, String info) {
        Param clientData = new Param()
                .put("mobileUUID", TransactionStore.getInitialTransactionId())
                .put("name", fromName)
                .put("info", info);

        queue.enqueue(new StatRequest(EVENT_VIEW, clientData)
                .setParameter(new Param().put("eventType", eventType))
                .setDefaultParams());
    }
    static void trace(int eventType, String key) {
        Param clientData = new Param()
                .put("mobileUUID", TransactionStore.getInitialTransactionId())
                .put("name", key);

        queue.enqueue(new StatRequest(EVENT_ACTION, clientData)
                .setParameter(new Param().put("eventType", eventType))
                .setDefaultParams());
    }
}
