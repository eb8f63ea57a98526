/*
 * Three Robolectric tests check the app's reporting against a local test server. The first
 * launches the app and watches the "hz" log for the data hub's replies. The second drives
 * HttpResponse through a reply, an HTTP error and an unreachable host. The third pins the exact
 * strings produced by the key-ordering and signing helpers and by the game-params parser.
 */
package com.zalrilin.qile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bravitor.data.YDChannel;
import com.bravitor.data.YDDataHelper;
import com.bravitor.net.HttpResponse;
import com.bravitor.net.HttpResponseHandler;
import com.bravitor.util.PackageUtils;
import com.bravitor.util.SignUtils;
import com.zalrilin.qile.sdk.PlatformSDK;
import com.zalrilin.qile.sdk.vivo.VivoSignUtils;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import standin.GameServer;

/** The data hub's events and replies, HttpResponse, and the signing and parsing rules the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class ReportTest {

    /**
     * Returns true once any line logged under the tag "hz" contains text as a substring; the waits
     * below use it as their condition.
     */
    private static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("hz")) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void dataHubEventsAreSignedAndTheirRepliesLogged() throws Exception {
        GameServer server = GameServer.get();
        // Resetting the server and clearing the log first means requests and lines left by an
        // earlier test cannot satisfy the waits below.
        server.reset();
        ShadowLog.clear();
        AppRun.launch();
        AppRun.idleUntil(() -> logged("message:ok"));
        assertTrue(server.received("/api/v3/device/log/active").get(0).contains("\"packageName\":\"com.zalrilin.qile\""));

        // The wrong key is deliberate: the login event's sign no longer matches, so the test waits
        // for the "sign error" status to appear in the log.
        YDDataHelper.init(RuntimeEnvironment.getApplication(), "100001", "not_the_key", YDChannel.VIVO);
        YDDataHelper.onEventLogin("u1");
        AppRun.idleUntil(() -> logged("statusInfo:sign error"));
        // Destroying the game and clearing AppRun.game leaves no running activity behind for the
        // next test.
        AppRun.game.destroy();
        AppRun.game = null;
    }

    @Test
    public void httpResponseReportsStartThenTheReplyOrTheFailure() throws Exception {
        String base = GameServer.get().baseUrl;
        List<String> heard = new ArrayList<>();
        // One handler serves all three requests, so heard grows by two per request (start, then
        // the reply or the failure); for example, the 404 lands at indexes 2 and 3.
        HttpResponseHandler handler = new HttpResponseHandler() {
            @Override
            public void onStart() {
                heard.add("start");
            }

            @Override
            public void onSuccess(String response) {
                heard.add(response);
            }

            @Override
            public void onFailure(int code) {
                heard.add("failure " + code);
            }
        };
        HttpResponse.sendHttpRequest(base + "/qile/server/upload_user_data.php", "type=x", handler);
        AppRun.idleUntil(() -> heard.size() == 2);
        assertEquals(List.of("start", "{\"code\":0,\"msg\":\"ok\"}"), heard);
        HttpResponse.sendHttpRequest(base + "/nothing", "", handler);
        AppRun.idleUntil(() -> heard.size() == 4);
        assertEquals("failure 404", heard.get(3));
        // Nothing answers on port 1 of the loopback, so there is no HTTP status and the expected
        // failure code is -1.
        HttpResponse.sendHttpRequest("http://127.0.0.1:1/", "", handler);
        AppRun.idleUntil(() -> heard.size() == 6);
        assertEquals("failure -1", heard.get(5));
    }

    private static String md5(String text) throws Exception {
        // Signum 1 keeps the digest positive, and %032x restores the leading zeros that BigInteger
        // drops, so the result is always 32 hex digits.
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))));
    }

    @Test
    public void signingAndParsingRules() throws Exception {
        HashMap<String, Object> event = new HashMap<>();
        event.put("orderNo", "o1");
        event.put("appID", "100001");
        event.put("amount", 600);
        event.put("Zone", "z");
        event.put("productNo", "");
        // Keys come out in String order, where the capital Z (0x5A) sorts before any lowercase
        // letter; the empty value still yields "productNo=", and the Integer 600 prints as 600.
        assertEquals("Zone=z&amount=600&appID=100001&orderNo=o1&productNo=", PackageUtils.mapToString(event));
        // The sign is a 40-digit lowercase hex string, and a null key gives an empty string rather
        // than an exception.
        assertEquals("de7c9b85b8b78aa6bc8a7a36f70a90701c9db4d9",
                SignUtils.getSign16("The quick brown fox jumps over the lazy dog", "key"));
        assertEquals("", SignUtils.getSign16("a=1", null));

        HashMap<String, String> order = new HashMap<>();
        order.put("cpOrderNumber", "7_qile_vivo_u1_1");
        order.put("appId", "100000001");
        order.put("extInfo", "");
        // This spells out the vivo rule: the empty extInfo is dropped, the remaining pairs join in
        // key order with a trailing &, md5 of the key is appended, and the whole string is hashed
        // again.
        assertEquals(md5("appId=100000001&cpOrderNumber=7_qile_vivo_u1_1&" + md5("app_key")),
                VivoSignUtils.getVivoSign(order, "app_key"));

        PlatformSDK sdk = new PlatformSDK();
        // Text that is not JSON and JSON without a game object both give null instead of throwing.
        assertNull(sdk.getGameParams("not json"));
        assertNull(sdk.getGameParams("{}"));
        assertEquals("7", sdk.getGameParams("{\"game\":{\"server_id\":\"7\"}}").getString(JniHelper.PARAMS_KEY_SERVER_ID));
    }
}
