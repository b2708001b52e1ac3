/*
 * Entry screen that makes sure a user is logged in, asks the server which app the user gets, and
 * hands off to MainActivity. loadAuthState either fetches right away or starts the login UI and
 * waits for a login event. fetchAppList maps the response to one of two app ids, and openMmpPage
 * launches the next screen and finishes. Any failure shows the error layout, whose retry button
 * runs loadAuthState again from the start. Both subscriptions are held so onDestroy can cancel
 * them.
 */
package com.meituan.retail.tide;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.meituan.grocery.tide.R;
import com.meituan.passport.UserCenter;
import com.meituan.passport.pojo.User;
import com.meituan.retail.c.android.utils.LogUtils2;
import com.meituan.retail.tide.model.BaseResponse;
import com.meituan.retail.tide.net.ManagerApi;

import java.util.List;
import java.util.Map;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class AuthActivity extends BaseActivity {
    /**
     * String extra taken from the launch intent and forwarded to MainActivity only when it is
     * non-empty.
     */
    private String extraData;
    private TextView retryButton; // 重试按钮
    private TextView tipsText; // 提示文本
    private ProgressBar progressBar; // 加载控件
    private LinearLayout errorLayout; // 错误状态布局
    /**
     * Replaced on every login attempt; the old subscription is unsubscribed first so retries do
     * not stack listeners that would each fetch on a single login.
     */
    private Subscription loginSubscription = null;
    private Subscription appListSubscription = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth);

        Intent launchIntent = getIntent();
        extraData = launchIntent.getStringExtra("EXTRA_DATA");

        // init view
        retryButton = findViewById(R.id.btn_retry);
        tipsText = findViewById(R.id.tv_tips);
        progressBar = findViewById(R.id.progress_bar);
        errorLayout = findViewById(R.id.layout_error);

        // retry button
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadAuthState();
            }
        });

        // load authState
        loadAuthState();
    }

    /**
     * Resets the screen to the loading state before each attempt, which matters on a retry after
     * an error.
     */
    private void loadAuthState() {
        errorLayout.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        final User user = UserCenter.getInstance(this).getUser();
        // Being logged in needs all three checks to pass: a stored user, a non-empty token and
        // isLogin returning true; a user with a stale token goes through login again.
        boolean alreadyLogin = user != null && !TextUtils.isEmpty(user.token)  // 已有信息
                && UserCenter.getInstance(this).isLogin(); // token有效
        if (!alreadyLogin) {
            UserCenter.getInstance(this).startLogin(this);
            if (loginSubscription != null) {//解注册
                loginSubscription.unsubscribe();
            }
            // A cancel event shows the login-required message, and a login event that carries a
            // user fetches the app list. Null events, events without a user and other event types
            // are ignored and leave the spinner showing.
            loginSubscription = UserCenter.getInstance(this).loginEventObservable().subscribe(
                    new Action1<UserCenter.LoginEvent>() {
                        @Override
                        public void call(UserCenter.LoginEvent userCenterEvent) {
                            if (userCenterEvent == null) {
                                return;
                            }
                            if (userCenterEvent.type == UserCenter.LoginEventType.cancel) {
                                showError("登录后才能使用哦~");
                            } else {
                                if (userCenterEvent.user == null) {
                                    return;
                                }
                                if (userCenterEvent.type == UserCenter.LoginEventType.login) {
                                    fetchAppList(userCenterEvent.user);
                                }
                            }
                        }
                    },
                    new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // Stream errors show the login error text with the retry button.
                            showError(getString(R.string.tips_login_error));
                        }
                    });
        } else {
            // 拉取应用列表
            fetchAppList(UserCenter.getInstance(this).getUser());
        }
    }

    /**
     * Hides the spinner and shows the error layout with the given text; from here the retry button
     * is the only way forward on this screen.
     */
    private void showError(String tips) {
        progressBar.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
        tipsText.setText(tips);
    }

    private void fetchAppList(User user) {
        // The request runs on the IO scheduler, and results are observed on the main thread before
        // any views are touched.
        appListSubscription = ManagerApi.getManagerService().getAppList(user.token)
                .subscribeOn(Schedulers.io())
                .map(new Func1<BaseResponse<Map<String, List<Object>>>, String>() {
                    @Override
                    public String call(BaseResponse<Map<String, List<Object>>> response) {
                        // A non-zero code is logged and thrown as an exception, which ends the
                        // stream in onError. Code 5 also logs the user out first, so the next
                        // retry goes through login.
                        if (response.code != 0) {
                            LogUtils2.log("AuthActivity", "code=" + response.code + " msg=" + response.msg);
                            if (response.code ==5) {
                                UserCenter.getInstance(AuthActivity.this).logout();
                            }
                            throw new RuntimeException("请求失败，请重试");
                        }

                        LogUtils2.log("AuthActivity", "response: msg=" + response.msg + " data=" + response.data);
                        // 解析返回数据
                        if (response.data != null) {
                            // A non-empty apps list selects clovemp; null data, a missing key or
                            // an empty list selects jiucengta. For example, data whose apps list
                            // holds one entry gives clovemp, and an empty map gives jiucengta.
                            List<Object> apps = response.data.get("apps");
                            if (apps != null && apps.size() > 0) {
                                return "clovemp";
                            }
                        }
                        return "jiucengta";
                    }
                })
                .flatMap(new Func1<String, Observable<String>>() {
                    @Override
                    public Observable<String> call(String appId) {
                        // Passes the chosen id through unchanged as a one-item Observable.
                        LogUtils2.log("AuthActivity", "appId=" + appId);
                        if ("clovemp".equals(appId)) {
                            return Observable.just("clovemp");
                        } else {
                            return Observable.just("jiucengta");
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // Request errors, server-code errors and parsing errors all end here with
                        // the auth error text.
                        showError(getString(R.string.tips_auth_error));
                    }

                    @Override
                    public void onNext(String appId) {
                        openMmpPage(appId);
                    }
                });
    }

    /**
     * The id goes out as both appId and srcAppId, and the launch URI is copied so MainActivity can
     * route it. Finishing removes this screen from the back stack.
     */
    private void openMmpPage(String appId) {
        Intent intent = new Intent(AuthActivity.this, MainActivity.class);
        intent.putExtra("appId", appId);
        if (!TextUtils.isEmpty(extraData)) {
            intent.putExtra("extraData", extraData);
        }
        intent.putExtra("srcAppId", appId);
        intent.setData(getIntent().getData());
        LogUtils2.log("AuthActivity", "openMMP intent:" + intent);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling both subscriptions stops late callbacks from touching the views of a
        // destroyed activity.
        if (loginSubscription != null) {
            loginSubscription.unsubscribe();
            loginSubscription = null;
        }
        if (appListSubscription != null) {
            appListSubscription.unsubscribe();
            appListSubscription = null;
        }
    }
}
