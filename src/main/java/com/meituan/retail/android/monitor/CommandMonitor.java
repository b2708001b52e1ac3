/*
 * Tracks commands against a timeout and delivers one MonitorReport per command to a listener. init
 * must run first: it creates the shared MonitorImpl that start, cancel and stop forward to, and
 * each of those throws if init has not run. start arms a timer for a command, stop records a final
 * stage and reports at once, and cancel drops the command without reporting. If neither stop nor
 * cancel comes before the timeout, the timer itself reports.
 */
package com.meituan.retail.android.monitor;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.meituan.retail.android.monitor.beans.MonitorReport;
import com.meituan.retail.android.monitor.beans.Stage;
import com.meituan.retail.android.monitor.impl.MonitorImpl;

/**
 * 用于对命令执行的监控
 * 内部会开启一个超时监控，参见 {@link CommandMonitor#start(String, long)}
 * 如果命令在超时时间内执行完，通过调用 {@link CommandMonitor#stop(String, int, String)} 对改命令的监控。
 * 如果命令在超时时间内未执行完，则通过内部超时处理机制 {@link MonitorImpl.TimeoutTask}，调用 listener.onResult
 *
 */
public class CommandMonitor
{
    public interface Listener
    {
        void onResult(@NonNull MonitorReport report);
    }

    /**
     * A second init replaces this instance, so later calls no longer reach commands that were
     * started on the earlier one.
     */
    private static MonitorImpl impl = null;

    public static void init(Listener listener)
    {
        impl = new MonitorImpl();
        impl.setListener(listener);
    }

    public static void start(@NonNull String command, long timeout)
    {
        if (TextUtils.isEmpty(command) || timeout < 0) {
            throw new IllegalArgumentException("command can't be null and timeout must > 0.");
        }
        if(impl == null){
            throw new RuntimeException("init must call at first.");
        }
        impl.start(command, timeout);
    }

    /**
     * Stops tracking without a report, so the listener never hears about this command.
     */
    public static void cancel(@NonNull String command)
    {
        if (TextUtils.isEmpty(command)) {
            throw new IllegalArgumentException("command can't be empty.");
        }
        if(impl == null){
            throw new RuntimeException("init must call at first.");
        }
        impl.cancel(command);
    }

    /**
     * Wraps code and message in a stage named "stop" and delegates to the Stage overload, so the
     * report's final code and message come from these arguments.
     */
    public static void stop(@NonNull String command, int code, String message)
    {
        Stage.StageBuilder builder = Stage.builder();
        Stage stage = builder.setName("stop").setCode(code).setMessage(message).build();
        stop(command, stage);
    }

    public static void stop(@NonNull String command, @NonNull Stage stage)
    {
        if (TextUtils.isEmpty(command)) {
            throw new IllegalArgumentException("command can't be empty.");
        }
        if(impl == null){
            throw new RuntimeException("init must call at first.");
        }
        impl.stop(command, stage);
    }
}
