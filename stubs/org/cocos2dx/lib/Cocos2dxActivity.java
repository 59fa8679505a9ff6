package org.cocos2dx.lib;

import android.app.Activity;

/**
 * Stand-in for the cocos2d-x engine's activity (the engine is not rebuilt here): there is no GL
 * thread, so runOnGLThread runs the runnable on the app's main thread.
 */
public class Cocos2dxActivity extends Activity {

    /**
     * Called from the main thread, runOnUiThread runs the runnable before returning, whereas the
     * engine queues it for its GL thread.
     */
    public void runOnGLThread(Runnable runnable) {
        runOnUiThread(runnable);
    }
}
