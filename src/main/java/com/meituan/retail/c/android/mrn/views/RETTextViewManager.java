package com.meituan.retail.c.android.mrn.views;

import android.util.TypedValue;

import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.views.text.ReactTextView;
import com.facebook.react.views.text.ReactTextViewManager;

/**
 * "RETText", the text of the app's RN pages: its size is in dp, so the system font size does not
 * change the pages' layout (as the app's own pages keep the font scale at 1).
 */
public class RETTextViewManager extends ReactTextViewManager {

    @ReactProp(name = "text")
    public void setText(ReactTextView view, String text) {
        view.setText(text);
    }

    @ReactProp(name = "fontSize", defaultFloat = 14f)
    public void setFontSize(ReactTextView view, float fontSize) {
        view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);
    }

    @ReactProp(name = "color", customType = "Color")
    public void setColor(ReactTextView view, Integer color) {
        if (color != null) {
            view.setTextColor(color);
        }
    }

    @ReactProp(name = "numberOfLines", defaultInt = Integer.MAX_VALUE)
    public void setNumberOfLines(ReactTextView view, int lines) {
        view.setMaxLines(lines);
    }

    @Override
    public String getName() {
        return "RETText";
    }
}
