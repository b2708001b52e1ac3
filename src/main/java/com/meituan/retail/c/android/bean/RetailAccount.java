/*
 * Serializable account built from a passport User; fromUser never returns null.
 */
package com.meituan.retail.c.android.bean;

import com.meituan.passport.pojo.User;

import java.io.Serializable;

public class RetailAccount implements Serializable {
    public long id;
    public String username;
    public String token;
    public String avatarUrl;
    public String mobile;

    /**
     * Copies five fields one to one, taking avatarUrl from the User's avatarurl.
     */
    public static RetailAccount fromUser(User user) {
        if (user == null) {
            // A null user gives an account with id 0 and all strings null.
            return new RetailAccount();
        }

        RetailAccount account = new RetailAccount();
        account.id = user.id;
        account.username = user.username;
        account.token = user.token;
        account.avatarUrl = user.avatarurl;
        account.mobile = user.mobile;
        return account;
    }
}
