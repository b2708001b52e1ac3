/*
 * Runs download tasks on a fixed-size pool whose waiting tasks are ordered by their request
 * priority.
 */
package com.meituan.mmp.lib.download;

import java.util.Comparator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.TimeUnit;

public class DownloadExecutor {
    private ExecutorService executor;
    private PriorityBlockingQueue<Runnable> taskQueue;

    public DownloadExecutor(int num) {
        taskQueue = new PriorityBlockingQueue<>(10, new PriorityComparator());
        executor = com.sankuai.android.jarvis.Jarvis.newThreadPoolExecutor("mmp-download", num, num, 0, TimeUnit.MILLISECONDS, taskQueue);
    }

    public void execute(DownloadTask task) {
        executor.execute(task);
    }

    public class PriorityComparator<T extends DownloadTask> implements Comparator<T> {
        @Override
        public int compare(T o1, T o2) {
            return compareTasks(o1, o2);
        }

        public int compareTasks(T o1, T o2){
            // Lower values come first: for priorities 1 and 5 this returns -4, so the priority-1
            // task leaves the queue first; every queued item must be a DownloadTask for this
            // comparison to work.
            return o1.request.getPriority() - o2.request.getPriority();
        }
    }

}
