package com.meituan.passport.pojo.response;

/**
 * What the first step of a login answers: loginType 3 when the phone has no account yet (signing
 * in signs it up), 1 otherwise.
 */
public class BaseResponse {
    public int loginType;
}
