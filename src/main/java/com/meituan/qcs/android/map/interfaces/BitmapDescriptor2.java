/*
 * Marker icon type with no methods; BitmapDescriptorImpl implements it by holding a Bitmap.
 */
package com.meituan.qcs.android.map.interfaces;

public interface BitmapDescriptor2 {
}
