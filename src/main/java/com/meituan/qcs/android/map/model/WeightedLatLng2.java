/*
 * Pairs a required coordinate with a weight, replacing a negative weight with 1.
 */
package com.meituan.qcs.android.map.model;

public class WeightedLatLng2 {

    public final LatLng latLng;
    public final double weight;

    /**
     * 创建带权重的经纬点
     *
     * @param latLng 经纬度
     * @param weight 权重值
     */
    public WeightedLatLng2(LatLng latLng, double weight) {
        if (latLng == null) {
            throw new IllegalArgumentException("latLng can not null");
        }
        this.latLng = latLng;

        // Zero is kept, while a negative weight such as -2 becomes 1. NaN also fails this test and
        // becomes 1.
        if (weight >= 0) {
            this.weight = weight;
        } else {
            this.weight = 1;
        }
    }
}
