package com.meituan.mtmap.mtsdk.api.model;

import com.meituan.mtmap.mtsdk.core.interfaces.IArc;

/**
 * 地图上图圆弧类，对应于{@link com.meituan.mtmap.mtsdk.core.interfaces.IArc}接口。
 */
public class Arc {

    /**
     * Every call forwards to this delegate. A null delegate makes each method throw
     * NullPointerException.
     */
    private final IArc arcDelegate;

    /**
     * {@link Arc}构造函数。
     *
     * @param delegate 圆弧实现对象
     */
    public Arc(IArc delegate) {
        this.arcDelegate = delegate;
    }


    /**
     * 返回{@link Arc}对象id。
     *
     * @return {@link Arc}对象id
     */
    public String getId() {
        return arcDelegate.getId();
    }

    /**
     * 返回圆弧线条颜色。
     *
     * @return 圆弧线条颜色
     */
    public int getStrokeColor() {
        return arcDelegate.getStrokeColor();
    }

    /**
     * 设置圆弧线条颜色。
     *
     * @param strokeColor 圆弧线条颜色
     */
    public void setStrokeColor(int strokeColor) {
        arcDelegate.setStrokeColor(strokeColor);
    }

    /**
     * 返回圆弧线条宽度。
     *
     * @return 圆弧线条宽度
     */
    public float getStrokeWidth() {
        return arcDelegate.getStrokeWidth();
    }

    /**
     * 设置圆弧线条宽度。
     *
     * @param strokeWidth 圆弧线条宽度
     */
    public void setStrokeWidth(float strokeWidth) {
        arcDelegate.setStrokeWidth(strokeWidth);
    }

    /**
     * 返回圆弧zindex值。
     *
     * @return 圆弧zindex值
     */
    public float getZIndex() {
        return arcDelegate.getZIndex();
    }


    /**
     * 设置圆弧zindex值。
     *
     * @param zIndex 圆弧zindex值
     */
    public void setZIndex(float zIndex) {
        arcDelegate.setZIndex(zIndex);
    }

    /**
     * 返回圆弧是否可见。
     *
     * @return 圆弧是否可见
     */
    public boolean isVisible() {
        return arcDelegate.isVisible();
    }


    /**
     * 设置圆弧是否可见。
     *
     * @param visible 圆弧是否可见
     */
    public void setVisible(boolean visible) {
        arcDelegate.setVisible(visible);
    }


    /**
     * 移除{@link Arc}对象。
     */
    public void remove() {
        arcDelegate.remove();
    }


    /**
     * 返回调用方信息。
     *
     * @return 调用方信息
     */
    public Object getObject() {
        return arcDelegate.getObject();
    }


    /**
     * 设置调用方信息。
     *
     * @param object 调用方信息
     */
    public void setObject(Object object) {
        arcDelegate.setObject(object);
    }

    /**
     * 判断两个{@link Arc}对象相同。
     *
     * @param o 待比较对象
     * @return 是否相同
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Arc arc = (Arc) o;
        // Two wrappers are equal exactly when their delegates are equal, so separate Arc objects
        // around one delegate compare equal.
        return arcDelegate.equals(arc.arcDelegate);
    }


    /**
     * Hashes the delegate to stay consistent with equals, so Arc can serve as a HashMap or HashSet
     * key.
     */
    @Override
    public int hashCode() {
        return arcDelegate.hashCode();
    }
}
