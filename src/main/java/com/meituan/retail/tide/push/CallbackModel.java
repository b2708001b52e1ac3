/*
 * Serializable request body for push-token reporting, which Gson writes under the keys appName and
 * pushToken. TidePushReceiver also puts it into a notification bundle.
 */
package com.meituan.retail.tide.push;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CallbackModel implements Serializable {
    @SerializedName("appName")
    public String appName;
    @SerializedName("pushToken")
    public String pushToken;
}
