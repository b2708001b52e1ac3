/*
 * Startup step that creates the notification channel from the configured channel id.
 * NotificationHandler turns that value into the real id by appending ".primary".
 */
package com.meituan.retail.elephant.initimpl.push;

import android.app.Application;
import android.support.annotation.NonNull;

import com.meituan.retail.elephant.initimpl.BaseInitializer;
import com.meituan.retail.elephant.initimpl.app.AppConfig2;

public class NotificationChannelInitializer extends BaseInitializer {
    @Override
    public void init(@NonNull Application application) {
        NotificationHandler.createChannel(AppConfig2.getInstance().getChannelId());
    }

    @Override
    public String getName() {
        return "NotificationCreator";
    }
}
