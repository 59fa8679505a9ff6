/*
 * Static front end that forwards game calls to the game-center SDK. init stores the Activity that
 * every Sdk call launches from. login, switchAccount, quit and doSdkPay each register the CallLua
 * to notify and then forward to the one shared Sdk instance. All state is static, so every Oper or
 * ErrorCode instance shares the same activity, token, user info and Sdk. init must run before any
 * other call, because Sdk builds each Intent from Oper.activity.
 */
package com.calmero;

import android.app.Activity;
import android.util.Log;

/**
 * 360SDK操作封装
 */

public class Oper {
	/**
	 * Set by Sdk.onGotUserInfo after a valid lookup and cleared on login or switch; doSdkPay will
	 * not open the pay screen while this is null.
	 */
	public static QihooUserInfo qihooUserInfo;
	public static boolean isLandScape = false; // 是否是横竖屏游戏
	public static boolean isDebug = false; // 是否是调试环境配置
	/**
	 * Replaced by the access_token parsed from each successful login or switch result, and then
	 * used for the user-info request.
	 */
	public static String loginToken = ""; // 用户登录到360的凭证
	public static Activity activity;
	// APP_ID、APP_KEY、PRIVATE_KEY必须从360管理后台配置并初始化
	public static String appId = "YOUR_APP_ID"; // APP_ID
	public static String appKey = "YOUR_APP_KEY"; // APP_KEY
	public static String privateKey = "YOUR_PRIVATE_KEY"; // PRIVATE_KEY
	
	public static String appName = "微乐爱消除对战版";// 游戏名称

	public static int exchangeRate = 10000; // 游戏中的人民币兑换比例，无此概念或无法确定，可填0
	public static String gameMoneyName = "金币";// 游戏中的货币名称，无此概念，可填空

	public static Sdk sdk = new Sdk();
	
	public void init(Activity activity){
		Oper.activity = activity;
		sdk.init();
	}
	public void login(CallLua luaobj){
		sdk.setLuaLogin(luaobj);
		// Cleared before the new login, so no payment can use the previous account while the new
		// lookup is pending.
		qihooUserInfo = null;
		sdk.doSdkLogin();
	}
	
	public void switchAccount(CallLua luaobj){
		sdk.setLuaSwitchAccount(luaobj);
		qihooUserInfo = null;
		sdk.doSdkSwitchAccount();
	}
	
	public void quit(CallLua luaobj){
		sdk.setLuaQuit(luaobj);
		sdk.doSdkQuit();		 
	}
		
	public void doSdkPay(String user_id,String amount,String product_name,String product_id,String app_user_id,String app_user_name,
						 String notify_uri,String SERVER_ID,int PRODUCT_COUNT,String SERVER_NAME,String ROLE_ID,String ROLE_NAME,
						 int ROLE_GRADE,int ROLE_BALANCE,String ROLE_VIP,String ROLE_USERPARTY,int Type,String app_order_id,CallLua luaobj){		
		sdk.setLuaPay(luaobj);
		sdk.doSdkPay(user_id,amount,product_name,product_id,app_user_id,app_user_name,
					 notify_uri,SERVER_ID,PRODUCT_COUNT,SERVER_NAME,ROLE_ID,ROLE_NAME,
					 ROLE_GRADE,ROLE_BALANCE,ROLE_VIP,ROLE_USERPARTY,Type,app_order_id);
    }
	
	public void doSdkGetUserInfoByCP(String type,String zoneid,String zonename,String roleid,String rolename,String professionid,String profession,
									String gender,String rolelevel,String power,String vip,String balance,String partyid,
									String partyname,String partyroleid,String partyrolename,String friendlist){
		sdk.doSdkGetUserInfoByCP(type,zoneid,zonename,roleid,rolename,professionid,profession,
								 gender,rolelevel,power,vip,balance,partyid,partyname,partyroleid,partyrolename,	friendlist);										
	}
	
	/**
	 * Logs under the tag "message" only when isDebug is true; otherwise it does nothing.
	 */
	public static void showTips(String message) {
		if (isDebug) {
			Log.i("message", message);
		}
	}

}
