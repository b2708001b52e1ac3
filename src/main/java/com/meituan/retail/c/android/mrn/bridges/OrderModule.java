/*
 * Bridges payment and trade dialogs for React Native. payOrder launches a cashier activity through
 * a view intent and resolves its promise later, from a one-shot ActivityEventListener that maps
 * the activity result to a code. requestQuestionDialog looks up an ITradeProvider through
 * ServiceProvider and shows its dialog on the current FragmentActivity.
 */
package com.meituan.retail.c.android.mrn.bridges;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.meituan.retail.common.android.spi.ServiceProvider;
import com.meituan.retail.common.android.spi.trade.ITradeProvider;

public class OrderModule extends ReactContextBaseJavaModule {
    public static final String TAG = "OrderModule";

    /**
     * Request code that links the cashier's result back to the listener registered in payOrder.
     */
    private final static int REQUEST_CODE_CASHIER = 103;

    public OrderModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "RETOrder";
    }

    @ReactMethod
    public void payOrder(ReadableMap params, final Promise promise) {
        final Activity activity = getCurrentActivity();
        // Without a current activity there is nothing to start for a result, so the promise is
        // rejected at once and no listener is added.
        if (activity == null) {
            promise.reject(new RuntimeException("activity not exist !"));
            return;
        }
        String tradeNo = params.getString("tradeNo");
        String payToken = params.getString("payToken");
        // tradeNo and payToken from the params become query parameters of the cashier URI.
        // setPackage limits the intent to this app's own package. CLEAR_TOP with SINGLE_TOP reuses
        // a cashier instance already on the stack.
        Uri.Builder schemeBuilder = Uri.parse("meituanpayment://cashier/launch").buildUpon();
        schemeBuilder.appendQueryParameter("trade_number", tradeNo);
        schemeBuilder.appendQueryParameter("pay_token", payToken);
        Intent intent = new Intent(Intent.ACTION_VIEW, schemeBuilder.build());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.setPackage(getCurrentActivity().getPackageName());

        activity.startActivityForResult(intent, REQUEST_CODE_CASHIER);

        // The listener skips results carrying other request codes. It removes itself after the
        // first matching one, so each payOrder call resolves its promise once.
        getReactApplicationContext().addActivityEventListener(new ActivityEventListener() {
            @Override
            public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
                if (requestCode == REQUEST_CODE_CASHIER) {
                    WritableMap wmap = Arguments.createMap();
                    // code 0: 支付成功，1: 其他结果
                    if (resultCode == Activity.RESULT_OK) {
                        wmap.putInt("code", 0);
                    } else {
                        wmap.putInt("code", 1);
                    }
                    promise.resolve(wmap);
                    getReactApplicationContext().removeActivityEventListener(this);
                }
            }

            @Override
            public void onNewIntent(Intent intent) {

            }
        });
    }

    @ReactMethod
    public void requestQuestionDialog(double amount, boolean isEpay, final Promise promise) {
        final ITradeProvider tradeProvider = ServiceProvider.getService(ITradeProvider.class);
        Activity activity = getCurrentActivity();
        if (tradeProvider != null && activity instanceof FragmentActivity) {
            // The JavaScript double is truncated toward zero, so an amount of 12.9 is passed as
            // 12. The promise is rejected when no provider is registered or the activity is null
            // or not a FragmentActivity.
            tradeProvider.showQuestionDialog((FragmentActivity) activity, Double.valueOf(amount).longValue(), isEpay);
            promise.resolve(true);
        } else {
            promise.reject(new RuntimeException("activity or provider is null"));
        }
    }
}
