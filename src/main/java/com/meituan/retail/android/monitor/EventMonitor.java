/*
 * Hands error events to an uploader on the io scheduler, so callers do not run the upload
 * themselves. init installs the uploader once. log builds an ErrorEvent from name, category and
 * message and passes it to report. report silently drops the event when init has not run yet or
 * the event is null.
 */
package com.meituan.retail.android.monitor;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.meituan.retail.android.common.scheduler.Schedulers;
import com.meituan.retail.android.monitor.beans.ErrorEvent;

public class EventMonitor
{

    private static EventMonitor instance;

    private LogUploader uploader;

    public interface LogUploader
    {
        void upload(@NonNull ErrorEvent errorEvent);
    }

    /**
     * Only the first call with a non-null uploader takes effect; later calls keep the existing
     * instance and ignore their argument.
     */
    public static synchronized void init(@NonNull LogUploader uploader)
    {
        if (uploader == null) {
            throw new IllegalArgumentException("uploader can not be null");
        }
        if (instance == null) {
            instance = new EventMonitor(uploader);
        }
    }

    public static synchronized void log(@NonNull String name, @NonNull String category,
            @Nullable String message)
    {
        ErrorEvent errorEvent = ErrorEvent.builder()
                .setName(name)
                .setCategory(category)
                .setMessage(message)
                .build();
        report(errorEvent);
    }

    public static synchronized void report(@NonNull final ErrorEvent errorEvent)
    {
        if (instance == null) {
            return;
        }
        if (errorEvent == null) {
            return;
        }
        //线程调度
        final LogUploader uploader = instance.uploader;
        // The uploader is read under the class lock and captured, and the upload is scheduled on
        // an io thread with zero delay instead of running on the caller's thread.
        Schedulers.io().schedule(new Runnable()
        {
            @Override
            public void run()
            {
                uploader.upload(errorEvent);
            }
        }, 0L);
    }

    private EventMonitor(LogUploader uploader)
    {
        this.uploader = uploader;
    }
}
