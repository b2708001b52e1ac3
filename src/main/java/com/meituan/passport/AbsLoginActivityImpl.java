package com.meituan.passport;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.os.Bundle;
import android.os.Process;
import android.support.annotation.RestrictTo;

import java.util.List;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public abstract class AbsLoginActivityImpl extends BaseActivity implements LoginPage {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.checkApplicationId(this);
    }

    // Fails fast when the library's default provider authority is still in use.
    private void checkApplicationId(Context ctx) {
        // Providers are looked up under the current process name. If that name cannot be found,
        // the lookup uses an empty string.
        List<ProviderInfo> providers = ctx.getPackageManager().queryContentProviders(getProcessName(ctx,Process.myPid()), Process.myUid(), 0);
        // With no provider list the check is skipped and the page opens normally.
        if (providers == null) return;
        for (ProviderInfo info : providers) {
            if ("com.meituan.passport.passport".equals(info.authority)) {
                throw new RuntimeException("You haven't configure applicationid in your gradle file");
            }
        }
    }

    /**
     * This returns "" when the pid is not among the running processes or the lookup throws,
     * because exceptions are swallowed.
     */
    private String getProcessName(Context cxt, int pid) {
        String procName = "";
        try {
            android.app.ActivityManager am = (android.app.ActivityManager) cxt.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
            java.util.List<android.app.ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
            java.util.Iterator<android.app.ActivityManager.RunningAppProcessInfo> i = processes.iterator();
            while (i.hasNext()) {
                android.app.ActivityManager.RunningAppProcessInfo info = i.next();
                if (info.pid == pid) {
                    procName = info.processName;
                    break;
                }
            }
        } catch (Exception e) {

        }
        return procName;
    }

    @Override
    public void onBackPressed() {
        handleBackPressed();
    }

    protected void handleBackPressed() {
        // The superclass gives its back-press handler the first chance. Login cancel is reported
        // only when the page really finishes, not when the press was consumed.
        super.onBackPressed();
        if (isFinishing()) {
            UserCenter.getInstance(this).onLoginCancel();
        }
    }

    /**
     * @param requestCode The integer request code originally supplied to startActivityForResult(),
     *                    allowing you to identify who this result came from.
     * @param resultCode  The integer result code returned by the child activity through its setResult().
     * @param data        An Intent, which can return result data to the caller (various data can be attached to Intent "extras").
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Success from request 11 also closes this page with RESULT_OK, passing the result to
        // whoever started it.
        if (requestCode == 11 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }
}
