/*
 * Wraps the passport UserCenter singleton as the app's account manager. init installs app-side
 * hooks into the passport ConfigHolder for networking, fingerprint, location, OAuth and image
 * download, then sets up the passport UI and subscribes to UserCenter login events. Each event is
 * handled on the main thread by onReceiveLoginEvent, which dispatches it to three lazily created
 * listener lists guarded by this object's monitor. Login state, token and user id are read from
 * UserCenter on every call rather than cached. An activity lifecycle callback tracks whether the
 * login screen is alive, and markUserInvalidAndLogin does nothing while it is.
 */
package com.meituan.retail.c.android.account;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.meituan.android.singleton.AppContextHolder;
import com.meituan.android.yoda.plugins.NetEnvHook;
import com.meituan.android.yoda.plugins.YodaPlugins;
import com.meituan.passport.PassportConfig;
import com.meituan.passport.PassportUIConfig;
import com.meituan.passport.UserCenter;
import com.meituan.passport.plugins.ConfigHolder;
import com.meituan.passport.plugins.FingerPrintHook;
import com.meituan.passport.plugins.ImageDownloadHook;
import com.meituan.passport.plugins.LocationHook;
import com.meituan.passport.plugins.OAuthHook;
import com.meituan.passport.pojo.OAuthItem;
import com.meituan.passport.pojo.OAuthResult;
import com.meituan.passport.pojo.User;
import com.meituan.retail.client.android.AppDelegate;
import com.meituan.retail.client.android.app.AppStatusMonitor;
import com.meituan.retail.c.android.base.R;
import com.meituan.retail.c.android.bean.RetailAccount;
import com.meituan.retail.c.android.network.transfer.CallFactoryHolder;
import com.meituan.retail.c.android.utils.LogUtils2;
import com.meituan.retail.c.android.utils.ServerUrls;
import com.sankuai.meituan.oauth.OauthResult;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.raw.RawResponse;
import com.sankuai.waimai.router.common.DefaultUriRequest;
import com.sankuai.waimai.router.core.OnCompleteListener;
import com.sankuai.waimai.router.core.UriRequest;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.Observable;
import rx.Single;
import rx.SingleSubscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 终端用户账号管理
 * 与 {@link UserCenter} 对齐
 */
public class RetailAccountManager implements IAccountManager {
    /**
     * Used both to build the launch intent in startLoginActivity and to recognise the login screen
     * in isLoginActivity, so the two always agree on which activity counts as the login screen.
     */
    private static final String ACTION_LOGIN_ACTIVITY = "com.meituan.android.intent.action.login";

    /**
     * Application context set by init or initOnLibrary. It is null until one of them runs, and
     * every UserCenter call passes it.
     */
    private Context mContext;
    /**
     * Set only by init; after initOnLibrary alone, getAccountParam returns null.
     */
    private AccountParam mAccountParam;
    /**
     * Starts true so that markUserInvalidAndLogin proceeds when no login screen has been created
     * yet. Only the lifecycle callbacks registered in addActivityMonitor change it.
     */
    private boolean mIsLoginActivityDestroyed = true;
    /**
     * Each list is null until its first add; remove and dispatch both treat null as "no
     * listeners".
     */
    private ArrayList<OnLoginSuccessListener> mOnLoginSuccessListenerList;
    private ArrayList<OnLogoutListener> mOnLogoutListenerList;
    private ArrayList<OnAccountChangedListener> mOnAccountChangedListenerList;

    /**
     * 单例
     */
    private static class Holder {
        /**
         * Class initialization runs once, on the first getInstance call, so the single instance is
         * created lazily under the JVM's class-init locking.
         */
        public static final RetailAccountManager INSTANCE = new RetailAccountManager();
    }

    /**
     * 单例，私有构造方法
     */
    private RetailAccountManager() {
    }

    public static RetailAccountManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * 依赖注入
     *
     * @param application application
     */
    @Override
    public void init(Application application, @NonNull AccountParam accountParam) {
        // The context is stored first because addActivityMonitor, the image hook and
        // initPassportPrivate all read it.
        LogUtils2.log("retail_account", "init");
        this.mContext = application;
        addActivityMonitor(application);
        this.mAccountParam = accountParam;

        //setContext
        AppContextHolder.setContext(mContext);

        ConfigHolder configHolder = ConfigHolder.getInstance();

        // Each hook supplies one behaviour to passport. The fingerprint and OAuth hooks keep the
        // given param, while the location hook reads it back through getInstance on every call.
        configHolder.addHook(new RetailRestAdapterHook());
        configHolder.addHook(new RetailFingerPrintHook(accountParam));
        configHolder.addHook(new RetailLocationHook());
        configHolder.addHook(new RetailOAuthHook(accountParam));
        configHolder.addHook(new RetailImageDownloadHook(mContext));
        //使用测试链接时切换Yoda测试网络环境
        switchYodaTestNetEnv();

        // Reads mAccountParam, so it must run after the assignment above.
        initPassportPrivate();

        // 监听登录事件
        startLoginStateMonitor();
    }

    /**
     * Lighter setup that only records the context, tracks the login screen and listens for login
     * events. It installs no hooks, passport UI config or account param.
     */
    public void initOnLibrary(Application application) {
        LogUtils2.log("retail_account", "init");
        this.mContext = application;
        addActivityMonitor(application);
        // 监听登录事件
        startLoginStateMonitor();
    }

    /**
     * Only create and destroy matter here; both toggle mIsLoginActivityDestroyed when the activity
     * is the login screen.
     */
    private void addActivityMonitor(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                if (isLoginActivity(activity)) {
                    mIsLoginActivityDestroyed = false;
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (isLoginActivity(activity)) {
                    mIsLoginActivityDestroyed = true;
                }
            }
        });
    }

    /**
     * An activity counts as the login screen only when its intent action equals
     * ACTION_LOGIN_ACTIVITY. The same screen opened with another action is not tracked.
     */
    private boolean isLoginActivity(Activity activity) {
        return activity.getIntent() != null && TextUtils.equals(activity.getIntent().getAction(), ACTION_LOGIN_ACTIVITY);
    }

    private void switchYodaTestNetEnv() {
        //当且仅当使用测试链接时才切换测试网络环境
        if (!ServerUrls.MallUrls.isMainUrl()) {
            // Registers a NetEnvHook for the Yoda plugin that always reports the fixed value 5.
            // When the main URL is in use, no hook is registered.
            YodaPlugins.getInstance().getNetEnvPlugin().register(new NetEnvHook() {
                @Override
                public int getNetEnv() {
                    return 5;
                }
            });
        }

    }

    /**
     * 监听登录事件
     */
    private void startLoginStateMonitor() {
        // observeOn moves every event to the main thread, so all listener callbacks run there. The
        // subscription is kept for the manager's lifetime.
        UserCenter.getInstance(mContext).loginEventObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<UserCenter.LoginEvent>() {
                    @Override
                    public void call(UserCenter.LoginEvent loginEvent) {
                        onReceiveLoginEvent(loginEvent);
                    }
                });
    }

    @Override
    public String getToken() {
        // Returns null when logged out, like getUserIdAsString; getUserId uses -1 instead.
        return isLogin() ? UserCenter.getInstance(mContext).getUser().token : null;
    }

    @Override
    public long getUserId() {
        return isLogin() ? UserCenter.getInstance(mContext).getUser().id : -1;
    }

    @Override
    public AccountParam getAccountParam() {
        return mAccountParam;
    }

    @Override
    public String getUserIdAsString() {
        return isLogin() ? String.valueOf(UserCenter.getInstance(mContext).getUser().id) : null;
    }

    @Override
    public void login() {
        LogUtils2.log("retail_account", "login");

        // The login activity is started on the main thread. From any other thread the launch is
        // posted, so it happens after this method returns.
        if (Looper.myLooper() == Looper.getMainLooper())
            startLoginActivity();
        else {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    startLoginActivity();
                }
            });
        }
    }

    @Override
    public Observable<RetailLoginEvent> loginObservable() {
        // Every subscription opens the login screen. Events come from the shared stream in
        // loginEventObservable, so a subscriber also sees events its own login did not cause.
        return loginEventObservable()
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        login();
                    }
                });
    }

    @Override
    public Observable<RetailLoginEvent> loginEventObservable() {
        // Wraps each passport event in a RetailLoginEvent. Unlike startLoginStateMonitor, this
        // does not switch threads.
        return UserCenter.getInstance(mContext)
                .loginEventObservable()
                .map(new Func1<UserCenter.LoginEvent, RetailLoginEvent>() {
                    @Override
                    public RetailLoginEvent call(UserCenter.LoginEvent loginEvent) {
                        return new RetailLoginEvent(loginEvent);
                    }
                });
    }

    /**
     * The list is created under the monitor on first use. addListener drops null and duplicate
     * listeners, so the same listener is called once per event.
     */
    @Override
    public synchronized void addOnLoginSuccessListener(OnLoginSuccessListener listener) {
        if (mOnLoginSuccessListenerList == null) {
            mOnLoginSuccessListenerList = new ArrayList<>();
        }
        addListener(mOnLoginSuccessListenerList, listener);
    }

    @Override
    public synchronized void addOnLogoutListener(OnLogoutListener listener) {
        if (mOnLogoutListenerList == null) {
            mOnLogoutListenerList = new ArrayList<>();
        }
        addListener(mOnLogoutListenerList, listener);
    }

    @Override
    public synchronized void addOnAccountChangeListener(OnAccountChangedListener listener) {
        if (mOnAccountChangedListenerList == null) {
            mOnAccountChangedListenerList = new ArrayList<>();
        }
        addListener(mOnAccountChangedListenerList, listener);
    }

    @Override
    public synchronized void removeOnLoginSuccessListener(OnLoginSuccessListener listener) {
        // Removing before any add is a no-op because removeListener checks for a null list.
        removeListener(mOnLoginSuccessListenerList, listener);
    }

    @Override
    public synchronized void removeOnLogoutListener(OnLogoutListener listener) {
        removeListener(mOnLogoutListenerList, listener);
    }

    @Override
    public synchronized void removeOnAccountChangeListener(OnAccountChangedListener listener) {
        removeListener(mOnAccountChangedListenerList, listener);
    }

    @Override
    public void logout() {
        LogUtils2.log("retail_account", "logout");
        // Listeners are not notified here; they hear of the logout through the login event stream
        // handled by onReceiveLoginEvent.
        UserCenter.getInstance(mContext).logout(10000);
    }

    @Override
    public boolean isLogin() {
        return UserCenter.getInstance(mContext).isLogin();
    }

    @Override
    public int getLoginType() {
        return UserCenter.getInstance(mContext).getLoginType();
    }

    @Override
    public RetailAccount getAccount() {
        User user = UserCenter.getInstance(mContext).getUser();
        // Returns null when UserCenter has no user; otherwise a fresh RetailAccount converted from
        // it.
        return user == null ? null : RetailAccount.fromUser(user);
    }

    @Override
    public void markUserInvalidAndLogin() {
        // 登录界面未销毁时不重复处理
        if (!mIsLoginActivityDestroyed) {
            return;
        }
        // A current session is logged out first. The app then navigates to "/main", and the login
        // screen opens only when that navigation succeeds; on error nothing else happens.
        if (RetailAccountManager.getInstance().isLogin()) {
            RetailAccountManager.getInstance().logout();
        }

        new DefaultUriRequest(mContext, parseUrl("/main"))
                .from(2)
                .onComplete(new OnCompleteListener() {
                    @Override
                    public void onSuccess(@NonNull UriRequest curResult) {
                        login();
                    }

                    @Override
                    public void onError(@NonNull UriRequest errResult, int resultCode) {
                    }
                })
                .start();
    }

    /**
     * The path is resolved against the configured base URL. For "/main", which has no scheme or
     * host, the result takes the base URL's scheme and authority with path /main; the base URL's
     * own path and query are dropped. A full URL is returned unchanged.
     */
    private Uri parseUrl(String urlStr) {
        Uri uri = Uri.parse(AppDelegate.getConfig().getBaseUrl());
        Uri url = Uri.parse(urlStr);
        Uri.Builder builder = url.buildUpon();
        if (TextUtils.isEmpty(url.getScheme())) {
            builder.scheme(uri.getScheme());
        }
        if (TextUtils.isEmpty(url.getHost())) {
            builder.authority(uri.getAuthority());
        }
        return builder.build();
    }

    /**
     * Duplicates are detected with contains, which uses equals.
     */
    private static <T> void addListener(List<T> list, T listener) {
        if (listener == null) return;
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    /**
     * A null list means nothing was ever added, so there is nothing to remove.
     */
    private static <T> void removeListener(List<T> list, T listener) {
        if (listener == null) {
            return;
        }
        if (list == null) {
            return;
        }
        list.remove(listener);
    }

    private void initPassportPrivate() {
        // The title is the login-title string resource with the app name passed as its format
        // argument.
        PassportUIConfig.builder().setLoginTitle(mContext.getString(R.string.maicai_base_mine_login_title, mContext.getString(R.string.app_name)));
        PassportUIConfig.builder().setEnabled(false);

        // The customer-service app key and name come from AccountParam, so this needs the param
        // set in init.
        PassportUIConfig.builder().setType(2).setCustomServiceAppKey(mAccountParam.getAccountCustomServiceAppKey()).setCustomServiceAppName(mAccountParam.getAccountCustomServiceAppName());

        //申请的联合登陆的key
        PassportConfig.getInstance().setJoinKey(mAccountParam.getJoinKey()).setEnabled(true);
    }

    /**
     * Synchronized with the add and remove methods. Each list is cloned before iterating, so a
     * listener may add or remove listeners during its callback without a
     * ConcurrentModificationException; the change takes effect from the next event.
     */
    private synchronized void onReceiveLoginEvent(UserCenter.LoginEvent loginEvent) {
        switch (loginEvent.type) {
            case login:
                // Login-success listeners run first, then account-changed listeners, and both
                // receive this same RetailAccount instance.
                RetailAccount retailAccount = RetailAccount.fromUser(loginEvent.user);
                if (mOnLoginSuccessListenerList != null) {
                    @SuppressWarnings("unchecked")
                    ArrayList<OnLoginSuccessListener> listenerList = (ArrayList<OnLoginSuccessListener>) mOnLoginSuccessListenerList.clone();
                    for (OnLoginSuccessListener listener : listenerList) {
                        listener.onLogin(retailAccount);
                    }
                }
                if (mOnAccountChangedListenerList != null) {
                    @SuppressWarnings("unchecked")
                    ArrayList<OnAccountChangedListener> listenerList = (ArrayList<OnAccountChangedListener>) mOnAccountChangedListenerList.clone();
                    for (OnAccountChangedListener listener : listenerList) {
                        listener.onLogin(retailAccount);
                    }
                }
                break;
            case logout:
                // Logout listeners run before account-changed listeners.
                if (mOnLogoutListenerList != null) {
                    @SuppressWarnings("unchecked")
                    ArrayList<OnLogoutListener> listenerList = (ArrayList<OnLogoutListener>) mOnLogoutListenerList.clone();
                    for (OnLogoutListener listener : listenerList) {
                        listener.onLogout();
                    }
                }
                if (mOnAccountChangedListenerList != null) {
                    @SuppressWarnings("unchecked")
                    ArrayList<OnAccountChangedListener> listenerList = (ArrayList<OnAccountChangedListener>) mOnAccountChangedListenerList.clone();
                    for (OnAccountChangedListener listener : listenerList) {
                        listener.onLogout();
                    }
                }
                break;
            case update:
                if (mOnAccountChangedListenerList != null) {
                    @SuppressWarnings("unchecked")
                    ArrayList<OnAccountChangedListener> updateListenerList = (ArrayList<OnAccountChangedListener>) mOnAccountChangedListenerList.clone();
                    for (OnAccountChangedListener listener : updateListenerList) {
                        // A new RetailAccount is built for each listener from the event's user.
                        listener.onUpdate(RetailAccount.fromUser(loginEvent.user));
                    }
                }
                break;
            case cancel:
                // Cancellation only reaches account-changed listeners.
                if (mOnAccountChangedListenerList != null) {
                    @SuppressWarnings("unchecked")
                    ArrayList<OnAccountChangedListener> cancelListenerList = (ArrayList<OnAccountChangedListener>) mOnAccountChangedListenerList.clone();
                    for (OnAccountChangedListener listener : cancelListenerList) {
                        listener.onLoginCanceled();
                    }
                }
                break;
        }
    }


    /**
     * 启动登录界面
     */
    private void startLoginActivity() {
        Intent intent = new Intent(ACTION_LOGIN_ACTIVITY);
        // 添加FLAG_ACTIVITY_CLEAR_TOP, 防止登录界面重复打开
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // setPackage limits resolution to this app. If nothing in this package handles the action,
        // the method returns without launching.
        intent.setPackage(mContext.getPackageName());

        //判断登录的activity存不存在
        if (intent.resolveActivity(mContext.getPackageManager()) == null) {
            return;
        }
        // Starting from the current activity keeps the login screen in that activity's task.
        // Starting from the application context requires FLAG_ACTIVITY_NEW_TASK.
        Activity currentActivity = AppStatusMonitor.getInstance().getCurrentActivity();
        if (currentActivity != null) {
            currentActivity.startActivity(intent);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        }
    }

    /**
     * App依赖passport的定位第三方定制化
     */
    private static class RetailLocationHook extends LocationHook {
        @Override
        public Location getLocation() {
            return RetailAccountManager.getInstance().getAccountParam().getLocation();
        }

        @Override
        public int getCityId() {
            // The city id from AccountParam is narrowed to int by the cast.
            return (int) RetailAccountManager.getInstance().getAccountParam().getCityId();
        }
    }

    /**
     * App依赖passport的登录第三方定制化
     */
    private static class RetailOAuthHook extends OAuthHook {
        private AccountParam mAccountParam;

        public RetailOAuthHook(AccountParam param) {
            mAccountParam = param;
        }

        @Override
        public Intent createOAuthLoginIntent(String typeName) {
            Intent intent = new Intent();
            // Targets the OAuth login activity by class name and passes the requested type and
            // needlogin=true as extras.
            intent.setClassName(AppDelegate.getAppContext(), "com.sankuai.meituan.oauth.OauthLoginActivity");
            intent.putExtra("type", typeName);  // 类型
            intent.putExtra("needlogin", true);
            return intent;
        }

        /**
         * 获取聚合的第三方登录入口信息
         *
         * @return 聚合的登录入口信息
         */
        @Override
        public List<OAuthItem> getOAuthItems() {
            // With a param, its list is returned as is. The two built-in entries are used only
            // when the hook was built with a null param.
            if (mAccountParam!=null){
                return mAccountParam.getOAuthItems();
            }
            return Arrays.asList(
                    new OAuthItem("weixin", "微信", R.drawable.passport_weichat_button_selecter),
                    new OAuthItem("tencent", "QQ", R.drawable.passport_qq_button_selecter)
            );
        }

        @Override
        public OAuthResult processOAuthActivityResult(Intent data) {
            // Reads the serializable "oauth_result" extra and returns null when it is absent;
            // processOAuthFailedResult reads the same key as a String.
            OauthResult oauthResult = (OauthResult) data.getSerializableExtra("oauth_result");
            return oauthResult == null ? null : new OAuthResult(oauthResult.getType(), oauthResult.getAccessToken(), oauthResult.getOpenId());
        }

        @Override
        public String processOAuthFailedResult(Intent intent) {
            // Returns null for a null intent or one without the extra.
            if (intent != null && intent.hasExtra("oauth_result")) {
                return intent.getStringExtra("oauth_result");
            } else {
                return null;
            }
        }

        @Override
        public String getQQAppId() {
            return AppDelegate.getConfig().getQQAppId();
        }
    }


    /**
     * App依赖passport的获取指纹第三方定制化
     */
    private static class RetailFingerPrintHook extends FingerPrintHook {

        private AccountParam mAccountParam;

        RetailFingerPrintHook(AccountParam param) {
            mAccountParam = param;
        }

        @Override
        protected String syncRequestfingerPrint() {
            // The fingerprint is fetched from the param on each request, not cached.
            return mAccountParam.getFingerPrint();
        }
    }

    /**
     * App依赖passport的下载图片第三方定制化
     */
    private static class RetailImageDownloadHook extends ImageDownloadHook {

        private Context mContext;

        public RetailImageDownloadHook(Context context) {
            mContext = context;
        }

        @Override
        public void downloadBitmap(String imageUrl, final ImageDownloadHook.Callbacks callbacks) {
            // The download runs on the io scheduler and callbacks arrive on the main thread. An
            // IOException, a non-200 status or any other exception in the chain reaches onFailure.
            downloadBitmap(imageUrl)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SingleSubscriber<Bitmap>() {
                        @Override
                        public void onSuccess(Bitmap bitmap) {
                            callbacks.onSuccess(bitmap);
                        }

                        @Override
                        public void onError(Throwable e) {
                            callbacks.onFailure();
                        }
                    });
        }

        private Single<Bitmap> downloadBitmap(final String imageUrl) {
            return Single.just(imageUrl)
                    .map(new Func1<String, RawResponse>() {
                        @Override
                        public RawResponse call(String url) {
                            try {
                                // The call is executed synchronously, which is allowed because
                                // subscribeOn moved this map to an io thread. The checked
                                // IOException is wrapped so it can leave Func1 and reach onError.
                                return CallFactoryHolder.getCallFactory(mContext).get(new Request.Builder().url(url).build()).execute();
                            } catch (IOException e) {
                                throw new RuntimeException(e);
                            }
                        }
                    })
                    .map(new Func1<RawResponse, Bitmap>() {
                        @Override
                        public Bitmap call(RawResponse response) {
                            // Only status 200 is decoded; any other code, such as 204 or 304,
                            // becomes an error. The body is closed in both branches, after
                            // decoding in the success case.
                            if (response.code() == 200) {
                                final Bitmap bitmap = BitmapFactory.decodeStream(response.body().source());
                                response.body().close();
                                return bitmap;
                            } else {
                                response.body().close();
                                throw new RuntimeException("download image error, code is: " + response.code());
                            }
                        }
                    });
        }

    }
}
