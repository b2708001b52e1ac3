package com.meituan.qcs.android.map.interfaces;

/**
 * 一个标记的信息窗口的视图的操作接口
 *
 * @see QcsMap#setInfoWindowAdapter(InfoWindowAdapter)
 */
public interface InfoWindowAdapter {
}
