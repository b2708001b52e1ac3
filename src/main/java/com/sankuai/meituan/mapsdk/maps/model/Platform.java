package com.sankuai.meituan.mapsdk.maps.model;

/**
 * Which kind of page hosts a map: native, React Native, Flutter or a mini-program.
 */
public enum Platform {
    NATIVE, MRN, FLUTTER, MMP
}
