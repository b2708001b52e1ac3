/*
 * Builds a floating performance panel from an inflated layout and pins it to the right side of the
 * host activity's window, below the status bar. The constructor finds each metric TextView and
 * calls show() at once, so the panel appears as soon as it is built. The View subclass itself is
 * never attached; only the inflated root is added to the DecorView. Each setter formats one number
 * with a string resource and posts the text update to the main thread, so metrics can be pushed
 * from any thread.
 */
package com.meituan.mmp.lib.page.view;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import com.meituan.mmp.lib.api.device.DeviceInfo;
import com.meituan.mmp.lib.executor.ExecutorTask;
import com.meituan.mmp.lib.executor.TaskExecutor;
import com.meituan.mmp.lib.hera.HeraResources;
import com.meituan.mmp.lib.utils.ConvertUtils;

public class PerformanceDialogView extends View {
    /**
     * Inflated panel layout with no parent; this, not the enclosing View, is what gets added to
     * and removed from the window.
     */
    private View rootView;
    /**
     * The activity's DecorView, set only when show() attaches the panel; hide() depends on it
     * being set.
     */
    private ViewGroup container;
    private TextView performanceData;
    private TextView cpuUseRate;
    private TextView memoryUsage;
    private TextView pageSwitchingTime;
    private TextView startupTimeConsuming;
    private TextView firstRenderTime;
    private TextView frameRate;
    private TextView dataCache;
    private TextView fileCache;

    public PerformanceDialogView(Context context) {
        super(context);
        // Inflated with a null root, so layout params come from show() rather than from the layout
        // file.
        rootView = LayoutInflater.from(context).inflate(HeraResources.LayoutRes2.hera_performance_dialog, null);
        performanceData = (TextView) rootView.findViewById(HeraResources.IdRes.performance_data);
        cpuUseRate = (TextView) rootView.findViewById(HeraResources.IdRes.cpu_use_rate);
        memoryUsage = (TextView) rootView.findViewById(HeraResources.IdRes.memory_usage);
        pageSwitchingTime = (TextView) rootView.findViewById(HeraResources.IdRes.page_switching_time);
        startupTimeConsuming = (TextView) rootView.findViewById(HeraResources.IdRes.startup_time_consuming);
        firstRenderTime = (TextView) rootView.findViewById(HeraResources.IdRes.firstrender_time);
        frameRate = (TextView) rootView.findViewById(HeraResources.IdRes.frame_rate);
        dataCache = (TextView) rootView.findViewById(HeraResources.IdRes.data_cache);
        fileCache = (TextView) rootView.findViewById(HeraResources.IdRes.file_cache);

        // Attaching here means callers must not call show() again while the panel is attached,
        // since a view that already has a parent cannot be added a second time.
        show();
    }

    public void show() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        );
        params.gravity = Gravity.RIGHT;
        // Fixed width of half the screen, such as 540 px on a 1080 px wide display; the gravity
        // pins it to the right edge.
        params.width = ConvertUtils.getScreenWidth() / 2;

        Context context = getContext();
        if (context != null) {
            // 状态栏高度
            int statusBarHeight = DeviceInfo.getStatusBarHeight();
            // 面板位于状态栏下方 200px
            params.topMargin = statusBarHeight + 200;

            // 加入到 DecorView
            container = (ViewGroup) ((Activity) context).getWindow().getDecorView();
            // Adding to the DecorView overlays the panel above the activity's content.
            container.addView(rootView, params);
        }
    }

    /**
     * 从窗口移除性能面板
     */
    public void hide() {
        // Requires a prior show() that reached the Activity branch, since container stays null
        // otherwise.
        container.removeView(rootView);
    }

    /**
     * 传入CPU使用率
     */
    public void setCpuUseRate(double rate) {
        // The text update is posted rather than run inline because TextView changes must happen on
        // the main thread, while rate may arrive from a worker thread.
        TaskExecutor.runOnMainThread(new ExecutorTask() {
            @Override
            public void run() {
                // The resource string is a format pattern that takes the raw rate as its argument.
                cpuUseRate.setText(String.format(getResources().getString(HeraResources.StringRes.mmp_unit_cpu_use_rate),rate));
            }
        });
    }

    /**
     * 传入内存使用量
     */
    public void setMemoryUsage(long usage) {
        TaskExecutor.runOnMainThread(new ExecutorTask() {
            @Override
            public void run() {
                memoryUsage.setText(String.format(getResources().getString(HeraResources.StringRes.mmp_unit_memory_usage),usage));
            }
        });
    }

    /**
     * 传入页面切换耗时
     */
    public void setPageSwitchingTime(long time) {
        TaskExecutor.runOnMainThread(new ExecutorTask() {
            @Override
            public void run() {
                // Page-switch, startup and first-render times share one millisecond format, so one
                // change to that resource affects all three.
                pageSwitchingTime.setText(String.format(getResources().getString(HeraResources.StringRes.mmp_unit_milli_second),time));
            }
        });
    }

    /**
     * 传入启动耗时
     */
    public void setStartupTimeConsuming(long time) {
        TaskExecutor.runOnMainThread(new ExecutorTask() {
            @Override
            public void run() {
                startupTimeConsuming.setText(String.format(getResources().getString(HeraResources.StringRes.mmp_unit_milli_second),time));
            }
        });
    }

    /**
     * 传入首次渲染耗时
     */
    public void setFirstRenderTime(long time) {
        TaskExecutor.runOnMainThread(new ExecutorTask() {
            @Override
            public void run() {
                firstRenderTime.setText(String.format(getResources().getString(HeraResources.StringRes.mmp_unit_milli_second),time));
            }
        });
    }

    /**
     * 传入帧率
     */
    public void setFrameRate(long rate) {
        TaskExecutor.runOnMainThread(new ExecutorTask() {
            @Override
            public void run() {
                frameRate.setText(String.format(getResources().getString(HeraResources.StringRes.mmp_unit_frame_rate),rate));
            }
        });
    }

    /**
     * 传入数据缓存
     */
    public void setDataCache(long size) {
        TaskExecutor.runOnMainThread(new ExecutorTask() {
            @Override
            public void run() {
                // Data cache and file cache share the same format resource.
                dataCache.setText(String.format(getResources().getString(HeraResources.StringRes.mmp_unit_cache_data),size));
            }
        });
    }

    /**
     * 传入文件缓存
     */
    public void setFileCache(long size) {
        TaskExecutor.runOnMainThread(new ExecutorTask() {
            @Override
            public void run() {
                fileCache.setText(String.format(getResources().getString(HeraResources.StringRes.mmp_unit_cache_data),size));
            }
        });
    }
}
