/*
 * Keeps a mini-app activity alive in the background after the user backs out to the caller, and
 * finishes it only after a keep-alive delay. backToCaller sets the backgrounded flag and moves the
 * task back. onStop sees the flag and posts finishRunnable on the shared main-thread handler,
 * while onStart, onDestroy and cancelFinish remove that pending post and clear the flag.
 * handleNewIntent clears the flag before relaunching, and updateTitleAndIcon sets the recents
 * title and then the loaded icon.
 */
package com.meituan.mmp.lib;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.meituan.mmp.lib.config.EngineConfig;
import com.meituan.mmp.lib.hera.R;
import com.meituan.mmp.lib.router.ActivityClassProvider;
import com.meituan.mmp.lib.trace.TraceLog;
import com.meituan.mmp.lib.utils.ImageLoader;
import com.meituan.mmp.lib.utils.IntentUtils;
import com.meituan.mmp.main.MiniAppRouter;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;

public abstract class AppBrandHeraActivity extends HeraActivity implements ActivityClassProvider {
    /**
     * Static and shared by every instance; each instance's finishRunnable is a distinct object, so
     * removeCallbacks cancels only that instance's pending finish.
     */
    protected static final Handler mainHandler = new Handler(Looper.getMainLooper());
    protected boolean backgrounded = false;
    private Target iconTarget;
    protected Runnable finishRunnable = new Runnable() {
        @Override
        public void run() {
            finish();
        }
    };

    @Override
    public Class<? extends AppBrandHeraActivity> getTargetClass() {
        return this.getClass();
    }

    @Override
    protected void handleNewIntent(Intent intent) {
        // Reads the extra from the intent the activity already holds, not the incoming one; when
        // it is "WXEntryActivity" the relaunch is skipped and backgrounded keeps its value.
        String from = IntentUtils.getString(getIntent(), "from");
        if ("WXEntryActivity".equals(from)) {
            fromNewIntent = false;
            return;
        } else {
            backgrounded = false;
        }
        relaunchWithIntent(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        cancelFinish();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (backgrounded) {
            scheduleFinish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelFinish();
    }

    @Override
    protected void finishActivity() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            finishAndRemoveTask();
        } else {
            super.finishActivity();
        }
    }

    protected void scheduleFinish() {
        // The keep-alive seconds are turned into milliseconds, so a keep-alive of 30 seconds posts
        // the finish 30000 ms later.
        mainHandler.postDelayed(finishRunnable,
                EngineConfig.getKeepAliveSeconds() * 1000);
    }

    protected void cancelFinish() {
        mainHandler.removeCallbacks(finishRunnable);
        backgrounded = false;
    }

    @Override
    protected boolean handleBack() {
        if (super.handleBack()) {
            return true;
        }
        // With a rendered stack of several pages this returns false and leaves the press to the
        // caller's handling; otherwise the press leaves the mini-app and counts as handled.
        if (pageRendered && pageManager.getStackSize() != 1) {
            return false;
        } else {
            backToCaller();
            return true;
        }
    }

    @Override
    public void backToCaller() {
        // Without a rendered page the activity finishes at once and no keep-alive timer is armed.
        if (!pageRendered) {
            finish();
            return;
        }
        backgrounded = true;
        MiniAppRouter.getInstance().onBackToCaller(appId, getIntent());
        moveTaskToBack(true);
        overridePendingTransition(R.anim.mmp_app_brand_left_to_right, R.anim.mmp_app_brand_right_to_left);
    }

    @Override
    public boolean moveTaskToBack(boolean nonRoot) {
        try {
            return super.moveTaskToBack(nonRoot);
        } catch (Exception e) {
            TraceLog.e("HeraActivity", e);
            finish();
        }
        return false;
    }

    public boolean isPaused() {
        return paused;
    }

    @Override
    @TargetApi(21)
    void updateTitleAndIcon(final String title, String iconUrl) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !TextUtils.isEmpty(iconUrl)) {
            // The title is set first so the recents entry is labelled even if the icon load fails
            // or never returns.
            setTaskDescription(new ActivityManager.TaskDescription(title));
            RequestCreator requestCreator = ImageLoader.load(
                    getApplicationContext(), iconUrl, appConfig);
            if (requestCreator != null) {
                // Keeping the Target in a field holds a strong reference to it, since Picasso
                // keeps targets only weakly and could drop it before the callback.
                requestCreator.into(iconTarget = new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        setTaskDescription(new ActivityManager.TaskDescription(title, bitmap, 0));
                    }

                    @Override
                    public void onBitmapFailed(Drawable drawable) {

                    }

                    @Override
                    public void onPrepareLoad(Drawable drawable) {

                    }
                });
            }
        }
    }
}
