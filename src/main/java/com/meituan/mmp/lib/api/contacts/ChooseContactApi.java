/*
 * Lets a caller pick one contact through the system contact picker and returns that contact's
 * display name and all of its phone numbers. PickContact.handle builds an ACTION_PICK intent,
 * narrows it to a single contacts app when it can, and starts it through startActivityForResult.
 * onActivityResult then reads the chosen contact row, runs a second query on phone data keyed by
 * that contact's id, and passes a ChooseContactResult to returnResult. Failures at either step go
 * to callback.onFail, with code -10 when nothing was picked and -100 when the contact row is
 * empty.
 */
package com.meituan.mmp.lib.api.contacts;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.meituan.mmp.lib.api.ApiBase;
import com.meituan.mmp.lib.api.Empty;
import com.meituan.mmp.lib.trace.TraceLog;
import com.meituan.mmp.main.IApiCallback;
import com.meituan.mmp.main.ResultData;

import java.util.ArrayList;
import java.util.List;

public class ChooseContactApi {


    public static class PickContact extends ApiBase<Empty, ChooseContactResult> {
        @Override
        public void handle(String apiName, Empty param, IApiCallback callback) {
            try {
    // ACTION_PICK on the contacts content URI asks for an app that lets the user select one
    // contact and return its URI in the result intent's data.
    Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
    // 查询所有标记为ACTION_PICK的Activity
    List<ResolveInfo> info = getContext().getPackageManager().queryIntentActivities(
            intent, 1114112);
    // With no matching activity the intent is started unchanged; any Throwable from starting it
    // lands in the catch below.
    if (info.size() > 0) {
        // 收集包名包含contacts的Activity
        List<String> contactsPackageList = new ArrayList<>();
      // A package counts as a contacts app only by a substring match on its name. A package with
      // several matching activities is added once per activity.
      for (ResolveInfo r : info) {
          //是联系人相关
          if (r.activityInfo.packageName.contains("contacts")){
              contactsPackageList.add(r.activityInfo.packageName);
          }
      }

      // Exactly one candidate pins the intent to it so no chooser appears. With several, the
      // intent is pinned only when com.android.contacts is among them; otherwise the system
      // resolves it as usual.
      if (contactsPackageList.size() == 1) {
          intent.setPackage(contactsPackageList.get(0));
      } else  if (contactsPackageList.size() > 1){
          // 已安装多个联系人相关
          if (contactsPackageList.contains("com.android.contacts")) {
              // 包含com.android.contacts时使用系统联系人
              intent.setPackage("com.android.contacts");
          }
      } else {
          // 未安装联系人相关，不管
          TraceLog.d("too many contacts apps " + contactsPackageList.toString());
      }
    }

                // Reached on every branch, pinned or not; the picked contact comes back through
                // onActivityResult.
                startActivityForResult(intent, callback);
            } catch (Throwable t) {
                // Catches Throwable, so any error while resolving or starting the picker becomes a
                // failure without a code.
                callback.onFail();
            }
        }

        @Override
        public void onActivityResult(int requestCode, Intent intent, IApiCallback callback) {
            // The picked contact is read only when the first argument equals Activity.RESULT_OK;
            // any other value reports code -10 with "select nobody".
            if (requestCode == Activity.RESULT_OK) {
                ChooseContactResult result = new ChooseContactResult();
                // Both cursors start null so the finally block closes only the ones actually
                // opened, including on the early returns below.
                Cursor cursor = null;
                Cursor phones = null;
                try {
                    if (intent == null) {
                        // 用户什么都不选，直接返回
                        callback.onFail(codeJson(-10, "select nobody"));
                        return;
                    }

                    Uri uri = intent.getData();
                    ContentResolver reContentResolverol = getContext().getContentResolver();
                    // Queries the picked contact's own row with all columns; the contact id and
                    // display name are read from it.
                    cursor = reContentResolverol.query(uri, null, null, null, null);
                    if (cursor != null){
                        // The cursor is moved to its first row before the count check. An empty
                        // result is treated as a missing contact or missing read permission and
                        // reported as -100.
                        cursor.moveToFirst();
                        if (cursor.getCount() == 0){
                            callback.onFail(codeJson(-100, "no contact or no auth to read the contact"));
                            return;
                        }

                        int phoneColumn = cursor.getColumnIndex(ContactsContract.Contacts._ID);
                        // 取得联系人ID
                        String phoneResult = cursor.getString(phoneColumn);

                        // 获取姓名
                        int nameFieldColumnIndex = cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME);
                        result.name = cursor.getString(nameFieldColumnIndex);

                        // 获得联系人的电话号码的cursor；
                        phones = getContext().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                null,
                                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                                new String[]{String.valueOf(phoneResult)}, null);

                        // The phone query above selects rows whose CONTACT_ID equals the id just
                        // read, so each stored number gives one entry. A contact with no numbers
                        // returns an empty list rather than failing.
                        result.phoneNumbers = new ArrayList<>();

                        // The do-while after moveToFirst visits every row once and is skipped
                        // entirely when the cursor is empty.
                        if (phones.moveToFirst()) {
                            do {
                                // 遍历所有的电话号码
                                int phoneFieldColumnIndex = phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                                String phoneNumber = phones.getString(phoneFieldColumnIndex);

                                result.phoneNumbers.add(phoneNumber);
                            } while (phones.moveToNext());
                        }

                        returnResult(result, callback);
                    } else {
                        // A null cursor from the first query is reported as a plain failure.
                        callback.onFail();
                    }
                } catch (Exception e) {
                    callback.onFail();
                } finally {
                    if (cursor !=null) {
                        cursor.close();
                    }
                    if (phones != null) {
                        phones.close();
                    }
                }
            } else {
                // 用户取消操作
                callback.onFail(codeJson(-10, "select nobody"));
            }
        }
    }

    /**
     * name is the picked contact's display name; phoneNumbers holds its numbers in the order the
     * phone query returned them.
     */
    public static class ChooseContactResult implements ResultData {
        public String name;// string 联系人姓名
        public List<String> phoneNumbers = new ArrayList<>();  // string 联系人手机号
    }

}
