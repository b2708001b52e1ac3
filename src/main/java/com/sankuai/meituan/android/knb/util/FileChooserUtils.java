package com.sankuai.meituan.android.knb.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.webkit.WebChromeClient;

import com.sankuai.meituan.android.knb.KnbPage;

/**
 * The page's file chooser: the system picker, with a camera choice when the page asks to capture.
 */
public final class FileChooserUtils {
    public static final int REQUEST_FILE_CHOOSER = 202;

    public static boolean needsCamera(WebChromeClient.FileChooserParams params) {
        return params != null && params.isCaptureEnabled();
    }

    public static boolean hasPermissions(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void openFileChooser(KnbPage page, WebChromeClient.FileChooserParams params) {
        start(page, pickIntent(params));
    }

    public static void openFileChooserWithCamera(KnbPage page, WebChromeClient.FileChooserParams params) {
        Intent chooser = Intent.createChooser(pickIntent(params), null);
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{new Intent(MediaStore.ACTION_IMAGE_CAPTURE)});
        start(page, chooser);
    }

    private static Intent pickIntent(WebChromeClient.FileChooserParams params) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE);
        String[] types = params != null ? params.getAcceptTypes() : null;
        intent.setType(types != null && types.length > 0 && !types[0].isEmpty() ? types[0] : "*/*");
        if (params != null && params.getMode() == WebChromeClient.FileChooserParams.MODE_OPEN_MULTIPLE) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        return intent;
    }

    private static void start(KnbPage page, Intent intent) {
        Activity activity = page.getActivity();
        try {
            activity.startActivityForResult(intent, REQUEST_FILE_CHOOSER);
        } catch (Exception e) {
            page.onFileChosen(null);
        }
    }
}
