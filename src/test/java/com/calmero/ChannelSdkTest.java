/*
 * Robolectric tests that drive the channel SDK glue through the calls Lua makes on
 * JavaPlatformOper. Each test starts a local GameServer, points QihooUserInfoTask.userInfoUrl at
 * it and launches the app through LuaHost. The tests then replay the SDK's stored callbacks by
 * hand with JSON replies. LuaHost.received(handle) lists the strings sent to a Lua handle, and
 * waitFor polls until background requests and main-thread posts have settled.
 */
package com.calmero;

import static org.cocos2dx.lua.LuaHost.nextStartedActivity;
import static org.cocos2dx.lua.LuaHost.received;
import static org.cocos2dx.lua.LuaHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.qihoo.gamecenter.sdk.matrix.Matrix;

import gameserver.GameServer;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.JavaPlatformOper;
import org.cocos2dx.lua.LuaHost;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;

@RunWith(RobolectricTestRunner.class)
public class ChannelSdkTest {
    private GameServer server;
    private AppActivity activity;

    @After
    public void stopServer() {
        server.stop();
    }

    @Before
    public void startApp() throws Exception {
        server = GameServer.start();
        // The static URL is rewritten before the app starts, so every user-info lookup made during
        // these tests reaches the local server.
        QihooUserInfoTask.userInfoUrl = "https://" + server.address() + "/user/info";
        activity = LuaHost.startApp();
    }

    /**
     * Login replies carry the token at data.access_token; getJSONObject and getString throw if
     * either key is missing, which fails the test.
     */
    private static String token(String loginJson) throws Exception {
        return new JSONObject(loginJson).getJSONObject("data").getString("access_token");
    }

    /**
     * The user-info lookup triggered by the login reply finishes on another thread and then on the
     * main looper, so login waits until a user has been stored.
     */
    private void login(int handle) throws Exception {
        JavaPlatformOper.login(handle);
        waitFor(() -> Oper.qihooUserInfo != null);
    }

    @Test
    public void loginGivesLuaTheTokenAndFetchesItsUser() throws Exception {
        login(41);
        assertEquals(1, received(41).size());
        String token = token(received(41).get(0));
        assertEquals(token, Oper.loginToken);
        // GameServer.userIdFor maps the token to the id the server returns, which shows that this
        // token was the one sent to userInfoUrl.
        assertEquals(GameServer.userIdFor(token), Oper.qihooUserInfo.getId());

        // A failed errno and a success without a token are replayed; neither may reach Lua or
        // replace the stored token.
        Oper.sdk.mLoginCallback.onFinished("{\"errno\":-1}");
        Oper.sdk.mLoginCallback.onFinished("{\"errno\":0,\"data\":{}}");
        assertEquals(1, received(41).size());
        assertEquals(token, Oper.loginToken);
    }

    @Test
    public void userInfoWithoutIdOrServerLeavesNoUser() throws Exception {
        // Seeds a valid user, so that the wait below can only end if the lookup clears it.
        Oper.qihooUserInfo = QihooUserInfo.parseJson("{\"id\":\"1\"}");
        QihooUserInfoTask.newInstance().doRequest(activity, "", "k");
        waitFor(() -> Oper.qihooUserInfo == null);

        Oper.qihooUserInfo = QihooUserInfo.parseJson("{\"id\":\"1\"}");
        // An address with no server behind it forces the failure path, which must also deliver
        // null.
        QihooUserInfoTask.userInfoUrl = "https://localhost:1/user/info";
        QihooUserInfoTask.newInstance().doRequest(activity, "t", "k");
        waitFor(() -> Oper.qihooUserInfo == null);
    }

    @Test
    public void switchAccountFromLuaAndFromSdk() throws Exception {
        JavaPlatformOper.switchAccount(42);
        // switchAccount must both send a login reply to handle 42 and lead to a fetched user.
        waitFor(() -> received(42).size() == 1 && Oper.qihooUserInfo != null);
        assertEquals(token(received(42).get(0)), Oper.loginToken);

        // Replaying the SDK callback with this code must send a second, different login reply to
        // handle 42 and update the stored token.
        Oper.sdk.mSDKCallback.execute(activity, 258, "");
        waitFor(() -> received(42).size() == 2);
        assertEquals(token(received(42).get(1)), Oper.loginToken);
        assertNotEquals(received(42).get(0), received(42).get(1));
    }

    /**
     * Calls pay with fixed order fields, changing only payType and orderId, with handle 43; it
     * then runs queued main-thread work and returns the activity that was started, or null.
     */
    private Intent pay(int payType, String orderId) {
        JavaPlatformOper.pay("", "600", "金币", "p1", "a1", "阿一", "https://notify", "s1", 1, "一区", "r1", "角色",
                10, 500, "3", "家族", payType, orderId, 43);
        // idle runs the tasks posted to the main looper, so any pay-screen launch is recorded
        // before nextStartedActivity reads it.
        shadowOf(Looper.getMainLooper()).idle();
        return nextStartedActivity();
    }

    @Test
    public void payIsUnpaidAndEachErrorCodeTakesItsBranch() throws Exception {
        Oper.qihooUserInfo = null; // 用户信息未取到或查询失败
        // Drains launches left over from earlier steps, so the next read returns only the pay
        // launch.
        while (nextStartedActivity() != null) { }
        // Without a user, pay starts nothing and shows the retry toast instead.
        assertNull(pay(0, "o0"));
        assertEquals("未获取到用户信息，请稍后重试", ShadowToast.getTextOfLatestToast());

        JavaPlatformOper.switchAccount(42);
        waitFor(() -> received(42).size() == 1 && Oper.qihooUserInfo != null);
        while (nextStartedActivity() != null) { }

        // An empty order id still produces a non-empty app_order_id; each payType maps to its own
        // function_code, and a given order id is passed through unchanged.
        Intent intent = pay(1, "");
        assertEquals(1035, intent.getIntExtra("function_code", 0));
        assertFalse(intent.getStringExtra("app_order_id").isEmpty());
        assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
        assertEquals(1036, pay(2, "o2").getIntExtra("function_code", 0));
        intent = pay(0, "o3");
        assertEquals(1025, intent.getIntExtra("function_code", 0));
        assertEquals("o3", intent.getStringExtra("app_order_id"));
        // Launching the pay screen sends nothing to Lua; only the pay callback's reply does.
        assertTrue(received(43).isEmpty());

        // A reply with error_code 0 reaches handle 43 unchanged.
        Oper.sdk.mPayCallback.onFinished("{\"error_code\":0}");
        assertEquals("{\"error_code\":0}", received(43).get(0));

        // Each of these two error codes starts a fresh login on handle 42, the handle
        // switchAccount registered, and the last one must also refresh the stored token.
        Oper.sdk.mPayCallback.onFinished("{\"error_code\":4010201}");
        waitFor(() -> received(42).size() == 2);
        Oper.sdk.mPayCallback.onFinished("{\"error_code\":4009911}");
        waitFor(() -> received(42).size() == 3);
        assertEquals(token(received(42).get(2)), Oper.loginToken);
    }

    @Test
    public void quitStaysOnButtonZeroElseTellsLuaAndEnds() throws Exception {
        // Holds the status passed to System.exit; -1 means exit has not been attempted.
        final int[] exitStatus = {-1};
        // The manager allows everything except exit, which it records and refuses, so the test JVM
        // survives the quit path.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exitStatus[0] = status;
                throw new SecurityException("exit refused by the test");
            }
        });
        try {
            JavaPlatformOper.quit(44);
            // Button 0 keeps the game running: nothing reaches Lua, the activity stays open and
            // exit is not called.
            Oper.sdk.mQuitCallback.onFinished("{\"which\":0,\"label\":\"继续游戏\"}");
            assertTrue(received(44).isEmpty());
            assertFalse(activity.isFinishing());
            assertEquals(-1, exitStatus[0]);
            // The wait passes once code still pending from the quit call attempts exit(0); after
            // that, handle 44 must hold a reply with which 2, and the activity must be finishing.
            waitFor(() -> exitStatus[0] == 0);
        } finally {
            // Clearing the manager in finally keeps exit blocked for this test only.
            System.setSecurityManager(null);
        }
        assertEquals(2, new JSONObject(received(44).get(0)).getInt("which"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void roleReportHandsEachFieldToMatrix() {
        // Each argument is its field name prefixed with v-, so a report that contains name=v-name
        // shows the value reached the matching field.
        String[] names = {"type", "zoneid", "zonename", "roleid", "rolename", "professionid", "profession", "gender",
                "rolelevel", "power", "vip", "balance", "partyid", "partyname", "partyroleid", "partyrolename",
                "friendlist"};
        String[] v = new String[names.length];
        for (int i = 0; i < names.length; i++) {
            v[i] = "v-" + names[i];
        }
        JavaPlatformOper.sdkGetUserInfoByCP(v[0], v[1], v[2], v[3], v[4], v[5], v[6], v[7], v[8], v[9], v[10], v[11],
                v[12], v[13], v[14], v[15], v[16], 45);
        // The newest log entry under Matrix.TAG is taken as the report of the call above.
        String report = ShadowLog.getLogsForTag(Matrix.TAG).get(ShadowLog.getLogsForTag(Matrix.TAG).size() - 1).msg;
        for (String name : names) {
            assertTrue(report, report.contains(name + "=v-" + name));
        }
    }
}
