/*
 * Test helpers for the Robolectric run. startApp builds AppActivity through its lifecycle.
 * received picks out, by handle, what the bridge logged for Lua. waitFor idles the main looper so
 * that posted work runs, then checks a condition. Callers use waitFor after any call whose answer
 * arrives through the main thread's queue.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The host's part in tests: starts the app as Android does and reads what Lua received. */
public class LuaHost {

    public static AppActivity startApp() {
        // setup() takes the activity through create, start, post-create, resume and visible, so
        // onCreate's work is done when this returns.
        return Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    /** The texts that the Lua function with this handle received, oldest first. */
    public static List<String> received(int handle) {
        List<String> texts = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Cocos2dxLuaJavaBridge.TAG)) {
            // Each entry is logged as "handle text", so for handle 3 the entry "3 ok" yields "ok".
            // The trailing space keeps handle 1 from matching "12 ok".
            if (item.msg.startsWith(handle + " ")) {
                texts.add(item.msg.substring((handle + " ").length()));
            }
        }
        return texts;
    }

    /** Runs the main thread's queue until done holds, for at most ten seconds. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            // The deadline is checked only after done, so a condition that holds at the last idle
            // still passes; a miss ends the test rather than looping forever.
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    public static Intent nextStartedActivity() {
        // Each call removes and returns the oldest started intent not yet taken, or null when none
        // is left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
