/*
 * Makes popups take turns across the app. Tasks wait in one priority queue and only the head is
 * shown; when the head is removed, the next head is shown. Every queue access locks on the
 * singleton, and show() runs while that lock is held. Java monitors are reentrant, so a task may
 * call enqueue or remove from inside show() on the same thread.
 */
package com.meituan.retail.c.android.ui.popup;

import com.meituan.retail.c.android.utils.LogUtils2;

import java.util.PriorityQueue;

public class PopupManager {

    /**
     * Ordered by PopupTask.compareTo, so the task that compares smallest is the head. With
     * UpdateChecker's priority subtraction, tasks with priorities 0 and 5 put the 0 first.
     */
    private PriorityQueue<PopupTask> tasks = new PriorityQueue<>();

    private static class SingletonHolder {
        /**
         * Built on the first getInstance call, through class initialization of the holder.
         */
        private static final PopupManager INSTANCE = new PopupManager();
    }

    private PopupManager() {

    }

    public static PopupManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public boolean isQueued(PopupTask popupTask) {
        synchronized (this) {
            return popupTask != null && tasks.contains(popupTask);
        }
    }

    public void enqueue(PopupTask popupTask) {
        if (popupTask == null) {
            return;
        }
        synchronized (this) {
            LogUtils2.log("popup_manager", "PopupManager before add " + tasks.toString());
            // Emptiness is read before adding, so only a task that enters an empty queue is shown
            // at once. Any other task waits until remove reaches it.
            boolean isEmpty = tasks.isEmpty();
            tasks.add(popupTask);
            if (isEmpty) { // 当前队列为空
                try {
                    popupTask.show();
                } catch (Exception e) {
                    LogUtils2.logError("popup_manager", "popupTask.popup exception", e);
                    // A task whose show throws is dropped so it does not keep the head slot.
                    tasks.remove(popupTask);
                    return;
                }
            }
            LogUtils2.log("popup_manager", "PopupManager after add " + tasks.toString());
        }
    }

    public void remove(PopupTask popupTask) {
        synchronized (this) {
            LogUtils2.log("popup_manager", "PopupManager remove by popupTask");
            LogUtils2.log("popup_manager", "PopupManager before remove " + tasks.toString());
            if (!isQueued(popupTask)) {
                return;
            }

            // Must be read before removing, because only removing the head that is on screen
            // should show the next task.
            boolean wasHead = popupTask.equals(tasks.peek());
            tasks.remove(popupTask);
            LogUtils2.log("popup_manager", "PopupManager after remove " + tasks.toString());

            // After the head is removed, the new head is shown.
            final PopupTask nextTask = tasks.peek();
            if (wasHead && nextTask != null) {
                try {
                    nextTask.show();
                } catch (Exception e) {
                    LogUtils2.logError("popup_manager", "popupTask.popup exception", e);
                    // Recursive: the failing task is now the head, so removing it in turn tries
                    // the task after it.
                    remove(nextTask);
                }
            }
        }
    }
}
