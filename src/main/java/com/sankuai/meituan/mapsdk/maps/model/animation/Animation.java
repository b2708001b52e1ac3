/*
 * Lists the animation kinds as an enum nested in an abstract base.
 */
package com.sankuai.meituan.mapsdk.maps.model.animation;

public abstract class Animation {

    public enum AnimationType {
        SET,
        ALPHA,
        ROTATE,
        SCALE,
        TRANSLATE,
        EMERGE
    }

}
