package org.cocos2dx.lua;

import com.calmero.CallLua;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class LuaCallBack extends CallLua {

    // Hands the SDK result to the registered Lua function on the GL thread.
    @Override
    public void callLuaFun() {
        // The base implementation runs before the Lua call is queued.
        super.callLuaFun();
        JavaPlatformOper.mActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // The id and data are read when the runnable runs, not when it is queued.
                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(getLuaFunId(), getData());
            }
        });
    }
}
