package com.melredor.pdd.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.melredor.pdd.TestServer;
import com.melredor.pdd.util.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ApiRequestTest {

    @Test
    public void urlCarriesCommonParamsWithCallerThenUrlParamsMapThenIdentityWinning() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("http://127.0.0.1:" + TestServer.start(), ApiRequest.baseUrl);   // the developer setting TestApp wrote
        PreferenceUtils.saveString(context, "usertoken", "tok");
        PreferenceUtils.saveString(context, "url_params_map", "{\"v\":\"from_map\",\"uid\":\"forged\"}");
        HashMap<String, String> params = new HashMap<>();
        params.put("v", "caller");
        params.put("f", "caller");
        params.put("page", "2");

        String url = ApiRequest.buildUrlWithParams(context, "http://h/a.ashx", params);
        assertTrue(url.startsWith("http://h/a.ashx?"));
        assertFalse(url.endsWith("&"));
        List<String> pairs = Arrays.asList(url.substring(url.indexOf('?') + 1).split("&"));
        assertTrue(pairs.containsAll(Arrays.asList("usertoken=tok", "usertype=3", "pgn=com.melredor.pdd", "page=2",
                "f=caller", "v=from_map", "uid=" + PreferenceUtils.getString(context, "uid"))));
        assertFalse(pairs.contains("uid=forged"));

        String withQuery = ApiRequest.buildUrlWithParams(context, "http://h/a.ashx?x=1", params);
        assertTrue(withQuery.startsWith("http://h/a.ashx?x=1&"));
        // A URL that already has a query gets the params joined with '&', never a second '?'.
        assertEquals(1, withQuery.split("\\?").length - 1);

        // The params must go before the fragment so that #top still ends the URL.
        assertTrue(ApiRequest.buildUrlWithFragment(context, "http://h/p#top").matches("http://h/p\\?[^#]*f=android[^#]*#top"));
        // Only the exact name matches: xrebate=1 must not be read as rebate.
        assertEquals("2", ApiRequest.getUrlParam("http://h/n?xrebate=1&rebate=2", "rebate"));
    }
}
