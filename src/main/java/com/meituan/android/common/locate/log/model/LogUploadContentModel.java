package com.meituan.android.common.locate.log.model;

import android.content.Context;
import android.os.Build;

import com.meituan.android.common.locate.provider.LocateSdkVersionProvider;
import com.meituan.android.common.locate.provider.ProcessInfoProvider;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The body of a log upload: who sent it (app, process, device, SDK) and the file's lines.
 */
public class LogUploadContentModel {
    private static volatile String sPackageName = "";
    private static volatile String sProcessName = "";

    public static void init(Context context) {
        sPackageName = context.getPackageName();
        sProcessName = ProcessInfoProvider.getInstance(context).getDirSafeProcessName();
    }

    public static byte[] build(int type, String fileName, String lines) throws JSONException {
        return new JSONObject()
                .put("app", sPackageName)
                .put("process", sProcessName)
                .put("model", Build.MODEL)
                .put("sdkver", LocateSdkVersionProvider.getInstance().getFullSDKVersion())
                .put("type", type == 1 ? "ble" : "locate")
                .put("file", fileName)
                .put("lines", lines)
                .toString().getBytes();
    }
}
