/*
 * Robolectric test of the WeChat share round trip. JavaPlatformOper.shareImage and shareUrl must
 * start WeChat's activity with the request fields as intent extras. Responses fed to
 * WXEntryActivity must then reach the Lua handle of the latest share.
 */
package com.pridarel.thirdparty.weixin;

import static org.cocos2dx.lua.LuaHost.nextStartedActivity;
import static org.cocos2dx.lua.LuaHost.received;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.pridarel.aixiaochu.sll.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.JavaPlatformOper;
import org.cocos2dx.lua.LuaHost;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class WXShareTest {

    @Test
    public void sharesReachWeChatAndItsAnswerReachesLastShareHandle() throws Exception {
        AppActivity activity = LuaHost.startApp();
        File img = new File(activity.getCacheDir(), "share.png");
        // A real 300 by 200 PNG in the cache directory gives decodeFile something to decode, so
        // the shareUrl thumbnail exists.
        ImageIO.write(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "png", img);
        while (nextStartedActivity() != null) { }

        JavaPlatformOper.shareImage(0, img.getPath(), 51);
        Intent intent = nextStartedActivity();
        assertEquals("com.tencent.mm", intent.getComponent().getPackageName());
        // The media type and scene are read back from the extras the SDK writes; the scene equals
        // shareImage's first argument.
        assertEquals(2, intent.getIntExtra("_wxapi_sendmessagetowx_req_media_type", 0));
        assertEquals(img.getPath(), intent.getStringExtra("_wximageobject_imagePath"));
        assertEquals(0, intent.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));

        JavaPlatformOper.shareUrl(1, "来玩", "一起消除", img.getPath(), "https://example.com/game", 52);
        intent = nextStartedActivity();
        assertEquals(5, intent.getIntExtra("_wxapi_sendmessagetowx_req_media_type", 0));
        assertEquals("来玩", intent.getStringExtra("_wxobject_title"));
        assertEquals("https://example.com/game", intent.getStringExtra("_wxwebpageobject_webpageUrl"));
        // A non-empty thumbnail shows that getThumbData decoded and compressed the PNG.
        assertTrue(intent.getByteArrayExtra("_wxobject_thumbdata").length > 0);
        assertEquals(1, intent.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));

        // The entry activity is built without a WeChat intent, and onResp is called on it
        // directly.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = 0;
        entry.onResp(resp);
        resp.errCode = -2;
        entry.onResp(resp);
        // Both answers go to handle 52, the later share, not to 51; each is wrapped as JSON with
        // its errcode.
        assertEquals("[{\"errcode\":0}, {\"errcode\":-2}]", received(52).toString());
        assertTrue(entry.isFinishing());
    }
}
