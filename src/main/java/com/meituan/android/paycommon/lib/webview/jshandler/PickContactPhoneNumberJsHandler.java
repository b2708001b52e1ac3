/*
 * Lets a web page pick a contact's phone number. exec launches the system picker over phone
 * entries with request code 400. onActivityResult queries the returned URI and reads the number
 * and display name from the first row. It strips the number down to digits and '+', then returns
 * both values as JSON. Cancelling yields error code 10901, and other failures send an error
 * callback.
 */
package com.meituan.android.paycommon.lib.webview.jshandler;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;

import com.meituan.android.paybase.common.analyse.AnalyseUtils;
import com.meituan.android.paybase.webview.jshandler.PayBaseJSHandler;
import com.meituan.android.paycommon.lib.utils.DeviceUtils;

import org.json.JSONObject;

public class PickContactPhoneNumberJsHandler extends PayBaseJSHandler {

    /**
     * Code sent to the page when the user backs out of the picker.
     */
    private static final int ERROR_CODE_USER_CANCEL = 10901;

    @Override
    public void exec() {
        if (jsHost().getActivity() != null) {
            // 跳转到通讯录
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_PICK);
            // When DeviceUtils.shouldSetContactsPackage is true, the pick intent is limited to the
            // com.android.contacts package.
            if (DeviceUtils.shouldSetContactsPackage()) {
                intent.setPackage("com.android.contacts");
            }
            intent.setData(ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
            try {
                // The picked entry comes back through onActivityResult below, under the same
                // request code 400.
                jsHost().getActivity().startActivityForResult(intent, 400);
            } catch (ActivityNotFoundException e) {
                AnalyseUtils.logTechEvent(
                        "b_an74lgy8",
                        new AnalyseUtils.MapBuilder().add("scene",
                                "PickContactPhoneNumberJsHandler_exec").add("message",
                                e.getMessage()).build());
                // A missing picker is logged twice and reported to the page with an empty message.
                jsCallbackErrorMsg("");
                AnalyseUtils.logError("i版调起通讯录失败", Build.DEVICE, null);
            }
        } else {
            jsCallbackPayError("");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 400) {
            if (resultCode == Activity.RESULT_OK) {
                // RESULT_OK without an intent gives a pay error with no detail.
                if (data == null) {
                    jsCallbackPayError();
                    return;
                }
                /* 拿到手机联系人 的数据 */
                Uri uri = data.getData();
                Cursor phoneCursor = null;
                try {
                    // 获得联系人电话的cursor
                    phoneCursor = jsHost().getContext().getContentResolver().query(uri, null, null, null, null);
                    // Any failure while reading the row ends in the catch below, which sends
                    // e.toString() as the error message. One example is a null number reaching
                    // dealWithRawPhoneNumberData.
                    if (phoneCursor != null) {
                        /* 拿到了该联系人中第一个电话 */
                        phoneCursor.moveToFirst();
                        /* 拿到 电话的 电话号码，名称 */
                        final int phoneNumberColumnIndex = phoneCursor.getColumnIndex("data1");
                        String phoneNumber = phoneCursor.getString(phoneNumberColumnIndex);
                        phoneNumber = dealWithRawPhoneNumberData(phoneNumber);
                        /* 拿到 电话的 联系人名称 */
                        final int nameColumnIndex = phoneCursor.getColumnIndex("display_name");
                        final String name = phoneCursor.getString(nameColumnIndex);
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("phoneNumber", phoneNumber);
                        jsonObject.put("name", name);
                        jsCallback(jsonObject);
                    } else {// 没取到联系人电话
                        jsCallbackPayError();
                    }
                } catch (Exception e) {
                    AnalyseUtils.logTechEvent(
                            "b_an74lgy8",
                            new AnalyseUtils.MapBuilder().add("scene",
                                    "PickContactPhoneNumberJsHandler_onActivityResult").add(
                                    "message", e.getMessage()).build());
                    jsCallbackErrorMsg(e.toString());
                } finally {
                    // The cursor is closed on every path, including after a failed read.
                    if (phoneCursor != null) {
                        phoneCursor.close();
                    }
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // Cancelling the picker reports ERROR_CODE_USER_CANCEL. Result codes other than OK
                // and CANCELED send no callback at all.
                jsCallbackPayError(ERROR_CODE_USER_CANCEL);
            }
        }
    }

    private String dealWithRawPhoneNumberData(String rawNumber) {
        // Keeps only ASCII digits and '+'. For example, "+86 138-0013-8000" becomes
        // "+8613800138000", and a string with none of those characters becomes an empty string.
        char[] charArray = rawNumber.toCharArray();
        StringBuilder phoneNumber = new StringBuilder();
        for (char c : charArray) {
            if (isValidChar(c)) {
                phoneNumber.append(c);
            }
        }
        return phoneNumber.toString();
    }

    private boolean isValidChar(char ch) {
        // 只保留数字和 +
        if (ch >= '0' && ch <= '9') {
            return true;
        } else if (ch == '+') {
            return true;
        }
        return false;
    }
}
