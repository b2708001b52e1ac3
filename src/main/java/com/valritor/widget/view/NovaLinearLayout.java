/*
 * LinearLayout that acts as a GAViewDotter by passing id, event-info and expose-block queries to a
 * JudasViewHelper. Each of the four constructors loads the helper's attributes, with null
 * attributes when the view is built in code. performClick reports a click through GAReporter when
 * a listener is set and a click event id exists.
 */
package com.valritor.widget.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.valritor.judas.JudasViewHelper;
import com.valritor.judas.interfaces.GAViewDotter;
import com.meituan.android.common.statistics.entity.EventInfo;

/**
 * 在LinearLayout基础上实现Dotter
 */
public class NovaLinearLayout extends LinearLayout implements GAViewDotter {
    private OnClickListener clickListener;
    /**
     * The helper is protected so subclasses can read or change its data directly. The field
     * initializer runs before each constructor body.
     */
    protected JudasViewHelper dotter = new JudasViewHelper(this);

    public NovaLinearLayout(Context context) {
        super(context);
        initDotter(context, null);
    }

    public NovaLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDotter(context, attrs);
    }

    public NovaLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initDotter(context, attrs);
    }

    @TargetApi(21)
    public NovaLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // This constructor needs API level 21, where the four-argument LinearLayout constructor
        // exists.
        super(context, attrs, defStyleAttr, defStyleRes);
        initDotter(context, attrs);
    }


    @Override public void setOnClickListener(OnClickListener l) {
        super.setOnClickListener(l);
        // The listener is kept only so performClick can tell whether one is set. Passing null
        // turns off click reporting.
        clickListener = l;
    }

    @Override public boolean performClick() {
        // 设置了点击监听且有点击事件id时，自动上报点击事件
        if(clickListener != null && getEventId(GAViewDotter.EventType.CLICK) != null)
            GAReporter.getInstance().trackView(this, "click");
        // The report above happens before super.performClick runs the listener.
        return super.performClick();
    }

    public String getCid() {
        return dotter.getCid();
    }


    public String getEventId(GAViewDotter.EventType type) {
        // The event id is the helper's bid for the given type, and a null id means no click is
        // reported.
        return dotter.getBid(type);
    }


    @Override
    public EventInfo getEventInfo(GAViewDotter.EventType type) {
        return dotter.getEventInfo(type);
    }


    public String getExposeBlockId() {
        return dotter.getExposeBlockId();
    }

    public void setExposeBlockId(String blockId) {
        dotter.setExposeBlockId(blockId);
    }

    @Override
    public boolean isModuleView() {
        return dotter.isModuleView();
    }

    public void initDotter(Context context, AttributeSet attributeSet) {
        dotter.loadAttributes(context,attributeSet);
    }
}
