/*
 * Static shortcuts over the SkinManager singleton: set a view's background or image as a recorded
 * skin attribute, fetch skinned drawables and colors, and register observers.
 */
package com.meituan.retail.android.skin;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

public class SkinUtils {

    /**
     * 设置View的背景
     *
     * @param view    需要换肤的view
     * @param bgResId 所使用的资源id
     */
    public static void setBackgroundRes(View view, int bgResId) {
        // Goes through SkinManager rather than View.setBackgroundResource, so the override
        // provider is asked first and the attribute is recorded for the view.
        SkinAttribute attr = new SkinAttribute("background", bgResId);
        SkinManager.getInstance().applyAttr(view, attr);
    }

    /**
     * 设置ImageView的图片
     */
    public static void setImageRes(ImageView view, int imgResId) {
        SkinAttribute attr = new SkinAttribute("src", imgResId);
        SkinManager.getInstance().applyAttr(view, attr);
    }

    @Deprecated
    public static int getColor(int resId) {
        return SkinManager.getInstance().getColor(resId);
    }

    public static void addListener(SkinObserver listener) {
        if (listener == null) {
            return;
        }
        SkinManager.getInstance().addListener(listener);
    }

    public static void removeListener(SkinObserver listener) {
        SkinManager.getInstance().removeListener(listener);
    }

    public static Drawable getDrawable(Context context, int resId){
        return SkinManager.getInstance().getDrawable(resId);
    }


    public static Bitmap getBitmap(Context context, int resId) {
        Drawable drawable = getDrawable(context, resId);
        // Expects the resolved drawable to be a BitmapDrawable; any other type makes the cast
        // throw ClassCastException, and a null drawable a NullPointerException.
        return ((BitmapDrawable) drawable).getBitmap();
    }
}
