package com.meituan.mmp.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.meituan.mmp.lib.router.ActivityRouter;
import com.meituan.mmp.lib.utils.IntentUtils;

/**
 * Where HeraActivity.launch goes: picks the task slot for the mini-program (the one already
 * showing it, else a free one, else the oldest, which is finished) and starts it there.
 */
public class RouterCenterActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String appId = IntentUtils.getString(getIntent(), "appId");
        Class<? extends AppBrandHeraActivity> target = ActivityRouter.instance.getActivityClass(appId);
        if (target == null) {
            target = ActivityRouter.instance.getAvailableActivityClass();
        }
        if (target == null) {
            target = ActivityRouter.instance.finishTopAndGetClass();
        }
        if (target != null) {
            Intent intent = new Intent(getIntent()).setClass(this, target);
            startActivity(intent);
        }
        finish();
    }
}
