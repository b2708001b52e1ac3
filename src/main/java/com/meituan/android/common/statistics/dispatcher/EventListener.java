package com.meituan.android.common.statistics.dispatcher;

import org.json.JSONObject;

/**
 * Receives each event that passes its filter, as {common info..., category, evs}.
 */
public interface EventListener {
    void onEvent(JSONObject event);
}
