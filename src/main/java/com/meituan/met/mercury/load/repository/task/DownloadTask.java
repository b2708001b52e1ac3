/*
 * The base for runnable bundle download jobs that sort by priority and report progress to an
 * optional listener. Subclasses implement run and call markWorking, then markSuccess or
 * markFailure, each of which sets the state before notifying the listener. Timing results go
 * through the report helpers to LoadReporter, tagged with the bundle details from setBundleInfo.
 */
package com.meituan.met.mercury.load.repository.task;

import android.support.annotation.NonNull;

import com.meituan.met.mercury.load.report.LoadReporter;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public abstract class DownloadTask implements Comparable, Runnable {

    protected File file;
    public int priority = 5;
    protected String md5;
    protected TaskListener listener;
    protected TaskStateEnum state = TaskStateEnum.UNSTART;


    protected String business;
    protected String name;
    protected String version;

    @Override
    public int compareTo(@NonNull Object that) {
        // The argument is cast, so comparing with anything that is not a DownloadTask throws
        // ClassCastException.
        return comparePriority((DownloadTask) that);
    }

    public int comparePriority(@NonNull DownloadTask that) {
        // Lower numbers order first: priority 3 against the default 5 gives -2.
        return this.priority - that.priority;
    }


    public File getFile() {
        return file;
    }

    public void setListener(TaskListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks do nothing by default, so a listener overrides only the ones it needs.
     */
    public abstract static class TaskListener {

        protected void onTaskStart(DownloadTask task) {
        }

        protected void onTaskSuccess(DownloadTask task, long byteLength) {
        }

        protected void onTaskFailure(DownloadTask task, Exception e) {
        }
    }

    public void setBundleInfo(String business, String name, String version) {
        this.business = business;
        this.name = name;
        this.version = version;
    }


    protected void reportDownload(String downloadType, long costTime, boolean result) {
        Map<String, String> tags = new HashMap<>();
        tags.put("downloadType", downloadType);
        tags.put("success", result ? "1" : "0");

        // The elapsed milliseconds become the event value, and success is tagged "1" or "0".
        report("DDDBundleDownload", (float) costTime, tags);
    }

    protected void reportResult(String event, long costTime, boolean result) {
        Map<String, String> tags = new HashMap<>();
        tags.put("success", result ? "1" : "0");
        report(event, (float) costTime, tags);
    }

    /**
     * If setBundleInfo was never called, business is null and LoadReporter drops the event.
     */
    protected void report(String event, Float value, Map<String, String> tags) {
        LoadReporter.report(business, name, version, event, value, tags);
    }

    protected void markWorking() {
        state = TaskStateEnum.WORKING;
        // The listener is optional; the state still changes when none is set.
        if (listener != null) {
            listener.onTaskStart(DownloadTask.this);
        }
    }

    protected void markSuccess(long byteLength) {
        state = TaskStateEnum.SUCCESS;
        if (listener != null) {
            listener.onTaskSuccess(DownloadTask.this, byteLength);
        }
    }

    protected void markFailure(Exception e) {
        state = TaskStateEnum.FAIL;
        if (listener != null) {
            listener.onTaskFailure(DownloadTask.this, e);
        }
    }
}
