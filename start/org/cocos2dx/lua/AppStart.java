package org.cocos2dx.lua;

import static org.cocos2dx.lua.LuaHost.nextStartedActivity;
import static org.cocos2dx.lua.LuaHost.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import com.calmero.Oper;
import com.calmero.QihooUserInfoTask;
import com.pridarel.h5pay.H5Api;

import gameserver.GameServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/**
 * Starts the app under Robolectric as Android does and plays the Lua scripts' part: it calls
 * JavaPlatformOper as the game does, against the stand-in game server on loopback. What Lua
 * receives is logged under LuaBridge; Robolectric's log goes to standard output. Quit, last, ends
 * the process as the app's quit does.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(AppStart.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        // This exits with 1 whether or not the test passed, because play only ends cleanly when
        // the app's quit ends the process first.
        System.exit(1);
    }

    /** Prints what the app started or showed in the last step, then the name of the next. */
    private static void step(String next) throws InterruptedException {
        // A condition that holds at once idles the main looper a single time, so work posted in
        // the last step runs before its effects are printed.
        waitFor(() -> true);
        // Drains every intent started since the last step, oldest first.
        for (Intent intent; (intent = nextStartedActivity()) != null; ) {
            StringBuilder text = new StringBuilder("   app starts " + intent + " " + intent.getData());
            Bundle extras = intent.getExtras() == null ? new Bundle() : intent.getExtras();
            for (String key : extras.keySet()) {
                // Byte-array extras are skipped, since printing one shows only its type and
                // identity, not its contents.
                if (!(extras.get(key) instanceof byte[])) {
                    text.append(' ').append(key).append('=').append(extras.get(key));
                }
            }
            System.out.println(text);
        }
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("   app shows toast: " + ShadowToast.getTextOfLatestToast());
            // Resetting clears the latest toast, so the next step prints only a toast shown after
            // this point.
            ShadowToast.reset();
        }
        System.out.println("== " + next);
    }

    @Test
    public void play() throws Exception {
        ShadowLog.stream = System.out;
        GameServer server = GameServer.start();
        QihooUserInfoTask.userInfoUrl = "https://" + server.address() + "/user/info";
        AppActivity activity = LuaHost.startApp();

        step("login");
        JavaPlatformOper.login(1);
        // Login's answer comes through a posted callback, so the looper must run until the user
        // info is filled in. The next two steps read its id.
        waitFor(() -> Oper.qihooUserInfo != null);

        step("role report of user " + Oper.qihooUserInfo.getId());
        JavaPlatformOper.sdkGetUserInfoByCP("enterServer", "1", "一区", "r1", "小明", "0", "无", "m", "10", "100", "1",
                "500", "0", "无", "0", "无", "无", 2);

        step("pay");
        JavaPlatformOper.pay(Oper.qihooUserInfo.getId(), "600", "金币", "p1", "u1", "小明", "https://notify", "1", 1,
                "一区", "r1", "小明", 10, 500, "1", "无", 0, "", 3);
        // Waits until the app shows a toast after the pay answer; the next step prints it and
        // clears it.
        waitFor(() -> ShadowToast.getLatestToast() != null);

        step("share image");
        File img = new File(activity.getCacheDir(), "share.png");
        // Writes a real 300x200 PNG into the app's cache directory, so that the share has a
        // readable image file.
        ImageIO.write(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "png", img);
        JavaPlatformOper.shareImage(0, img.getPath(), 4);
        step("share web page");
        JavaPlatformOper.shareUrl(1, "来玩", "一起消除", img.getPath(), "https://example.com/game", 5);

        step("signature");
        JavaPlatformOper.aliSafeSign(6, "uid=1&ts=2");

        step("H5 pay");
        H5Api.pay(new JSONObject().put("app_id", 5).put("channel_id", 2).put("version", "1.0").put("region", 0)
                .put("type", "wechatH5").put("goods", "g1").put("userid", 7).put("domain", server.address())
                .toString(), activity);
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        step("quit");
        JavaPlatformOper.quit(7);
        // This condition never holds, so the run ends either with quit exiting the process or with
        // "timed out" after ten seconds.
        waitFor(() -> false);
    }
}
