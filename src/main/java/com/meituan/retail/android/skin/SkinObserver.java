package com.meituan.retail.android.skin;

/**
 * 换肤的observer
 */
public interface SkinObserver {
}
