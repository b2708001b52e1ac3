/*
 * Runnable that carries the initializer and the application to a scheduler thread and calls
 * registerReceivers there when run. The private constructor makes create the only way to build
 * one.
 */
package com.meituan.retail.elephant.initimpl.push;

import android.app.Application;

final class RegisterReceiversTask implements Runnable {
    private final PushReceiverInitializer initializer;
    private final Application application;

    private RegisterReceiversTask(PushReceiverInitializer initializer, Application application) {
        this.initializer = initializer;
        this.application = application;
    }

    public static Runnable create(PushReceiverInitializer pushReceiverInitializer, Application application) {
        return new RegisterReceiversTask(pushReceiverInitializer, application);
    }

    @Override
    public void run() {
        initializer.registerReceivers(application);
    }
}
