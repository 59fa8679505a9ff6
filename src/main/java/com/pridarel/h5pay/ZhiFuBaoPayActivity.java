/*
 * Builds a JavaScript-enabled WebView from intent extras and loads the page with a POST. The check
 * in onPageFinished runs for every page that finishes loading, redirects included, so jscode can
 * run more than once.
 */
package com.pridarel.h5pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 未安装支付宝时在网页中支付：提交data到url，地址匹配regexp_goon的页面加载完后执行jscode
 */
public class ZhiFuBaoPayActivity extends Activity 
{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		final String regexp_goon = intent.getStringExtra("regexp_goon");
		final String jscode = intent.getStringExtra("jscode");
		String data = intent.getStringExtra("data");
		WebView webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				if (regexp_goon != null && jscode != null && url.matches(regexp_goon)) {
					view.evaluateJavascript(jscode, null);
				}
			}
		});
		setContentView(webView);
		// A missing data extra posts an empty body; the request still does not switch to GET.
		webView.postUrl(intent.getStringExtra("url"), data == null ? new byte[0] : data.getBytes());
	}
}
