/*
 * Builds the order form body: Uri.Builder percent-encodes each value, and getEncodedQuery drops
 * the leading '?', giving a string like type=a&roomid=3&goods=g1 that can be posted as is.
 */
package com.pridarel.h5pay;

import android.net.Uri;

/**
 * 拼接下单请求的参数
 */
public class Spliced 
{
	public static String InitHttp(String type,int roomid,String goods,int autobuy,int ingame,String devicecode,int debug){
		return new Uri.Builder()
				.appendQueryParameter("type", type)
				.appendQueryParameter("roomid", String.valueOf(roomid))
				.appendQueryParameter("goods", goods)
				.appendQueryParameter("autobuy", String.valueOf(autobuy))
				.appendQueryParameter("ingame", String.valueOf(ingame))
				.appendQueryParameter("devicecode", devicecode)
				.appendQueryParameter("debug", String.valueOf(debug))
				.build().getEncodedQuery();
	}
}
