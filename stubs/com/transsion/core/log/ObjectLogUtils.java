/*
 * Stand-in for the analytics SDK's core library (small working replacement): a logger that writes
 * to android.util.Log under one tag while its switch is on.
 */
package com.transsion.core.log;

import android.util.Log;

public class ObjectLogUtils {

    private final Builder builder;

    private ObjectLogUtils(Builder builder) {
        this.builder = builder;
    }

    /**
     * The live settings: a switch set here applies to the next line logged.
     */
    public Builder getBuilder() {
        return builder;
    }

    public void d(String msg) {
        if (builder.logSwitch) {
            Log.d(builder.globalTag, msg);
        }
    }

    public void i(String msg) {
        if (builder.logSwitch) {
            Log.i(builder.globalTag, msg);
        }
    }

    public void w(String msg) {
        if (builder.logSwitch) {
            Log.w(builder.globalTag, msg);
        }
    }

    public void e(String msg) {
        if (builder.logSwitch) {
            Log.e(builder.globalTag, msg);
        }
    }

    public static class Builder {
        private String globalTag;
        private boolean logHeadSwitch;
        private boolean borderSwitch;
        private volatile boolean logSwitch = true;

        public Builder setGlobalTag(String tag) {
            this.globalTag = tag;
            return this;
        }

        /**
         * Kept; a head line is not written.
         */
        public Builder setLogHeadSwitch(boolean logHeadSwitch) {
            this.logHeadSwitch = logHeadSwitch;
            return this;
        }

        /**
         * Kept; a border is not drawn.
         */
        public Builder setBorderSwitch(boolean borderSwitch) {
            this.borderSwitch = borderSwitch;
            return this;
        }

        public Builder setLogSwitch(boolean logSwitch) {
            this.logSwitch = logSwitch;
            return this;
        }

        public ObjectLogUtils create() {
            return new ObjectLogUtils(this);
        }
    }
}
