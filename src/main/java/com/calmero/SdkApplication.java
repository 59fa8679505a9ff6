/*
 * Keeps the process's Application as a static singleton, null before onCreate, and initialises
 * Matrix once at startup.
 */
package com.calmero;

import android.app.Application;

import com.qihoo.gamecenter.sdk.matrix.Matrix;

public class SdkApplication extends Application {

	private static SdkApplication instance;
	public static SdkApplication getInstance() {
		return instance;
	}


	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		//Matrix调用一次确保初始化
		Matrix.initInApplication(this);
	}

}
