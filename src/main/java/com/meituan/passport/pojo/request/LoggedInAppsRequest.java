package com.meituan.passport.pojo.request;

/**
 * Which apps sharing this app's joint-login key (the account side) are signed in on this device
 * (the session side, when the device id is known).
 */
public class LoggedInAppsRequest extends NewShareLoginRequest {
    public LoggedInAppsRequest(String joinKey, String deviceId) {
        super(joinKey, deviceId);
    }
}
