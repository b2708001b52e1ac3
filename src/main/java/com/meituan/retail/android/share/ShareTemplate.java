/*
 * Supplies a share image's layout, view binding, pixel size, file name and images to
 * ShareImageGenerator, which calls it from its worker thread. An empty URL list yields an empty
 * map, and a false from prepareBitmaps ends the run with an error.
 */
package com.meituan.retail.android.share;

import android.graphics.Bitmap;
import android.support.annotation.AnyThread;
import android.support.annotation.LayoutRes;
import android.view.View;

import java.util.List;
import java.util.Map;

@AnyThread
public interface ShareTemplate {
    /**
     * 获取需要异步加载的图片地址
     */
    List<String> getImageUrls();

    /**
     * @return 是否成功
     */
    boolean prepareBitmaps(Map<String, Bitmap> bitmaps);

    /**
     * 由业务放自行填充layout
     */
    @LayoutRes
    int getLayoutRes();

    /**
     * 能用于view填充，用于创建bitmap
     */
    void bindView(View view);

    /**
     * @return view的宽
     */
    int getWidth();

    /**
     * @return view的高
     */
    int getHeight();

    /**
     * @return bitmap文件名字
     */
    String getFileName();
}
