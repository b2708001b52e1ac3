/*
 * Opens the phone vendor's wallet app chosen by Build.BRAND and reports either success or one
 * generic error to the page. A static table, shared by all handler instances, maps lowercased
 * brand names to prepared intents. exec looks up the current brand and starts the matching intent.
 * It logs a tech event when no activity can handle that intent.
 */
package com.meituan.android.paycommon.lib.webview.jshandler;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.meituan.android.paybase.common.analyse.AnalyseUtils;
import com.meituan.android.paybase.webview.jshandler.PayBaseJSHandler;

import java.util.HashMap;

public class OpenThirdPartyWalletJsHandler extends PayBaseJSHandler {

    static final HashMap<String, Intent> map = new HashMap<>();

    static {
        // The Xiaomi entry is resolved through its URI data, while the Huawei entry names an
        // explicit component.
        Intent intentXiaoMi = new Intent();
        intentXiaoMi.setData(Uri.parse("mipay://walletapp?id=mipay.bankCardList"));
        intentXiaoMi.setAction(Intent.ACTION_VIEW);

        // 华为默认启动首页
        Intent intentHuaWei = new Intent();
        intentHuaWei.setComponent(
                new ComponentName("com.huawei.wallet", "com.huawei.wallet.view.MainActivity"));
        intentHuaWei.setAction(Intent.ACTION_VIEW);

        // Keys are stored in lowercase and lookups lowercase the brand, so BRAND values like
        // "HUAWEI" or "Honor" match. Huawei and Honor share one Intent instance.
        map.put("xiaomi".toLowerCase(), intentXiaoMi);
        map.put("huawei".toLowerCase(), intentHuaWei);
        map.put("honor".toLowerCase(), intentHuaWei);
    }

    @Override
    public void exec() {
        if (jsHost().getActivity() != null) {
            Intent intent = getIntentFromBrand(Build.BRAND);
            if (intent == null) {
                onError();
            } else {
                try {
                    jsHost().getActivity().startActivity(intent);
                    onSuccess();
                } catch (ActivityNotFoundException e) {
                    AnalyseUtils.logTechEvent(
                            "b_an74lgy8",
                            new AnalyseUtils.MapBuilder().add("scene",
                                    "OpenThirdPartyWalletJsHandler_exec").add(
                                    "message", e.getMessage()).build());
                    onError();
                }
            }
        } else {
            onError();
        }
    }

    private void onSuccess() {
        jsCallback();
    }

    private void onError() {
        // A missing activity, an unknown brand and an absent wallet app all report this same
        // message.
        jsCallbackPayError("could not open wallet app");
    }

    private Intent getIntentFromBrand(String brand) {
        if (!map.containsKey(brand.toLowerCase())) {
            return null;
        }
        return map.get(brand.toLowerCase());
    }
}
