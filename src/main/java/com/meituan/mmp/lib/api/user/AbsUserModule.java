package com.meituan.mmp.lib.api.user;

import com.meituan.mmp.lib.api.ApiBase;
import com.meituan.mmp.lib.api.Empty;
import com.meituan.mmp.main.ResultData;

/**
 * The user APIs the engine leaves to its host (ApiRegistry): sign-in, the session check and the
 * user's info. The host's implementations answer through the callback themselves.
 */
public class AbsUserModule {
    public abstract static class MTLogin extends ApiBase<Empty, Empty> {
    }

    public abstract static class MTCheckSession extends ApiBase<Empty, Empty> {
    }

    public abstract static class GetUserInfo extends ApiBase<GetUserInfoParams, Empty> {
    }

    public static class GetUserInfoParams implements ResultData {
    }
}
