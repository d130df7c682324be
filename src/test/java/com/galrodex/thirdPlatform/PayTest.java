/*
 * Checks how doSdkPay settles an order against an HTTP pay server under Robolectric. Each payment
 * first posts a balance check (getblance=1). When the balance covers the amount, a notify follows
 * (getblance=0) with the order, zone and route. When the balance is short or the check fails, a
 * YSDK recharge follows, and the notify waits until that recharge is paid. Every test signs in on
 * QQ in zone 7 first and reads each request as the server answered it.
 */
package com.galrodex.thirdPlatform;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galrodex.payserver.PayServer;
import com.galrodex.platform.PlatformInterface;
import com.sun.net.httpserver.HttpServer;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.user.UserLoginRet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PayTest {
    private PayServer server;
    private ThirdPlatform platform;
    private String openid;

    /**
     * The openid is the key under which the server keeps this player's balance.
     */
    @Before
    public void signIn() throws Exception {
        PlatformInterface.setAreaID("7");
        platform = Game.started();
        platform.dodQQLogin();
        UserLoginRet record = new UserLoginRet();
        YSDKApi.getLoginRecord(record);
        openid = record.open_id;
    }

    @After
    public void stop() {
        // Rechargess are reset to unpaid here, so a test that turned payment on does not leave it
        // on for the next test.
        YSDKApi.answerRechargesPaid(false);
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Waits up to 5 seconds for the next request the server answered, and returns null on timeout.
     */
    private Map<String, String> next() throws InterruptedException {
        return server.answered.poll(5, SECONDS);
    }

    /**
     * With price 5 and amount 60, the check sends amt "50.0". A balance of 100 covers it, so the
     * server takes 50 and leaves 50, and no recharge happens. worldid "7" is the area ID set in
     * signIn.
     */
    @Test
    public void enoughBalanceIsTakenByTheServer() throws Exception {
        server = new PayServer(0, 100);
        platform.doSdkPay("60", "g1", server.url(), 60, 5f, "order-1");
        Map<String, String> check = next();
        assertEquals("1", check.get("getblance"));
        assertEquals("50.0", check.get("amt"));
        Map<String, String> notify = next();
        assertEquals("0", notify.get("getblance"));
        assertEquals("order-1", notify.get("cpOrderid"));
        assertEquals("7", notify.get("worldid"));
        assertEquals("qq", notify.get("route"));
        assertEquals(50, server.balance(openid), 0);
        assertFalse(Game.logged("YSDKApi", "recharge"));
    }

    /**
     * A balance of 10 against 50 makes the check answer isneed 10 - 50 = -40, so YSDK is asked to
     * recharge 40 in zone 7.
     */
    @Test
    public void shortBalanceRechargesTheMissingAmount() throws Exception {
        server = new PayServer(0, 10);
        platform.doSdkPay("60", "g1", server.url(), 60, 5f, "order-1");
        next();
        Game.waitFor(() -> Game.logged("YSDKApi", "recharge 40 in zone 7 with a "));
        // Runs what the main looper still holds, so the unpaid recharge result is handled before
        // the second of silence is measured.
        ShadowLooper.idleMainLooper();
        assertNull(server.answered.poll(1, SECONDS)); // unpaid: nothing more

        YSDKApi.answerRechargesPaid(true);
        platform.doSdkPay("60", "g2", server.url(), 60, 5f, "order-2");
        next();
        // waitFor runs main-looper tasks while it waits, so the paid recharge can lead on to the
        // notify.
        Game.waitFor(() -> !server.answered.isEmpty());
        Map<String, String> notify = next();
        assertEquals("0", notify.get("getblance"));
        assertEquals("order-2", notify.get("cpOrderid"));
    }

    /**
     * Four failed checks each end in recharging the whole 50. These are a ret of 3, a body that is
     * not JSON, an HTTP 500, and a server that has been stopped.
     */
    @Test
    public void failedBalanceCheckRechargesTheWholeAmount() throws Exception {
        HttpServer answers = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        answers.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // The /500 body carries a positive isneed, as a covered balance does, so only its
            // status can make that check fail.
            String text = path.equals("/ret") ? "{\"ret\":3}" : path.equals("/500") ? "{\"ret\":0,\"isneed\":9}" : "?";
            byte[] body = text.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(path.equals("/500") ? 500 : 200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        answers.start();
        String base = "http://127.0.0.1:" + answers.getAddress().getPort();
        try {
            for (String url : List.of(base + "/ret", base + "/text", base + "/500")) {
                // Clearing the log makes waitFor wait for this URL's recharge line, not the
                // previous one.
                ShadowLog.clear();
                platform.doSdkPay("60", "g1", url, 60, 5f, "order-1");
                Game.waitFor(() -> Game.logged("YSDKApi", "recharge 50 "));
            }
        } finally {
            answers.stop(0);
        }
        ShadowLog.clear();
        platform.doSdkPay("60", "g1", base + "/closed", 60, 5f, "order-1");
        Game.waitFor(() -> Game.logged("YSDKApi", "recharge 50 "));
    }

    /**
     * An empty cpOrderId or an empty url each give OnPayCancel with -1, and neither sends a
     * request to the server.
     */
    @Test
    public void noOrderOrUrlCancels() throws Exception {
        server = new PayServer(0, 100);
        platform.doSdkPay("60", "g1", server.url(), 60, 5f, "");
        platform.doSdkPay("60", "g1", "", 60, 5f, "order-1");
        assertEquals(List.of("-1", "-1"), Game.received("OnPayCancel"));
        assertNull(server.answered.poll(1, SECONDS));
    }

    /**
     * The first check fails, so 50 is recharged. Message 17 then hands over the server URL, and
     * onResume rechecks there. The check and notify of order-1 take 50 from 100.
     */
    @Test
    public void resumeRechecksAPendingRecharge() throws Exception {
        server = new PayServer(0, 100);
        platform.doSdkPay("60", "g1", "http://127.0.0.1:1/", 60, 5f, "order-1");
        Game.waitFor(() -> Game.logged("YSDKApi", "recharge 50 "));
        platform.DealMessage(17, server.url());
        platform.onResume();
        assertEquals("1", next().get("getblance"));
        assertEquals("order-1", next().get("cpOrderid"));
        assertEquals(50, server.balance(openid), 0);
        next(); // the timer's second check and notify, after which it stops
        next();
    }

    /**
     * Message 18 with a JSON Price of "6" logs a GDTAction PURCHASE with value 600, which is 6 ×
     * 100. Text that is not JSON, or message 5, logs no purchase.
     */
    @Test
    public void purchaseIsReported() {
        platform.DealMessage(18, "{\"Price\":\"6\"}");
        platform.DealMessage(18, "six");
        platform.DealMessage(5, "{\"Price\":\"7\"}");
        assertEquals(List.of("PURCHASE {\"Price\":\"6\",\"value\":600}"), ShadowLog.getLogsForTag("GDTAction").stream()
                .map(item -> item.msg).filter(msg -> msg.startsWith("PURCHASE")).toList());
    }
}
