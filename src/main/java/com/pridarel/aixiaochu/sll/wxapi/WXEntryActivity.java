/*
 * Handles WeChat's callback intents. Each intent, whether it is the first one or a redelivery,
 * goes to an IWXAPI created with JavaPlatformOper.shareAppId. An intent that the API cannot handle
 * closes the activity at once. Requests are ignored, and every path ends in finish, so the
 * activity never stays on screen.
 */
package com.pridarel.aixiaochu.sll.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.cocos2dx.lua.JavaPlatformOper;

/**
 * WeChat answers a share here; the errCode goes back to Lua through JavaPlatformOper.callShareBack.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, JavaPlatformOper.shareAppId, false);
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this newer intent rather than the one that
        // first started the activity.
        setIntent(intent);
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        JavaPlatformOper.callShareBack(resp.errCode);
        finish();
    }
}
