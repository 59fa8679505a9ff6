/*
 * Each static hook appends one entry to the shared calls list. onNewIntent also records the
 * intent's action, and onActivityResult records the request and result codes, so a test can
 * compare the whole sequence in order. Nothing here clears the list; tests clear it before use.
 */
package com.pridarel.thirdparty.ysdk;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/** An optional class, supplied by the tests, that records what ThirdPartyHelper forwards. */
public class YSDKAPI {
    public static final List<String> calls = new ArrayList<>();

    public static void onMainCreate(Context ctx) { calls.add("onMainCreate"); }
    public static void onResume(Context ctx) { calls.add("onResume"); }
    public static void onPause(Context ctx) { calls.add("onPause"); }
    public static void onStop(Context ctx) { calls.add("onStop"); }
    public static void onRestart(Context ctx) { calls.add("onRestart"); }
    public static void onDestroy(Context ctx) { calls.add("onDestroy"); }
    public static void onNewIntent(Intent intent) { calls.add("onNewIntent " + intent.getAction()); }
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        calls.add("onActivityResult " + requestCode + " " + resultCode);
    }
}
