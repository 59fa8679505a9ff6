/*
 * Wraps the SDK's Matrix API. Each operation builds an Intent for ContainerActivity with a
 * function code and options, launches it from Oper.activity, and gets the outcome as a JSON string
 * in an IDispatcherCallback. A successful login or switch stores the access token in
 * Oper.loginToken, passes the raw result to the registered CallLua and starts a user-info lookup.
 * onGotUserInfo keeps that lookup's result in Oper.qihooUserInfo, which doSdkPay needs. The SDK
 * can itself request an account switch through mSDKCallback.
 */
package com.calmero;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.qihoo.gamecenter.sdk.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.matrix.Matrix;
import com.qihoo.gamecenter.sdk.protocols.CPCallBackMgr;

import java.util.HashMap;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class Sdk {
	/**
	 * One CallLua per operation, each replaced by its setter just before Oper launches that
	 * operation; callbacks call setData with the raw JSON and then callLuaFun.
	 */
	private CallLua luaSwitchAccount ,luaLogin, luaPay ,luaQuit;
    /**
     * Reset to true on each user-info request and on pay codes -2, -1, 0 and 1; the pay callback
     * clears the matching flag for its two token error codes.
     */
    protected static boolean isAccessTokenValid = true;
    protected static boolean isQTValid = true;
	
	public CallLua getLuaSwitchAccount() {
		return luaSwitchAccount;
	}

	public void setLuaSwitchAccount(CallLua _luaSwitchAccount) {
		this.luaSwitchAccount = _luaSwitchAccount;
	}
	
	public void setLuaLogin(CallLua _luaLogin) {
		this.luaLogin = _luaLogin;
	}

	public void setLuaPay(CallLua _luaPay) {
		this.luaPay = _luaPay;
	}
	
	public CallLua getLuaQuit() {
		return luaQuit;
	}

	public void setLuaQuit(CallLua _luaQuit) {
		this.luaQuit = _luaQuit;
	}
	
	/**
	 * Registers mSDKCallback for SDK-initiated requests; Oper.init sets Oper.activity just before
	 * calling this.
	 */
	public void init(){
	    //sdk初始化
        Matrix.setActivity(Oper.activity,
		mSDKCallback,//setCallBack
		false);
	}
	
	/**
	 * Opens the switch screen with function code 258, the same code mSDKCallback reacts to; the
	 * result arrives in mAccountSwitchCallback.
	 */
	public void doSdkSwitchAccount() {
        Intent intent = getSwitchAccountIntent();
        Matrix.invokeActivity(Oper.activity, intent, mAccountSwitchCallback);
    }
	public Intent getSwitchAccountIntent() {
        Intent localIntent = new Intent(Oper.activity, ContainerActivity.class);
        localIntent.putExtra("screen_orientation", Oper.isLandScape); //Intent传递的横竖屏
        localIntent.putExtra("function_code", 258); //切换账号
        localIntent.putExtra("login_show_close_icon", false);
        localIntent.putExtra("support_offline", false);//是否仅单机
        localIntent.putExtra("hide_wellcom", false);// 是否隐藏欢迎界面

        return localIntent;
    }
	
	//获取用户信息，在登录或切换账号成功后调用
	public void getUserInfo() {
        // Both validity flags start true again for the new session.
        isAccessTokenValid = true;
	    isQTValid = true;
	    //使用异步任务查询
	    QihooUserInfoTask userInfoTask = QihooUserInfoTask.newInstance();
	    // The lookup runs asynchronously with the token that the login or switch callback stored
	    // just before calling this.
	    userInfoTask.doRequest(Oper.activity, Oper.loginToken, Matrix.getAppKey(Oper.activity));
    }
	
	public void onGotUserInfo(QihooUserInfo userInfo) {
        // A null or invalid user leaves Oper.qihooUserInfo null, so doSdkPay shows a retry toast
        // instead of paying.
        if ((userInfo == null) || (userInfo.isValid() == false)) {
        	Oper.showTips("未从获取Qihoo UserInfo");
        	Oper.qihooUserInfo = null;
        } else {
        	Oper.qihooUserInfo = userInfo;
        	Oper.showTips("mQihooUserInfo" + userInfo.getId());
        }
    }
	
	//切换账号回调函数
	public CPCallBackMgr.MatrixCallBack mSDKCallback = new CPCallBackMgr.MatrixCallBack() {
        public void execute(Context context, int functionCode, String result) {
            // Only code 258 is handled, by reopening the switch-account screen; every other code
            // is ignored.
            switch (functionCode) {
                case 258:
            	doSdkSwitchAccount();
                return;
            }
        }
    };	
    
    public IDispatcherCallback mAccountSwitchCallback = new IDispatcherCallback() {  //切换账号
        public void onFinished(String result) {
            // A result whose errno is -1 or missing counts as cancelled and is dropped without
            // notifying Lua.
            if (isCancelLogin(result))
            {
                return;
            }
            Oper.showTips(result);
            String accessToken = parseAccessTokenFromLoginResult(result);
            // The token is stored before Lua is notified, and the lookup that follows refills
            // Oper.qihooUserInfo for the new account.
            if (!TextUtils.isEmpty(accessToken)) {
                //获取登录返回值，赋值
            	Oper.loginToken = accessToken;
                luaSwitchAccount.setData(result);
                luaSwitchAccount.callLuaFun();
                getUserInfo();
            } else {
            	Oper.showTips("get access_token failed!");
            }
        }
    };
	
	//登录
	public void doSdkLogin() {
        Intent localIntent = getLoginIntent();
        // Login goes through Matrix.execute, while switch, quit and pay use Matrix.invokeActivity;
        // the result lands in mLoginCallback.
        Matrix.execute(Oper.activity, localIntent, mLoginCallback);
    }

    public Intent getLoginIntent() {
        Intent localIntent = new Intent(Oper.activity,  ContainerActivity.class);
        localIntent.putExtra("screen_orientation", Oper.isLandScape);
        // Function code 257 is the one this login Intent carries; the switch Intent carries 258.
        localIntent.putExtra("function_code", 257);
        localIntent.putExtra("login_show_close_icon", false);
        localIntent.putExtra("support_offline", false);//是否仅单机
        localIntent.putExtra("show_autologin_switch", false);
        localIntent.putExtra("hide_wellcom", false);//是否隐藏欢迎界面
        localIntent.putExtra("show_dlg_on_failed_autologin", true);
        return localIntent;
    }
	
	//退出
	public void doSdkQuit() {	    
	    // Quit options go into a Bundle that putExtras copies onto the Intent.
	    Bundle localBundle = new Bundle();
	    localBundle.putBoolean("screen_orientation", Oper.isLandScape);
	    localBundle.putInt("function_code", 2050);
	    Intent localIntent = new Intent(Oper.activity, ContainerActivity.class);
	    localIntent.putExtras(localBundle);
	    
        Matrix.invokeActivity(Oper.activity, localIntent, mQuitCallback);
    }
	
	public IDispatcherCallback mLoginCallback = new IDispatcherCallback() {  //登录
        public void onFinished(String result) {
            if (isCancelLogin(result))
            {
                return;
            }
            Oper.showTips(result);
            String accessToken = parseAccessTokenFromLoginResult(result);
            if (!TextUtils.isEmpty(accessToken)) {
                //获取登录返回值，赋值
                luaLogin.setData(result);
                luaLogin.callLuaFun();
            	Oper.loginToken = accessToken;
                getUserInfo();
            } else {
            	Oper.showTips("get access_token failed!");
            }
        }
    };
    
    public IDispatcherCallback mQuitCallback = new IDispatcherCallback() {  //退出
        public void onFinished(String result) {
            // which defaults to -1, so JSON without a which field takes the default branch and
            // exits; a non-JSON result throws before the switch and the game keeps running.
            int which = -1;
            String label = "";
            try {
                JSONObject json = new JSONObject(result);
                which = json.optInt("which", -1);
                label = json.optString("label");
                Oper.showTips("按钮标识：" + which + "，按钮描述:" + label);
                switch (which) {
                    // Button 0 does nothing here, so the game keeps running.
                    case 0:
                        break;

                    default: //其余按钮：通知Lua并退出游戏
                    	// Lua is notified first, because System.exit(0) ends the process right
                    	// after the Activity is finished.
                    	luaQuit.setData(result);
                    	luaQuit.callLuaFun();
                    	Oper.activity.finish();

                        System.exit(0);
                        break;
                }

            } catch (Exception localException) {
            	localException.printStackTrace();
            }
        }
    };
	
    public IDispatcherCallback mPayCallback = new IDispatcherCallback() {
        public void onFinished(String result) {
            // A null or empty result is ignored without logging.
            if (TextUtils.isEmpty(result)) {
                return;
            }
            Oper.showTips(result);
            boolean isCallbackParseOk = false;
            try {
                JSONObject jsonRes = new JSONObject(result);
                //状态码
                int errorCode = jsonRes.optInt("error_code");
                // Set once the JSON parses, whatever the code; only a JSONException leaves it
                // false and logs the format tip.
                isCallbackParseOk = true;
                // A code not listed, for example 2, changes no flag and notifies nobody.
                switch (errorCode) {
                    case -2:
                    case -1:
                    case 1:
                        isAccessTokenValid = true;
                        isQTValid = true;
                        //支付未完成, 原因在 error_msg 中
                        String errorMsg = jsonRes.optString("error_msg");
                        // Shows error_msg, or an empty string if that field is absent.
                        Toast.makeText(Oper.activity, errorMsg, Toast.LENGTH_LONG).show();
                        break;
                    case 0:
                        isAccessTokenValid = true;
                        isQTValid = true;
                        //支付成功处理
                        luaPay.setData(result);
                        luaPay.callLuaFun();
                        break;
                    // An expired token and an invalid qt each clear their flag, show a toast and
                    // reopen the switch screen, whose result then refreshes the token and user
                    // info.
                    case 4010201:
                        isAccessTokenValid = false;
                        Toast.makeText(Oper.activity, "登录状态已失效，重新登录", Toast.LENGTH_LONG).show();
                        //access token 凭证失效
                        doSdkSwitchAccount();
                        break;
                    case 4009911:
                        isQTValid = false;
                        Toast.makeText(Oper.activity, "登录状态已失效，重新登录", Toast.LENGTH_LONG).show();
                        //qt无效
                        doSdkSwitchAccount();
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (!isCallbackParseOk) {
            	Oper.showTips("数据格式错误");
            }
        }
    };

    //支付
    public void doSdkPay(String qihooUserId, String moneyAmount, String productName, String productId, String appUserId,
            String appUserName, String uri, String serverId, int buyNum, String serverName, String roleId,
            String roleName, int RoleLv, int ownGood, String vip, String family, int payType, String orderId) {
        // Requires a completed user-info lookup. Without a user the pay screen is not opened and a
        // toast says so.
        QihooUserInfo localUserInfo = Oper.qihooUserInfo;
        if (localUserInfo == null) {
            Toast.makeText(Oper.activity, "未获取到用户信息，请稍后重试", Toast.LENGTH_LONG).show();
            return;
        }
        // qihoo_user_id comes from the stored user info, not from any argument.
        String id = localUserInfo.getId();
        Bundle localBundle = new Bundle();
        localBundle.putBoolean("screen_orientation", Oper.isLandScape);
        localBundle.putString("qihoo_user_id", id);
        localBundle.putString("amount", moneyAmount);
        localBundle.putString("product_name", productName);
        localBundle.putString("product_id", productId);
        localBundle.putString("notify_uri", uri);
        localBundle.putString("app_name", Oper.appName);
        localBundle.putString("app_user_name", appUserName);
        localBundle.putString("app_user_id", appUserId);
        // Count, rate, grade and balance are put as ints and the rest as Strings; EXCHANGE_RATE
        // and GAMEMONEY_NAME come from Oper's static config.
        localBundle.putInt("PRODUCT_COUNT", buyNum);
        localBundle.putString("SERVER_ID", serverId);
        localBundle.putString("SERVER_NAME", serverName);
        localBundle.putInt("EXCHANGE_RATE", Oper.exchangeRate);
        localBundle.putString("GAMEMONEY_NAME", Oper.gameMoneyName);
        localBundle.putString("ROLE_ID", roleId);
        localBundle.putString("ROLE_NAME", roleName);
        localBundle.putInt("ROLE_GRADE", RoleLv);
        localBundle.putInt("ROLE_BALANCE", ownGood);
        localBundle.putString("ROLE_VIP", vip);
        localBundle.putString("ROLE_USERPARTY", family);
        Oper.showTips("uri:" + uri);
        //未传入订单号时生成随机订单号
        if ("".equals(orderId)) {
            // Only the empty string triggers this, and a null orderId is passed on as null;
            // nextLong can be negative, giving ids such as "-42".
            Random random = new Random();
            orderId = String.valueOf(random.nextLong());
        }
        localBundle.putString("app_order_id", orderId);
        Intent localIntent = new Intent(Oper.activity, ContainerActivity.class);
        localIntent.putExtras(localBundle);
        //1、2为其他支付方式，默认为普通支付
        if (payType == 1) {
            localIntent.putExtra("function_code", 1035);
        } else if (payType == 2) {
            localIntent.putExtra("function_code", 1036);
        } else {
            localIntent.putExtra("function_code", 1025);
        }
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The outcome is handled by mPayCallback; with payType 0, for example, the Intent carries
        // function code 1025.
        Matrix.invokeActivity(Oper.activity, localIntent, mPayCallback);
    }
    
    //上报角色信息
    public void doSdkGetUserInfoByCP(String type,String zoneid,String zonename,String roleid,String rolename,String professionid,String profession,
			String gender,String rolelevel,String power,String vip,String balance,String partyid,String partyname,String partyroleid,String partyrolename,String friendlist){
    	
    	// Collects the 17 role fields as strings under lowercase keys; HashMap accepts nulls, so a
    	// null argument is stored as a null value.
    	HashMap<String , String> eventParams = new HashMap<String, String>();
        eventParams.put("type", type);
        eventParams.put("zoneid", zoneid);
        eventParams.put("zonename", zonename);
        eventParams.put("roleid", roleid);
        eventParams.put("rolename", rolename);
        eventParams.put("professionid", professionid);
        eventParams.put("profession", profession);
        eventParams.put("gender", gender);
        eventParams.put("rolelevel", rolelevel);
        eventParams.put("power", power);
        eventParams.put("vip", vip);
        eventParams.put("balance", balance);
        eventParams.put("partyid", partyid);
        eventParams.put("partyname", partyname);
        eventParams.put("partyroleid", partyroleid);
        eventParams.put("partyrolename", partyrolename);
        eventParams.put("friendlist", friendlist);
        
        Oper.showTips("上报开始");
        // Debug tips surround the report, and the event type is logged right after it.
        Matrix.statEventInfo(Oper.activity, eventParams);
        Oper.showTips(type);
        Oper.showTips("上报ok");
    }
    
    //判断是否取消登录
    public boolean isCancelLogin(String result) {
        try {
            JSONObject json = new JSONObject(result);
            // Example: {"errno":0} is not a cancel, while {"errno":-1} or {} is; text that fails
            // to parse is not a cancel and later fails token parsing.
            int errno = json.optInt("errno", -1);
            if (-1 == errno) {
            	Oper.showTips(result);
                return true;
            }
        } catch (Exception localException) {
        }          
        return false;
    }
    
    public String parseAccessTokenFromLoginResult(String result) {
        String accessToken = null;
        try {
            // Expects {"data":{"access_token":"..."}}; a missing object or key throws, is printed
            // and yields null, which the callers' TextUtils.isEmpty check rejects.
            accessToken = new JSONObject(result)
                    .getJSONObject("data").getString("access_token");
        } catch (Exception localException) {
            localException.printStackTrace();
        }
        return accessToken;
    }

}
