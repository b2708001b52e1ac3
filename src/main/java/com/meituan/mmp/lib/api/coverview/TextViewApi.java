package com.meituan.mmp.lib.api.coverview;

import android.widget.TextView;

import com.meituan.mmp.lib.AppInstance;
import com.meituan.mmp.lib.page.view.ViewApi;
import com.meituan.mmp.lib.utils.ColorUtil;

import org.json.JSONObject;

/**
 * A text cover view over the current page: its content, and the style's color and fontSize.
 */
public class TextViewApi extends ViewApi<TextView> {

    public TextViewApi(AppInstance appInstance) {
        super(appInstance, TextView.class);
    }

    @Override
    public String[] getApiNames() {
        return new String[]{"insertTextView", "updateTextView", "removeTextView"};
    }

    @Override
    protected TextView createView(JSONObject params) {
        return new TextView(getCurrentPage().getContext());
    }

    @Override
    protected void show(TextView view, JSONObject params) {
        if (params.has("content")) {
            view.setText(params.optString("content"));
        }
        JSONObject style = params.optJSONObject("style");
        if (style != null && style.has("color")) {
            view.setTextColor(ColorUtil.parseCssColor(style.optString("color")));
        }
        if (style != null && style.has("fontSize")) {
            view.setTextSize((float) style.optDouble("fontSize"));
        }
    }
}
