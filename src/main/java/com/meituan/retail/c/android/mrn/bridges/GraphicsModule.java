/*
 * Gives React Native the pixel width of a string drawn at a given font size: the size in sp is
 * converted to pixels for the current display, and a fresh TextPaint measures the text.
 */
package com.meituan.retail.c.android.mrn.bridges;

import android.text.TextPaint;
import android.text.TextUtils;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.meituan.retail.c.android.utils.DisplayUtils;

public class GraphicsModule extends ReactContextBaseJavaModule {


    public GraphicsModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "RETGraphics";
    }


    //按字号计算文本的绘制宽度（像素）
    @ReactMethod
    public void meatureText(int fontSize, String cntent, final Promise promise) {

        try {
            // A negative size or an empty string resolves 0 without measuring, while size 0 is
            // measured normally. The float width is truncated, so 42.7 px resolves 42. Any
            // Throwable becomes a rejection.
            if (fontSize < 0 || TextUtils.isEmpty(cntent)) {
                promise.resolve(0);
                return;
            }
            TextPaint p = new TextPaint();
            p.setTextSize(DisplayUtils.spToPx(getReactApplicationContext(), fontSize));
            promise.resolve((int) p.measureText(cntent));
        } catch (Throwable e) {
            promise.reject(e);
        }

    }




}
