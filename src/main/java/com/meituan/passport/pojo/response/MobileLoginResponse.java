package com.meituan.passport.pojo.response;

/**
 * The answer to an SMS code request: the token that ties the code to the login that follows.
 */
public class MobileLoginResponse extends BaseResponse {
    public String token;
}
