/*
 * Decides whether an API or scope may run, using grant states kept per app in SharedPreferences
 * named "mmp_auth_" plus the app id. A stored 1 means granted, -1 means refused, and 0 or absent
 * means undecided. authorizeEvent maps an API name to a scope, and authorizeScope accepts only
 * sensitive scopes; both end in doAuthorize. doAuthorize returns at once for exempt apps, replays
 * a stored decision, or shows an AuthDialog on the UI thread. Concurrent requests for one scope
 * queue in a shared static map, so one prompt answers them all.
 */
package com.meituan.mmp.lib.api.auth;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.meituan.mmp.lib.config.AppConfig;
import com.meituan.mmp.lib.model.Event;
import com.meituan.mmp.main.Logger;
import com.meituan.mmp.main.MMPEnvHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 授权管理
 */
public class AuthManager {

    /**
     * Lists the scopes authorizeScope will prompt for; any other string, including
     * "scope.PhoneNumber", is refused there with -1. A null scope throws from the string switch.
     */
    private static boolean isSensitiveScope(String scope) {
        switch (scope) {
            case "scope.userInfo":
            case "scope.userLocation":
            case "scope.address":
            case "scope.invoiceTitle":
            case "scope.invoice":
            case "scope.werun":
            case "scope.record":
            case "scope.writePhotosAlbum":
            case "scope.camera":
            case "scope.contact":
            case "scope.userLocationBackground":
                return true;
        }
        return false;
    }

    /**
     * Returns null for empty names and for APIs with no scope, which authorizeEvent treats as
     * granted. Example: "saveVideoToPhotosAlbum" maps to "scope.writePhotosAlbum".
     */
    @Nullable
    public static String scopeForApi(final String apiName) {
        if (TextUtils.isEmpty(apiName)) {
            return null;
        }
        switch (apiName) {
            case "getLocation":
            case "startLocationUpdate":
            case "chooseLocation":
            case "choosePOILocation":
                return "scope.userLocation";
            case "getUserInfo":
                return "scope.userInfo";
            case "chooseAddress":
                return "scope.address";
            case "startLocationUpdateBackground":
                return "scope.userLocationBackground";
            case "chooseInvoiceTitle":
                return "scope.invoiceTitle";
            case "chooseInvoice":
                return "scope.invoice";
            case "getWeRunData":
                return "scope.werun";
            case "startRecord":
                return "scope.record";
            case "saveImageToPhotosAlbum":
            case "saveVideoToPhotosAlbum":
                return "scope.writePhotosAlbum";
            case "insertCamera":
                return "scope.camera";
            case "getPhoneNumber":
                return "scope.PhoneNumber";
            case "chooseContact":
            case "getAllContacts":
                return "scope.contact";
            default:
                return null;
        }
    }

    /**
     * Unknown scopes fall back to the scope string itself, so non-null input never yields null; a
     * null scope throws from the switch.
     */
    @NonNull
    public static String scopeDisplayName(final String scope) {
        switch (scope) {
            case "scope.userInfo":
                return "用户信息";
            case "scope.userLocation":
            case "scope.userLocationBackground":
                return "位置信息";
            case "scope.address":
                return "通讯地址";
            case "scope.invoiceTitle":
                return "发票抬头";
            case "scope.invoice":
                return "发票信息";
            case "scope.werun":
                return "微信运动";
            case "scope.record":
                return "麦克风";
            case "scope.writePhotosAlbum":
                return "相册";
            case "scope.camera":
                return "摄像头";
            case "scope.PhoneNumber":
                return "手机号码";
            case "scope.contact":
                return "手机通讯录";
        }
        return scope;
    }

    /**
     * Gives the text for the dialog's main line; unknown scopes yield an empty string.
     */
    @NonNull
    private static String scopeDescription(final String scope) {
        switch (scope) {
            case "scope.userInfo":
                return "获取你的昵称、性别、地区信息";
            case "scope.userLocation":
                return "获取你的位置信息";
            case "scope.address":
                return "获取你的通讯地址";
            case "scope.invoiceTitle":
                return "获取你的发票抬头";
            case "scope.invoice":
                return "获取你的发票信息";
            case "scope.werun":
                return "获取你的微信运动信息";
            case "scope.record":
                return "使用你的麦克风";
            case "scope.writePhotosAlbum":
                return "保存图片或视频到你的相册";
            case "scope.PhoneNumber":
                return "获取你的手机号码";
            case "scope.camera":
                return "使用你的摄像头";
            case "scope.contact":
                return "获取你的手机通讯录";
            case "scope.userLocationBackground":
                return "获取你的后台位置信息";
        }
        return "";
    }

    /**
     * Keeps only Integer entries and maps 1 to true and anything else, such as -1, to false. The
     * phone-number scope is always left out. Returns an empty map when nothing is stored.
     */
    public static Map<String, Boolean> getGrantedScopes(final Context context, final String appId) {
        final SharedPreferences sharedPreferences = MMPEnvHelper.getSharedPreferences(context, "mmp_auth_" + appId);
        Map<String, ?> allStatus = sharedPreferences.getAll();
        Map<String, Boolean> res = new HashMap<>();
        if (allStatus != null) {
            for (Map.Entry<String, ?> entry : allStatus.entrySet()) {
                if (!"scope.PhoneNumber".equals(entry.getKey()) && entry.getValue() instanceof Integer) {
                    res.put(entry.getKey(), ((int) entry.getValue()) == 1);
                }
            }
        }
        return res;
    }

    /**
     * Writes 1 or -1 asynchronously through apply(); this method cannot store 0.
     */
    public static void saveScopeStatus(Context context, String appId, String scope, boolean grant) {
        SharedPreferences.Editor sharedPreferences = MMPEnvHelper.getSharedPreferences(context, "mmp_auth_" + appId).edit();
        sharedPreferences.putInt(scope, grant ? 1 : -1).apply();
    }

    /**
     * APIs without a mapped scope succeed at once with 1. The event's "from" parameter tells
     * doAuthorize whether a button tap started the request.
     */
    public static void authorizeEvent(final Activity activity, final AppConfig config, Event event, final AuthResultCallback callback) {
        String scope = scopeForApi(event.getName());
        if (scope == null) {
            callback.onResult(1);
            return;
        }
        doAuthorize(activity, config, scope, event.getParams().optString("from"), callback);
    }

    /**
     * Non-sensitive scopes are refused with -1 without reading storage. A null source is passed,
     * so doAuthorize takes its non-button path.
     */
    public static void authorizeScope(final Activity activity, final AppConfig config, final String scope, final AuthResultCallback callback) {
        if (!isSensitiveScope(scope)) {
            callback.onResult(-1);
            return;
        }
        doAuthorize(activity, config, scope, null, callback);
    }

    /**
     * 判断scope在当前配置中否可用。
     */
    public static boolean isScopeAvailable(AppConfig config, String scope) {
        // Foreground location needs a permission description in the config. Background location
        // needs both a description and background location enabled. Every other scope is
        // available.
        if (TextUtils.equals("scope.userLocation", scope) && TextUtils.isEmpty(config.getPermissionDescription(scope))) {
            return false;
        }
        if (TextUtils.equals("scope.userLocationBackground", scope)) {
            return !TextUtils.isEmpty(config.getPermissionDescription(scope)) && config.isBackgroundLocationEnabled();
        }
        return true;
    }

    /**
     * Holds the callbacks waiting on each scope while a decision is pending, guarded by the
     * AuthManager class lock. The key is the scope string alone, with no app id. The entry is
     * removed once results are delivered.
     */
    private static HashMap<String, List<AuthResultCallback>> callbacksByScope = new LinkedHashMap<>();
    private static void doAuthorize(final Activity activity, final AppConfig config, final String scope, final String from, final AuthResultCallback callback) {
        // Exempt apps get 1 immediately; nothing is read, stored or queued.
        if (config.isAuthExempt()) {
            callback.onResult(1);
            return;
        }
        final SharedPreferences sharedPreferences = MMPEnvHelper.getSharedPreferences(activity, "mmp_auth_" + config.getAppId());
        // User info from a non-button request is refused with -1 unless a grant (1) is already
        // stored. This path never opens a dialog or touches the queue.
        if ("scope.userInfo".equals(scope) && !"button".equals(from) && sharedPreferences.getInt(scope, 0) != 1) {
            callback.onResult(-1);
            return;
        }
        // The first caller for a scope creates the list and goes on to decide. Later callers only
        // append and return, and are answered when that decision is delivered.
        synchronized (AuthManager.class) {
            List<AuthResultCallback> callbacks = callbacksByScope.get(scope);
            if (callbacks != null) {
                callbacks.add(callback);
                return;
            } else {
                callbacks = new ArrayList<>();
                callbacksByScope.put(scope, callbacks);
                callbacks.add(callback);
            }
        }
        // Runs once per decision. It persists a non-zero result, notifies every queued caller, and
        // clears the scope's entry so the next request starts fresh. A cancel (0) is delivered but
        // not stored, so the scope stays undecided.
        final AuthResultCallback realCallback = new AuthResultCallback(){
            @Override
            public void onResult(int result) {
                if (result != 0) {
                    SharedPreferences.Editor editor = MMPEnvHelper.getSharedPreferences(activity, "mmp_auth_" + config.getAppId()).edit();
                    editor.putInt(scope, result);
                    // Refusing foreground location also stores a refusal for background location.
                    // Granting background location also stores a grant for foreground location.
                    if (TextUtils.equals(scope, "scope.userLocation") && result == -1) {
                        editor.putInt("scope.userLocationBackground", result);
                    }
                    if (TextUtils.equals(scope, "scope.userLocationBackground") && result == 1) {
                        editor.putInt("scope.userLocation", result);
                    }
                    editor.apply();
                }
                // Delivery and removal hold the same lock as registration, so a request from
                // another thread during delivery waits and then starts a new entry.
                synchronized(AuthManager.class) {
                    List<AuthResultCallback> callbacks = callbacksByScope.get(scope);
                    if (callbacks != null) {
                        for (AuthResultCallback callback1 : callbacks) {
                            callback1.onResult(result);
                        }
                    }
                    callbacksByScope.remove(scope);
                }
            }
        };
        if ("button".equals(from)) {
            // 按钮触发的请求首先检查是否永久拒绝过，如果永久拒绝则回到0状态。
            int userChoose = sharedPreferences.getInt(scope, 0);
            if (userChoose == -1) {
                userChoose = 0;
            }
            switch (userChoose) {
                case 1:
                    realCallback.onResult(1);
                    break;
                case -1:
                    realCallback.onResult(-1);
                    break;
                case 0:
                    // The dialog is built on the UI thread; realCallback fires later from a click
                    // or cancel, after doAuthorize has returned.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AuthDialog authDialog = new AuthDialog(activity, realCallback);
                            authDialog.showAuthView(config, scope, scopeDescription(scope));
                            // Logs that the prompt was shown, with the app name and the scope's
                            // display name.
                            MMPEnvHelper.getLogger().mgeView(config.getAppId(), "c_group_fv80awch", "b_group_y4e7xybd_mv",
                                    new Logger.ParamsBuilder().put("title", config.getAppName()).put("type", scopeDisplayName(scope)).build());
                        }
                    });
                    break;
                default:
                    break;
            }
        } else {
            // Non-button requests replay any stored decision, so after one refusal the scope is
            // denied without a prompt until storage changes.
            int userChoose = sharedPreferences.getInt(scope, 0);
            switch (userChoose) {
                case 1:
                    realCallback.onResult(1);
                    break;
                case -1:
                    realCallback.onResult(-1);
                    break;
                case 0:
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AuthDialog authDialog = new AuthDialog(activity, realCallback);
                            authDialog.showAuthView(config, scope, scopeDescription(scope));
                            MMPEnvHelper.getLogger().mgeView(config.getAppId(), "c_group_fv80awch", "b_group_y4e7xybd_mv",
                                    new Logger.ParamsBuilder().put("title", config.getAppName()).put("type", scopeDisplayName(scope)).build());
                        }
                    });
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Receives 1 for granted, -1 for refused, and 0 when a dialog is cancelled without a choice.
     */
    public interface AuthResultCallback {
        void onResult(int result);
    }
}
