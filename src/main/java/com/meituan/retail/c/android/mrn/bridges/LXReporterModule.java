/*
 * Forwards analytics events from React Native to ReportUtils, converting each ReadableMap with
 * ReadableMapConverter. Page views are sent without a page key. View and click events first derive
 * a page-info key from the current activity, and differ only in which ReportUtils method receives
 * them.
 */
package com.meituan.retail.c.android.mrn.bridges;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.meituan.android.common.statistics.utils.StatisticsUtils;
import com.meituan.retail.sdk.android.report.ReportUtils;

public class LXReporterModule extends ReactContextBaseJavaModule {

    public LXReporterModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "LXReporter";
    }

    @ReactMethod
    public void pageView(ReadableMap params) {
        ReportUtils.reportWithContext(ReadableMapConverter.toMap(params));
    }

    @ReactMethod
    public void viewEvent(String cid, String valLab, ReadableMap params) {
        // The key is computed from whichever activity is current when the event arrives, so an
        // event sent after a page switch is keyed to the new page.
        String context = StatisticsUtils.generatePageInfoKey(getReactApplicationContext().getCurrentActivity());
        ReportUtils.reportWithParams(context, cid, valLab, ReadableMapConverter.toMap(params));
    }

    @ReactMethod
    public void clickEvent(String cid, String valLab, ReadableMap params) {
        String context = StatisticsUtils.generatePageInfoKey(getReactApplicationContext().getCurrentActivity());
        ReportUtils.reportWithCommonParams(context, cid, valLab, ReadableMapConverter.toMap(params));
    }
}
