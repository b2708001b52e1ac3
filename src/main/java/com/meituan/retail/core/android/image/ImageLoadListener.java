package com.meituan.retail.core.android.image;

/**
 * A listener the image options carry along with their callback.
 */
public interface ImageLoadListener {
}
