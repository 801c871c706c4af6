/*
 * Chooses the API base host once per process and caches it. A system property named after the
 * package takes priority, then the initializer's env, then the release host. The values debug,
 * test and release map to the test, pre-release and release hosts.
 */
package com.transsion.gamecore.httprequest;

import com.transsion.gamecore.GameCoreInitializer;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 环境引用获取
 */
public class HostEnv {

    private static volatile String host;

    public static String getHost() {
        if (host == null) {
            String androidSystemProperties = null;
            GameCoreInitializer initializer = GameCoreInitializer.get();
            String pkg = initializer.application.getPackageName();
            try {
                Class<?> systemPropertiesClz = Class.forName("android.os.SystemProperties");
                // 获取方法，字符串类型参数
                Method method = systemPropertiesClz.getMethod("get", String.class, String.class);
                // 调用方法，传参，并得到结果
                Object invoke = method.invoke(null, "debug" + pkg + ".host", null);
                if (invoke instanceof String) {
                    androidSystemProperties = (String) invoke;
                }
            } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException |
                     InvocationTargetException e) {
                // A reflection failure only prints the trace, and the env setting is used instead.
                e.printStackTrace();
            }
            String envHost = hostForEnv(androidSystemProperties);
            if (envHost == null) {
                envHost = hostForEnv(initializer.env);
            }
            if (envHost == null) {
                envHost = CoreUrls.RELEASE_HOST;
            }
            host = envHost;
        }
        return host;
    }

    /**
     * Any other value, null or empty included, gives null so the caller falls back.
     */
    private static String hostForEnv(String env) {
        if ("debug".equals(env)) {
            return CoreUrls.TEST_HOST;
        } else if ("test".equals(env)) {
            return CoreUrls.PRE_HOST;
        } else if ("release".equals(env)) {
            return CoreUrls.RELEASE_HOST;
        }
        return null;
    }
}
