/*
 * Exposes profile editing and extended account info to JS as the RETUserProfile module. Edits are
 * delegated to the UserProfileManager singleton, and each result comes back through a
 * ProfileCallback that settles the JS promise. The module registers a single listener with the
 * React context and relays every activity result and new intent to its own listener list, which is
 * seeded with that singleton.
 */
package com.meituan.retail.c.android.mrn.bridges;

import android.app.Activity;
import android.content.Intent;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.BaseActivityEventListener;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.meituan.retail.c.android.account.RetailAccountManager;
import com.meituan.retail.c.android.bean.RetailAccount;
import com.meituan.retail.c.android.mrn.business.UserProfileManager;
import com.meituan.retail.c.android.mrn.business.callback.ProfileCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 处理用户信息相关的MRN模块
 */
public class UserProfileModule extends ReactContextBaseJavaModule {

    /**
     * These are the mode codes JS passes to setUserProfile; only NAME and the two avatar sources
     * lead to an update.
     */
    private static final int NAME = 0;
    private static final int BIRTHDAY = 1;
    private static final int AVATAR_FROM_ALBUM = 2;
    private static final int AVATAR_FROM_CAMERA = 3;

    /**
     * Calls the base handler first, then forwards each event to the listeners in list order. Field
     * initializers run before the constructor body, so this listener already exists when the
     * constructor registers it.
     */
    private final ActivityEventListener mActivityEventListener = new BaseActivityEventListener() {

        @Override
        public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
            super.onActivityResult(activity, requestCode, resultCode, data);
            for (ActivityEventListener listener : mActivityEventListeners) {
                listener.onActivityResult(activity, requestCode, resultCode, data);
            }
        }

        @Override
        public void onNewIntent(Intent intent) {
            super.onNewIntent(intent);
            for (ActivityEventListener listener : mActivityEventListeners) {
                listener.onNewIntent(intent);
            }
        }
    };
    private List<ActivityEventListener> mActivityEventListeners;

    public UserProfileModule(ReactApplicationContext reactContext) {
        super(reactContext);
        reactContext.addActivityEventListener(mActivityEventListener);
        mActivityEventListeners = new ArrayList<>();
        // The UserProfileManager singleton is the only relay target, so it receives every activity
        // result and new intent this module sees.
        mActivityEventListeners.add(UserProfileManager.getInstance());
    }

    /**
     * BIRTHDAY and any unknown mode take no action and answer false.
     */
    @ReactMethod
    public void setUserProfile(final int mode, Promise promise) {
        // Each call gets its own callback bound to this promise; a failure rejects with code -1
        // and the manager's message.
        ProfileCallback<Boolean> callback = new ProfileCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                promise.resolve(result);
            }

            @Override
            public void onFail(String message) {
                promise.reject("-1", message);
            }
        };
        // getCurrentActivity returns null when no activity is attached, and that value is passed
        // to the manager unchanged.
        switch (mode) {
            case NAME:
                UserProfileManager.getInstance().updateName(getCurrentActivity(), callback);
                break;
            case AVATAR_FROM_ALBUM:
                UserProfileManager.getInstance().updateAvatarFromAlbum(getCurrentActivity(), callback);
                break;
            case AVATAR_FROM_CAMERA:
                UserProfileManager.getInstance().updateAvatarFromCamera(getCurrentActivity(), callback);
                break;
            case BIRTHDAY:
            default:
                promise.resolve(false);
                break;
        }
    }

    @ReactMethod
    public void getUserEXInfo(final Promise promise) {
        RetailAccount retailAccount = RetailAccountManager.getInstance().getAccount();
        // When RetailAccountManager has no account, the promise resolves to null and no fetch is
        // made, so JS should read null as no info.
        if (retailAccount != null) {
            UserProfileManager.getInstance().fetchExInfo(new ProfileCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    promise.resolve(result);
                }

                @Override
                public void onFail(String message) {
                    promise.reject("-1", message);
                }
            });
        } else {
            promise.resolve(null);
        }
    }

    @Override
    public String getName() {
        // JS reaches this module under this exact name, so renaming it breaks every JS caller.
        return "RETUserProfile";
    }
}
