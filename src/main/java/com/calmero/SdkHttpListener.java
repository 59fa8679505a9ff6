/*
 * Callback pair: one method receives a response body string, the other signals cancellation.
 */
package com.calmero;

public interface SdkHttpListener
{
	public void onResponse(String content);
	
	public void onCancelled();
}
