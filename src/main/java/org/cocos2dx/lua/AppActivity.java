/*
 * Runs as the game's main activity. After the engine's own onCreate, JavaPlatformOper.init
 * receives this activity, and then ThirdPartyHelper.onMainCreate runs. Every later lifecycle
 * callback, new intent and activity result goes to the matching ThirdPartyHelper method, always
 * after the superclass has handled it.
 */
package org.cocos2dx.lua;

import android.content.Intent;
import android.os.Bundle;

import com.pridarel.thirdparty.ThirdPartyHelper;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After this call, JavaPlatformOper.mActivity and Oper.activity refer to this activity, as
        // AppActivityTest checks; WXShareHelper reads mActivity when it creates its API.
        JavaPlatformOper.init(this);
        ThirdPartyHelper.onMainCreate(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ThirdPartyHelper.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ThirdPartyHelper.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        ThirdPartyHelper.onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ThirdPartyHelper.onDestroy(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        ThirdPartyHelper.onRestart(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ThirdPartyHelper.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ThirdPartyHelper.onActivityResult(requestCode, resultCode, data);
    }
}
