/*
 * Stand-in for the analytics SDK's internals (small working replacement): per-app upload settings.
 * There is no remote config, so no app has an upload condition.
 */
package athena.lib.core.config;

public final class AppConfigCache {

    private static final AppConfigCache INSTANCE = new AppConfigCache();

    private AppConfigCache() {
    }

    public static AppConfigCache getInstance() {
        return INSTANCE;
    }

    public int getLargeDataUploadCond(long appId) {
        return 0;
    }
}
