package com.valritor.judas.util;

import android.view.View;

import com.valritor.judas.interfaces.GAViewDotter;
import com.meituan.android.common.statistics.entity.EventInfo;

public class GAViewDotterUtil {


    /**
     * 供需要手工添加的事件进行 EventInfo 的获取调用
     */
    public static EventInfo getEventInfoForView(View view, String /** "click" or "view" */ type) {
        // Returns null for non-GAViewDotter views and for type strings other than these two. A
        // null type throws for a GAViewDotter view.
        if (view instanceof GAViewDotter) {
            if (type.equals("click")) {
                return ((GAViewDotter) view).getEventInfo(GAViewDotter.EventType.CLICK);
            } else if (type.equals("view")) {
                return ((GAViewDotter) view).getEventInfo(GAViewDotter.EventType.VIEW);
            }
        }

        return null;
    }
}
