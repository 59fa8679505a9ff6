package com.pridarel.h5pay;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Requests run off the main thread; results reach the handler as H5Api's message codes.
 */
public class Http 
{
	private static final String ALIPAY_PACKAGE = "com.eg.android.AlipayGphone";
	
	//下单：提交参数和用户id，返回内容交给handler
	public static void parseData(final String url,final Handler handler,final String data,final int userid){
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// data must already be an encoded form string, such as the one
					// Spliced.InitHttp returns; with data "type=a" and userid 7, the body becomes
					// "type=a&userid=7".
					String result = request(url, data + "&userid=" + userid);
					handler.obtainMessage(H5Api.HTTPSUCCESS, result).sendToTarget();
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(H5Api.HTTPFAIL);
				}
			}
		}).start();
	}
	
	//微信H5支付页面
	public static void dialogweixin(String path,Context context){
		openLink(path, null, "weixin://");
	}
	
	public static boolean checkAliPayInstalled(Context context){
		try {
			context.getPackageManager().getPackageInfo(ALIPAY_PACKAGE, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
	
	//已安装支付宝：提交data到url
	public static void dialog(String url,String data,Context context){
		openLink(url, data, "alipays://");
	}
	
	/**
	 * Loads the page (a POST when data is given) and sends the first link of the scheme in it to
	 * H5Api.handler as WEIXIN1, which opens it; HTTPFAIL when there is none.
	 */
	private static void openLink(final String url,final String data,final String scheme){
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Matcher m = Pattern.compile(Pattern.quote(scheme) + "[^\"'<>\\s]+").matcher(request(url, data));
					if (m.find()) {
						H5Api.handler.obtainMessage(H5Api.WEIXIN1, m.group()).sendToTarget();
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Reached both when no link matches and when the request throws.
				H5Api.handler.sendEmptyMessage(H5Api.HTTPFAIL);
			}
		}).start();
	}
	
	private static String request(String url,String data) throws IOException{
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		// A null body leaves the request as a GET; any body, even an empty one, turns it into a
		// form POST.
		if (data != null) {
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			out.write(data.getBytes("UTF-8"));
			out.close();
		}
		// Non-200 replies throw here, so callers handle them the same way as network errors.
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			throw new IOException("HTTP " + conn.getResponseCode() + " " + url);
		}
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream result = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0; ) {
			result.write(buf, 0, n);
		}
		in.close();
		return result.toString("UTF-8");
	}
}
