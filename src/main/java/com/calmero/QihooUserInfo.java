/*
 * Turns the app server's user-info reply into an object whose only state is the id, and callers
 * decide whether a login is usable through isValid.
 */
package com.calmero;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * 应用服务器根据登录凭证返回的用户信息
 */
public class QihooUserInfo {
	private String id;

	/**
	 * Text that isn't JSON, or a reply without an id, gives a user that is not valid.
	 */
	public static QihooUserInfo parseJson(String content) {
		QihooUserInfo userInfo = new QihooUserInfo();
		try {
			// The null fallback keeps id null when the key is absent; an empty id string also
			// fails isValid, because TextUtils.isEmpty covers both cases.
			userInfo.id = new JSONObject(content).optString("id", null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return userInfo;
	}

	public String getId() {
		return id;
	}

	public boolean isValid() {
		return !TextUtils.isEmpty(id);
	}
}
