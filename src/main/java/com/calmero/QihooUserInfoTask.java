/*
 * Looks up the user behind a login token on the app server. The URL is built with token and appkey
 * query parameters, and a new thread performs the GET. The reply body, or the failure, becomes a
 * QihooUserInfo or null, which is posted to the main looper for Oper.sdk.onGotUserInfo.
 * userInfoUrl is public, static and mutable, so tests point it at a local server before doRequest
 * runs.
 */
package com.calmero;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 向应用服务器查询登录凭证对应的用户信息
 */
public class QihooUserInfoTask {
	// 应用服务器获取用户信息的地址，必须配置为自己的服务器
	public static String userInfoUrl = "https://YOUR_APP_SERVER/user/info";

	public static QihooUserInfoTask newInstance() {
		return new QihooUserInfoTask();
	}

	/**
	 * Asks off the main thread; the parsed user, or null when the request fails, reaches
	 * Oper.sdk.onGotUserInfo on the main thread.
	 */
	public void doRequest(Context context, String accessToken, String appKey) {
		// The Handler is bound to the main looper here, on the calling thread, so that deliver can
		// post to it from the worker thread.
		final Handler mainHandler = new Handler(context.getMainLooper());
		final SdkHttpListener listener = new SdkHttpListener() {
			@Override
			public void onResponse(String content) {
				deliver(mainHandler, QihooUserInfo.parseJson(content));
			}

			@Override
			public void onCancelled() {
				deliver(mainHandler, null);
			}
		};
		// Uri.Builder percent-encodes both values, so a token with reserved characters still
		// arrives intact as a query parameter.
		final String url = Uri.parse(userInfoUrl).buildUpon().appendQueryParameter("token", accessToken)
				.appendQueryParameter("appkey", appKey).build().toString();
		new Thread(new Runnable() {
			@Override
			public void run() {
				String content;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(10000);
					InputStream in = conn.getInputStream();
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					byte[] buf = new byte[4096];
					for (int n; (n = in.read(buf)) > 0; ) {
						out.write(buf, 0, n);
					}
					in.close();
					content = out.toString("UTF-8");
				} catch (Exception e) {
					e.printStackTrace();
					// The return after onCancelled keeps onResponse from also running, so each
					// request delivers exactly once, either a parsed user or null.
					listener.onCancelled();
					return;
				}
				listener.onResponse(content);
			}
		}).start();
	}

	private static void deliver(Handler mainHandler, final QihooUserInfo userInfo) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				Oper.sdk.onGotUserInfo(userInfo);
			}
		});
	}
}
