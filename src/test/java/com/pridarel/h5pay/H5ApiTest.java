/*
 * Robolectric tests of H5Api.pay and payagent against a local GameServer. Each test builds an
 * order JSON that names the payment type, the goods and the server domain. Http works on
 * background threads, so each test then polls for the resulting activity launch or toast. The
 * tests cover the WeChat link, the choice between the Alipay app link and ZhiFuBaoPayActivity
 * based on whether the package is installed, refused or unreachable orders, and the WebView's
 * jscode injection.
 */
package com.pridarel.h5pay;

import static org.cocos2dx.lua.LuaHost.nextStartedActivity;
import static org.cocos2dx.lua.LuaHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.ViewGroup;
import android.webkit.WebView;

import gameserver.GameServer;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.LuaHost;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class H5ApiTest {
    private GameServer server;
    private AppActivity activity;

    @Before
    public void startApp() throws Exception {
        server = GameServer.start();
        activity = LuaHost.startApp();
        // Drains launches made during start-up, so started() sees only launches caused by payment.
        while (nextStartedActivity() != null) { }
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Builds the order JSON that H5Api.pay takes; domain picks the server the order is sent to,
     * and the refusal tests pass empty goods.
     */
    private String order(String type, String goods, String domain) throws Exception {
        return new JSONObject().put("app_id", 5).put("channel_id", 2).put("version", "1.0").put("region", 0)
                .put("devicecode", "d1").put("type", type).put("goods", goods).put("userid", 7)
                .put("domain", domain).toString();
    }

    private Intent started() throws Exception {
        Intent[] intent = new Intent[1];
        // The one-element array lets the lambda keep the launch it found, so that it can be
        // returned.
        waitFor(() -> (intent[0] = nextStartedActivity()) != null);
        return intent[0];
    }

    private void toast(String text) throws Exception {
        // Polls because the toast appears only after the background request has returned.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void wechatH5OpensTheWeixinLink() throws Exception {
        H5Api.pay(order("wechatH5", "g1", server.address()), activity);
        Intent intent = started();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertTrue(intent.getDataString(), intent.getDataString().startsWith("weixin://wap/pay?prepayid="));
    }

    @Test
    public void alipayH5OpensTheAppWhenInstalledElseTheWebPage() throws Exception {
        PackageInfo alipay = new PackageInfo();
        alipay.packageName = "com.eg.android.AlipayGphone";
        // Registering the package makes checkAliPayInstalled return true, so the order ends in an
        // alipays link.
        shadowOf(activity.getPackageManager()).installPackage(alipay);
        H5Api.pay(order("alipayH5", "g1", server.address()), activity);
        Intent intent = started();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertTrue(intent.getDataString(), intent.getDataString().startsWith("alipays://platformapi/startapp?order="));

        // Once the package is removed, the same order opens ZhiFuBaoPayActivity with url, data,
        // regexp_goon and jscode extras instead.
        shadowOf(activity.getPackageManager()).removePackage(alipay.packageName);
        H5Api.pay(order("alipayH5", "g1", server.address()), activity);
        intent = started();
        assertEquals(ZhiFuBaoPayActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("https://" + server.address() + "/h5/alipay", intent.getStringExtra("url"));
        assertTrue(intent.getStringExtra("data").startsWith("order="));
        assertEquals(".*/h5/alipay.*", intent.getStringExtra("regexp_goon"));
        assertTrue(intent.getStringExtra("jscode").contains("submit"));
    }

    @Test
    public void refusedOrderOrUnreachableServerShowsToast() throws Exception {
        H5Api.pay(order("wechatH5", "", server.address()), activity);
        toast("订单无效");
        // An address where no server listens gives the failure toast rather than the refusal
        // toast.
        H5Api.pay(order("wechatH5", "g1", "localhost:1"), activity);
        toast("调起支付失败");
    }

    @Test
    public void payagentTakesTypeFromItsArgument() throws Exception {
        H5Api.pay(order("alipayH5", "", server.address()), activity);
        toast("订单无效");
        // The type comes from the argument, and the page at callbackurl must yield a link carrying
        // its order number, here 9.
        H5Api.payagent(activity, "wechatH5", "{\"callbackurl\":\"https://" + server.address() + "/h5/wechat?order=9\"}");
        assertEquals("weixin://wap/pay?prepayid=9", started().getDataString());
        // Text that is not JSON shows the failure toast at once; the assertion needs no wait.
        H5Api.payagent(activity, "wechatH5", "no json");
        assertEquals("调起支付失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void alipayWebPageRunsJscodeOnlyOnMatchingPages() {
        // Builds the activity directly with chosen extras, bypassing H5Api.
        Intent intent = new Intent(activity, ZhiFuBaoPayActivity.class).putExtra("url", "https://pay/h5")
                .putExtra("data", "order=1").putExtra("regexp_goon", ".*/goon.*").putExtra("jscode", "go();");
        ZhiFuBaoPayActivity pay = Robolectric.buildActivity(ZhiFuBaoPayActivity.class, intent).setup().get();
        // The WebView is the content frame's only child, because it was passed straight to
        // setContentView.
        WebView web = (WebView) ((ViewGroup) pay.findViewById(android.R.id.content)).getChildAt(0);
        shadowOf(web).getWebViewClient().onPageFinished(web, "https://pay/h5");
        assertNull(shadowOf(web).getLastEvaluatedJavascript());
        shadowOf(web).getWebViewClient().onPageFinished(web, "https://pay/goon/1");
        assertEquals("go();", shadowOf(web).getLastEvaluatedJavascript());
    }
}
