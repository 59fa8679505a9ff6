package org.cocos2dx.lib;

import android.util.Log;

/**
 * Stand-in for the cocos2d-x Lua bridge (the engine is not rebuilt here): in place of calling the
 * Lua function, it logs each call under TAG as "handle text", which is what Lua receives.
 */
public class Cocos2dxLuaJavaBridge {
    public static final String TAG = "LuaBridge";

    public static int callLuaFunctionWithString(int luaFunctionId, String value) {
        Log.i(TAG, luaFunctionId + " " + value);
        // Always 0 here; the engine returns the native Lua call's result.
        return 0;
    }
}
