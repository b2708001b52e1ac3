package com.meituan.retail.c.android.mrn.views;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.meituan.retail.common.android.widget.richtext.HeadIconTextView;
import com.meituan.retail.common.android.widget.richtext.TagBackgroundSpan;

/**
 * "RETTagText": a text that starts with its tags ([{text, color}], each in its colour, a thin bar
 * between them), as goods titles show their marks.
 */
public class TagViewManager extends SimpleViewManager<TagViewManager.TagTextView> {

    /** The head-icon text view whose text is the tags, then the text. */
    public static class TagTextView extends HeadIconTextView {
        private ReadableArray tags;
        private String content = "";

        public TagTextView(Context context) {
            super(context);
        }

        void update() {
            text.clear();
            for (int i = 0; tags != null && i < tags.size(); i++) {
                ReadableMap tag = tags.getMap(i);
                if (tag == null || !tag.hasKey("text")) {
                    continue;
                }
                int start = text.length();
                text.append(tag.getString("text"));
                int color = getCurrentTextColor();
                if (tag.hasKey("color")) {
                    try {
                        color = Color.parseColor(tag.getString("color"));
                    } catch (IllegalArgumentException ignored) {
                        // a colour notation the parser does not take keeps the text colour
                    }
                }
                text.setSpan(new ForegroundColorSpan(color), start, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                text.append(' ');
                text.setSpan(new TagBackgroundSpan(color), text.length() - 1, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            text.append(content);
            refresh();
        }
    }

    @Override
    protected TagTextView createViewInstance(ThemedReactContext reactContext) {
        return new TagTextView(reactContext);
    }

    @ReactProp(name = "tags")
    public void setTags(TagTextView view, ReadableArray tags) {
        view.tags = tags;
    }

    @ReactProp(name = "text")
    public void setText(TagTextView view, String text) {
        view.content = text == null ? "" : text;
    }

    @Override
    protected void onAfterUpdateTransaction(TagTextView view) {
        view.update();
    }

    @Override
    public String getName() {
        return "RETTagText";
    }
}
