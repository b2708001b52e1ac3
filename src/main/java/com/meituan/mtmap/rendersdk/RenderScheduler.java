package com.meituan.mtmap.rendersdk;

/**
 * The thread the renderer runs its work on. The native map hands its tasks to the scheduler made
 * current with makeSchedulerCurrent, until stop.
 */
public abstract class RenderScheduler {
    private static volatile RenderScheduler current;

    public abstract void queueEvent(Runnable runnable);

    /**
     * Whether a surface to draw on is ready.
     */
    public boolean isRenderReady() {
        return false;
    }

    public void makeSchedulerCurrent() {
        current = this;
    }

    public void stop() {
        if (current == this) {
            current = null;
        }
    }

    /**
     * Runs the task on the current scheduler, or at once when there is none.
     */
    public static void schedule(Runnable runnable) {
        RenderScheduler scheduler = current;
        if (scheduler != null) {
            scheduler.queueEvent(runnable);
        } else {
            runnable.run();
        }
    }
}
