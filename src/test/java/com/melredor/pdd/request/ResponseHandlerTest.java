package com.melredor.pdd.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.melredor.pdd.activity.DeveloperActivity;
import com.melredor.pdd.bean.BannerModel;
import com.melredor.pdd.network.ApiRequest;
import com.melredor.pdd.util.PreferenceUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ResponseHandlerTest {

    private DeveloperActivity activity;
    private Bundle got;
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            got = msg.getData();
        }
    };
    private final ResponseHandler parser = new ResponseHandler() {
        @Override
        public void parseExtraData(JSONObject data, Bundle b, int code) {
            b.putString("v", data.optString("v", null));
        }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(DeveloperActivity.class).setup().get();
    }

    private Bundle dispatch(String body, String saveName) {
        got = null;
        // A null saveName stores nothing; 300 is how many seconds a saved copy stays valid.
        parser.dispatchResponse(body, handler, 3, activity, saveName, null, 300, false);
        // The reply is posted, so the looper must run before got is read.
        shadowOf(Looper.getMainLooper()).idle();
        return got;
    }

    @Test
    public void envelopeAcceptsOnlyCodeZeroWithDataAndReadsAdPositions() {
        String ok = "{\"error_code\":\"0\",\"data\":{\"v\":\"x\",\"head_ad\":[{\"banner_title\":\"t1\"},{\"banner_title\":\"t2\"}]}}";
        Bundle b = dispatch(ok, "page");
        assertTrue(b.getBoolean(ResponseHandler.KEY_REQUEST_OK));
        assertEquals("0", b.getString(ResponseHandler.KEY_ERROR_CODE));
        assertEquals("x", b.getString("v"));
        assertEquals("t2", ((List<BannerModel>) b.getSerializable("head_ad")).get(1).getBanner_title());
        assertEquals(ok, activity.loadUserString("page"));   // saved for cacheId seconds

        // An empty data object counts as success on its own.
        assertTrue(dispatch("{\"error_code\":\"0\",\"data\":{}}", null).getBoolean(ResponseHandler.KEY_REQUEST_OK));
        b = dispatch("{\"error_code\":\"0\",\"data\":{\"v\":\"y\"}}", null);   // no ad position: the screen's parser decides
        assertFalse(b.getBoolean(ResponseHandler.KEY_REQUEST_OK));
        assertEquals("y", b.getString("v"));

        // A non-zero code passes the code and message through, runs no parser and saves nothing.
        b = dispatch("{\"error_code\":\"12\",\"error_msg\":\"bad sign\",\"data\":{\"v\":\"z\"}}", "rejected");
        assertFalse(b.getBoolean(ResponseHandler.KEY_REQUEST_OK));
        assertEquals("12", b.getString(ResponseHandler.KEY_ERROR_CODE));
        assertEquals("bad sign", b.getString(ResponseHandler.KEY_ERROR_MSG));
        assertNull(b.getString("v"));
        assertNull(activity.loadUserString("rejected"));

        // Both a missing data object and a body that is not JSON report PARSE_ERROR_MSG.
        assertEquals(ResponseHandler.PARSE_ERROR_MSG, dispatch("{\"error_code\":\"0\"}", null).getString(ResponseHandler.KEY_ERROR_MSG));
        assertEquals(ResponseHandler.PARSE_ERROR_MSG, dispatch("<html>", null).getString(ResponseHandler.KEY_ERROR_MSG));
    }

    @Test
    public void tagPropertiesSavePreferencesAndUrlParamsThatLaterRequestsCarry() {
        // tagProperty 3 saves keyword = tagName and the trackContent fields as preferences.
        // tagProperty 4 and tracklist entries add them as URL params on later requests.
        dispatch("{\"error_code\":\"0\",\"data\":{},\"superProperties\":["
                + "{\"tagProperty\":\"3\",\"keyword\":\"vip\",\"tagName\":\"gold\",\"trackContent\":\"{\\\"level\\\":\\\"2\\\"}\"},"
                + "{\"tagProperty\":\"4\",\"keyword\":\"ab\",\"tagName\":\"b\",\"trackContent\":\"{\\\"src\\\":\\\"push\\\"}\"}],"
                + "\"tracklist\":[{\"tagProperty\":\"4\",\"keyword\":\"channel\",\"tagName\":\"c9\"}]}", null);
        assertEquals("gold", PreferenceUtils.getString(activity, "vip"));
        assertEquals("2", PreferenceUtils.getString(activity, "level"));
        String url = ApiRequest.buildUrlWithParams(activity, "http://h/x", null);
        assertTrue(url.contains("ab=b") && url.contains("src=push") && url.contains("channel=c9"));

        // Properties in a reply whose error_code is not 0 are ignored.
        dispatch("{\"error_code\":\"5\",\"data\":{},\"superProperties\":[{\"tagProperty\":\"3\",\"keyword\":\"vip\",\"tagName\":\"lost\"}]}", null);
        assertEquals("gold", PreferenceUtils.getString(activity, "vip"));

        // tagAction 2 removes entries: vip reads as "", and ab and src leave the URL. channel,
        // which came from tracklist, stays.
        dispatch("{\"error_code\":\"0\",\"data\":{},\"superProperties\":["
                + "{\"tagProperty\":\"3\",\"tagAction\":\"2\",\"keyword\":\"vip\",\"tagName\":\"gold\"},"
                + "{\"tagProperty\":\"4\",\"tagAction\":\"2\",\"keyword\":\"ab\",\"trackContent\":\"{\\\"src\\\":\\\"\\\"}\"}]}", null);
        assertEquals("", PreferenceUtils.getString(activity, "vip"));
        url = ApiRequest.buildUrlWithParams(activity, "http://h/x", null);
        assertFalse(url.contains("ab=") || url.contains("src="));
        assertTrue(url.contains("channel=c9"));
    }
}
