/*
 * Parses the JSON, registers its appid with a new IWXAPI bound to JavaPlatformOper.mActivity,
 * builds the media message and its thumbnail, and sends one SendMessageToWX request. A missing
 * appid, sharetype or wxscene, or a missing url for shareUrl, raises JSONException; the exception
 * is printed and nothing is sent. Any sharetype other than shareUrl is sent as an image share.
 */
package com.pridarel.thirdparty.weixin;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.cocos2dx.lua.JavaPlatformOper;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;

/**
 * Shares to WeChat what JavaPlatformOper puts in the JSON: an image file ("shareImage") or a web
 * page with the image as its thumbnail ("shareUrl"), to the scene in "wxscene".
 */
public class WXShareHelper {
    private static final int THUMB_SIZE = 150;

    public static void doShareToWX(String json) {
        try {
            JSONObject jsonObj = new JSONObject(json);
            String appid = jsonObj.getString("appid");
            String sharetype = jsonObj.getString("sharetype");
            // img is optional; if it cannot be decoded, getThumbData returns null and the message
            // goes out without a thumbnail.
            String img = jsonObj.optString("img");
            IWXAPI api = WXAPIFactory.createWXAPI(JavaPlatformOper.mActivity, appid, false);
            api.registerApp(appid);

            WXMediaMessage msg;
            if ("shareUrl".equals(sharetype)) {
                msg = new WXMediaMessage(new WXWebpageObject(jsonObj.getString("url")));
                msg.title = jsonObj.optString("title");
                msg.description = jsonObj.optString("description");
            } else {
                WXImageObject imgObj = new WXImageObject();
                imgObj.setImagePath(img);
                msg = new WXMediaMessage(imgObj);
            }
            msg.thumbData = getThumbData(img);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The transaction is the share type followed by the millisecond clock, so two shares
            // sent in different milliseconds get different ids.
            req.transaction = sharetype + System.currentTimeMillis();
            req.message = msg;
            req.scene = jsonObj.getInt("wxscene");
            api.sendReq(req);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 缩略图：缩放后压缩为JPEG；图片读不出时不带缩略图
    private static byte[] getThumbData(String img) {
        Bitmap bmp = BitmapFactory.decodeFile(img);
        if (bmp == null) {
            return null;
        }
        // Scaling to a fixed 150 by 150 does not keep the aspect ratio, so a 300 by 200 image
        // becomes a square.
        Bitmap thumb = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        thumb.compress(Bitmap.CompressFormat.JPEG, 80, out);
        return out.toByteArray();
    }
}
