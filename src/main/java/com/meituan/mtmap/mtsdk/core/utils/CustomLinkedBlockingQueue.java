package com.meituan.mtmap.mtsdk.core.utils;

import com.meituan.mtmap.mtsdk.core.MapSdkInfo;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * Overrides put without the checked InterruptedException, so callers need no try/catch.
 */
public class CustomLinkedBlockingQueue<E> extends LinkedBlockingQueue<E> {

    public CustomLinkedBlockingQueue() {
    }

    public CustomLinkedBlockingQueue(int capacity) {
        super(capacity);
    }

    @Override
    public void put(E e) {
        boolean interrupted = false;
        while (true) {
        try {
            super.put(e);
            break;
        } catch (InterruptedException ex) {
            // On interruption the wait is resumed until the element is queued; the interruption
            // is printed, reported and restored on the thread before put returns.
            interrupted = true;
            ex.printStackTrace();
            com.meituan.android.common.sniffer.Sniffer.reportException("MD_map", "mt_sdk", MapSdkInfo.SnifferEvent.EXCEPTION,
                    "CustomLinkedBlockingQueue.put() " +
                            "InterruptedException",
                    MapSdkInfo.buildJsonMessage(ex.getLocalizedMessage()));
        }
        }
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
    }
}
