/*
 * Supplies app and device values to the push library base class h. Each value is read fresh on
 * every call from AppDelegate, DeviceUtils, ScreenUtil or AppConfig2. Several values depend on the
 * API level: the icon id from f() and the colour id from i() are each returned on only one side of
 * Lollipop, with 0 on the other.
 */
package com.meituan.retail.elephant.initimpl.push;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.dianping.base.push.pushservice.h;
import com.meituan.retail.client.android.AppDelegate;
import com.meituan.retail.c.android.utils.ScreenUtil;
import com.meituan.retail.c.android.utils.DeviceUtils;
import com.meituan.retail.elephant.R;
import com.meituan.retail.elephant.initimpl.app.AppConfig2;

public class PushServiceConfig extends h {

    private Context context;

    /**
     * The context is kept only for the IMEI lookup in b(); PushInitializer passes the Application
     * here.
     */
    public PushServiceConfig(@NonNull Context context) {
        this.context = context;
    }

    @Override
    public boolean a() {
        return AppDelegate.isOneKeyEnabled();
    }

    @Override
    public String b() {
        return DeviceUtils.getImei(context);
    }

    /**
     * TextUtils.isEmpty treats both null and "" as missing, so either one yields the fallback
     * below.
     */
    @Override
    public String c() {
        String channel = ScreenUtil.getChannel();
        if (!TextUtils.isEmpty(channel)) {
            return channel;
        }
        return "1"; //默认 渠道号为1
    }

    @Override
    public String d() {
        return AppConfig2.getInstance().getAppName();
    }

    @Override
    public int f() {
        // 5.0及以上不返回图标
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return 0;
        }
        return AppConfig2.getInstance().getIconResId();
    }

    /**
     * g() and h() return the same icon id on every API level, unlike f().
     */
    @Override
    public int g() {
        return AppConfig2.getInstance().getIconResId();
    }

    @Override
    public int h() {
        return AppConfig2.getInstance().getIconResId();
    }

    @Override
    public int i() {
        // 仅5.0及以上返回颜色资源
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return R.color.maicai_platform_colorGrayWhite;
        }
        return 0;
    }

    // 推送回调地址
    @Override
    public String e() {
        return "http://consumer.mall.example/api/c/activity/push/callback";
    }
}
