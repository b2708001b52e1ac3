// Stand-in for the badge SDK's settings (outside code): its server environment and debug flag.
package com.meituan.android.common.badge;

public class BadgeConfig {
    public final int env;
    public final boolean debug;

    private BadgeConfig(int env, boolean debug) {
        this.env = env;
        this.debug = debug;
    }

    public static class Builder {
        private int env;
        private boolean debug;

        public Builder setEnv(int env) {
            this.env = env;
            return this;
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public BadgeConfig build() {
            return new BadgeConfig(env, debug);
        }
    }
}
