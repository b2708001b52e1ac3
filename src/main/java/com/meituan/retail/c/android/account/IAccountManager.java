package com.meituan.retail.c.android.account;

import android.app.Application;
import android.support.annotation.NonNull;

import com.meituan.retail.c.android.bean.RetailAccount;

import rx.Observable;

/**
 * The signed-in user and the sign-in flow, as the app's parts see them.
 */
public interface IAccountManager {

    void init(Application application, @NonNull AccountParam accountParam);

    String getToken();

    long getUserId();

    String getUserIdAsString();

    AccountParam getAccountParam();

    RetailAccount getAccount();

    boolean isLogin();

    int getLoginType();

    /** Opens the sign-in page. */
    void login();

    /** Opens the sign-in page when subscribed to; emits the sign-in events from then on. */
    Observable<RetailLoginEvent> loginObservable();

    /** Every sign-in, sign-out, update and cancel. */
    Observable<RetailLoginEvent> loginEventObservable();

    void logout();

    /** Signs the user out, after the server refused the token, and asks to sign in again. */
    void markUserInvalidAndLogin();

    void addOnLoginSuccessListener(OnLoginSuccessListener listener);

    void removeOnLoginSuccessListener(OnLoginSuccessListener listener);

    void addOnLogoutListener(OnLogoutListener listener);

    void removeOnLogoutListener(OnLogoutListener listener);

    void addOnAccountChangeListener(OnAccountChangedListener listener);

    void removeOnAccountChangeListener(OnAccountChangedListener listener);

    interface OnLoginSuccessListener {
        void onLogin(RetailAccount account);
    }

    interface OnLogoutListener {
        void onLogout();
    }

    interface OnAccountChangedListener {
        void onLogin(RetailAccount account);

        void onLogout();

        void onUpdate(RetailAccount account);

        void onLoginCanceled();
    }
}
