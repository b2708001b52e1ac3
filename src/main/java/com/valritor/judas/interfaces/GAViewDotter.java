package com.valritor.judas.interfaces;

import com.meituan.android.common.statistics.entity.EventInfo;

/**
 * Implemented by tracked views. It supplies click and view EventInfo and flags module views.
 */
public interface GAViewDotter {
    enum EventType {
        CLICK,
        VIEW,
    }
    EventInfo getEventInfo(EventType eventType);
    boolean isModuleView();
    String getExposeBlockId();
}
