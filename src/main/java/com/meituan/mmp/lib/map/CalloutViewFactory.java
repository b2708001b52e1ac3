/*
 * Builds a map callout bubble from a JSON string. A vertical, centered LinearLayout with 3 dp
 * padding holds one TextView, styled from the keys color, padding, fontSize, content and
 * textAlign. The layout's background is a RoundRectDrawable shaped by borderRadius and filled with
 * bgColor. Absent keys leave the view defaults, except that text color falls back to black and the
 * background to white. Malformed JSON makes createCallout print the stack trace and return null,
 * so callers must handle a null view.
 */
package com.meituan.mmp.lib.map;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.mmp.lib.utils.ColorUtil;
import com.meituan.mmp.lib.utils.ConvertUtils;
import com.meituan.mmp.lib.widget.internal.RoundRectDrawable;

import org.json.JSONException;
import org.json.JSONObject;

public class CalloutViewFactory {

    /**
     * 生成气泡视图
     *
     * @param jsonString    气泡参数
     */
    public View createCallout(String jsonString, Context context) {
        try {
            JSONObject jsonObject = new JSONObject(jsonString);

            LinearLayout layout = new LinearLayout(context);
            layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setGravity(Gravity.CENTER);
            // Outer padding keeps the text off the rounded edge of the background; it is converted
            // from 3 dp so it scales with screen density.
            int px3 = ConvertUtils.dpToPx(3.0F);
            layout.setPadding(px3, px3, px3, px3);

            TextView tv = new TextView(context);
            String color = jsonObject.optString("color");
            // Black is used when color is missing or empty; any other value replaces it through
            // ColorUtil.
            int textColor = Color.parseColor("#000000");
            if (!TextUtils.isEmpty(color)) {
                textColor = ColorUtil.parseColor(color);
            }

            if (jsonObject.has("padding")) {
                int pd = (int)ConvertUtils.optDimension(jsonObject, "padding", 0.0F);
                tv.setPadding(pd, pd, pd, pd);
            }
            tv.setTextColor(textColor);

            if (jsonObject.has("fontSize")) {
                // optInt truncates, so a fontSize of 14.5 becomes 14; TextView.setTextSize with a
                // bare number reads it as sp.
                tv.setTextSize(jsonObject.optInt("fontSize"));
            }

            if (jsonObject.has("content")) {
                tv.setText(jsonObject.optString("content"));
            }

            tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            if (jsonObject.has("textAlign")) {
                // Only left, right and center are matched; any other string leaves the TextView's
                // default gravity.
                String gravity = jsonObject.optString("textAlign", "");
                if (gravity.equals("left")) {
                    tv.setGravity(Gravity.LEFT);
                } else if (gravity.equals("right")) {
                    tv.setGravity(Gravity.RIGHT);
                } else if (gravity.equals("center")) {
                    tv.setGravity(Gravity.CENTER);
                }
            }

            layout.addView(tv);

            RoundRectDrawable drawable = new RoundRectDrawable();
            if (jsonObject.has("borderRadius")) {
                // The radius is taken as a raw integer from the JSON, with no dp conversion like
                // the outer padding gets.
                int radius = jsonObject.optInt("borderRadius");
                drawable.radius = radius;
            }

            // A missing or empty bgColor takes the white branch below.
            if (!TextUtils.isEmpty(jsonObject.optString("bgColor"))) {
                // 处理背景色
                drawable.paint.setColor(ColorUtil.parseColor(jsonObject.optString("bgColor", "#ffffff")));
            } else {
                drawable.paint.setColor(Color.WHITE);
            }

            layout.setBackgroundDrawable(drawable);
            return layout;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
