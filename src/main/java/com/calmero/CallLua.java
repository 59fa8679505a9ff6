/*
 * Pairs an integer Lua function handle with the string to pass to it; both are filled through the
 * setters before callLuaFun runs, and the base version only reports the pair through
 * Oper.showTips.
 */
package com.calmero;

/**
 * Lua回调：保存Lua函数句柄和要返回给Lua的数据
 */
public class CallLua {
	private int luaFunId;
	private String data;

	public int getLuaFunId() {
		return luaFunId;
	}

	public void setLuaFunId(int _luaFunId) {
		this.luaFunId = _luaFunId;
	}

	public String getData() {
		return data;
	}

	public void setData(String _data) {
		this.data = _data;
	}

	/**
	 * Only logs the call; subclasses hand the data to Lua.
	 */
	public void callLuaFun() {
		Oper.showTips("callLuaFun " + luaFunId + ":" + data);
	}
}
