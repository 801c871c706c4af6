/*
 * Stand-in for the analytics SDK's internals (small working replacement): its logger, tag "Athena".
 */
package athena.lib.core.log;

import com.transsion.core.log.ObjectLogUtils;

public final class LogUtil {

    public static final ObjectLogUtils LOG = new ObjectLogUtils.Builder().setGlobalTag("Athena").create();

    private LogUtil() {
    }

    /**
     * Nothing to set up: LOG is ready when the class loads.
     */
    public static void init() {
    }
}
