/*
 * Forwards Activity lifecycle and result callbacks to optional SDK classes found by name at run
 * time, so the app runs unchanged whether or not they are packaged. getClass resolves a name with
 * Class.forName on every call and returns null on any failure. Each hook looks up a public static
 * method with a fixed name and parameter types and invokes it with a null receiver. The hooks drop
 * a missing class, a missing method, access errors and exceptions thrown by the target, wrapped as
 * InvocationTargetException. onResume is the only hook that also reaches the WeChat handler class.
 */
package com.pridarel.thirdparty;

import android.content.Context;
import android.content.Intent;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ThirdPartyHelper {

    /**
     * Both names are plain strings resolved by reflection, so renaming or moving these classes
     * silently turns the hooks into no-ops.
     */
    private static String YSDK_API_CLASS_NAME = "com.pridarel.thirdparty.ysdk.YSDKAPI";
    private static String WX_HANDLER_CLASS_NAME = "com.pridarel.thirdparty.weixin.WXEntryHandler";

    /**
     * Returns true exactly when the YSDK class can be loaded, without calling any method on it.
     */
    public static boolean isSupportYSDK() {
        if (getClass(YSDK_API_CLASS_NAME) != null) {
            return true;
        }

        return false;
    }

    private static Class<?> getClass(String clsName) {
        Class<?> cls = null;

        try {
            // Any Exception from loading, such as ClassNotFoundException, yields null; the lookup
            // is repeated on each call, with nothing cached.
            cls = Class.forName(clsName);
        } catch (Exception ex) {

        }

        return cls;
    }

    public static void onLaunchCreate(Context ctx) {
        Class<?> cls = getClass(YSDK_API_CLASS_NAME);
        if (cls != null) {
            try {
                // getMethod finds only public methods whose parameter list matches exactly;
                // invoking with a null receiver works only if the method is static.
                Method mtd = cls.getMethod("onLaunchCreate", Context.class);
                // Only the three checked exceptions below are caught; a runtime exception from
                // invoke itself, such as IllegalArgumentException, propagates to the caller.
                mtd.invoke(null, ctx);
            } catch (NoSuchMethodException ex) {

            } catch (InvocationTargetException ex) {

            } catch (IllegalAccessException ex) {

            }
        }
    }

    public static void onMainCreate(Context ctx) {
        Class<?> cls = getClass(YSDK_API_CLASS_NAME);
        if (cls != null) {
            try {
                Method mtd = cls.getMethod("onMainCreate", Context.class);
                mtd.invoke(null, ctx);
            } catch (NoSuchMethodException ex) {

            } catch (InvocationTargetException ex) {

            } catch (IllegalAccessException ex) {

            }
        }
    }

    public static void onResume(Context ctx) {
        // The WeChat handler is called before YSDK; a class that is missing or lacks onResume is
        // skipped without stopping the loop.
        String[] lst = new String[] {
            WX_HANDLER_CLASS_NAME,
            YSDK_API_CLASS_NAME
        };

        for (String clsName : lst) {
            Class<?> cls = getClass(clsName);
            if (cls != null) {
                try {
                    Method mtd = cls.getMethod("onResume", Context.class);
                    // An exception thrown inside one target arrives wrapped as
                    // InvocationTargetException and is dropped, so the next class is still called.
                    mtd.invoke(null, ctx);
                } catch (NoSuchMethodException ex) {

                } catch (InvocationTargetException ex) {

                } catch (IllegalAccessException ex) {

                }
            }
        }
    }

    public static void onPause(Context ctx) {
        Class<?> cls = getClass(YSDK_API_CLASS_NAME);
        if (cls != null) {
            try {
                Method mtd = cls.getMethod("onPause", Context.class);
                mtd.invoke(null, ctx);
            } catch (NoSuchMethodException ex) {

            } catch (InvocationTargetException ex) {

            } catch (IllegalAccessException ex) {

            }
        }
    }

    public static void onStop(Context ctx) {
        Class<?> cls = getClass(YSDK_API_CLASS_NAME);
        if (cls != null) {
            try {
                Method mtd = cls.getMethod("onStop", Context.class);
                mtd.invoke(null, ctx);
            } catch (NoSuchMethodException ex) {

            } catch (InvocationTargetException ex) {

            } catch (IllegalAccessException ex) {

            }
        }
    }

    public static void onDestroy(Context ctx) {
        Class<?> cls = getClass(YSDK_API_CLASS_NAME);
        if (cls != null) {
            try {
                Method mtd = cls.getMethod("onDestroy", Context.class);
                mtd.invoke(null, ctx);
            } catch (NoSuchMethodException ex) {

            } catch (InvocationTargetException ex) {

            } catch (IllegalAccessException ex) {

            }
        }
    }

    public static void onRestart(Context ctx) {
        Class<?> cls = getClass(YSDK_API_CLASS_NAME);
        if (cls != null) {
            try {
                Method mtd = cls.getMethod("onRestart", Context.class);
                mtd.invoke(null, ctx);
            } catch (NoSuchMethodException ex) {

            } catch (InvocationTargetException ex) {

            } catch (IllegalAccessException ex) {

            }
        }
    }

    public static void onNewIntent(Intent intent) {
        Class<?> cls = getClass(YSDK_API_CLASS_NAME);
        if (cls != null) {
            try {
                // The YSDK method must declare an Intent parameter, not a Context, to be found
                // here.
                Method mtd = cls.getMethod("onNewIntent", Intent.class);
                mtd.invoke(null, intent);
            } catch (NoSuchMethodException ex) {

            } catch (InvocationTargetException ex) {

            } catch (IllegalAccessException ex) {

            }
        }
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        Class<?> cls = getClass(YSDK_API_CLASS_NAME);
        if (cls != null) {
            try {
                // The target must declare primitive int parameters; the boxed requestCode and
                // resultCode are unboxed by invoke, and an Integer signature would not match
                // getMethod.
                Method mtd = cls.getMethod("onActivityResult", int.class, int.class, Intent.class);
                mtd.invoke(null, requestCode, resultCode, data);
            } catch (NoSuchMethodException ex) {

            } catch (InvocationTargetException ex) {

            } catch (IllegalAccessException ex) {

            }
        }
    }
}
