/*
 * Singleton ParamProcessor that writes the current store id, the stock store ids and an
 * environment tag into the given map each time process is called, reading them fresh on every
 * call.
 */
package com.meituan.retail.elephant.initimpl.statistics;

import com.valritor.judas.interfaces.ParamProcessor;
import com.meituan.retail.client.android.AppDelegate;
import com.meituan.retail.c.android.poi.PoiManager;

import java.util.Map;

final class JudasParamFiller implements ParamProcessor {
    private static final JudasParamFiller INSTANCE = new JudasParamFiller();

    private JudasParamFiller() {
    }

    public static ParamProcessor getInstance() {
        return INSTANCE;
    }

    @Override
    public void process(Map params) {
        // Map.put replaces any poi_id or stockPoiIds value already in the map.
        params.put("poi_id", PoiManager.getInstance().getPoiId());
        params.put("stockPoiIds", PoiManager.getInstance().getStockPois());
        // The tag is "test" when AppDelegate.isOneKeyEnabled() is true, otherwise "market".
        params.put("environment", AppDelegate.isOneKeyEnabled() ? "test" : "market");
    }
}
