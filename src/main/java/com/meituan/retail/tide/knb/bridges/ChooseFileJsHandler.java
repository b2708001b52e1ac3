/*
 * Lets a web page pick one file through the system document picker and answers with that file's
 * size and local path. exec checks that a host and activity exist, then launches the picker; the
 * outcome comes back later in onActivityResult. onActivityResult turns the returned Uri into a
 * filesystem path with getPathFromUri, which decodes document ids by provider or falls back to
 * queryAbsolutePath for content Uris. The answer is a JSON object whose "fileInfos" array holds
 * exactly one entry; every failure is reported instead through jsCallbackError with code -1 or -2.
 */
package com.meituan.retail.tide.knb.bridges;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.dianping.titans.js.jshandler.BaseJsHandler;
import com.meituan.retail.android.common.log.Logger2;
import com.meituan.retail.tide.TideApplication;

import java.io.File;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChooseFileJsHandler extends BaseJsHandler {

    /**
     * Request code sent with the picker intent in exec.
     */
    private static final int REQUEST_CODE_CUSTOM_API = 0x10;
    public static final String JS_METHOD_NAME = "zhangyu.chooseFile";
    public static final String JS_METHOD_SIGN = "aWIEaCeUyxFRitwAlaaA5OaN7YKwZey7RVtTONVfydotas+zU6gkzlehf0iRY65fgbXutLCNnxxVMBLo8oflpA==";

    private static final int DEFAULT_ERROR_CODE = -1;

    /**
     * Kept apart from -1 so the page can tell a user backing out of the picker from a real
     * failure.
     */
    private static final int FILE_CANCEL_ERROR_CODE = -2;

    private Logger2 mEasyLogger = Logger2.LoggerFactory.getLogger(ChooseFileJsHandler.class);

    @Override
    public void exec() {
        if (jsHost() == null) {
            jsCallbackError(DEFAULT_ERROR_CODE, "getLoginConfig js host is null");
            mEasyLogger.info("js host is null");
            return;
        }
        final Activity activity = jsHost().getActivity();
        if (activity == null) {
            jsCallbackError(DEFAULT_ERROR_CODE, "getLoginConfig activity is null");
            mEasyLogger.info("activity is null");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        try {
            // The chosen file arrives later in onActivityResult; only a missing picker app is
            // reported from here, at once.
            activity.startActivityForResult(intent, REQUEST_CODE_CUSTOM_API);
        } catch (ActivityNotFoundException e) {
            jsCallbackError(DEFAULT_ERROR_CODE, "chooseFile activity not found exception=" + e.getMessage());
        }
    }


    /**
     * 根据 Uri 获取文件路径
     *
     * @param context 上下文
     * @param uri     路径
     * @return 路径
     */
    public static String getPathFromUri(final Context context, final Uri uri) {
        if (uri == null) {
            return null;
        }
        String filePath = null;
        // 如果是 document 类型的 uri,则通过 document id 来进行处理
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String authority = uri.getAuthority();
            if ("com.android.externalstorage.documents".equals(authority)) {
                // 获取 document id
                String docId = DocumentsContract.getDocumentId(uri);
                // 通过冒号分割文件路径
                final String[] split = docId.split(":");
                // For example "primary:Download/a.pdf" gives external storage dir +
                // "/Download/a.pdf", while "1234-5678:x.txt" gives "/storage/1234-5678/x.txt"; an
                // id with no colon makes split[1] throw, and onActivityResult's catch reports it.
                String type = split[0];
                if ("primary".equals(type)) {
                    return Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + split[1];
                } else {
                    return "/storage/" + type + "/" + split[1];
                }
            } else if ("com.android.providers.downloads.documents".equals(authority)) {
                String id = DocumentsContract.getDocumentId(uri);
                // A "raw:" id carries the path itself, so "raw:/sdcard/Download/a.pdf" yields
                // "/sdcard/Download/a.pdf"; otherwise the id must be numeric, or Long.parseLong
                // throws.
                if (id.startsWith("raw:")) {
                    return id.replaceFirst("raw:", "");
                }
                // 解析 content 类型的 Uri
                Uri contentUri = ContentUris.withAppendedId(
                        Uri.parse("content://downloads/public_downloads"), Long.parseLong(id));
                return queryAbsolutePath(context, contentUri);


            } else if ("com.android.providers.media.documents".equals(authority)) {
                String docId = DocumentsContract.getDocumentId(uri);
                // 通过冒号分割文件路径
                String[] split = docId.split(":");
                // The prefix picks the media collection, e.g. "image:42" is looked up as row 42 of
                // the external images table; any other prefix gives null, which the caller reports
                // as "file not exists".
                String type = split[0];
                Uri contentUri = null;
                if ("image".equals(type)) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(type)) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(type)) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                } else {
                    return null;
                }
                return queryAbsolutePath(context, ContentUris.withAppendedId(contentUri, Long.parseLong(split[1])));
            }
        } else if ("content".equals(uri.getScheme())) {
            filePath = queryAbsolutePath(context, uri);
        } else if ("file".equals(uri.getScheme())) {
            filePath = uri.getPath();
        }
        // Stays null for a scheme that is neither "content" nor "file".
        return filePath;
    }

    /**
     * Asks the content resolver for the data column of the Uri and returns the first row's value.
     * It returns null when the cursor is null or empty or when the query throws; exceptions are
     * printed and not rethrown. The finally block closes the cursor on every path, the early
     * return included.
     */
    public static String queryAbsolutePath(Context context, Uri uri) {
        Cursor cursor = null;
        // 将 content 类型的 Uri 转为绝对路径
        String[] projection = new String[]{MediaStore.Images.Media.DATA};
        try {
            cursor = context.getContentResolver().query(uri,
                    projection, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                return cursor.getString(columnIndex);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Any result other than RESULT_OK counts as a cancel.
        if (Activity.RESULT_OK != resultCode) {
            jsCallbackError(FILE_CANCEL_ERROR_CODE, "取消文件选择"
            );
            return;
        }
        if (data == null) {
            jsCallbackError(DEFAULT_ERROR_CODE, "data is null");
            return;
        }
        try {
            // Only a content resolver is needed to resolve the path, so the application context is
            // used rather than the host activity.
            String filePath = getPathFromUri(TideApplication.getApplication(), data.getData());
            if (TextUtils.isEmpty(filePath)) {
                jsCallbackError(DEFAULT_ERROR_CODE, "file not exists");
                return;
            }
            File file = new File(filePath);
            JSONObject fileSystem = new JSONObject();
            JSONObject jsonObject = new JSONObject();
            JSONArray fileInfos = new JSONArray();
            // A path can resolve yet point to a file that no longer exists; that case gets the
            // same "file not exists" error as an empty path.
            if (file.exists()) {
                fileSystem.put("size", file.length());
                // The absolute path is URL-encoded as UTF-8, so "/sdcard/a b.pdf" is sent as
                // "%2Fsdcard%2Fa+b.pdf".
                fileSystem.put("localId", URLEncoder.encode(file.getAbsolutePath(), "UTF-8"));
                fileInfos.put(fileSystem);
                jsonObject.put("fileInfos", fileInfos);
                jsCallback(jsonObject);
            } else {
                jsCallbackError(DEFAULT_ERROR_CODE, "file not exists");
            }
        } catch (Exception e) {
            jsCallbackError(DEFAULT_ERROR_CODE, "chooseFile exception:" + e.getMessage());
            e.printStackTrace();
        }
    }
}
