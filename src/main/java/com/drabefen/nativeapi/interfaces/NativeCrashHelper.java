/*
 * Registers a Java static method to run after native crash handling writes a dump. initHelper
 * checks the method's shape, stores it in a static field, and passes the native side the dump path
 * and the name "crashHelperNotify". The native code later calls crashHelperNotify, which forwards
 * isParent and the path to the stored method by reflection.
 */
package com.drabefen.nativeapi.interfaces;

import android.util.Log;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public class NativeCrashHelper {

    public static final String TAG = "NativeCrashHelper";

    private static NativeCrashHelper instance = new NativeCrashHelper();
    /**
     * Shared by all callers because crashHelperNotify is static and the native callback reaches it
     * without an instance.
     */
    private static Method callBackMethod = null;

    private NativeCrashHelper() {
        if (null != callBackMethod) {
            callBackMethod = null;
        }
    }

    public static NativeCrashHelper getInstance() {
        return instance;
    }

    /**
     * Returns 0 on success. Codes 1 to 6 mean the method failed a check, in this order: null, not
     * static, not exactly two parameters, first not boolean, second not String, not returning
     * void. For example, a static void m(String, boolean) passes the first three checks and
     * returns 4. Code 7 means initNative failed.
     */
    public int initHelper(String path, Method method) throws NoSuchMethodException {
        // 首先判断方法是否为空
        if (null == method) {
            return 1;
        }
        // 其次判断方法是否为静态方法
        if (!Modifier.isStatic(method.getModifiers())) {
            return 2;
        }
        // 再次判断方法有几个参数
        Class<?>[] paramType = method.getParameterTypes();
        if (paramType.length != 2) {
            return 3;
        }
        if (paramType[0] != boolean.class) {
            return 4;
        }
        if (paramType[1] != String.class) {
            return 5;
        }
        // 再判断方法返回值
        Class<?> returnType = method.getReturnType();
        if (returnType != void.class) {
            return 6;
        }

        // 在让jni初始化crashHelper的时候，给jni提供一个供回调时用的方法名
        callBackMethod = method;
        boolean res = initNative(path, "crashHelperNotify");
        if (!res) {
            return 7;
        }

        return 0;
    }

    /**
     * 崩溃回调
     */
    public static void crashHelperNotify(boolean isParent, String path) {
        try {
            if (null != callBackMethod) {
                Log.e(TAG, "now call the callBackMethod");
                // A null receiver works only because initHelper has already required a static
                // method.
                callBackMethod.invoke(null, isParent, path);
            }
        } catch (Exception e) {
            Log.e(TAG, "", e);
        }
    }

    //////////////////////////////Java调用C函数部分//////////////////////////////////////////////////////////////////////
    /**
     *  name:
     *       initNative
     *  parameter:
     *       pszDumpPath : dump文件路径
     *       pszCallbackMethodName : 当crashHelper完成输出内存dump文件回调执行的方法名
     *  return:
     *       true : crashHelper初始化成功
     *       false : crashHelper初始化失败
     *  explain:
     *       初始化NativeCrashHelper类
     */
    private native boolean initNative(String pszDumpPath, String pszCallbackMethodName);
}
