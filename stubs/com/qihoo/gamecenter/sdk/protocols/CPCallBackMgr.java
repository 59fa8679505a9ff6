package com.qihoo.gamecenter.sdk.protocols;

import android.content.Context;

/**
 * Stand-in for the channel SDK's callback holder (a sign-in and billing service, not rebuilt here).
 */
public class CPCallBackMgr {

    public interface MatrixCallBack {
        void execute(Context context, int functionCode, String data);
    }
}
