// Stand-in for the badge SDK's provider (outside code): what the app tells it about the device and user.
package com.meituan.android.common.badge;

import java.util.List;

public interface BadgeInfoProvider {
    String getUuid();

    String getOneId();

    String getUnifiedId();

    String getUnionId();

    String getUserId();

    String getUserName();

    String getMobile();

    String getPushToken();

    String getChannel();

    String getWifiMac();

    String getLocation();

    String getCityId();

    List<BadgeItem> getCustomBadges();
}
