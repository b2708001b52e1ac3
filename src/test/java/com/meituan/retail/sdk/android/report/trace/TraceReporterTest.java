package com.meituan.retail.sdk.android.report.trace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.meituan.android.common.statistics.channel.Channel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TraceReporterTest {

    @Test
    public void repeatedViewsAreWrittenOnceAndEveryReportCarriesTheTracePath() {
        List<Map<String, Object>> written = new ArrayList<>();
        TraceReporter.getInstance().setChannel(new Channel("tide") {
            @Override
            public void writePageView(String pageInfoKey, String cid, Map<String, Object> valLab) {
                written.add(valLab);
            }

            @Override
            public void writeViewEvent(String pageInfoKey, String bid, Map<String, Object> valLab, String cid) {
                written.add(valLab);
            }
        });
        Map<String, Object> view = new HashMap<>();
        view.put("sku_id", 7);

        Map<String, Object> sameView = new HashMap<>(view);

        TraceReporter.getInstance().reportIfNew("b_goods", "c_list", view, "view");
        TraceReporter.getInstance().reportIfNew("b_goods", "c_list", sameView, "view");
        TraceReporter.getInstance().report("c_home", "pv", null);

        assertEquals(2, written.size());
        assertTrue(written.get(0).containsKey("traceids"));
        assertEquals(TraceStack.getInstance().getTracePath(), written.get(1).get("traceids"));
    }
}
