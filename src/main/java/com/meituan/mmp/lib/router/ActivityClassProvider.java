package com.meituan.mmp.lib.router;

import com.meituan.mmp.lib.AppBrandHeraActivity;

/**
 * Provides the {@link AppBrandHeraActivity} class used for task switching.
 * <p>
 * @see ActivityRouter#switchTask(Class)
 */
public interface ActivityClassProvider {

    /**
     * Implementations need a public no-argument constructor, since the router creates them by
     * reflection.
     */
    Class<? extends AppBrandHeraActivity> getTargetClass();
}
