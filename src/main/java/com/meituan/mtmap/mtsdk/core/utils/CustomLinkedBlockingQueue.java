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
        try {
            super.put(e);
        } catch (InterruptedException ex) {
            // On interruption the element is not queued and put returns normally; the interruption
            // is only printed and reported.
            ex.printStackTrace();
            com.meituan.android.common.sniffer.Sniffer.reportException("MD_map", "mt_sdk", MapSdkInfo.SnifferEvent.EXCEPTION,
                    "CustomLinkedBlockingQueue.put() " +
                            "InterruptedException",
                    MapSdkInfo.buildJsonMessage(ex.getLocalizedMessage()));
        }
    }
}
