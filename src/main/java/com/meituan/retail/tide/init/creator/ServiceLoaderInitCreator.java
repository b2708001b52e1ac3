/*
 * Passes the application to com.sankuai.meituan.serviceloader.a.a with a callback whose only
 * action is printing the throwable it receives to standard error, and reports itself as
 * "serviceloader".
 */
package com.meituan.retail.tide.init.creator;

import android.app.Application;
import android.support.annotation.NonNull;

import com.meituan.retail.elephant.initimpl.BaseInitializer;

public class ServiceLoaderInitCreator extends BaseInitializer {


    @Override
    public void init(@NonNull Application application) {
        com.sankuai.meituan.serviceloader.a.a(application, new com.sankuai.meituan.serviceloader.a.a_2() {
            @Override
            public void a(Throwable e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    public String getName() {
        return "serviceloader";
    }

}
