/*
 * GAReporter is a lazily created singleton that reports "view" (exposure) and "click" events for
 * views implementing GAViewDotter, and tracks the current page for activities implementing
 * ExposeActivity. init registers the lifecycle callbacks and stores the ParamProcessor, so it must
 * run before any event is uploaded. onActivityStart sets pageName and sessionId and schedules
 * exposure, pause cancels exposure, and stop removes the exposer. trackView fills in index and
 * bid, and uploadEvent sends the event with the shared pageName and sessionId.
 */
package com.valritor.widget.view;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;
import android.view.View;

import com.valritor.judas.ExposeLifecycleCallbacks;
import com.valritor.judas.expose.ActivityExposer;
import com.valritor.judas.expose.ExposeActivity;
import com.valritor.judas.expose.ExposeManager;
import com.valritor.judas.interfaces.GAViewDotter;
import com.valritor.judas.interfaces.ParamProcessor;
import com.valritor.judas.interfaces.ViewportInfo;
import com.valritor.judas.util.GALogger;
import com.valritor.judas.util.GAViewDotterUtil;
import com.meituan.android.common.statistics.entity.EventInfo;
import com.meituan.retail.sdk.android.report.ReportContext;
import com.meituan.retail.sdk.android.report.trace.TraceReporter;

import java.util.HashMap;

/**
 * 上报View的view、click事件；Activity需要实现ExposeActivity接口才会处理页面曝光
 */
public final class GAReporter {
    /**
     * 页面名字(sPageName)
     */
    private String pageName;
    /**
     * volatile makes the double-checked locking in getInstance hand other threads a fully built
     * instance.
     */
    private static volatile GAReporter instance = null;
    private ActivityExposer exposePage;
    private String sessionId;
    private ParamProcessor paramProcessor;

    private GAReporter() {
    }

    public static GAReporter getInstance() {
        if (instance == null) {
            synchronized (GAReporter.class) {
                if (instance == null) {
                    instance = new GAReporter();
                }
            }
        }
        return instance;
    }

    public void init(Application application,ParamProcessor processor){
        application.registerActivityLifecycleCallbacks(new ExposeLifecycleCallbacks());
        paramProcessor = processor;
    }

    public void onActivityStart(Activity activity) {
        if (activity instanceof ExposeActivity){
            updatePageInfo(activity);
            GALogger.logDebug("activity: onStart");
            onActivityResume(activity);
            // sessionId is replaced on each start of an ExposeActivity, after exposure has been
            // scheduled, and later events use the new value.
            sessionId = com.meituan.android.common.statistics.utils.StatisticsUtils.generatePageInfoKey(this);
        }
    }

    private void updatePageInfo(Activity activity) {
        exposePage = ExposeManager.getInstance().getExposer(activity);
        if(activity instanceof ViewportInfo) {
            // The old pageName becomes the referrer before it is overwritten below, so this order
            // makes the previous page the reference page.
            com.meituan.android.common.statistics.StatisticsManager.clearRefPageName();
            com.meituan.android.common.statistics.StatisticsManager.setRefPageName(pageName);
            pageName = ((ViewportInfo) activity).getContextName();
            GALogger.logDebug("sPageName: " + pageName +
                    " MPT-pageName: " + com.meituan.android.common.statistics.StatisticsManager.getPageName() +
                    " MPT-Ref-pageName: " + com.meituan.android.common.statistics.StatisticsManager.getRefPageName());
        } else if (exposePage.getViewport() != null) {
            pageName = exposePage.getViewport().getContextName();
        }
    }

    public void onActivityPause(Activity activity){
        if(activity instanceof ExposeActivity)
            ExposeManager.getInstance().getExposer(activity).cancelExpose();
    }

    public void onActivityStop(Activity activity) {
        if(activity instanceof ExposeActivity)
            ExposeManager.getInstance().removeExposer(activity);
    }

    public void onActivityResume(Activity activity) {
        // Unlike pause and stop, this method has no ExposeActivity check.
        ExposeManager.getInstance().getExposer(activity).scheduleExpose();
    }


    /**
     * 上报目标View的事件
     * @param view 目标view，需实现GAViewDotter
     * @param type 事件类型，如"view"或"click"
     */
    public synchronized void trackView(View view, String type){
        // Integer.MAX_VALUE marks "no index", so the index is left as it is.
        trackView(view, Integer.MAX_VALUE, type);
    }

    public synchronized void trackView(View view, long value, String type) {
        if(!(view instanceof GAViewDotter)){
            GALogger.logError("view must implement GAViewDotter interface");
            return;
        }
        EventInfo eventInfo = GAViewDotterUtil.getEventInfoForView(view, type);
        if (eventInfo == null) {
            return;
        }
        // For example, value 3 with an empty index sets index to "3", while an index already set
        // on the view is kept.
        if(value != Integer.MAX_VALUE && TextUtils.isEmpty(eventInfo.index)){
            eventInfo.index = String.valueOf(value);
        }
        eventInfo.eventType = type;
        if(TextUtils.isEmpty(eventInfo.bid) && !TextUtils.isEmpty(eventInfo.elementId)) {
            // For example, page "home", element "banner" and type "click" give the bid
            // "home_banner_click".
            eventInfo.bid = pageName + "_" + eventInfo.elementId + "_" + eventInfo.eventType;
        }
        // An event that still has no bid is dropped without being logged.
        if(!TextUtils.isEmpty(eventInfo.bid)) {
            uploadEvent(eventInfo);
        }
    }


    private void uploadEvent(EventInfo eventInfo) {
        // Labels are made non-null so the processor can add its parameters to them.
        if (eventInfo.labels == null) {
            eventInfo.labels = new HashMap<>();
        }
        paramProcessor.process(eventInfo.labels);
        if (TextUtils.equals(eventInfo.eventType, "view")) {
            String sessionId = this.sessionId;
            // When the context bid equals the event's cid, the context cid is used as the session
            // id instead of the page session.
            if (TextUtils.equals(ReportContext.getInstance().getBid(), eventInfo.cid)) {
                sessionId = ReportContext.getInstance().getCid();
            }
            TraceReporter.getInstance().reportIfNew(sessionId, eventInfo.bid, eventInfo.labels, eventInfo.cid);
        } else if(TextUtils.equals(eventInfo.eventType, "click")) {
            TraceReporter.getInstance().reportDirect(sessionId, eventInfo.bid, eventInfo.labels, eventInfo.cid);
        }
        GALogger.logDebug("[uploadGA] " + eventInfo.toJson().toString());
    }
}
