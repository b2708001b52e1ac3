/*
 * Runs the per-command timeouts behind CommandMonitor. start schedules a TimeoutTask on the
 * monitor thread and stores it, with its Future, in a map keyed by command. stop records the
 * caller's stage, removes the entry, cancels the Future and reports, while cancel removes the
 * entry and silences the task without a report. If the timeout fires first, the task records a
 * "timeout" stage, removes its entry and reports. Each task reports at most once because
 * reportOnce flips the cancelled flag under the task's lock, and the listener is called on the
 * report thread.
 */
package com.meituan.retail.android.monitor.impl;

import android.text.TextUtils;
import android.util.Pair;

import com.meituan.retail.android.common.log.LogComponent;
import com.meituan.retail.android.common.log.Logger2;
import com.meituan.retail.android.common.scheduler.NamedThread;
import com.meituan.retail.android.common.scheduler.Schedulers;
import com.meituan.retail.android.monitor.CommandMonitor;
import com.meituan.retail.android.monitor.beans.MonitorReport;
import com.meituan.retail.android.monitor.beans.Stage;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Future;

@LogComponent(clazz = "EasyMonitor", module = "monitor")
public class MonitorImpl
{

    private Logger2 log = Logger2.LoggerFactory.getLogger(MonitorImpl.class);

    private CommandMonitor.Listener listener = new DefaultListener();

    /**
     * Holds only live commands: an entry exists from start until stop, cancel or the timeout
     * removes it, and each command has at most one entry. Guarded by this object's lock.
     */
    private Map<String, Pair<Future<?>, TimeoutTask>> tasks = new HashMap<>();

    /**
     * Holds the report for one command; cancelled marks the task as finished, either through
     * cancel or after its report was delivered, and from then on record and reportOnce do nothing.
     */
    private class TimeoutTask implements Runnable
    {

        MonitorReport report = new MonitorReport();

        /**
         * Set when start creates the task, so the duration counts from start.
         */
        long startTime = System.currentTimeMillis();

        boolean cancelled = false;

        TimeoutTask()
        {
        }

        long elapsed()
        {
            long elapsed = System.currentTimeMillis() - startTime;
            // Clamps a clock that moved backwards to 0; for example, a difference of -5 ms is
            // reported as 0.
            return elapsed <= 0 ? 0 : elapsed;
        }

        synchronized void setCommand(String command)
        {
            report.setCommand(command);
        }

        synchronized String getCommand()
        {
            return report.getCommand();
        }

        synchronized void setCancelled(boolean cancelled)
        {
            this.cancelled = cancelled;
        }

        boolean reportOnce()
        {
            final MonitorReport snapshot;
            synchronized (this) {
                if (cancelled) {
                    return false;
                }
                log.debug("monitor report.");
                cancelled = true;
                report.setDuration(elapsed());
                // Setting cancelled before leaving the lock makes later record calls return early,
                // so the report handed to the listener gets no more stages from this task.
                snapshot = report;
            }

            // The listener runs on the report thread after the lock is released, so a slow
            // listener holds up neither this task nor the caller.
            Schedulers.named(NamedThread.THREAD_MONITOR_REPORT).schedule(new Runnable()
            {
                @Override
                public void run()
                {
                    listener.onResult(snapshot);
                }
            }, 0L);
            return true;
        }

        synchronized void record(Stage stage)
        {
            if (cancelled) {
                return;
            }
            report.addStage(stage);
            report.setCode(stage.getCode());
            report.setMessage(stage.getMessage());
        }

        @Override
        public void run()
        {
            log.debug("monitor timeout.");
            // Code -1 and this message become the report's final values, because record copies the
            // stage's code and message into the report.
            record(Stage.builder().setName("timeout").setCode(-1).setMessage("任务超时").build());
            //移除任务
            removeTask(getCommand());
            // The entry is removed before reporting, so a stop arriving later finds no task and
            // only logs; if stop already reported, reportOnce returns false here.
            reportOnce();
        }

    }

    public void setListener(CommandMonitor.Listener listener)
    {
        // A null listener falls back to the default, so reportOnce never calls through null.
        this.listener = listener;
        if (this.listener == null) {
            this.listener = new DefaultListener();
        }
    }

    public synchronized void start(String command, long timeout)
    {
        log.debug("monitor start, command: %s, timeout: %d", command, timeout);
        // A second start for a command that is already tracked is ignored, which keeps the first
        // timer and start time.
        if (!tasks.containsKey(command)) {
            TimeoutTask timeoutTask = new TimeoutTask();
            timeoutTask.setCommand(command);
            Future<?> future = Schedulers.named(NamedThread.THREAD_MONITOR)
                    .schedule(timeoutTask, timeout);
            tasks.put(command, new Pair<Future<?>, TimeoutTask>(future, timeoutTask));
        }
    }

    public synchronized void cancel(String command)
    {
        log.debug("monitor cancel, command: %s", command);
        final TimeoutTask timeoutTask;
        final Future<?> future;
        Pair<Future<?>, TimeoutTask> pair;
        // For an unknown command nothing happens beyond the log line.
        if ((pair = tasks.remove(command)) != null) {
            future = pair.first;
            timeoutTask = pair.second;
        } else {
            future = null;
            timeoutTask = null;
        }
        if (timeoutTask != null) {
            // The flag covers a timer that has already started running: such a timer finds the
            // flag set and skips its report, which future.cancel alone would not ensure.
            timeoutTask.setCancelled(true);
        }
        if (future != null) {
            future.cancel(true);
        }
    }

    public synchronized void stop(String command, Stage stage)
    {
        log.debug("monitor stop, command: %s, code: %d", command, stage.getCode());
        // Recording comes before removal because recordStage finds the task through the map; for
        // example, stop with code 0 after start leaves a report whose last stage and final code
        // are 0.
        recordStage(command, stage);
        //报告
        Pair<Future<?>, TimeoutTask> pair;
        TimeoutTask timeoutTask = null;
        Future<?> future = null;
        if ((pair = tasks.remove(command)) != null) {
            timeoutTask = pair.second;
            future = pair.first;
        }
        if (future != null) {
            future.cancel(true);
        }
        if (timeoutTask != null) {
            // reportOnce does nothing if the timeout already delivered a report, so a command
            // never produces two reports.
            timeoutTask.reportOnce();
        }
    }

    private synchronized void recordStage(String command, Stage stage)
    {
        Pair<Future<?>, TimeoutTask> pair;
        TimeoutTask timeoutTask = null;
        if ((pair = tasks.get(command)) != null) {
            timeoutTask = pair.second;
        }
        if (timeoutTask != null) {
            timeoutTask.record(stage);
        }
    }

    private synchronized void removeTask(String command)
    {
        // An empty command removes nothing; otherwise only the entry for that command is dropped.
        if (!TextUtils.isEmpty(command)) {
            tasks.remove(command);
        }
    }

}
