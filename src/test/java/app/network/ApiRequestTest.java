/*
 * Drives ApiRequest's request methods against an HttpServer on a free local port. It checks the
 * headers sent, the error path, the broadcast of event data and the cache bypass. answer records
 * each request's headers in SEEN under its query string and picks a reply by path. send issues one
 * request under a tag, and await finds the listener's result for that tag in answers by idling the
 * main looper where the listener runs. Queries and tags are chosen to match, so one string ties
 * what the server saw to what the listener got.
 */
package app.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import app.presenter.AppUtils;

import com.android.volley.VolleyError;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import in.garnezo.whitelabel.utility.PreferenceStore;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * ApiRequest's request classes and listeners against a small local http server that records what
 * each request sent and answers what the backend stand-in never does (errors, cache headers).
 */
@RunWith(RobolectricTestRunner.class)
public class ApiRequestTest {

    /**
     * These are the kind names read by send; any name not matched there, here own, falls through
     * to postData with the caller's header map.
     */
    private static final String[] KINDS = {"get", "refresh", "form", "json", "own"};
    private static final String EVENTS = "[{\"name\":\"TEST_VIEW\",\"attributes\":{\"test_id\":\"t1\"}}]";
    /** Headers of each request, keyed by its query string. */
    private static final Map<String, Map<String, String>> SEEN = new ConcurrentHashMap<>();
    /**
     * Counts /cached replies, so a repeated hit number shows that an answer came from the cache.
     */
    private static final AtomicInteger HITS = new AtomicInteger();
    private static String base;

    private final Application app = RuntimeEnvironment.getApplication();
    private final Map<String, Object> answers = new ConcurrentHashMap<>();
    private final ResponseListener probe = new ResponseListener() {
        @Override
        public void onResponse(JSONObject json, String tag) {
            answers.put(tag, json);
        }

        @Override
        public void onError(VolleyError error, String tag) {
            answers.put(tag, error);
        }

        @Override
        public void init() {
        }
    };

    @Before
    public void startLocalServer() throws Exception {
        if (base != null) {
            return;
        }
        // Port 0 lets the system pick a free port, which is read back below to build base.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ApiRequestTest::answer);
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private static void answer(HttpExchange exchange) throws java.io.IOException {
        Map<String, String> headers = new HashMap<>();
        // Names are lowercased and only the first value is kept, so the tests look headers up as
        // user-agent, ew-auth-token and so on.
        exchange.getRequestHeaders().forEach((k, v) -> headers.put(k.toLowerCase(), v.get(0)));
        // A request with no query is stored under the text null.
        SEEN.put(String.valueOf(exchange.getRequestURI().getQuery()), headers);
        String path = exchange.getRequestURI().getPath();
        String body = path.equals("/events") ? "{\"status\":true,\"pinpoint_event_data\":" + EVENTS + "}"
                : path.equals("/cached") ? "{\"status\":true,\"hit\":" + HITS.incrementAndGet() + "}"
                : path.equals("/text") ? "<html>down for maintenance</html>"
                : path.equals("/array") ? "[{\"status\":true}]" : "{\"status\":true}";
        if (path.equals("/cached")) {
            exchange.getResponseHeaders().set("Cache-Control", "max-age=3600");
        }
        byte[] out = body.getBytes(StandardCharsets.UTF_8);
        // Every reply claims to be JSON, even /text and /array, so their failure has to come from
        // parsing the body, not from the header.
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        // /fail answers 500 with the normal JSON body, so the status code alone must route it to
        // onError.
        exchange.sendResponseHeaders(path.equals("/fail") ? 500 : 200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    /** Sends one request of the given kind (the ApiRequest method) under the given tag. */
    private void send(String kind, String url, String tag) {
        ApiRequest request = new ApiRequest(app, probe);
        HashMap<String, String> form = new HashMap<>();
        form.put("a", "1");
        HashMap<String, String> own = new HashMap<>();
        own.put("X-Own", "yes");
        switch (kind) {
            case "get": request.getData(url, true, tag); break;
            case "refresh": request.refreshData(url, true, tag); break;
            case "form": request.postData(url, tag, form, null); break;
            case "json": request.postJson(url, "{\"a\":1}", tag); break;
            default: request.postData(url, tag, form, own);
        }
    }

    private Object await(String tag) throws InterruptedException {
        // Waits at most 500 rounds of 10 ms, about five seconds. Idling the main looper lets
        // Volley deliver its posted answers to probe.
        for (int i = 0; i < 500 && !answers.containsKey(tag); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("no answer for " + tag, answers.containsKey(tag));
        return answers.get(tag);
    }

    private Map<String, String> headersOf(String kind, String query) throws InterruptedException {
        send(kind, base + "/ok?" + query, query);
        assertTrue(await(query) instanceof JSONObject);
        return SEEN.get(query);
    }

    @Test
    public void requestsSendTheStoredSessionAndDeviceHeadersOnlyWhenStored() throws Exception {
        assertNotNull("MyApplication builds the user agent", AppUtils.getUserAgent());
        for (String kind : new String[] {"get", "refresh", "form", "json"}) {
            Map<String, String> h = headersOf(kind, kind + "-none");
            assertEquals(kind, AppUtils.getUserAgent(), h.get("user-agent"));
            assertEquals(kind, "in.garnezo.rrb", h.get("app_package"));
            assertFalse(kind, h.containsKey("ew-auth-token"));
            assertFalse(kind, h.containsKey("device_reference_id"));
        }
        PreferenceStore user = new PreferenceStore(app, "in.garnezo.exam_logo.User");
        user.putString("in.garnezo.exam_logo.login", "k1-x");
        user.putString("in.garnezo.exam_logo.auth", "c9");
        new PreferenceStore(app, "in.garnezo.device.pref").putString("in.garnezo.app.device_reference_id", "d7");
        for (String kind : new String[] {"get", "refresh", "form", "json"}) {
            Map<String, String> h = headersOf(kind, kind + "-stored");
            // The token is the stored login and auth joined by a hyphen: k1-x and c9 give k1-x-c9.
            assertEquals(kind, "k1-x-c9", h.get("ew-auth-token"));
            assertEquals(kind, "d7", h.get("device_reference_id"));
        }
        // A caller's own header map replaces all of them.
        Map<String, String> own = headersOf("own", "own-stored");
        // Header names come back lowercased, hence x-own for X-Own.
        assertEquals("yes", own.get("x-own"));
        assertFalse(own.containsKey("ew-auth-token"));
        assertFalse(own.containsKey("app_package"));
    }

    @Test
    public void badAnswersAndAnUnparsableJsonThatIsNeverSentReachOnErrorWithTheTag() throws Exception {
        String[] paths = {"/fail", "/text", "/array"};
        // All fifteen requests are queued before any wait, so they are in flight together. Each
        // tag joins kind and path, which keeps it unique.
        for (String kind : KINDS) {
            for (String path : paths) {
                send(kind, base + path + "?" + kind + path, kind + path);
            }
        }
        for (String kind : KINDS) {
            for (String path : paths) {
                assertTrue(kind + path, await(kind + path) instanceof VolleyError);
            }
        }
        // The body is cut off, so postJson cannot build a JSON object from it. The test expects
        // onError under this tag and no request at the server.
        new ApiRequest(app, probe).postJson(base + "/ok?unparsable", "{\"question\":", "unparsable");
        // This request completes first, which gives the server time to have seen an unparsable
        // request had one been sent.
        headersOf("json", "after-unparsable");
        assertNull(SEEN.get("unparsable"));
        assertTrue(answers.get("unparsable") instanceof VolleyError);
    }

    @Test
    public void everySuccessListenerBroadcastsThePinpointEventsOnce() throws Exception {
        for (String kind : KINDS) {
            // Broadcasts are cleared for each kind so the count below covers only this request.
            shadowOf(app).clearBroadcastIntents();
            send(kind, base + "/events?" + kind + "-events", kind);
            assertTrue(kind, await(kind) instanceof JSONObject);
            int sent = 0;
            for (Intent intent : shadowOf(app).getBroadcastIntents()) {
                if ("android.EWLogAWSPinpointEventReceiver".equals(intent.getAction())) {
                    // The expected extra is EVENTS reparsed and written out by JSONArray, so it is
                    // compared in the form JSONArray produces.
                    assertEquals(new org.json.JSONArray(EVENTS).toString(), intent.getStringExtra("pinpoint_event_data_string"));
                    sent++;
                }
            }
            assertEquals(kind, 1, sent);
        }
        shadowOf(app).clearBroadcastIntents();
        // /ok answers with no pinpoint_event_data key, and then nothing may be broadcast.
        headersOf("json", "no-events");
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
    }

    @Test
    public void refreshDataDropsTheCachedAnswer() throws Exception {
        // nanoTime makes the URL new, so no earlier cache entry can answer the first request.
        String url = base + "/cached?" + System.nanoTime();
        send("get", url, "first");
        int first = ((JSONObject) await("first")).getInt("hit");
        send("get", url, "cached");
        // max-age=3600 lets getData reuse the first answer, so the hit count does not move.
        assertEquals("getData answers from the cache", first, ((JSONObject) await("cached")).getInt("hit"));
        send("refresh", url, "fresh");
        // refreshData goes to the server despite the fresh cache entry, so the count rises by one.
        assertEquals(first + 1, ((JSONObject) await("fresh")).getInt("hit"));
    }
}
