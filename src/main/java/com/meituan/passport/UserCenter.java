package com.meituan.passport;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.meituan.passport.pojo.User;

import rx.subjects.PublishSubject;

/**
 * Holds the one signed-in user of the app (persisted) and tells subscribers about each login,
 * cancel, logout and update.
 */
public class UserCenter {
    public static final String ACTION_LOGIN = "com.meituan.android.intent.action.login";

    public enum LoginEventType {
        login, cancel, logout, update
    }

    public static class LoginEvent {
        public final LoginEventType type;
        public final User user;

        public LoginEvent(LoginEventType type, User user) {
            this.type = type;
            this.user = user;
        }
    }

    private static UserCenter instance;

    private final Context context;
    private final SharedPreferences preferences;
    private final PublishSubject<LoginEvent> events = PublishSubject.create();
    private User user;
    private int loginType;

    private UserCenter(Context context) {
        this.context = context.getApplicationContext();
        preferences = this.context.getSharedPreferences("passport_user_center", Context.MODE_PRIVATE);
        user = new Gson().fromJson(preferences.getString("user", null), User.class);
        loginType = preferences.getInt("login_type", -1);
    }

    /**
     * One instance per application (a test host may make several in one process).
     */
    public static synchronized UserCenter getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new UserCenter(context);
        }
        return instance;
    }

    public rx.Observable<LoginEvent> loginEventObservable() {
        return events;
    }

    public boolean isLogin() {
        return user != null && !TextUtils.isEmpty(user.token);
    }

    public User getUser() {
        return user;
    }

    public long getUserId() {
        return isLogin() ? user.id : -1;
    }

    public String getToken() {
        return isLogin() ? user.token : null;
    }

    public int getLoginType() {
        return loginType;
    }

    /**
     * Opens this app's login page; the outcome arrives as a login or cancel event.
     */
    public void startLogin(Context context) {
        Intent intent = new Intent(ACTION_LOGIN).setPackage(context.getPackageName());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Called by the login page once the server has signed the user in.
     */
    public void loginSuccess(User user, int loginType) {
        store(user, loginType);
        events.onNext(new LoginEvent(LoginEventType.login, user));
    }

    public void onLoginCancel() {
        events.onNext(new LoginEvent(LoginEventType.cancel, null));
    }

    public void logout() {
        logout(0);
    }

    /**
     * @param reason who asked for the logout, kept for the log only
     */
    public void logout(int reason) {
        User old = user;
        store(null, -1);
        android.util.Log.i("UserCenter", "logout, reason " + reason);
        events.onNext(new LoginEvent(LoginEventType.logout, old));
    }

    private synchronized void store(User user, int loginType) {
        this.user = user;
        this.loginType = loginType;
        preferences.edit().putString("user", user == null ? null : new Gson().toJson(user)).putInt("login_type", loginType).apply();
    }
}
