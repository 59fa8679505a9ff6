package com.qihoo.gamecenter.sdk.matrix;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.protocols.CPCallBackMgr;

import java.util.HashMap;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the channel SDK (a sign-in and billing service, not rebuilt here). It starts the
 * SDK's screen for each intent and then answers through the callback, on the main thread, by the
 * intent's function_code as its user would: login and switch sign in with a new access token each
 * time, quit presses the quit button, and every payment ends unpaid.
 */
public class Matrix {
    public static final String TAG = "Matrix";
    public static final String APP_KEY_META_DATA = "QHOPENSDK_APPKEY";

    public static void initInApplication(Application application) {
        Log.i(TAG, "initInApplication " + application.getPackageName());
    }

    public static void setActivity(Activity activity, CPCallBackMgr.MatrixCallBack callBack, boolean debug) {
        Log.i(TAG, "setActivity " + activity.getClass().getName());
    }

    public static void execute(Context context, Intent intent, IDispatcherCallback callback) {
        invokeActivity(context, intent, callback);
    }

    public static void invokeActivity(Context context, Intent intent, final IDispatcherCallback callback) {
        context.startActivity(intent);
        final String answer = answer(intent.getIntExtra("function_code", 0));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onFinished(answer);
            }
        });
    }

    private static String answer(int functionCode) {
        try {
            switch (functionCode) {
                case 257:
                case 258:
                    JSONObject data = new JSONObject().put("access_token", UUID.randomUUID().toString());
                    return new JSONObject().put("errno", 0).put("data", data).toString();
                case 2050:
                    return new JSONObject().put("which", 2).put("label", "退出游戏").toString();
                case 1025:
                case 1035:
                case 1036:
                    return new JSONObject().put("error_code", -1).put("error_msg", "支付未完成").toString();
                default:
                    return new JSONObject().put("errno", -1).toString();
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String getAppKey(Context context) {
        try {
            return context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getString(APP_KEY_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static void statEventInfo(Context context, HashMap<String, String> params) {
        Log.i(TAG, "statEventInfo " + params);
    }
}
