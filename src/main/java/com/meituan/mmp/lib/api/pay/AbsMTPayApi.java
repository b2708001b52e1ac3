package com.meituan.mmp.lib.api.pay;

import com.meituan.mmp.lib.api.ApiBase;
import com.meituan.mmp.lib.api.Empty;
import com.meituan.mmp.main.ResultData;

/**
 * mtRequestPayment, which the engine leaves to its host's cashier (ApiRegistry).
 */
public class AbsMTPayApi {
    public abstract static class RequestPayment extends ApiBase<MtRequestPaymentParams, Empty> {
    }

    public static class MtRequestPaymentParams implements ResultData {
        public String tradeno;
        public String payToken;
        public String extraData;
        public String callbackUrl;
    }
}
