/*
 * Gates app start through a chain of steps. A launcher intent that lands in an existing task is
 * dropped, and a fresh install must accept the privacy dialog. The phone-state and storage
 * permissions must then be granted, and the user must be logged in before MainActivity opens. Each
 * step calls the next on success and finishes the activity on refusal or cancel. The activity
 * listens for account changes only while a login is pending, and unregisters on login, cancel or
 * destroy.
 */
package com.meituan.retail.tide;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;

import com.meituan.retail.c.android.account.IAccountManager;
import com.meituan.retail.c.android.account.LaunchPrivacyPolicyHelper;
import com.meituan.retail.c.android.account.RetailAccountManager;
import com.meituan.retail.c.android.bean.RetailAccount;
import com.meituan.retail.c.android.utils.LogUtils2;
import com.meituan.retail.tide.utils.PermissionUtils;

public class SplashActivity extends FragmentActivity implements IAccountManager.OnAccountChangedListener {
    private static final String TAG = "SplashActivity";
    /**
     * Checked as a group: if any one is missing, askForPermissions asks again for only the missing
     * ones.
     */
    private static final String[] PERMISSIONS = new String[]{
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!isTaskRoot()) {
            final Intent intent = getIntent();
            if (intent != null) {
                final String action = intent.getAction();
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                    //当前入口为主页面入口且当前Activity的Task不为堆栈底部则结束启动页，正常开启Task
                    finish();
                    return;
                }
            }
        }

        // A fresh install first asks for the privacy policy; declining it leaves the app.
        LaunchPrivacyPolicyHelper privacyPolicy = new LaunchPrivacyPolicyHelper(this);
        if (privacyPolicy.isNewInstalled()) {
            // The first callback closes the splash; the second resumes the same path an existing
            // install takes.
            privacyPolicy.showPolicyDialog(getSupportFragmentManager(), dialog -> finish(), dialog -> checkPermissionsAndLogin());
        } else {
            checkPermissionsAndLogin();
        }
    }

    private void checkPermissionsAndLogin() {
        if (!PermissionUtils.isPermissionGranted(this, PERMISSIONS)) {
            askForPermissions();
        } else {
            checkLoginAndEnter();
        }
    }

    private void askForPermissions() {
        final String[] deniedPermissions = PermissionUtils.getDeniedPermissions(this, PERMISSIONS);
        // All were granted by now, for example between the check and this call, so login goes
        // ahead without a prompt.
        if (deniedPermissions == null || deniedPermissions.length == 0) {
            checkLoginAndEnter();
            return;
        }

        // Request code 1 must match the check in onRequestPermissionsResult.
        ActivityCompat.requestPermissions(this, deniedPermissions, 1);
    }

    private void checkLoginAndEnter() {
        final RetailAccountManager accountManager = RetailAccountManager.getInstance();
        if (accountManager.isLogin()) {
            onLogin(accountManager.getAccount());
        } else {
            // The login flow is started, and this activity then waits for onLogin or
            // onLoginCanceled.
            accountManager.login();
            accountManager.addOnAccountChangeListener(this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 1) {
            // Re-checks only the permissions named in the result; if any one is still denied, the
            // splash ends without logging in.
            if (PermissionUtils.isPermissionGranted(this, permissions)) {
                checkLoginAndEnter();
            } else {
                finish();
            }
        }
    }

    private void openMainPage(String id) {
        final Intent intent = new Intent(this, MainActivity.class);
        // The same id is sent as both appId and srcAppId, and the data URI of the intent that
        // launched the splash is passed on unchanged.
        intent.putExtra("appId", id);
        intent.putExtra("srcAppId", id);
        intent.setData(getIntent().getData());
        LogUtils2.info(TAG, "openMMP intent:" + intent);
        startActivity(intent);
        finish();
    }

    @Override
    public void onUpdate(RetailAccount account) {

    }

    @Override
    public void onLogout() {

    }

    @Override
    public void onLogin(RetailAccount account) {
        LogUtils2.info(TAG, "login success, open main page.");
        // Unregistered first, so a later account change cannot open the main page again.
        RetailAccountManager.getInstance().removeOnAccountChangeListener(this);
        openMainPage("grocery-clove");
        finish();
    }

    @Override
    public void onLoginCanceled() {
        LogUtils2.info(TAG, "login canceled, app exit.");
        RetailAccountManager.getInstance().removeOnAccountChangeListener(this);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Covers an activity that is destroyed while a login is still pending.
        RetailAccountManager.getInstance().removeOnAccountChangeListener(this);
        super.onDestroy();
    }
}
