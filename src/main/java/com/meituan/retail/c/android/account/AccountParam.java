package com.meituan.retail.c.android.account;

import android.location.Location;

import com.meituan.passport.pojo.OAuthItem;

import java.util.List;

/**
 * What the app gives the sign-in service: device fingerprint, city and location, and its sign-in
 * settings.
 */
public interface AccountParam {

    String getFingerPrint();

    long getCityId();

    Location getLocation();

    /** The prefix id of the sign-in SMS template. */
    int smsPrefixId();

    /** The key of the joint sign-in. */
    String getJoinKey();

    String getAccountCustomServiceAppKey();

    String getAccountCustomServiceAppName();

    /** The third-party sign-in entries (WeChat, QQ, ...). */
    List<OAuthItem> getOAuthItems();
}
