/*
 * Bridges login for the mini-program in two ways. Each login call subscribes a one-shot
 * LoginEventListener to the UserCenter login event stream. If a user is already logged in, the
 * call is answered at once with the token; otherwise the login page is opened and the next login
 * event settles the call. Separately, the constructor starts a long-lived subscription that turns
 * every login event into a custom event holding the user's profile, token, uuid and event type,
 * sent through the dispatcher given at construction. onDestroy ends both subscriptions.
 */
package com.meituan.retail.tide.mmp.apimodule;

import android.app.Activity;
import android.content.Intent;

import com.meituan.mmp.lib.api.Empty;
import com.meituan.mmp.lib.api.user.AbsUserModule;
import com.meituan.mmp.main.IApiCallback;
import com.meituan.mmp.main.ICustomEventDispatch;
import com.meituan.passport.UserCenter;
import com.meituan.passport.pojo.User;
import com.meituan.retail.c.android.base.uuid.UuidProvider;
import com.meituan.retail.c.android.utils.LogUtils2;
import com.meituan.retail.tide.TideApplication;

import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 功能：
 * 自动跳转登录界面
 * 自动监听登录态提供回调，并通过自定义事件分发登录态变化
 */
public class LoginModule extends AbsUserModule.MTLogin {

    /**
     * Subscription for the pending login call. At most one exists at a time, because handle and
     * the listener each clear it before going on.
     */
    rx.Subscription subscription;
    /**
     * Lives from construction until onDestroy and feeds every login event to eventDispatcher.
     */
    private rx.Subscription loginEventsSubscription;
    private ICustomEventDispatch eventDispatcher;

    /**
     * The dispatcher must be stored before subscribeLoginEvents runs, because the subscriber reads
     * eventDispatcher on every event.
     */
    public LoginModule(ICustomEventDispatch dispatcher) {
        super();
        this.eventDispatcher = dispatcher;
        subscribeLoginEvents();
    }

    @Override
    protected void handle(String key, Empty params, IApiCallback callback) {
        // Drops any listener left from an earlier call, so an old callback is not answered by a
        // later event.
        unsubscribeLogin();
        UserCenter center = UserCenter.getInstance(getContext());
        // The listener is subscribed before the login state is checked, so an event caused by the
        // login page opened below is not missed.
        subscription = center.loginEventObservable().subscribe(new LoginEventListener(this, callback));
        // 验证登录态

        if (center.isLogin()) {
            User user = center.getUser();
            JSONObject result = new JSONObject();

            // The result holds only the token under "code"; a JSONException is swallowed, leaving
            // an empty object.
            try {
                result.put("code", user.token);
            } catch (JSONException e) {

            }
            LogUtils2.log("nativeUserModule", "mtLogin: token " + (user != null && user.token != null ? "received" : "missing"));
            // The already-logged-in path answers directly, so the listener registered above is
            // removed first; otherwise a later login event would answer the same callback a second
            // time.
            unsubscribeLogin();
            callback.onSuccess(result);
        } else {
            // 需要登录时拉起登录页，结果由登录事件回调
            center.startLogin(getContext());
        }
    }

    //不再订阅事件
    private void unsubscribeLogin() {
        // Can be called repeatedly: a null or already-ended subscription is skipped, and the field
        // is reset to null every time.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        subscription = null;
    }

    @Override
    public void onActivityResult(int resultCode, Intent data, IApiCallback callback) {
        super.onActivityResult(resultCode, data, callback);
        // RESULT_OK succeeds with no payload; any other code, RESULT_CANCELED included, fails with
        // no payload.
        if (Activity.RESULT_OK == resultCode) {
            callback.onSuccess(null);
        } else {
            callback.onFail(null);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the pending call's listener first, then the long-lived event subscription, and
        // nulls both fields.
        unsubscribeLogin();
        if (loginEventsSubscription != null && !loginEventsSubscription.isUnsubscribed()) {
            loginEventsSubscription.unsubscribe();
        }
        loginEventsSubscription = null;
    }

    /**
     * 订阅登入事件的回调
     */
    private static final class LoginEventListener implements Action1 {
        /**
         * Callback of the login call that created this listener; the listener removes its own
         * subscription on the first event it sees.
         */
        final IApiCallback callback;
        /**
         * The class is static, so the module is reached through this explicit reference, which is
         * used both to unsubscribe and to get the context.
         */
        final LoginModule owner;

        @Override
        public void call(Object loginEvent) {
            // Action1 is used raw and hands over an Object, which is cast to LoginEvent, so the
            // stream must emit only that type.
            handleLoginEvent((UserCenter.LoginEvent) loginEvent);
        }

        LoginEventListener(LoginModule owner, IApiCallback callback) {
            this.callback = callback;
            this.owner = owner;
        }

        public void handleLoginEvent(UserCenter.LoginEvent loginEvent) {
            // Any first event ends the subscription, whatever its type.
            owner.unsubscribeLogin();
            // Only login and update events can succeed, and only while UserCenter still reports a
            // logged-in user; for example, a logout event fails the call.
            if (loginEvent.type == UserCenter.LoginEventType.login || loginEvent.type == UserCenter.LoginEventType.update) {
                UserCenter userCenter = UserCenter.getInstance(owner.getContext());
                if (userCenter.isLogin()) {
                    User user = userCenter.getUser();
                    JSONObject result = new JSONObject();
                    try {
                        // The success payload matches the one built in handle: the token under
                        // "code".
                        result.put("code", user.token);
                    } catch (JSONException e) {

                    }
                    callback.onSuccess(result);
                } else {
                    callback.onFail(null);
                }
            } else {
                callback.onFail(null);
            }
        }
    }

    private void subscribeLoginEvents() {
        // Subscribes on the io scheduler. onCompleted and onError are empty, so a completed or
        // failed stream just stops forwarding events.
        loginEventsSubscription = UserCenter.getInstance(TideApplication.getApplication()).loginEventObservable()
                .subscribeOn(Schedulers.io())
                .subscribe(new rx.Subscriber<UserCenter.LoginEvent>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(UserCenter.LoginEvent loginEvent) {
                        // Builds {uuid, userInfo, token, type} when the event carries a user, or
                        // only {type} when it does not. type is the enum name in lower case, so
                        // the login type becomes "login".
                        User user = loginEvent.user;
                        JSONObject result = new JSONObject();
                        JSONObject userInfo = new JSONObject();
                        try {
                            if (user != null) {
                                userInfo.put("nickName", user.username);
                                userInfo.put("avatarUrl", user.avatarurl);
                                // gender, country and language are fixed values, not read from the
                                // user.
                                userInfo.put("gender", 0);
                                userInfo.put("country", "中国");
                                userInfo.put("language", "zh_CN");
                                userInfo.put("userId", user.id);
                                // MT 平台的鉴权信息
                                result.put("uuid", UuidProvider.getNullableUuid());
                                userInfo.put("mobile", user.mobile);
                                result.put("userInfo", userInfo);
                                result.put("token", user.token);
                            }
                            result.put("type", loginEvent.type.name().toLowerCase());
                            // Any throwable from building or dispatching is caught here, so it
                            // never leaves onNext.
                            eventDispatcher.onCustomEventDispatch(result);
                        } catch (Throwable e){

                        }
                    }
                });
    }
}
