package com.meituan.passport.mtui.login;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * How the user last signed in on this device, and as whom, so the login page can open on that way.
 */
public class LoginRecord {
    public enum LoginType {
        DYNAMIC("dynamic"), ACCOUNT("account"), CHINA_MOBILE("china_mobile"), OAUTH("oauth"), SSO("sso"), UNKNOWN("");

        public final String name;

        LoginType(String name) {
            this.name = name;
        }

        public static LoginType fromName(String name) {
            for (LoginType type : values()) {
                if (type.name.equals(name)) {
                    return type;
                }
            }
            return UNKNOWN;
        }
    }

    private final SharedPreferences preferences;

    private LoginRecord(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("passport_login_record", Context.MODE_PRIVATE);
    }

    public static LoginRecord getInstance(Context context) {
        return new LoginRecord(context);
    }

    public void record(LoginType type, String account, String phone) {
        preferences.edit().putString("type", type.name).putString("account", account).putString("phone", phone).apply();
    }

    /**
     * @param orDynamic with no record yet, DYNAMIC (phone and code) instead of UNKNOWN
     */
    public LoginType getLastLoginType(boolean orDynamic) {
        LoginType type = LoginType.fromName(preferences.getString("type", ""));
        return type == LoginType.UNKNOWN && orDynamic ? LoginType.DYNAMIC : type;
    }

    public String getAccount() {
        return preferences.getString("account", null);
    }

    public String getPhone() {
        return preferences.getString("phone", null);
    }
}
