/*
 * Immutable snapshot of a passport login event. The constructor converts the event's user to a
 * RetailAccount and maps its type by enum constant name. LoginEventType's constants must therefore
 * match the names in UserCenter.LoginEventType, or valueOf throws IllegalArgumentException. equals
 * and hashCode both use type and account.
 */
package com.meituan.retail.c.android.account;

import com.meituan.passport.UserCenter;
import com.meituan.retail.c.android.bean.RetailAccount;

public class RetailLoginEvent {

    public static enum LoginEventType {
        login,
        cancel,
        logout,
        update
    }

    public final RetailAccount account;
    public final LoginEventType type;

    public RetailLoginEvent(UserCenter.LoginEvent loginEvent) {
        this.account = RetailAccount.fromUser(loginEvent.user);
        this.type = buildEventType(loginEvent.type);
    }

    @Override
    public int hashCode() {
        return account.hashCode() * 31 + type.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof RetailLoginEvent) {
            RetailLoginEvent loginEvent = (RetailLoginEvent) obj;
            return equals(loginEvent.type, type) && equals(loginEvent.account, account);
        } else {
            return false;
        }
    }

    /**
     * Null-tolerant equality: two nulls are equal, and otherwise left's equals decides.
     */
    private static boolean equals(Object left, Object right) {
        return left == right || (left != null && left.equals(right));
    }

    private LoginEventType buildEventType(UserCenter.LoginEventType type) {
        return LoginEventType.valueOf(type.name());
    }
}
