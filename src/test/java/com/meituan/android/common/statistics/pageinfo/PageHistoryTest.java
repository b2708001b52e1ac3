package com.meituan.android.common.statistics.pageinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class PageHistoryTest {

    @Test
    public void keepsTheLastThirtyPagesEachReferringToTheOneBefore() {
        PageHistory history = PageHistory.getInstance();
        for (int i = 0; i <= 30; i++) {
            history.enterPage("cap-" + i, "c_" + i);
        }

        assertNull(history.getPage("cap-0"));
        assertNotNull(history.getPage("cap-1"));
        assertEquals("c_29", history.getPage("cap-30").getRefValue());

        PageInfo back = history.enterPage("cap-1", "ignored");
        assertEquals("c_1", back.getValue());
        assertEquals("c_30", back.getRefValue());
        assertEquals("c_30", history.getPreviousPage().getValue());
    }
}
