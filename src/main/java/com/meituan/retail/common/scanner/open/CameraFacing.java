/*
 * Which way a camera faces: toward the back or the front.
 */
package com.meituan.retail.common.scanner.open;

public enum CameraFacing {
    BACK, FRONT
}
