package com.melredor.pdd.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.CheckBox;
import android.widget.EditText;

import com.melredor.pdd.R;
import com.melredor.pdd.TestServer;
import com.melredor.pdd.activity.DeveloperActivity;
import com.melredor.pdd.bean.ConstData;
import com.melredor.pdd.request.ResponseHandler;
import com.melredor.pdd.util.PreferenceUtils;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class NetworkRequestTest {

    private DeveloperActivity activity;
    private Message reply;
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Looper recycles msg once handleMessage returns, so a copy is kept for the test to
            // read later.
            reply = Message.obtain(msg);
        }
    };
    /** Puts data.v into the reply and marks it good, as a screen's parser does with its own fields. */
    private final ResponseHandler parser = new ResponseHandler() {
        @Override
        public void parseExtraData(JSONObject data, Bundle b, int code) {
            // Null when the data object has no v, so an unparsed reply shows up as a missing
            // value.
            b.putString("v", data.optString("v", null));
            b.putBoolean(KEY_REQUEST_OK, true);
        }
    };

    // A flaky server: 500 until the okAt-th hit, then an envelope whose data.v is the hit number.
    private HttpServer flaky;
    private final AtomicInteger hits = new AtomicInteger();
    private volatile int okAt;
    private volatile String lastQuery;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(DeveloperActivity.class).setup().get();
        flaky = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        flaky.createContext("/", ex -> {
            int n = hits.incrementAndGet();
            lastQuery = ex.getRequestURI().getQuery();
            byte[] body = ("{\"error_code\":\"0\",\"data\":{\"v\":\"" + n + "\"}}").getBytes(StandardCharsets.UTF_8);
            // okAt 0 makes every hit succeed, Integer.MAX_VALUE makes every hit fail; okAt 3 fails
            // hits 1 and 2.
            if (n >= okAt) {
                ex.sendResponseHeaders(200, body.length);
                ex.getResponseBody().write(body);
            } else {
                // A length of -1 sends no body, so the 500 carries nothing to parse.
                ex.sendResponseHeaders(500, -1);
            }
            ex.close();
        });
        flaky.start();
    }

    @After
    public void tearDown() {
        flaky.stop(0);
    }

    private Bundle run(NetworkRequest request) throws InterruptedException {
        reply = null;
        request.start2();
        // Waits up to 2000 × 25 ms = 50 s, idling the main looper each time so the posted reply
        // gets delivered.
        for (int i = 0; i < 2000 && reply == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(reply);
        return reply.getData();
    }

    private NetworkRequest request(String cacheKey, boolean forceRefresh) {
        NetworkRequest request = new NetworkRequest(activity, "http://127.0.0.1:" + flaky.getAddress().getPort() + "/x", handler, 7);
        request.setCache(parser);
        request.setCacheKey(cacheKey);
        // A fresh network result is kept for 300 seconds (see the unforced test).
        request.setCacheId(300);
        request.setForceRefresh(forceRefresh);
        return request;
    }

    @Test
    public void developerScreenShowsTheServerSettingAndSavesIt() throws Exception {
        EditText port = activity.findViewById(R.id.et_qmm_i_port);
        assertEquals(String.valueOf(TestServer.start()), port.getText().toString());
        assertTrue(((CheckBox) activity.findViewById(R.id.cb_qmm_i_is_test)).isChecked());
        ((EditText) activity.findViewById(R.id.et_qmm_i_host)).setText(" 10.0.2.2 ");
        port.setText("8080");
        ((CheckBox) activity.findViewById(R.id.cb_qmm_i_is_test)).setChecked(false);
        activity.findViewById(R.id.bt_qmm_i_save).performClick();
        assertEquals("10.0.2.2", PreferenceUtils.getString(activity, ConstData.QMM_I_HOST));
        assertEquals("8080", PreferenceUtils.getString(activity, ConstData.QMM_I_PORT));
        // An unchecked test box is saved as "0", not as an empty value.
        assertEquals("0", PreferenceUtils.getString(activity, ConstData.QMM_I_IS_TEST));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void failedRequestRetriesTwiceThenFallsBackToLastSavedCopy() throws Exception {
        // Hits 1 and 2 return 500 and hit 3 succeeds, so one attempt plus two retries is enough.
        okAt = 3;
        assertEquals("3", run(request("a", true)).getString("v"));
        assertEquals(3, hits.get());
        assertTrue(lastQuery.contains("launchcount=") && lastQuery.contains("net="));

        okAt = Integer.MAX_VALUE;
        activity.saveUserInt("b", "{\"error_code\":\"0\",\"data\":{\"v\":\"saved\"}}", -1);   // expired copy
        Bundle got = run(request("b", true));
        // All three attempts fail (hits 4 to 6) before the copy is used, even though it has
        // expired.
        assertEquals(6, hits.get());
        assertEquals("saved", got.getString("v"));
        assertTrue(got.getBoolean(ResponseHandler.KEY_REQUEST_OK));

        reply = null;
        got = run(request("none", true));
        // With no saved copy at all, the reply's arg1 is 404 and the parser never runs.
        assertEquals(404, reply.arg1);
        assertFalse(got.getBoolean(ResponseHandler.KEY_REQUEST_OK));
        assertNull(got.getString("v"));
    }

    @Test
    public void unforcedRequestReplaysFreshCacheInsteadOfNetwork() throws Exception {
        okAt = 0;
        assertEquals("1", run(request("c", false)).getString("v"));   // nothing cached: network, then saved for 300 s
        assertEquals("1", run(request("c", false)).getString("v"));
        assertEquals(1, hits.get());
        // forceRefresh skips the fresh cached copy and goes to the network.
        assertEquals("2", run(request("c", true)).getString("v"));

        activity.saveUserInt("d", "{\"error_code\":\"0\",\"data\":{\"v\":\"old\"}}", -1);
        // An expired copy is not replayed when the request is not forced.
        assertEquals("3", run(request("d", false)).getString("v"));

        NetworkRequest daily = request("e", false);   // a cache tag (the day) keeps the copy under that tag
        daily.setCacheTag("2026-12-13");
        assertEquals("4", run(daily).getString("v"));
        daily = request("e", false);
        daily.setCacheTag("2026-12-13");
        assertEquals("4", run(daily).getString("v"));
        daily = request("e", false);
        daily.setCacheTag("2026-12-14");
        assertEquals("5", run(daily).getString("v"));
    }
}
