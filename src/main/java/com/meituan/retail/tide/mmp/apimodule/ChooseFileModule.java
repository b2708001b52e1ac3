package com.meituan.retail.tide.mmp.apimodule;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.meituan.mmp.lib.api.Empty;
import com.meituan.mmp.main.IApiCallback;
import com.meituan.retail.tide.TideApplication;
import com.meituan.retail.tide.knb.bridges.ChooseFileJsHandler;
import com.meituan.retail.tide.mmp.base.CustomBaseModule;


import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.net.URLEncoder;

/**
 * 选择文件：the mini-program's counterpart of the web page's chooseFile. The system picker offers
 * any openable file; the answer is {fileInfos: [{size, localId}]}, localId being the URL-encoded path.
 */
public class ChooseFileModule extends CustomBaseModule.PlainBaseModule {
    @Override
    protected void handle(String apiKey, Empty param, IApiCallback callback) {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        startActivityForResult(intent, callback);
    }

    @Override
    public void onActivityResult(int resultCode, Intent data, IApiCallback callback) {
        if (resultCode != Activity.RESULT_OK) {
            callback.onCancel();
            return;
        }
        try {
            String filePath = data == null ? null
                    : ChooseFileJsHandler.getPathFromUri(TideApplication.getApplication(), data.getData());
            File file = TextUtils.isEmpty(filePath) ? null : new File(filePath);
            if (file == null || !file.exists()) {
                callback.onFail();
                return;
            }
            JSONObject fileInfo = new JSONObject().put("size", file.length())
                    .put("localId", URLEncoder.encode(file.getAbsolutePath(), "UTF-8"));
            callback.onSuccess(new JSONObject().put("fileInfos", new JSONArray().put(fileInfo)));
        } catch (Exception e) {
            callback.onFail();
        }
    }
}
