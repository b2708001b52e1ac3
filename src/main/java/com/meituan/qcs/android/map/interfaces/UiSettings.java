/*
 * Turns gestures and on-map controls on or off for a QcsMap, reached through QcsMap.getUiSettings;
 * each setter takes a single enabled flag.
 */
package com.meituan.qcs.android.map.interfaces;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 用于设置地图控件
 */
public interface UiSettings {
    /**
     * Like ZoomPosition below, an empty annotation with SOURCE retention, so it leaves no trace in
     * compiled classes.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface LogoPosition {}

	@Retention(RetentionPolicy.SOURCE)
    @interface ZoomPosition {}

    /**
     * 设置缩放手势是否可用
     */
    void setZoomGesturesEnabled(boolean enabled);

    /**
     * 设置滑动是否可用
     */
    void setScrollGesturesEnabled(boolean enabled);

    /**
     * 设置旋转手势是否可用
     */
    void setRotateGesturesEnabled(boolean enabled);

    /**
     * 设置倾斜手势是否可用
     */
    void setTiltGesturesEnabled(boolean enabled);

    /**
     * 缩放控件是否显示
     */
    void setZoomControlsEnabled(boolean enabled);

    /**
     * 指南针控件是否显示
     */
    void setCompassEnabled(boolean enabled);

    /**
     * 比例尺控件是否显示
     */
    void setScaleControlsEnabled(boolean enabled);

    /**
     * 是否显示 logo
     */
    void setLogoEnabled(boolean enabled);

    /**
     * Controls only the button; turning on location itself goes through
     * QcsMap.setMyLocationEnabled.
     */
    void setMyLocationButtonEnabled(boolean enabled);


}
