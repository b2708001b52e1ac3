package com.meituan.mmp.lib.router;

import com.meituan.mmp.lib.AppBrandHeraActivity;

/**
 * The host's way of bringing a mini-program's task to the front.
 */
public interface AppBrandTaskSwitcher {
    void switchTask(Class<? extends AppBrandHeraActivity> target);
}
