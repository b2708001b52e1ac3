package com.meituan.mtmap.mtsdk.api.model;

import com.meituan.mtmap.mtsdk.core.interfaces.ICircle;

/**
 * 地图圆类，对应于{@link ICircle}接口。
 */
public class Circle {

    /**
     * Holds no state of its own. Every getter and setter reads or writes the delegate, so values
     * reflect the delegate at call time.
     */
    private final ICircle circleDelegate;

    /**
     * {@link Circle}构造函数。
     *
     * @param delegate 圆实现对象
     */
    public Circle(ICircle delegate) {
        // The delegate is final, so this object wraps the same one for its whole life.
        this.circleDelegate = delegate;
    }

    /**
     * 返回圆zIndex值。
     *
     * @return zIndex值
     */
    public float getZIndex() {
        return circleDelegate.getZIndex();
    }

    /**
     * 设置圆zIndex值。
     *
     * @param zIndex zIndex值
     */
    public void setZIndex(float zIndex) {
        circleDelegate.setZIndex(zIndex);
    }

    /**
     * 返回圆填充颜色。
     *
     * @return 圆填充颜色
     */
    public int getFillColor() {
        return circleDelegate.getFillColor();
    }

    /**
     * 设置圆填充颜色。
     *
     * @param fillColor 圆填充颜色
     */
    public void setFillColor(int fillColor) {
        circleDelegate.setFillColor(fillColor);
    }

    /**
     * 返回圆是否可见。
     *
     * @return 圆是否可见
     */
    public boolean isVisible() {
        return circleDelegate.isVisible();
    }

    /**
     * 设置圆是否可见。
     *
     * @param visible 圆是否可见
     */
    public void setVisible(boolean visible) {
        circleDelegate.setVisible(visible);
    }

    /**
     * 返回圆中心点。
     *
     * @return 圆中心点
     */
    public LatLng getCenter() {
        return circleDelegate.getCenter();
    }

    /**
     * 设置圆中心点。
     *
     * @param center 圆中心点
     */
    public void setCenter(LatLng center) {
        circleDelegate.setCenter(center);
    }

    /**
     * 返回圆半径。
     *
     * @return 圆半径
     */
    public double getRadius() {
        return circleDelegate.getRadius();
    }

    /**
     * 设置圆半径。
     *
     * @param radius 圆半径
     */
    public void setRadius(double radius) {
        circleDelegate.setRadius(radius);
    }

    /**
     * 返回圆环宽度。
     *
     * @return 圆环宽度
     */
    public float getStrokeWidth() {
        return circleDelegate.getStrokeWidth();
    }

    /**
     * 设置圆环宽度。
     *
     * @param strokeWidth 圆环宽度
     */
    public void setStrokeWidth(float strokeWidth) {
        circleDelegate.setStrokeWidth(strokeWidth);
    }

    /**
     * 返回圆环颜色。
     *
     * @return 圆环颜色
     */
    public int getStrokeColor() {
        return circleDelegate.getStrokeColor();
    }

    /**
     * 设置圆环颜色。
     *
     * @param strokeColor 圆环颜色
     */
    public void setStrokeColor(int strokeColor) {
        circleDelegate.setStrokeColor(strokeColor);
    }

    /**
     * 设置圆透明度。
     *
     * @param opacity 圆透明度
     */
    public void setCircleOpacity(float opacity) {
        // This sets the fill opacity. The stroke has its own setter below, and neither opacity has
        // a getter here.
        circleDelegate.setCircleOpacity(opacity);
    }

    /**
     * 设置圆圈透明度。
     *
     * @param opacity 圆圈透明度
     */
    public void setCircleStrokeOpacity(float opacity) {
        circleDelegate.setCircleStrokeOpacity(opacity);
    }

    /**
     * 是否是虚线描边
     *
     * @return 是否是虚线描边
     */
    public boolean isDottedLine() {
        return circleDelegate.isDottedLine();
    }

    /**
     * 设置是否虚线描边
     *
     * @param dottedLine 是否虚线描边
     */
    public void setDottedLine(boolean dottedLine) {
        circleDelegate.setDottedLine(dottedLine);
    }

    /**
     * 移除圆。
     */
    public void remove() {
        circleDelegate.remove();
    }

    /**
     * 返回圆是否已移除。
     *
     * @return 圆是否已移除
     */
    public boolean isRemoved() {
        // Lets callers check whether remove() has already been applied before touching the circle
        // again.
        return circleDelegate.isRemoved();
    }

    /**
     * 返回圆id。
     *
     * @return 圆id
     */
    public String getId() {
        return circleDelegate.getId();
    }

    /**
     * 获取圆调用方额外信息
     *
     * @return 圆调用方额外信息
     */
    public Object getObject() {
        return circleDelegate.getObject();
    }

    /**
     * 设置圆调用方额外信息
     *
     * @param object 圆调用方额外信息
     */
    public void setObject(Object object) {
        circleDelegate.setObject(object);
    }

    /**
     * 判断两个圆对象相同。
     *
     * @param o 待比较对象
     * @return 圆对象是否相同
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Circle circle = (Circle) o;
        // Equality is delegate equality, so two Circle wrappers built around one delegate are
        // equal.
        return circleDelegate.equals(circle.circleDelegate);
    }

    /**
     * Uses the delegate's hash so circles that are equal also hash alike.
     */
    @Override
    public int hashCode() {
        return circleDelegate.hashCode();
    }
}
