package com.meituan.passport;

/**
 * How the login page looks: its title and the customer-service entry. builder() edits the one
 * config the login page reads; a builder made with new is a detached copy.
 */
public class PassportUIConfig {
    private static final Builder CONFIG = new Builder();

    public static Builder builder() {
        return CONFIG;
    }

    public static String getLoginTitle() {
        return CONFIG.loginTitle;
    }

    /**
     * The login page's quick services (other apps' sessions, carrier login) are always offered.
     */
    public static boolean isHomepageServiceEnabled() {
        return true;
    }

    /**
     * No distribution channel is configured in this app.
     */
    public static boolean hasChannel() {
        return false;
    }

    public static class Builder {
        String loginTitle;
        boolean enabled = true;
        int type;
        String customServiceAppKey;
        String customServiceAppName;

        public Builder setLoginTitle(String loginTitle) {
            this.loginTitle = loginTitle;
            return this;
        }

        public Builder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public Builder setType(int type) {
            this.type = type;
            return this;
        }

        public Builder setCustomServiceAppKey(String key) {
            this.customServiceAppKey = key;
            return this;
        }

        public Builder setCustomServiceAppName(String name) {
            this.customServiceAppName = name;
            return this;
        }
    }
}
