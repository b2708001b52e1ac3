/*
 * Answers the get-user-info call from UserCenter state. When a user is logged in it returns the
 * uuid, the token and a userInfo object with name, avatar, mobile and id plus fixed gender,
 * country and language; when no one is logged in it fails with no payload.
 */
package com.meituan.retail.tide.mmp.apimodule;

import com.meituan.mmp.lib.api.user.AbsUserModule;
import com.meituan.mmp.main.IApiCallback;
import com.meituan.passport.UserCenter;
import com.meituan.passport.pojo.User;
import com.meituan.retail.c.android.base.uuid.UuidProvider;
import com.meituan.retail.c.android.utils.LogUtils2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取用户信息
 */
public class UserInfoModule extends AbsUserModule.GetUserInfo {

    @Override
    protected void handle(String key, AbsUserModule.GetUserInfoParams params, IApiCallback callback) {
        UserCenter userCenter = UserCenter.getInstance(getContext());
        LogUtils2.log("nativeUserModule", "getUserInfo4MTSDK:" + userCenter.isLogin());
        if (userCenter.isLogin()) {
            User user = userCenter.getUser();
            JSONObject result = new JSONObject();
            JSONObject userInfo = new JSONObject();
            try {
                userInfo.put("nickName", user.username);
                userInfo.put("avatarUrl", user.avatarurl);
                // gender is always 0, and country and language are constants, not taken from the
                // user.
                userInfo.put("gender", 0);
                userInfo.put("country", "中国");
                userInfo.put("language", "zh_CN");
                userInfo.put("mobile", user.mobile);
                userInfo.put("userId", user.id);

                // MT 平台的鉴权信息
                result.put("uuid", UuidProvider.getNullableUuid());
                result.put("userInfo", userInfo);
                result.put("token", user.token);
                LogUtils2.log("nativeUserModule", "userInfo: token " + (user.token != null ? "received" : "missing"));
            } catch (JSONException e) {
                LogUtils2.log("nativeUserModule", "userInfo  exception");
            }
            callback.onSuccess(result);
        } else {
            callback.onFail(null);
        }
    }

}
