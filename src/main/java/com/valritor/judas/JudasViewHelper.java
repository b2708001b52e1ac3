package com.valritor.judas;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.valritor.judas.interfaces.GAViewDotter;
import com.meituan.android.common.statistics.entity.EventInfo;
import com.meituan.retail.c.android.base.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds one view's tracking attributes and builds one EventInfo per event type on demand.
 */
public class JudasViewHelper implements GAViewDotter {

    private String viewBid;
    private String clickBid;
    private String cid;
    private String title;
    private boolean moduleView;
    private Map<EventType, EventInfo> eventInfos;
    private String extraTag;

	private String exposeBlockId;

    private View view;

    public JudasViewHelper(View view) {
        eventInfos = new HashMap<>(2);
        viewBid = null;
        clickBid = null;
        cid = null;
        title = null;
        moduleView = false;
        extraTag = null;

        this.view = view;
    }

    public String getCid() {
        return cid;
    }

    /**
     * Only CLICK and VIEW have bids; a null type yields null.
     */
    public String getBid(EventType eventType) {
        if (eventType == EventType.CLICK) {
            return clickBid;
        }
        if (eventType == EventType.VIEW) {
            return viewBid;
        }
        return null;
    }

    @Override
    public EventInfo getEventInfo(EventType eventType) {
        // The same EventInfo is kept and reused per type, so changes callers make persist. Only
        // empty fields are filled from the attributes, and values already set are kept.
        EventInfo eventInfo = eventInfos.get(eventType);
        if (eventInfo == null) {
            eventInfo = new EventInfo();
            eventInfos.put(eventType, eventInfo);
        }

        if (eventInfo.labels == null) {
            eventInfo.labels = new HashMap<>();
        }
        if (TextUtils.isEmpty(eventInfo.bid)) {
            eventInfo.bid = getBid(eventType);
        }
        if (TextUtils.isEmpty(eventInfo.cid)) {
            eventInfo.cid = cid;
        }
        if (eventInfo.labels.get("title") == null && !TextUtils.isEmpty(title)) {
            eventInfo.labels.put("title", title);
        }
        // Set on every call, replacing any value a caller stored.
        eventInfo.isAuto = 1;
        return eventInfo;
    }

	public String getExposeBlockId() {
		return exposeBlockId;
	}

	public void setExposeBlockId(String exposeBlockId) {
		this.exposeBlockId = exposeBlockId;
	}

    @Override
    public boolean isModuleView() {
        return this.moduleView;
    }

    /**
     * With null attrs nothing is read, and only the block id fallback below runs.
     */
    public void loadAttributes(Context context, AttributeSet attrs) {

        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.maicai_base_judas);

            cid = typedArray.getString(R.styleable.maicai_base_judas_maicai_base_cid);
            viewBid = typedArray.getString(R.styleable.maicai_base_judas_maicai_base_bid);
            clickBid = typedArray.getString(R.styleable.maicai_base_judas_maicai_base_clickBid);
            title = typedArray.getString(R.styleable.maicai_base_judas_maicai_base_title);
            exposeBlockId = typedArray.getString(R.styleable.maicai_base_judas_maicai_base_expose_block_id);

            // Recycle only after all reads; the typed array must not be used afterward.
            typedArray.recycle();
        }

        // Runs after the read so an XML value wins. A missing attribute reads as null and also
        // falls through to here.
        if (exposeBlockId == null) {
            // Blockid：即上下文ID，根据传入的 context 构造
            exposeBlockId = com.meituan.android.common.statistics.utils.StatisticsUtils.generatePageInfoKey(context);
        }
    }
}
