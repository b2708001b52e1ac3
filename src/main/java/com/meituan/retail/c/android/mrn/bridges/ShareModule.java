/*
 * Exposes share actions to React Native JavaScript under the module name "RETShare". A cookbook
 * share parses its JSON on the main thread and opens a dialog through CookbookShareHelper.
 * Order-coupon, goods-detail and rank-board shares are forwarded to handlers that native code sets
 * through static register methods. Those static fields are shared by every instance of the module,
 * so a handler must be registered before JavaScript calls the matching method, or the call is
 * rejected with code "-1".
 */
package com.meituan.retail.c.android.mrn.bridges;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.meituan.retail.maicai.android.mrn.bridges.cookbook.share.CookbookShareHelper;
import com.meituan.retail.c.android.mrn.bridges.cookbook.share.model.CookbookShareModel;

public class ShareModule extends ReactContextBaseJavaModule {

    /**
     * Static handler slots, written only by the register methods and read on each bridge call; a
     * later registration replaces an earlier one, and registering null makes later calls reject.
     */
    private static RankBoardShare sRankBoardShareModule;
    private static GoodsDetailShare sGoodsDetailShareModule;
    private static OrderCouponShare sOrderCouponShareModule;

    public static void registerRankBoardShareModule(RankBoardShare rankBoardShareModule) {
        sRankBoardShareModule = rankBoardShareModule;
    }

    public static void registerOrderCouponShareModule(OrderCouponShare orderCouponShareModule) {
        sOrderCouponShareModule = orderCouponShareModule;
    }

    public static void registerGoodsDetailShareModule(GoodsDetailShare goodsDetailShareModule) {
        sGoodsDetailShareModule = goodsDetailShareModule;
    }

    public ShareModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        // JavaScript reaches every @ReactMethod below through this name.
        return "RETShare";
    }

    @ReactMethod
    public void share(String dataStr, Promise promise) {
        try {
            // The dialog work is posted to the main looper, and the promise resolves true as soon
            // as the post succeeds, so it does not report whether parsing or the dialog later
            // succeeded.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(() -> shareCookbook(this, dataStr));
            promise.resolve(true);
        } catch (Exception e) {
            e.printStackTrace();
            promise.reject(e);
        }
    }

    static void shareCookbook(ShareModule shareModule, String dataStr) {
        // Uses whatever getCurrentActivity returns when the posted task runs, not when share was
        // called.
        CookbookShareHelper helper = new CookbookShareHelper(shareModule.getCurrentActivity());
        Gson gson = new Gson();
        CookbookShareModel shareInfo;
        try {
            // Malformed JSON logs the stack trace and ends the share with no dialog and no signal
            // to JavaScript.
            shareInfo = gson.fromJson(dataStr, new TypeToken<CookbookShareModel>(){}.getType());
        } catch (JsonParseException e) {
            e.printStackTrace();
            return;
        }
        // Share info must be set before the dialog is shown.
        helper.setShareInfo(shareInfo);
        helper.showShareDialog();
    }

    @ReactMethod
    public void shareOrderCoupon(String shareInfoStr, Promise promise) {
        // Settling the promise is left to the registered handler; without one it is rejected.
        if (sOrderCouponShareModule != null) {
            // The activity, the raw string and the promise go to the handler unchanged.
            sOrderCouponShareModule.shareOrderCoupon(getCurrentActivity(), shareInfoStr, promise);
        } else {
            rejectUnregistered(promise);
        }
    }

    @ReactMethod
    public void shareGoodsDetailShareInfo(String shareInfoStr, Promise promise) {
        if (sGoodsDetailShareModule != null) {
            sGoodsDetailShareModule.shareGoodsDetail(getCurrentActivity(), shareInfoStr, promise);
        } else {
            rejectUnregistered(promise);
        }
    }

    @ReactMethod
    public void shareRankBoard(int shareIconType, int noteType, ReadableArray imgUrls, ReadableMap dismissKeyboard, Promise promise) {
        if (sRankBoardShareModule != null) {
            // All five arguments are forwarded as received; this module does not inspect the
            // rank-board values.
            sRankBoardShareModule.shareRankBoard(getCurrentActivity(), shareIconType, noteType, imgUrls, dismissKeyboard, promise);
        } else {
            rejectUnregistered(promise);
        }
    }

    private static void rejectUnregistered(Promise promise) {
        // One rejection code and message serve all three forwarded share types.
        promise.reject("-1", "no share handler registered");
    }

    /**
     * Implemented outside this module; an implementation owns resolving or rejecting the promise
     * it receives.
     */
    public interface OrderCouponShare {
        void shareOrderCoupon(Activity activity, String data, Promise promise);
    }

    public interface GoodsDetailShare {
        void shareGoodsDetail(Activity activity, String data, Promise promise);
    }

    public interface RankBoardShare {
        void shareRankBoard(Activity activity, int shareIconType, int noteType, ReadableArray imgUrls, ReadableMap dismissKeyboard, Promise promise);
    }
}
