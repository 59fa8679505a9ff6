/*
 * Starts H5 payments for WeChat and Alipay from a JSON order description. pay copies order fields
 * from the JSON into static fields, builds a request body and order URL, and hands both to
 * Http.parseData together with the shared handler. The handler's success branch then dispatches on
 * the stored type. A "wechatH5" reply goes to WXPayH5. An "alipayH5" reply goes to ZFBPayH5, which
 * uses Http.dialog if Alipay is installed and otherwise opens ZhiFuBaoPayActivity. payagent runs
 * the same dispatch on a reply the caller already has, and every path reads the static context set
 * by the latest call.
 */
package com.pridarel.h5pay;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONObject;

public class H5Api 
{
	/**
	 * Overwritten by every pay and payagent call; the handler, WXPayH5 and ZFBPayH5 all use
	 * whichever context was stored last.
	 */
	private static Context context;
	
	/**
	 * Order fields persist across pay calls: a key absent from the next JSON keeps the value from
	 * the previous call, or the initial default.
	 */
	private static int app_id=0;
	private static int channel_id=0;
	private static String version="";
	private static String devicecode="";
	private static int region=0;

	private static int debug=0;
	
	private static int userid=0;
	/**
	 * Read by the handler to choose the wechatH5 or alipayH5 branch, so the type from the most
	 * recent pay decides how a reply is handled.
	 */
	private static String type="";
	private static String goods="";
	private static int autobuy=0;
	private static int ingame=0;
	private static int roomid=0;
	
	private static String domain="";
	
	public static final int HTTPSUCCESS=1;
	public static final int HTTPFAIL=2;
	public static final int URL=3;
	
	public static final int WEIXIN1=4;
	
	public static void pay(String json,Context con){
		try{
			context=con;
			// A null or empty string returns silently, without the failure toast.
			if(TextUtils.isEmpty(json)){
				return;
			}
			JSONObject jso = new JSONObject(json);
			if(jso == null || jso.length() == 0){
				return;
			}
			// getInt and getString throw JSONException on a value of the wrong kind; that lands in
			// the catch below and shows the failure toast.
			if (jso.has("app_id")){app_id = jso.getInt("app_id");}
			if (jso.has("channel_id")){channel_id = jso.getInt("channel_id");}
			if (jso.has("version")){version = jso.getString("version");}
			if (jso.has("devicecode")){devicecode = jso.getString("devicecode");}
			if (jso.has("region")){region = jso.getInt("region");}
			if (jso.has("debug")){debug = jso.getInt("debug");}
			if (jso.has("type")){type = jso.getString("type");}
			if (jso.has("goods")){goods = jso.getString("goods");}
			if (jso.has("userid")){userid = jso.getInt("userid");}
			if (jso.has("autobuy")){autobuy = jso.getInt("autobuy");}
			if (jso.has("ingame")){ingame = jso.getInt("ingame");}
			if (jso.has("roomid")){roomid = jso.getInt("roomid");}
			if (jso.has("domain")){domain = jso.getString("domain");}
				
			String data = Spliced.InitHttp(type, roomid, goods, autobuy, ingame,devicecode, debug);
			// With app_id 7, channel_id 2, version "1.0" and region 0, the path becomes
			// /order/new/7/2/1.0/0?format=json on the given domain.
			String url = "https://"+domain+"/order/new/"+app_id+"/"+channel_id+"/"+version+"/"+region+"?format=json";
			// The handler passed here is where HTTPSUCCESS, carrying the reply JSON in msg.obj, or
			// HTTPFAIL is expected.
			Http.parseData(url, handler, data, userid);
		}catch(Exception e){
			ToastControll.showToast("调起支付失败", context);
		}
	}
	
	/**
	 * Repeats the handler's success-branch dispatch, but takes the type as a parameter and the
	 * reply directly, so it skips the request and leaves the static type unchanged.
	 */
	public static void payagent(Context con,String type,String result){
		try{
			context=con;
			JSONObject json = new JSONObject(result);
			if ("wechatH5".equals(type))
			{//微信H5支付
				if (json.has("callbackurl")){
					String weixincallback=json.getString("callbackurl");
					WXPayH5(weixincallback);
				}else if(json.has("status")){
					int status = json.getInt("status");
					if(json.has("error")){
						// A toast appears only when both "status" and "error" are present and
						// status is nonzero; its text comes from "msg".
						String errormsg=json.getString("msg");
						if(status!=0){
							ToastControll.showToast(errormsg, context);
						}
					}
				}
			}
			if ("alipayH5".equals(type))
			{//支付宝调用
				// Any key missing from ext stays null and is passed on as null.
				String url=null,data=null,regexp_goon=null,jscode=null;
				if (json.has("ext")){
					String ext=json.getString("ext");
					// ext holds a JSON string, so it is parsed a second time.
					JSONObject extJson = new JSONObject(ext);
					if (extJson.has("url")){
						url= extJson.getString("url");
					}
					if (extJson.has("data")){
						data= extJson.getString("data");
					}
					if (extJson.has("regexp_goon")){
						regexp_goon= extJson.getString("regexp_goon");
					}
					if (extJson.has("jscode")){
						jscode= extJson.getString("jscode");
					}
					// ZFBPayH5 catches its own exceptions, so a launch failure there shows no
					// toast.
					ZFBPayH5(url,data,regexp_goon,jscode);
				}else if(json.has("status")){
					int status = json.getInt("status");
					if(json.has("error")){
						String errormsg=json.getString("msg");
						if(status!=0){
							ToastControll.showToast(errormsg, context);
						}
					}
				}
			}
		}catch(Exception e){
			ToastControll.showToast("调起支付失败", context);
		}
	}
	
	
	/**
	 * The no-argument Handler constructor binds to the Looper of the thread that first initializes
	 * H5Api, and messages are handled on that thread.
	 */
	public static Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				// A what value matching no case is ignored.
				switch (msg.what) {
				case HTTPSUCCESS:
					try{
					// msg.obj must be a JSON string; a cast or parse failure shows the failure
					// toast.
					String payurl=(String)msg.obj;
					JSONObject json = new JSONObject(payurl);
					if ("wechatH5".equals(type))
					{//微信H5支付
						if (json.has("callbackurl")){
							String weixincallback=json.getString("callbackurl");
							WXPayH5(weixincallback);
						}else if(json.has("status")){
							int status = json.getInt("status");
							if(json.has("error")){
								String errormsg=json.getString("msg");
								if(status!=0){
									ToastControll.showToast(errormsg, context);
								}
							}
						}
					}
					if ("alipayH5".equals(type))
					{//支付宝调用
						String url=null,data=null,regexp_goon=null,jscode=null;
						if (json.has("ext")){
							String ext=json.getString("ext");
							JSONObject extJson = new JSONObject(ext);
							if (extJson.has("url")){
								url= extJson.getString("url");
							}
							if (extJson.has("data")){
								data= extJson.getString("data");
							}
							if (extJson.has("regexp_goon")){
								regexp_goon= extJson.getString("regexp_goon");
							}
							if (extJson.has("jscode")){
								jscode= extJson.getString("jscode");
							}
							ZFBPayH5(url,data,regexp_goon,jscode);
						}else if(json.has("status")){
							int status = json.getInt("status");
							if(json.has("error")){
								String errormsg=json.getString("msg");
								if(status!=0){
									ToastControll.showToast(errormsg, context);
								}
							}
						}
					}
					}catch(Exception e){
						e.printStackTrace();
						ToastControll.showToast("调起支付失败", context);
					}
					break;
				case HTTPFAIL:
					try {
						ToastControll.showToast("调起支付失败", context);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				// Treats msg.obj as a URI string and opens it with ACTION_VIEW; failures are only
				// printed, with no toast.
				case WEIXIN1:
					try {
						String result=(String)msg.obj;
						 Log.i("weixin", result);
						 Intent intent=new Intent();
							intent.setAction(Intent.ACTION_VIEW);
							Uri content_url =  Uri.parse(result);
							intent.setData(content_url);
							context.startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	private static void WXPayH5(String path) {
		Http.dialogweixin(path, context);
	}

	private static void ZFBPayH5(String url,String data,String regexp_goon,String jscode) {
		try {
			// Chooses between Http.dialog, when Alipay is detected as installed, and the in-app
			// ZhiFuBaoPayActivity.
			if (Http.checkAliPayInstalled(context)) {
				Http.dialog(url,data,context);
			} else {
				// The activity receives all four values as extras, including any that are null.
				Intent intent = new Intent(context,
						ZhiFuBaoPayActivity.class);
				intent.putExtra("url", url);
				intent.putExtra("data", data);
				intent.putExtra("regexp_goon", regexp_goon);
				intent.putExtra("jscode", jscode);
				context.startActivity(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
