/*
 * Answers JavaScript bridge calls for login and user info, location and city, device fingerprint,
 * logout and several share flows. Each call brings a JsHandler, which is answered through
 * successCallback or failCallback. The answer comes either at once or later from an account
 * listener, a POI location callback, an activity result or a share listener. Share calls end in
 * shareByChannel, shareImageByChannel or a direct share utility call, and failure results set h to
 * a negative number and j to a message. The one shared mutable field, shareChannelType, is written
 * by the share panel's listener and read when that panel returns its activity result, so the read
 * relies on the write coming first.
 */
package com.meituan.retail.elephant.web;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.meituan.retail.client.android.AppDelegate;
import com.meituan.retail.c.android.account.IAccountManager;
import com.meituan.retail.c.android.account.RetailAccountManager;
import com.meituan.retail.client.android.app.RetailPreferences;
import com.meituan.retail.c.android.app.fingerprint.DeviceFingerprint;
import com.meituan.retail.c.android.base.uuid.UuidProvider;
import com.meituan.retail.c.android.bean.RetailAccount;
import com.meituan.retail.c.android.permissions.PermissionRequester;
import com.meituan.retail.c.android.poi.Poi;
import com.meituan.retail.c.android.poi.PoiManager;
import com.meituan.retail.c.android.poi.base.PoiResponse;
import com.meituan.retail.c.android.poi.location.LocationAddressHolder;
import com.meituan.retail.c.android.poi.location.LocationCache;
import com.meituan.retail.c.android.poi.model.Address;
import com.meituan.retail.c.android.poi.model.RetailLocation;
import com.meituan.retail.c.android.utils.LogUtils2;
import com.meituan.retail.c.android.utils.NumberUtils;
import com.meituan.retail.c.android.utils.StringUtils;
import com.meituan.retail.c.android.widget.ToastUtils2;
import com.meituan.retail.elephant.R;
import com.meituan.retail.elephant.web.share.ShareReport;
import com.sankuai.android.share.ShareActivity;
import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.interfaces.IShareBase;
import com.sankuai.android.share.interfaces.OnShareListener;
import com.sina.weibo.sdk.WbSdk;

import java.io.File;
import java.lang.ref.WeakReference;
import java.net.HttpCookie;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class JsbBridgeHandler extends com.dianping.titansadapter.a {
    /**
     * Ordinal of the share type last reported by the share panel.
     */
    private int shareChannelType = 0;

    /**
     * Answers at once with the current user when already logged in. Otherwise it registers a
     * one-shot account listener and starts login, so the answer comes from the first account
     * event. Each listener method unregisters the listener, and the destroy listener set below
     * unregisters it too if the handler goes away first.
     */
    @Override
    public void a(final com.dianping.titans.js.JsHandler<com.dianping.titansmodel.f> callback) {
        if (callback == null) {
            return;
        }
        if (RetailAccountManager.getInstance().isLogin()) {
            callback.successCallback(buildUserInfo());
            return;
        }

        // The fail branches rebuild the user info after the event, so they report whatever login
        // state holds at that moment; while logged out that is user id "-1" and the "login error"
        // text.
        final IAccountManager.OnAccountChangedListener listener =
                new IAccountManager.OnAccountChangedListener() {
            @Override
            public void onLoginCanceled() {
                callback.failCallback(buildUserInfo());
                RetailAccountManager.getInstance().removeOnAccountChangeListener(this);
            }

            @Override
            public void onUpdate(RetailAccount retailAccount) {
                RetailAccountManager.getInstance().removeOnAccountChangeListener(this);
            }

            @Override
            public void onLogin(RetailAccount retailAccount) {
                // Runs before successCallback, so the token cookie is handed over before the user
                // info is sent back.
                com.dianping.titans.utils.c.a(new HttpCookie("token", retailAccount.token));
                callback.successCallback(buildUserInfo());
                RetailAccountManager.getInstance().removeOnAccountChangeListener(this);
            }

            @Override
            public void onLogout() {
                callback.failCallback(buildUserInfo());
                RetailAccountManager.getInstance().removeOnAccountChangeListener(this);
            }
        };
        // Set before the listener is added, so a destroyed handler never leaves the listener
        // registered on the account manager singleton.
        callback.setOnDestroyListener(AccountListenerRemover.create(listener));
        // Login is only started when a host activity exists; without one, this call returns after
        // setting the destroy listener.
        if (null != callback.getJsHost() && null != callback.getJsHost().getActivity()) {
            RetailAccountManager.getInstance().addOnAccountChangeListener(listener);

            // The listener is registered before login() so that events raised by login() reach it.
            RetailAccountManager.getInstance().login();
        }
    }

    @Override
    public void a(com.dianping.titansmodel.apimodel.a model, com.dianping.titans.js.JsHandler<Object> callback) {
    }

    @Override
    public void a(com.dianping.titansmodel.apimodel.e model, com.dianping.titans.js.JsHandler<Object> callback) {
    }

    @Override
    public void a(com.dianping.titansmodel.apimodel.g model, com.dianping.titans.js.JsHandler<Object> callback) {
    }

    /**
     * Answers with lat, lng and addressText. When param has cache set to true, the cached location
     * is used as is. Otherwise the cache is reused only if it is present and was updated within
     * the last five minutes; if not, the POI client is asked for a fresh location, which is then
     * written back to LocationCache. Missing coordinates become 0 and a missing address becomes an
     * empty string.
     */
    @Override
    public void getLocation(JSONObject param, final com.dianping.titans.js.JsHandler<com.dianping.titans.js.JsResult> callback) {
        //noinspection unchecked
        final WeakReference<com.dianping.titans.js.JsHandler<com.dianping.titans.js.JsResult>>
                callbackRef = new WeakReference(callback);
        final com.dianping.titans.js.JsResult result = new com.dianping.titans.js.JsResult();
        final long now = System.currentTimeMillis();
        final long updatedAt = LocationCache.getInstance().getUpdatedAt();
        // Defaults to false, so a null param, a missing cache key or a value getBoolean cannot
        // read all take the freshness-check path below.
        boolean cache = false;

        if (param != null) {
            LogUtils2.info("JSBPerformer", "getLocation param = " + param.toString(), new Object[0]);
            try {
                cache = param.getBoolean("cache");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        LogUtils2.info("JSBPerformer", "cache = " + cache, new Object[0]);

        final RetailLocation location = LocationCache.getInstance().getLocation();

        if (cache) {
            if (location != null) {
                final com.dianping.titans.js.JsHandler<com.dianping.titans.js.JsResult> liveCallback = callbackRef.get();
                result.put("lat", (location == null) ? 0D : location.getLatitude());
                result.put("lng", (location == null) ? 0D : location.getLongitude());
                result.put("addressText", (location == null) ? "" : location.getAddress());
                liveCallback.successCallback(result);
            } else {
                final com.dianping.titans.js.JsHandler<com.dianping.titans.js.JsResult> liveCallback = callbackRef.get();
                liveCallback.successCallback(result);
            }
        } else {
            // Example: a cache updated 6 minutes ago gives now - updatedAt = 360000 ms, above
            // 300000 ms, so a fresh location is requested. A cache updated 2 minutes ago (120000
            // ms) is reused when a location is present.
            if ((now - updatedAt > TimeUnit.MINUTES.toMillis(5)) || location == null) {
                PoiManager.getInstance().getPoiClient().createPoi(new Poi.LocationCallback() {
                    @Override
                    public void onSuccess(@NonNull final RetailLocation loca) {
                        com.dianping.titans.js.JsHandler<com.dianping.titans.js.JsResult> callback = callbackRef.get();
                        if (callback != null) {
                            result.put("lat", (loca == null) ? 0D : loca.getLatitude());
                            result.put("lng", (loca == null) ? 0D : loca.getLongitude());
                            result.put("addressText", (loca == null) ? "" : loca.getAddress());
                            callback.successCallback(result);
                        }
                        // Written back whether or not the callback is still alive.
                        LocationCache.getInstance().setLocation(loca);
                    }

                    @Override
                    public void onError(@NonNull final PoiResponse poiResponse) {
                        // On failure the answer still goes through successCallback, using the
                        // location read from the cache when the request started, and that same
                        // value is written back to the cache.
                        com.dianping.titans.js.JsHandler<com.dianping.titans.js.JsResult> callback = callbackRef.get();
                        if (callback != null) {
                            result.put("lat", (location == null) ? 0D : location.getLatitude());
                            result.put("lng", (location == null) ? 0D : location.getLongitude());
                            result.put("addressText", (location == null) ? "" : location.getAddress());
                            callback.successCallback(result);
                        }
                        LocationCache.getInstance().setLocation(location);
                    }
                });
            } else {
                // A recent, present cache entry is answered synchronously without calling the POI
                // client.
                final com.dianping.titans.js.JsHandler<com.dianping.titans.js.JsResult> liveCallback = callbackRef.get();
                result.put("lat", (location == null) ? 0D : location.getLatitude());
                result.put("lng", (location == null) ? 0D : location.getLongitude());
                result.put("addressText", (location == null) ? "" : location.getAddress());
                liveCallback.successCallback(result);
            }
        }
    }

    /**
     * Fills b and d with the PoiManager city id and a and c with the last address name. When no
     * address has been recorded, all four are empty strings and the city id is not read.
     */
    @Override
    public void b(final com.dianping.titans.js.JsHandler<com.dianping.titansmodel.c> callback) {
        final Address address = LocationAddressHolder.getInstance().getLastAddress();
        final com.dianping.titansmodel.c result = new com.dianping.titansmodel.c();

        // Chained assignment gives b and d the same string; for example, city id 10 puts "10" in
        // both.
        result.d = result.b = address != null ? String.valueOf(PoiManager.getInstance().getCityId()) : "";
        result.c = result.a = address != null ? address.name : "";

        callback.successCallback(result);
    }

    /**
     * Answers with the current user info without starting login, so a logged-out user gets id
     * "-1".
     */
    @Override
    public void c(final com.dianping.titans.js.JsHandler<com.dianping.titansmodel.h> callback) {
        if (callback == null) {
            return;
        }
        callback.successCallback(buildUserInfo());
    }

    /**
     * The model is not read; the answer only carries the device fingerprint in a.
     */
    @Override
    public void a(com.dianping.titansmodel.apimodel.c model, final com.dianping.titans.js.JsHandler<com.dianping.titansmodel.d> callback) {
        com.dianping.titansmodel.d result = new com.dianping.titansmodel.d();
        result.a = DeviceFingerprint.getDeviceFingerprint();
        callback.successCallback(result);
    }

    /**
     * Logout is requested before answering, and the success answer carries a null payload.
     */
    @Override
    public void d(final com.dianping.titans.js.JsHandler<com.dianping.titansmodel.f> callback) {
        RetailAccountManager.getInstance().logout();
        callback.successCallback(null);
    }

    /**
     * True for channel 6 only; every other value gives false.
     */
    @Override
    public boolean a(int channel) {
        return 6 == channel;
    }

    /**
     * Checks host, then model, then activity, failing with -500 and a short message for the first
     * one missing. It then builds a share bean and passes it to shareByChannel with the type
     * mapped from model.a. Non-blank i and j select the isMiniShare form, which uses k where the
     * other form uses b and adds i and j to the bean.
     */
    @Override
    public void a(com.dianping.titansmodel.apimodel.f model, final com.dianping.titans.js.JsHandler<com.dianping.titansmodel.g> callback) {
        if (callback == null) {
            return;
        }
        final com.dianping.titans.js.JsHost host = callback.getJsHost();
        if (host == null) {
            final com.dianping.titansmodel.g result = new com.dianping.titansmodel.g();
            result.h = -500;
            result.j = "no host";

            callback.failCallback(result);
            return;
        }
        if (model == null) {
            final com.dianping.titansmodel.g result = new com.dianping.titansmodel.g();
            result.h = -500;
            result.j = "no param";

            callback.failCallback(result);
            return;
        }
        final Activity activity = host.getActivity();
        if (activity == null) {
            final com.dianping.titansmodel.g result = new com.dianping.titansmodel.g();
            result.h = -500;
            result.j = "no activity";

            callback.failCallback(result);
            return;
        }
        ShareBaseBean shareBean;
        boolean isMiniShare = !StringUtils.isBlank(model.i) && !StringUtils.isBlank(model.j);
        if (isMiniShare) {
            shareBean = new ShareBaseBean(model.f, model.e, model.c, model.k);
            // Only when one-key mode is on, the stored "mini_program" preference (0 when unset) is
            // applied to the bean.
            if (AppDelegate.isOneKeyEnabled()) {
                shareBean.a(RetailPreferences.getDefault().getInt("mini_program", 0));
            }
            shareBean.h(model.i);
            shareBean.g(model.j);
        } else {
            shareBean = new ShareBaseBean(model.f, model.e, model.c, model.b);
            // g is copied only when non-blank, so the bean keeps its own value otherwise.
            if (!StringUtils.isBlank(model.g)) {
                shareBean.f(model.g);
            }
        }

        // A model.a outside toShareType's table yields null, which routes the share to the panel
        // activity.
        shareByChannel(activity, toShareType(model.a), shareBean, callback);
    }

    /**
     * A null share type opens the share panel activity and answers from its activity result. For
     * WEIXIN_CIRCLE, WEIXIN_FRIEDN, QQ, QZONE and SINA_WEIBO, a false result from the matching
     * util.a method or from WbSdk.isWbInstall shows a toast and fails through failShare. Any other
     * type skips that check. All non-null types then share directly with a WeakShareListener.
     */
    private void shareByChannel(Activity activity, IShareBase.ShareType shareType, final ShareBaseBean shareBaseBean, final com.dianping.titans.js.JsHandler<com.dianping.titansmodel.g> callback) {
        LogUtils2.info("JSBPerformer", "shareByChannel share type is: " + shareType);
        if (shareType == null) {
            final String qDebugId = "c_xu0y23z";
            // topicId comes from the topicId query parameter of the bean's c() value; an absent or
            // unparsable value gives -1, which turns off the topic reports below.
            final long topicId = NumberUtils.parseLongOrDefault(
                    Uri.parse(shareBaseBean.c()).getQueryParameter("topicId"),
                    -1);
            shareBaseBean.i(qDebugId);
            String shareUrl = "appshare://www.share.example/shareActivity";
            Intent shareIntent = com.sankuai.android.share.util.i.a(Uri.parse(shareUrl));
            // setPackage limits resolution of the panel intent to this app's own package.
            shareIntent.putExtra("extra_share_data", shareBaseBean);
            shareIntent.setPackage(activity.getPackageName());
            // The intent's hash code, as a string, keys the listener registered on ShareActivity.a
            // and is also put in the intent as listenercode, so both sides use the same code.
            String listenerCode = String.valueOf(shareIntent.hashCode());
            ShareActivity.a.a(listenerCode, new com.sankuai.android.share.interfaces.b() {
                @Override
                public void a(IShareBase.ShareType type, OnShareListener.ShareStatus shareStatus) {
                    // Only COMPLETE and FAILED record the type; the stored ordinal is what the
                    // activity-result listener later returns in result.a.
                    switch (shareStatus) {
                        case COMPLETE:
                        case FAILED:
                            JsbBridgeHandler.this.shareChannelType = type.ordinal();
                            LogUtils2.info("JSBPerformer", "write share type on share: " + shareChannelType);
                            break;
                        default:
                            break;
                    }
                }

                @Override
                public void a(int channelId) {
                    LogUtils2.info("JSBPerformer", "selectShareChannel channelId: " + channelId);
                    // With topicId -1 nothing is reported; otherwise channel 128 reports a cancel
                    // and 256 a completion for that topic, and other ids are only logged.
                    switch (channelId) {
                        case 128:
                            if (topicId != -1) {
                                ShareReport.reportShareCancel(topicId);
                            }
                            break;
                        case 256:
                            if (topicId != -1) {
                                ShareReport.reportShareComplete(topicId);
                            }
                            break;
                        default:
                            break;
                    }
                }
            });
            shareIntent.putExtra("listenercode", listenerCode);
            // Handles only request code 101, the one used to start the panel below, and answers
            // only on RESULT_OK, returning the last recorded shareChannelType.
            callback.setOnActivityResultListener(new com.dianping.titans.js.JsHandler.a() {
                @Override
                public void a(int reqCode, int resultCode, Intent data) {
                    if (reqCode != 101) {
                        return;
                    }
                    if (resultCode == Activity.RESULT_OK) {
                        com.dianping.titansmodel.g result = new com.dianping.titansmodel.g();
                        result.a = shareChannelType;
                        LogUtils2.info("JSBPerformer", "read share type on share end: " + shareChannelType);
                        callback.successCallback(result);
                    }
                }
            });
            // Starts the panel with request code 101 to match the check above; the zero transition
            // turns off the activity animation.
            com.sankuai.android.share.e.a(activity, shareIntent, 101);
            activity.overridePendingTransition(0, 0);
            return;
        }

        switch (shareType) {
            case WEIXIN_CIRCLE:
            case WEIXIN_FRIEDN:
                if (!com.sankuai.android.share.util.a.a(activity)) {
                    ToastUtils2.showToast(R.string.maicai_platform_share_error_wechat_not_installed);
                    failShare("wechat not installed", callback);
                    return;
                }
                break;
            case QQ:
            case QZONE:
                if (!com.sankuai.android.share.util.a.b(activity)) {
                    ToastUtils2.showToast(R.string.maicai_platform_share_error_qq_not_installed);
                    failShare("qq not installed", callback);
                    return;
                }
                break;
            case SINA_WEIBO:
                if (!WbSdk.isWbInstall(activity)) {
                    ToastUtils2.showToast(R.string.maicai_platform_share_error_sina_weibo_not_installed);
                    failShare("weibo not installed", callback);
                    return;
                }
                break;
            default:
                break;
        }
        // The listener holds the callback weakly, so a share result arriving after the handler is
        // gone is dropped.
        com.sankuai.android.share.util.h.a(activity, shareType, shareBaseBean, new WeakShareListener(callback));
    }

    /**
     * Shares the image given in param "image" to the channel in param "channel". A PNG base64 data
     * URI is first saved to a file once storage permissions are granted, and the file path is
     * shared; any other non-blank value is passed to shareImageByChannel as is. A missing param,
     * host or activity fails with -400, and later failures go through failShare with -500. The
     * superclass call runs first, even when the callback is null.
     */
    @Override
    public void b(final JSONObject param, final com.dianping.titans.js.JsHandler<com.dianping.titansmodel.g> callback) {
        super.b(param, callback);
        if (callback == null) {
            return;
        }

        if (param == null) {
            final com.dianping.titansmodel.g result = new com.dianping.titansmodel.g();
            result.h = -400;
            result.j = "miss param";

            callback.failCallback(result);
            return;
        }

        final com.dianping.titans.js.JsHost host = callback.getJsHost();
        if (host == null) {
            final com.dianping.titansmodel.g result = new com.dianping.titansmodel.g();
            result.h = -400;
            result.j = "miss host";

            callback.failCallback(result);
            return;
        }
        final Activity activity = host.getActivity();
        if (activity == null) {
            final com.dianping.titansmodel.g result = new com.dianping.titansmodel.g();
            result.h = -400;
            result.j = "miss activity";

            callback.failCallback(result);
            return;
        }
        try {
            // getString throws JSONException when image is absent, and the outer catch turns that
            // into failShare with the exception message.
            String image = param.getString("image");
            // The bean starts with two empty strings; the image and, for saved files, a(true) are
            // added before sharing.
            final ShareBaseBean shareBaseBean = new ShareBaseBean("", "");
            if (StringUtils.isBlank(image)) {
                failShare("miss image", callback);
                return;
            } else if (image.startsWith("data:image/png;base64,")) {
                // The permission result is checked on the main thread, where
                // PermissionResultMapper may show its message. The file is written on the io
                // scheduler, and the share runs back on the main thread. A denied result stops at
                // the filter, so nothing is saved or shared.
                new PermissionRequester(activity)
                        .requestPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE)
                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                        .filter(PermissionResultMapper.create(activity))
                        .observeOn(rx.schedulers.Schedulers.io())
                        .map(Base64ToFileMapper.create(image))
                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new rx.Subscriber() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable throwable) {
                                LogUtils2.error("JSBPerformer", "shareImage", throwable);
                                failShare("failed to share image", callback);
                            }

                            @Override
                            public void onNext(Object o) {
                                // The cast relies on Base64ToFileMapper returning a File.
                                shareFile((File) o);
                            }

                            // A file missing after the save fails the share; otherwise the bean is
                            // marked with a(true) and the absolute path is shared. Exceptions from
                            // shareImageByChannel, such as a missing channel key, are caught here
                            // because the outer try has already returned by the time this runs.
                            public void shareFile(File file) {
                                if (!file.exists()) {
                                    failShare("failed to save base64 image", callback);
                                } else {
                                    shareBaseBean.a(true);
                                    try {
                                        // Integer division logs whole kilobytes; for example,
                                        // 150000 bytes logs 146kb.
                                        LogUtils2.info("shareImage", "share image size is " + file.length() / 1024
                                                + "kb");
                                        shareImageByChannel(shareBaseBean, file.getAbsolutePath(), param, activity, callback);
                                    } catch (Exception e) {
                                        failShare("failed to share image", callback);
                                    }
                                }
                            }
                        });
            } else {
                shareImageByChannel(shareBaseBean, image, param, activity, callback);
            }
        } catch (Exception e) {
            failShare(e.getMessage(), callback);
        }
    }

    /**
     * Shares only the isMiniShare form and always to WEIXIN_FRIEDN; shareType is only passed to
     * the superclass. It fails with -500 when there is no host, and with -400 when param or
     * activity is missing, when miniProgramId or path is blank, or when any required key is absent
     * (then with the exception message).
     */
    @Override
    public void a(int shareType, JSONObject param, final com.dianping.titans.js.JsHandler<com.dianping.titans.js.JsResult> callback) {
        super.a(shareType, param, callback);
        final com.dianping.titans.js.JsHost host = callback.getJsHost();
        if (host == null) {
            final com.dianping.titans.js.JsResult result = new com.dianping.titans.js.JsResult();
            result.h = -500;
            result.j = "no host";

            callback.failCallback(result);
            return;
        }
        if (param == null) {
            final com.dianping.titans.js.JsResult result = new com.dianping.titans.js.JsResult();
            result.h = -400;
            result.j = "missing param";

            callback.failCallback(result);
            return;
        }
        final Activity activity = host.getActivity();
        if (activity == null) {
            final com.dianping.titans.js.JsResult result = new com.dianping.titans.js.JsResult();
            result.h = -400;
            result.j = "missing activity";

            callback.failCallback(result);
            return;
        }
        try {
            String miniProgramId = param.getString("miniProgramId");
            String miniProgramPath = param.getString("path");
            boolean isMiniShare = !StringUtils.isBlank(miniProgramId) && !StringUtils.isBlank(miniProgramPath);
            if (!isMiniShare) {
                final com.dianping.titans.js.JsResult result = new com.dianping.titans.js.JsResult();
                result.h = -400;
                result.j = "missing miniProgramId or miniProgramPath";

                callback.failCallback(result);
                return;
            }
            final ShareBaseBean shareBaseBean = new ShareBaseBean(param.getString("title"), param.getString("content"), param.getString("url"), param.getString("image"));
            shareBaseBean.h(miniProgramId);
            shareBaseBean.g(miniProgramPath);
            if (AppDelegate.isOneKeyEnabled()) {
                shareBaseBean.a(RetailPreferences.getDefault().getInt("mini_program", 0));
            }
            // An anonymous listener is used because WeakShareListener is typed for titansmodel.g
            // answers, while this call answers with JsResult.
            ShareResultListener shareListener = new ShareResultListener() {
                @Override
                public void onShareComplete(int channel) {
                    final com.dianping.titans.js.JsHandler<com.dianping.titans.js.JsResult> callback = callbackRef.get();
                    if (callback != null) {
                        final com.dianping.titans.js.JsResult result = new com.dianping.titans.js.JsResult();
                        callback.successCallback(result);
                    }
                }

                @Override
                public void onShareFailure(int errCode, String errMsg) {
                    final com.dianping.titans.js.JsHandler<com.dianping.titans.js.JsResult> callback = callbackRef.get();
                    if (callback != null) {
                        final com.dianping.titans.js.JsResult result = new com.dianping.titans.js.JsResult();
                        result.h = errCode;
                        result.j = errMsg;

                        callback.failCallback(result);
                    }
                }

                // Field initialisers run at construction, so callbackRef is set before either
                // method can be called, even though it is declared after them.
                final WeakReference<com.dianping.titans.js.JsHandler<com.dianping.titans.js.JsResult>> callbackRef = new WeakReference<>(callback);
            };
            com.sankuai.android.share.util.h.a(activity, IShareBase.ShareType.WEIXIN_FRIEDN, shareBaseBean, shareListener);
        } catch (Exception e) {
            e.printStackTrace();
            final com.dianping.titans.js.JsResult result = new com.dianping.titans.js.JsResult();
            result.h = -400;
            result.j = e.getMessage();

            callback.failCallback(result);
        }
    }

    /**
     * Puts the image on the bean with c() before sharing. When
     * com.sankuai.android.share.util.a.a(activity) returns false, it shows a toast and fails with
     * "wechat not installed". Otherwise channel 0 shares to WEIXIN_FRIEDN, 1 to WEIXIN_CIRCLE, and
     * any other number fails with "unsupported channel". getInt throws when channel is absent or
     * not numeric, and each caller turns that into a failure.
     */
    private void shareImageByChannel(ShareBaseBean shareBaseBean, String image, JSONObject param, Activity activity,
            com.dianping.titans.js.JsHandler<com.dianping.titansmodel.g> callback) throws Exception {
        shareBaseBean.c(image);
        if (com.sankuai.android.share.util.a.a(activity)) {
            int channelId = param.getInt("channel");
            if (channelId == 0) {
                com.sankuai.android.share.util.h.a(activity, IShareBase.ShareType.WEIXIN_FRIEDN, shareBaseBean, new WeakShareListener(callback));
            } else if (1 == channelId) {
                com.sankuai.android.share.util.h.a(activity, IShareBase.ShareType.WEIXIN_CIRCLE, shareBaseBean, new WeakShareListener(callback));
            } else {
                failShare("unsupported channel", callback);
            }
        } else {
            ToastUtils2.showToast(R.string.maicai_platform_share_error_wechat_not_installed);
            failShare("wechat not installed", callback);
        }
    }

    /**
     * Every failure sent through here uses -500, which sets image-share failures after the checks
     * apart from the -400 validation failures in b().
     */
    private void failShare(String errMsg, com.dianping.titans.js.JsHandler<com.dianping.titansmodel.g> callback) {
        com.dianping.titansmodel.g result = new com.dianping.titansmodel.g();
        result.h = -500;
        result.j = errMsg;
        callback.failCallback(result);
    }

    /**
     * Forwards share outcomes to a weakly held callback: success puts the reported share type in
     * a, and failure copies the code and message into h and j. Once the callback has been
     * collected, both outcomes are dropped.
     */
    private static class WeakShareListener extends ShareResultListener {
        WeakReference<com.dianping.titans.js.JsHandler<com.dianping.titansmodel.g>> callbackRef;

        WeakShareListener(com.dianping.titans.js.JsHandler<com.dianping.titansmodel.g> callback) {
            this.callbackRef = new WeakReference<>(callback);
        }

        @Override
        public void onShareComplete(int shareType) {
            final com.dianping.titans.js.JsHandler<com.dianping.titansmodel.g> callback = callbackRef.get();
            if (callback != null) {
                com.dianping.titansmodel.g result = new com.dianping.titansmodel.g();
                result.a = shareType;
                LogUtils2.info("zh_share", "onSucceed_channel: " + shareType);
                callback.successCallback(result);
            }
        }

        @Override
        public void onShareFailure(int errCode, String errMsg) {
            final com.dianping.titans.js.JsHandler<com.dianping.titansmodel.g> callback = callbackRef.get();
            if (callback != null) {
                com.dianping.titansmodel.g result = new com.dianping.titansmodel.g();
                result.h = errCode;
                result.j = errMsg;
                LogUtils2.info("zh_share", "onFailed: " + errCode);
                callback.failCallback(result);
            }
        }
    }

    /**
     * When logged in, a gets the user id string, d the token, and n the account's username, or ""
     * when no account object exists. When logged out, a is "-1" and d holds the text "login
     * error". b is filled from UuidProvider in both cases.
     */
    private com.dianping.titansmodel.h buildUserInfo() {
        final com.dianping.titansmodel.h result = new com.dianping.titansmodel.h();
        final RetailAccountManager accountManager = RetailAccountManager.getInstance();
        if (accountManager.isLogin()) {
            LogUtils2.info("JSBPerformer", "isLogin=true");
            result.a = accountManager.getUserIdAsString();
            result.d = accountManager.getToken();
            final RetailAccount account = accountManager.getAccount();
            result.n = account != null ? account.username : "";
            // Only whether the token is empty is logged, never its value.
            LogUtils2.info("JSBPerformer", "user: id=" + result.a + " token is " + ((TextUtils.isEmpty(result.d) ? "null" : "not null")));
        } else {
            result.a = "-1";
            result.d = "login error";
            LogUtils2.info("JSBPerformer", "isLogin=false");
        }
        result.b = UuidProvider.getNullableUuid();
        return result;
    }

    /**
     * Maps bridge share type numbers to share enums; for example, 128 gives WEIXIN_FRIEDN. Any
     * unlisted value, including 0 or 4, gives null, which shareByChannel treats as a request for
     * the share panel.
     */
    private IShareBase.ShareType toShareType(int titansShareType) {
        switch (titansShareType) {
            case 1:
                return IShareBase.ShareType.SINA_WEIBO;
            case 2:
                return IShareBase.ShareType.QZONE;
            case 64:
                return IShareBase.ShareType.EMAIL;
            case 32:
                return IShareBase.ShareType.SMS;
            case 128:
                return IShareBase.ShareType.WEIXIN_FRIEDN;
            case 256:
                return IShareBase.ShareType.WEIXIN_CIRCLE;
            case 512:
                return IShareBase.ShareType.QQ;
            case 1024:
                return IShareBase.ShareType.MORE_SHARE;
            case 2048:
                return IShareBase.ShareType.COPY;
            default:
                return null;
        }
    }
}
