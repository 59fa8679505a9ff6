/*
 * Bridges Lua script calls to native platform services. Each entry point takes an integer handle
 * for a Lua function and queues the SDK work on the Android UI thread; results reach Lua later
 * through Cocos2dxLuaJavaBridge.callLuaFunctionWithString on the GL thread. init must run first,
 * because every method except callShareBack and buildTransaction dereferences mActivity or uses
 * the objects that init prepares. Share requests are packed into a single JSON string for
 * WXShareHelper, and the share result comes back through callShareBack using the handle remembered
 * from the last share call.
 */
package org.cocos2dx.lua;

import android.util.Log;

import com.ailiyunSafe.AliSafeOper;
import com.calmero.Oper;
import com.pridarel.thirdparty.weixin.WXShareHelper;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class JavaPlatformOper {
    public static AppActivity mActivity;
    private static AliSafeOper aliSafeOper = new AliSafeOper();
    /**
     * Handle of the Lua function for the most recent share. It is -1 until shareImage or shareUrl
     * sets it, and each new share overwrites it, so only the latest share's handle receives a
     * result.
     */
    private static int callShareBackFunc = -1;
    public static String TAG = "message";
    public static Oper oper = new Oper();
    public static String shareAppId = "YOUR_WX_APP_ID";

    /**
     * All three must be set before any bridge call, since the later methods post their Runnables
     * to mActivity and call into oper and aliSafeOper.
     */
    public static void init(AppActivity activity) {
        aliSafeOper.init(activity);
        mActivity = activity;
        oper.init(activity);
    }

    public static void login(int callback) {
        Log.d(TAG, "call login");
        // The SDK call is posted to the UI thread, so the Lua caller returns at once and the
        // result arrives asynchronously.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A fresh LuaCallBack per call carries the Lua handle. The SDK later fills in its
                // data and calls callLuaFun, which forwards the result to Lua on the GL thread.
                LuaCallBack call = new LuaCallBack();
                call.setLuaFunId(callback);
                JavaPlatformOper.oper.login(call);
            }
        });
    }

    public static void switchAccount(int callback) {
        Log.d(TAG, "call login");
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LuaCallBack call = new LuaCallBack();
                call.setLuaFunId(callback);
                JavaPlatformOper.oper.switchAccount(call);
            }
        });
    }

    public static void quit(int callback) {
        Log.d(TAG, "call quit");
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LuaCallBack call = new LuaCallBack();
                call.setLuaFunId(callback);
                JavaPlatformOper.oper.quit(call);
            }
        });
    }

    /**
     * Forwards every order field unchanged to oper.doSdkPay in the same order. buyNum, RoleLv,
     * ownGood and payType are ints and the rest are strings, so the Lua side must pass arguments
     * of matching types.
     */
    public static void pay(String qihooUserId, String moneyAmount, String productName, String productId, String appUserId, String appUserName, String uri, String serverId, int buyNum, String serverName, String roleId, String roleName, int RoleLv, int ownGood, String vip, String family, int payType, String orderId, int callBack) {
        Log.d(TAG, "call pay");
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LuaCallBack call = new LuaCallBack();
                call.setLuaFunId(callBack);
                JavaPlatformOper.oper.doSdkPay(qihooUserId, moneyAmount, productName, productId, appUserId, appUserName, uri, serverId, buyNum, serverName, roleId, roleName, RoleLv, ownGood, vip, family, payType, orderId, call);
            }
        });
    }

    public static void sdkGetUserInfoByCP(String type, String zoneid, String zonename, String roleid, String rolename, String professionid, String profession, String gender, String rolelevel, String power, String vip, String balance, String partyid, String partyname, String partyroleid, String partyrolename, String friendlist, int callback) {
        Log.d(TAG, "call sdkGetUserInfoByCP");
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JavaPlatformOper.oper.doSdkGetUserInfoByCP(type, zoneid, zonename, roleid, rolename, professionid, profession, gender, rolelevel, power, vip, balance, partyid, partyname, partyroleid, partyrolename, friendlist);
            }
        });
    }

    public static void shareImage(int scene, String img, int callback) {
        Log.e("LuaLog", "JavaPlatformOpershareImage");
        // Stored before the UI-thread work is posted, so a share result that arrives later finds
        // this request's handle.
        callShareBackFunc = callback;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The keys appid, wxscene, img, callback and sharetype form the request that
                // WXShareHelper.doShareToWX receives; sharetype names the kind of share.
                JSONObject jsonObj = new JSONObject();
                try {
                    jsonObj.put("appid", JavaPlatformOper.shareAppId);
                    jsonObj.put("wxscene", scene);
                    jsonObj.put("img", img);
                    jsonObj.put("callback", callback);
                    jsonObj.put("sharetype", "shareImage");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs even after a JSONException, in which case only the keys put before the
                // failure are sent.
                WXShareHelper.doShareToWX(jsonObj.toString());
            }
        });
    }

    public static void shareUrl(int scene, String title, String description, String img, String url, int callback) {
        Log.e("LuaLog", "JavaPlatformOpershareUrl");
        callShareBackFunc = callback;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JSONObject jsonObj = new JSONObject();
                try {
                    jsonObj.put("appid", JavaPlatformOper.shareAppId);
                    jsonObj.put("wxscene", scene);
                    jsonObj.put("title", title);
                    jsonObj.put("description", description);
                    jsonObj.put("img", img);
                    jsonObj.put("url", url);
                    jsonObj.put("callback", callback);
                    jsonObj.put("sharetype", "shareUrl");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Same send as shareImage, with title, description and url added and sharetype set
                // to shareUrl.
                WXShareHelper.doShareToWX(jsonObj.toString());
            }
        });
    }

    /**
     * Runs on the caller's thread and sends {"errcode":N} to the handle of the last share, kept in
     * callShareBackFunc. An errcode of 0 sends {"errcode":0}.
     */
    public static void callShareBack(int errcode) {
        Log.e("LuaLog", "JavaPlatformOpercallShareBack");
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("errcode", errcode);
            Log.i(TAG, String.valueOf(errcode));
            Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callShareBackFunc, jsonObj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static String buildTransaction(String type) {
        // Appends the current time in milliseconds to the type. For example, "img" at 1000 ms
        // gives "img1000", and a null type gives just "1000".
        return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    public static void aliSafeSign(int callLua, String inputCode) {
        Log.i(TAG, "aliSafeSign in....");
        // Signing runs synchronously on the calling thread. Only the delivery of signCode to Lua
        // is posted to the GL thread, where Lua callbacks run.
        final String signCode = aliSafeOper.sign(inputCode);
        mActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callLua, signCode);
            }
        });
    }
}
