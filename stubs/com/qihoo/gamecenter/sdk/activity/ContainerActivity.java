package com.qihoo.gamecenter.sdk.activity;

import android.app.Activity;

/**
 * Stand-in for the channel SDK's screen (a sign-in and billing service, not rebuilt here): the
 * target of the SDK's intents.
 */
public class ContainerActivity extends Activity {
}
