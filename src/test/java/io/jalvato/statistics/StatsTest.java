/*
 * Robolectric tests that drive Stats and check, through a local StatsServer queuing each request
 * line, which requests arrive, at which path and with which body fields. Each test gets a server
 * on a free port; since lines are read in arrival order, several tests also pin event order.
 */
package io.jalvato.statistics;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.util.concurrent.*;

import io.jalvato.JalvaTo;
import io.jalvato.TransactionStore;
import io.jalvato.networking.ABRequest;
import io.jalvato.stub.StatsServer;
import io.jalvato.thread_manage.RunThreads;

@RunWith(RobolectricTestRunner.class)
public class StatsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private StatsServer stub;

    @Before
    public void setUp() throws Exception {
        stub = new StatsServer(0);
        // Set before init so that every request built afterwards, which copies the server into its
        // URL, reaches this server.
        JalvaTo.server = stub.url();
        JalvaTo.init(app, "app1");
    }

    @After
    public void tearDown() {
        stub.server.stop(0);
    }

    // The body of the next request at the stand-in, which must go to path.
    private JSONObject next(String path) throws Exception {
        String request = stub.requests.poll(10, TimeUnit.SECONDS);
        // Lines read "METHOD path body", so the trailing space also stops a longer path from
        // matching this prefix.
        assertTrue(request, request.startsWith("POST " + path + " "));
        // Skips "POST ", the path and one space: for "/mobile/stats", 13 + 6 = 19 characters,
        // leaving only the JSON body.
        return new JSONObject(request.substring(path.length() + 6));
    }

    // The clientData of the next event, which must be this one.
    private JSONObject event(String path, int event) throws Exception {
        JSONObject body = next(path);
        assertEquals("app1", body.getString("appId"));
        assertEquals(event, body.getInt("event"));
        return body.getJSONObject("clientData");
    }

    @Test
    public void sdkInstalledSendsFixedOsAndVersion() throws Exception {
        Stats.sdkInstalled();
        JSONObject body = next("/mobile/install");
        assertEquals("app1", body.getString("app_id"));
        assertEquals("Android", body.getString("os_type"));
        // With no arguments the test expects these fixed OS and version values and a device_model
        // key.
        assertEquals("A0.9.0", body.getString("version"));
        assertTrue(body.has("device_model"));
    }

    @Test
    public void sdkInstalledSendsGivenOsAndVersion() throws Exception {
        Stats.sdkInstalled("iOS", "I1.0");
        JSONObject body = next("/mobile/install");
        assertEquals("iOS", body.getString("os_type"));
        assertEquals("I1.0", body.getString("version"));
    }

    @Test
    public void linkClickedSendsSimpleEventOnlyWithTransactionId() throws Exception {
        Stats.linkClicked();
        TransactionStore.setInitialTransactionId("");
        Stats.linkClicked();
        TransactionStore.setInitialTransactionId("t1");
        Stats.linkClicked();
        // The first two calls, with no id and with an empty one, each send only event 101; with
        // "t1" stored the test expects 108 to the simple-link path first, then 101 carrying the id
        // as mobileUUID.
        event("/mobile/stats", 101);
        event("/mobile/stats", 101);
        event("/simplelink/stats", 108);
        assertEquals("t1", event("/mobile/stats", 101).getString("mobileUUID"));
    }

    @Test
    public void installWithReferrerSendsToken() throws Exception {
        TransactionStore.setSimplelinkToken("abc");
        Stats.installWithReferrer();
        assertEquals("abc", event("/simplelink/stats", 110).getString("shortID"));
    }

    @Test
    public void goalSendsSimpleThenFullGoal() throws Exception {
        Stats.goal("label", null, "5");
        // The simple-link event 109 must arrive before the full goal, and the null category passed
        // above is expected to come through as an empty string.
        event("/simplelink/stats", 109);
        JSONObject body = next("/mobile/stats");
        assertTrue(body.has("additionalData"));
        JSONObject clientData = body.getJSONObject("clientData");
        assertEquals("label", clientData.getString("goalLabel"));
        assertEquals("", clientData.getString("goalCategory"));
        assertEquals("5", clientData.getString("goalKey"));
    }

    @Test
    public void viewAndTraceSendTheirEventType() throws Exception {
        Stats.view(3, "home", "info");
        Stats.trace(4, "tap");
        assertEquals("home", event("/mobile/stats", 105).getString("name"));
        assertEquals(4, next("/mobile/stats").getInt("eventType"));
    }

    @Test
    public void deferredCheckAnswersThroughCallback() throws Exception {
        final BlockingQueue<Object> answers = new LinkedBlockingQueue<>();
        ABRequest.Callback callback = new ABRequest.Callback() {
            @Override
            public void onResponse(String body) {
                answers.add(body);
            }

            @Override
            public void onFailure(Exception e) {
                answers.add(e);
            }
        };
        Stats.deferredCheck("link1", callback);
        // The server echoes the body it received, so onResponse gets back the request
        // deferredCheck sent.
        JSONObject body = new JSONObject((String) answers.poll(10, TimeUnit.SECONDS));
        assertEquals("link1", body.getString("uuid"));
        assertEquals(104, body.getInt("event"));
        assertTrue(body.getJSONObject("clientData").has("mobileUUID"));
        // With the server stopped the connection is refused, so the second call must reach
        // onFailure.
        stub.server.stop(0);
        Stats.deferredCheck("link1", callback);
        assertTrue(answers.poll(10, TimeUnit.SECONDS) instanceof Exception);
    }

    @Test
    public void foregroundAndBackgroundNeedTransactionId() throws Exception {
        // setup starts the activity and stop stops it, so foreground and background happen with no
        // transaction id stored; the test expects neither to be sent, because the first event read
        // is 107.
        Robolectric.buildActivity(Activity.class).setup().stop();
        app.onTrimMemory(Application.TRIM_MEMORY_UI_HIDDEN);
        TransactionStore.setInitialTransactionId("t1");
        app.onTrimMemory(Application.TRIM_MEMORY_BACKGROUND);
        Robolectric.buildActivity(Activity.class).setup();
        // The second started activity only raises the count, so only the first sends foreground,
        // 107.
        Robolectric.buildActivity(Activity.class).setup();
        app.onTrimMemory(Application.TRIM_MEMORY_UI_HIDDEN);
        assertEquals("t1", event("/mobile/stats", 107).getString("mobileUUID"));
        event("/mobile/stats", 103);
    }

    @Test
    public void runThreadOnNextMainRunloopWaitsForAction() throws Exception {
        final boolean[] ran = new boolean[2];
        Thread caller = new Thread(new Runnable() {
            @Override
            public void run() {
                RunThreads.runThreadOnNextMainRunloop(new Runnable() {
                    @Override
                    public void run() {
                        ran[0] = Looper.myLooper() == Looper.getMainLooper();
                    }
                });
                // Copying ran[0] right after the call returns records whether the action had
                // already run on the main looper, so the assertion proves the call waited for it.
                ran[1] = ran[0];
            }
        });
        caller.start();
        // Robolectric's main looper runs posted tasks only when idled, so the test thread keeps
        // idling it until the caller thread ends.
        while (caller.isAlive()) {
            shadowOf(Looper.getMainLooper()).idle();
            caller.join(10);
        }
        assertTrue(ran[1]);
    }
}
