/*
 * Hosts a KNB page inside an Activity. On create it inflates the base layout and either builds the
 * page at once or, on the process's first launch as flagged by the intent, defers the build to a
 * delayed task posted by the first resume. Building goes through PreloadManager, whose callback
 * attaches the page, creates and wraps its view, adds it to the content frame and registers the
 * Activity with KNBRouterManager. Lifecycle, result and permission calls are forwarded only while
 * the page exists. currentState records the last lifecycle step so the deferred load can replay
 * start and resume, and an activity result that arrives before the page exists is held and
 * replayed.
 */
package com.sankuai.meituan.android.knb.base;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;

import com.sankuai.meituan.android.knb.KNBConfigStore;
import com.sankuai.meituan.android.knb.KNBRouterManager;
import com.sankuai.meituan.android.knb.KnbPageFactory;
import com.sankuai.meituan.android.knb.R;
import com.sankuai.meituan.android.knb.preload.PreloadManager;
import com.sankuai.meituan.android.knb.util.UriUtils;

import java.lang.ref.WeakReference;

public class DefaultActivityDelegate extends ActivityDelegate {

    /**
     * Bundle saved at create time when the load is deferred; resumePending passes it to
     * loadDelegate so the page can still restore its state.
     */
    private Bundle savedState;

    /**
     * Posted from the first onResume of a first launch; it holds the delegate only weakly, so the
     * queued task does not keep it reachable, and it does nothing if the delegate has been
     * collected.
     */
    public static class DelayedResumeTask implements Runnable {

        WeakReference<DefaultActivityDelegate> ref;

        public DelayedResumeTask(DefaultActivityDelegate delegate) {
            ref = new WeakReference<>(delegate);
        }

        @Override
        public void run() {
            DefaultActivityDelegate delegate = ref.get();
            if (delegate != null) {
                delegate.resumePending();
            }
        }
    }

    /**
     * Activity result received while contentDelegate is still null; only the latest one is kept,
     * because each new result overwrites these fields.
     */
    private boolean hasPendingResult;
    private int pendingRequestCode;
    private int pendingResultCode;
    private Intent pendingData;

    /**
     * Last lifecycle step seen: 0 after create, 1 after resume, 3 after pause, 5 after destroy;
     * resumePending reads it to decide what to replay.
     */
    private int currentState;

    private boolean firstLaunch = false;

    /**
     * Static, so the check in finishIfRootTask runs once per process, not once per Activity.
     */
    private static boolean sTaskChecked = false;

    /**
     * Static, so only the first delegate created in the process reads the "first" extra; later
     * ones keep firstLaunch false and load the page at once.
     */
    private static boolean sEnvInitialized = false;

    public DefaultActivityDelegate(Activity activity, ActionBar actionBar, RasterLayerBase callback) {
        super(activity, actionBar, callback);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        initActivity(savedInstanceState);
    }

    public void initActivity(Bundle savedInstanceState) {
        activity.setContentView(R.layout.knb_base_activity);

        if (actionBar != null) {
            actionBar.hide();
        }
        currentState = 0;
        Intent intent = activity.getIntent();
        if (!sEnvInitialized) {
            sEnvInitialized = true;
            if (intent != null) {
                firstLaunch = intent.getBooleanExtra("first", false);
                KNBConfigStore.setFirstLaunch(firstLaunch);
            }

        }
        // On a first launch the page is not built here; the saved bundle is kept and the build
        // happens in resumePending.
        if (!firstLaunch) {
            loadDelegate(savedInstanceState);
        } else {
            this.savedState = savedInstanceState;
        }
    }


    public void loadDelegate(final Bundle savedInstanceState) {

        // createDelegate runs before prepare, so contentDelegate is non-null right away and
        // forwarded calls reach the page even if the prepare callback has not run yet.
        createDelegate();

        final Bundle args = buildArguments();
        // Everything in this callback runs in order: attach with the arguments, the before hook,
        // view creation, insertion, state restore, the after hook, then router registration.
        PreloadManager.getInstance().prepare(activity.getApplicationContext(), new ValueCallback() {
            @Override
            public void onReceiveValue(Object value) {
                contentDelegate.attachToActivity(activity, args);
                if (callback != null) {
                    callback.onBeforeCreateView();
                }
                onContentReady();
                View view = contentDelegate.createView(activity.getLayoutInflater(), null);
                View wrapview = null;
                if (callback != null) {
                    wrapview = callback.wrapContentView(view);
                }
                // If there is no callback or it declines to wrap, wrapView is used; by default
                // that returns the view unchanged.
                if (wrapview == null) {
                    wrapview = wrapView(view);

                }
                view = wrapview != null ? wrapview : view;
                ((FrameLayout) activity.findViewById(R.id.content)).addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                // State is restored only after the view has been added to the content frame.
                contentDelegate.restoreState(savedInstanceState);
                if (callback != null) {
                    callback.onAfterCreateView();
                }
                reportPageLoaded();

            }
        }, args, 0);

    }

    public void createDelegate() {
        contentDelegate = KnbPageFactory.createPage(0, activity);
    }


    /**
     * 上报创建页面
     */
    public void reportPageLoaded() {
        // Registers the Activity under the page's key; onDestroy removes it again.
        KNBRouterManager.getInstance().addActivity(contentDelegate.getPageActions().getKey(), activity);
    }

    @Override
    public void onStart() {
        if (contentDelegate != null) {
            contentDelegate.onStart();
        }
    }

    @Override
    public void onResume() {
        currentState = 1;
        // On a first launch the page is built 200 ms later on the main looper instead of being
        // resumed now, and the flag is cleared so later resumes forward directly.
        if (firstLaunch) {
            // delay执行resume
            (new Handler(activity.getMainLooper())).postDelayed(new DelayedResumeTask(this),
                    200);
            firstLaunch = false;
        } else {
            if (contentDelegate != null) {
                contentDelegate.onResume();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (contentDelegate != null) {
            contentDelegate.saveState(outState);
        }
    }

    @Override
    public void onPause() {
        currentState = 3;
        if (contentDelegate != null) {
            contentDelegate.onPause();
        }
    }

    @Override
    public void onStop() {
        if (contentDelegate != null) {
            contentDelegate.onStop();
        }
    }

    @Override
    public void onDestroy() {
        // Setting 5 first lets a still-queued DelayedResumeTask see the destruction and skip the
        // load.
        currentState = 5;
        if (this.contentDelegate != null) {
            this.contentDelegate.onDestroyView();
            //当前Activity销毁时，将其实例从Activity管理器中去除
            KNBRouterManager.getInstance().removeActivity(this.activity);
            // Clearing the page turns later forwarded calls into no-ops.
            this.contentDelegate = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (contentDelegate != null) {
            contentDelegate.onActivityResult(requestCode, resultCode, data);
            resetPending();
        } else {
            // No page yet (deferred first launch): store the result so resumePending can replay
            // it.
            hasPendingResult = true;
            pendingRequestCode = requestCode;
            pendingResultCode = resultCode;
            pendingData = data;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (contentDelegate != null) {
            contentDelegate.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onNewIntent() {
        if (this.contentDelegate != null) {
            this.contentDelegate.onDestroy();
        }
    }

    @Override
    protected void finishIfRootTask() {
        // Finishes only when the task id is -1 and the check has not run before in this process;
        // the flag is set after the first call either way.
        if (!sTaskChecked && this.activity.getTaskId() == -1) {
            this.activity.finish();
        }
        sTaskChecked = true;
    }

    public View wrapView(View view) {
        return view;
    }

    protected Bundle buildArguments() {
        Bundle args = new Bundle();

        Bundle bundle = this.activity.getIntent().getExtras();
        if (bundle != null) {
            // A failure while copying extras is swallowed, leaving args with whatever was copied
            // before it.
            try {
                args.putAll(bundle);
            } catch (Exception e) {
            }
        }

        Uri data = this.activity.getIntent().getData();
        if (data != null) {
            // URI entries are copied after the extras, into the same bundle.
            UriUtils.copyToBundle(data, args);
        }
        return args;
    }

    /**
     * Runs the deferred first-launch build, then replays lifecycle steps by currentState. For
     * example, if the Activity paused before the 200 ms task ran (state 3), only onStart is
     * replayed; if it is still resumed (state 1), onStart and then onResume are replayed.
     */
    public void resumePending() {
        //防止在Resume时，现有的Activity已经被finish了，则不做任何处理
        if(this.currentState == 5) {
            return;
        }
        loadDelegate(savedState);
        if (currentState == 3) {
            contentDelegate.onStart();
        } else if (currentState == 1) {
            contentDelegate.onStart();
            contentDelegate.onResume();
        }
        // A result that arrived before the page existed is delivered after the replayed lifecycle
        // steps.
        if (hasPendingResult) {
            contentDelegate.onActivityResult(pendingRequestCode, pendingResultCode, pendingData);
            resetPending();
        }
    }

    private void resetPending() {
        hasPendingResult = false;
        // -1 marks that there is no pending request or result code.
        pendingRequestCode = -1;
        pendingResultCode = -1;
        pendingData = null;
    }

    /**
     * Empty hook for subclasses, called in the preload callback after the page is attached and
     * before its view is created.
     */
    public void onContentReady() {

    }
}
