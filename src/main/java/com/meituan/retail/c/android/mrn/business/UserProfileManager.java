package com.meituan.retail.c.android.mrn.business;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.util.Base64;
import android.widget.EditText;

import com.facebook.react.bridge.ActivityEventListener;
import com.meituan.grocery.tide.R;
import com.meituan.retail.c.android.account.RetailAccountManager;
import com.meituan.retail.c.android.bean.RetailAccount;
import com.meituan.retail.c.android.mrn.business.callback.ProfileCallback;
import com.meituan.retail.c.android.mrn.net.IUserCenterService;
import com.meituan.retail.c.android.utils.GsonUtils;
import com.meituan.retail.core.android.network.Networks;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Map;

import rx.Observable;

/**
 * The signed-in user's profile for RN pages (RETUserProfile): the name typed in a dialog, the avatar
 * picked from the album or taken with the camera (the pages' results come back through
 * onActivityResult), and the extra info (birthday), all through the user-center service.
 */
public final class UserProfileManager implements ActivityEventListener {
    private static final int REQUEST_ALBUM = 2001;
    private static final int REQUEST_CAMERA = 2002;
    /** The longest side, in pixels, of an avatar taken from the album. */
    private static final int AVATAR_SIDE = 640;
    private static final UserProfileManager INSTANCE = new UserProfileManager();

    private ProfileCallback<Boolean> avatarCallback;

    public static UserProfileManager getInstance() {
        return INSTANCE;
    }

    private UserProfileManager() {
    }

    private static IUserCenterService service() {
        return Networks.getPlainService(IUserCenterService.class);
    }

    public void updateName(Activity activity, final ProfileCallback<Boolean> callback) {
        final RetailAccount account = RetailAccountManager.getInstance().getAccount();
        if (activity == null || account == null) {
            callback.onFail("not signed in");
            return;
        }
        final EditText input = new EditText(activity);
        input.setText(account.username);
        new AlertDialog.Builder(activity)
                .setTitle(R.string.maicai_mrn_profile_name)
                .setView(input)
                .setPositiveButton(android.R.string.ok, (dialog, which) ->
                        send(service().nameSetting(account.token, input.getText().toString().trim()), callback))
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> callback.onFail("cancelled"))
                .setCancelable(false)
                .show();
    }

    public void updateAvatarFromAlbum(Activity activity, ProfileCallback<Boolean> callback) {
        pick(activity, new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_ALBUM, callback);
    }

    public void updateAvatarFromCamera(Activity activity, ProfileCallback<Boolean> callback) {
        pick(activity, new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA, callback);
    }

    private void pick(Activity activity, Intent intent, int requestCode, ProfileCallback<Boolean> callback) {
        if (activity == null || RetailAccountManager.getInstance().getAccount() == null) {
            callback.onFail("not signed in");
            return;
        }
        avatarCallback = callback;
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The album gives the picture's URI, the camera a small picture in the "data" extra; either is
     * sent as the new avatar.
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if ((requestCode != REQUEST_ALBUM && requestCode != REQUEST_CAMERA) || avatarCallback == null) {
            return;
        }
        ProfileCallback<Boolean> callback = avatarCallback;
        avatarCallback = null;
        RetailAccount account = RetailAccountManager.getInstance().getAccount();
        Bitmap picture = null;
        if (resultCode == Activity.RESULT_OK && data != null && account != null) {
            if (requestCode == REQUEST_CAMERA) {
                picture = data.getExtras() == null ? null : (Bitmap) data.getExtras().get("data");
            } else if (data.getData() != null) {
                // The album's photo is decoded at the power-of-two fraction of its size that fits AVATAR_SIDE.
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                try (InputStream in = activity.getContentResolver().openInputStream(data.getData())) {
                    BitmapFactory.decodeStream(in, null, options);
                    options.inJustDecodeBounds = false;
                    options.inSampleSize = 1;
                    while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > AVATAR_SIDE) {
                        options.inSampleSize *= 2;
                    }
                    try (InputStream again = activity.getContentResolver().openInputStream(data.getData())) {
                        picture = BitmapFactory.decodeStream(again, null, options);
                    }
                } catch (Exception e) {
                    picture = null;
                }
            }
        }
        if (picture == null) {
            callback.onFail(resultCode == Activity.RESULT_OK ? "no picture" : "cancelled");
            return;
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        send(service().avatarSetting(account.token, Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP)), callback);
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    /** The user's extra info (birthday) as JSON text. */
    public void fetchExInfo(final ProfileCallback<String> callback) {
        RetailAccount account = RetailAccountManager.getInstance().getAccount();
        if (account == null) {
            callback.onFail("not signed in");
            return;
        }
        service().birthdayInfo(account.token, "birthday").subscribe(answer -> {
            Object data = answered(answer);
            if (data == null) {
                callback.onFail(String.valueOf(answer));
            } else {
                callback.onSuccess(GsonUtils.getGson().toJson(data));
            }
        }, error -> callback.onFail(error.getMessage()));
    }

    private static void send(Observable<Object> call, final ProfileCallback<Boolean> callback) {
        call.subscribe(answer -> {
            if (answered(answer) == null) {
                callback.onFail(String.valueOf(answer));
            } else {
                callback.onSuccess(true);
            }
        }, error -> callback.onFail(error.getMessage()));
    }

    /** The data of an answer {code: 0, data}, else null. */
    private static Object answered(Object answer) {
        if (!(answer instanceof Map)) {
            return null;
        }
        Map<?, ?> map = (Map<?, ?>) answer;
        Object code = map.get("code");
        return code instanceof Number && ((Number) code).intValue() == 0 ? map.get("data") : null;
    }
}
