/*
 * Robolectric tests of app start-up and the small helpers around it. They check that the
 * application and both static activity references are set, and that aliSafeSign gives a stable hex
 * signature. They also check that every lifecycle event reaches the optional YSDKAPI class in
 * order while hooks it lacks are skipped silently, and that ProgressUtil tolerates partial updates
 * and null dialogs.
 */
package org.cocos2dx.lua;

import static org.cocos2dx.lua.LuaHost.received;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;

import com.calmero.Oper;
import com.calmero.ProgressUtil;
import com.calmero.SdkApplication;
import com.pridarel.thirdparty.ThirdPartyHelper;
import com.pridarel.thirdparty.ysdk.YSDKAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    @Test
    public void startInitialisesSdkAndLuaSide() {
        AppActivity activity = LuaHost.startApp();
        assertTrue(RuntimeEnvironment.getApplication() instanceof SdkApplication);
        assertSame(RuntimeEnvironment.getApplication(), SdkApplication.getInstance());
        assertSame(activity, Oper.activity);
        assertSame(activity, JavaPlatformOper.mActivity);
    }

    @Test
    public void aliSafeSignGivesLuaTheSignatureOfItsText() {
        LuaHost.startApp();
        // The same text must give the same 64-digit lowercase hex value, and different text a
        // different one; the value itself is never checked.
        JavaPlatformOper.aliSafeSign(31, "uid=1&ts=2");
        JavaPlatformOper.aliSafeSign(31, "uid=1&ts=2");
        JavaPlatformOper.aliSafeSign(31, "uid=1&ts=3");
        assertEquals(3, received(31).size());
        assertTrue(received(31).get(0).matches("[0-9a-f]{64}"));
        assertEquals(received(31).get(0), received(31).get(1));
        assertNotEquals(received(31).get(0), received(31).get(2));
    }

    @Test
    public void lifecycleReachesOptionalClassAndMissingOnesAreSilent() {
        // calls is static and shared between tests, so it is cleared before recording starts.
        YSDKAPI.calls.clear();
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        // Runs a full pause, stop, restart and resume cycle, then delivers a new intent whose
        // action appears in the record.
        controller.pause().stop().restart().resume().newIntent(new Intent("again"));
        Intent request = new Intent("pick");
        // Starting for a result and delivering it through the shadow makes onActivityResult run
        // with request 7 and RESULT_OK, which is recorded as -1.
        controller.get().startActivityForResult(request, 7);
        shadowOf(controller.get()).receiveResult(request, Activity.RESULT_OK, new Intent());
        controller.pause().stop().destroy();
        // onResume appears twice: once from setup and once after the restart.
        assertEquals(Arrays.asList("onMainCreate", "onResume", "onPause", "onStop", "onRestart", "onResume",
                "onNewIntent again", "onActivityResult 7 -1", "onPause", "onStop", "onDestroy"), YSDKAPI.calls);

        // YSDKAPI has no onLaunchCreate, and WXEntryHandler is not packaged
        assertTrue(ThirdPartyHelper.isSupportYSDK());
        // Must return without throwing, even though YSDKAPI has no onLaunchCreate.
        ThirdPartyHelper.onLaunchCreate(controller.get());
    }

    @Test
    public void progressDialogShowsUpdatesAndDismisses() {
        AppActivity activity = LuaHost.startApp();
        ProgressDialog pd = ProgressUtil.show(activity, "支付", "请稍候");
        assertTrue(pd.isShowing());
        // A null argument leaves that part as it was: the title survives a null title, and the
        // message survives a null message.
        ProgressUtil.setText(pd, null, "正在下单");
        assertEquals("支付", shadowOf(pd).getTitle());
        assertEquals("正在下单", shadowOf(pd).getMessage());
        ProgressUtil.setText(pd, "订单", null);
        assertEquals("订单", shadowOf(pd).getTitle());
        assertEquals("正在下单", shadowOf(pd).getMessage());
        ProgressUtil.dismiss(pd);
        assertFalse(pd.isShowing());
        // Both calls must accept a null dialog without throwing.
        ProgressUtil.setText(null, "t", "m");
        ProgressUtil.dismiss(null);
    }
}
