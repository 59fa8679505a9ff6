package com.qihoo.gamecenter.sdk.common;

/**
 * Stand-in for the channel SDK's answer callback (a sign-in and billing service, not rebuilt here).
 */
public interface IDispatcherCallback {
    void onFinished(String data);
}
