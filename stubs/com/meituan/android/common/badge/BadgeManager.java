// Stand-in for the badge SDK (outside code; the launcher badges come from its server, which can't be had): it keeps
// the app's provider and settings.
package com.meituan.android.common.badge;

import android.content.Context;

public final class BadgeManager {
    public static BadgeInfoProvider provider;
    public static BadgeConfig config;

    private BadgeManager() {
    }

    public static void init(Context context, BadgeInfoProvider provider, BadgeConfig config) {
        BadgeManager.provider = provider;
        BadgeManager.config = config;
    }
}
