/*
 * Wraps Bitmaps as this layer's icon type and turns those icons into the mapsdk's descriptor.
 * fromBitmap maps null to null. toMapDescriptor converts only BitmapDescriptorImpl icons, reading
 * their bitmap back out.
 */
package com.meituan.qcs.android.map.factory;

import android.graphics.Bitmap;

import com.meituan.qcs.android.map.interfaces.BitmapDescriptor2;
import com.meituan.qcs.android.map.model.BitmapDescriptorImpl;

/**
 * 构建Icon对象的工程类
 */

public final class BitmapDescriptorFactory2 {

    /**
     * 通过一个Bitmap构建出一个Bitmap的Icon对象
     *
     * @param image Bitmap对象
     * @return 新创建的Icon对象
     */
    public static BitmapDescriptor2 fromBitmap(Bitmap image) {
        return image == null ? null : new BitmapDescriptorImpl(image);
    }

    /**
     * The icon as the vendor-neutral map's; null for none.
     */
    public static com.sankuai.meituan.mapsdk.maps.model.BitmapDescriptor2 toMapDescriptor(BitmapDescriptor2 icon) {
        // instanceof is false for null and for any other BitmapDescriptor2 implementation, so both
        // give null.
        return icon instanceof BitmapDescriptorImpl
                ? com.sankuai.meituan.mapsdk.maps.model.BitmapDescriptorFactory2.fromBitmap(((BitmapDescriptorImpl) icon).getBitmap()) : null;
    }
}
