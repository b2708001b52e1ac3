package com.meituan.mtmap.rendersdk.style.layer;

/**
 * The camera a custom layer is drawn with, as the renderer passes it to onDraw.
 */
public class CustomDrawParameters {
    public double width;
    public double height;
    public double latitude;
    public double longitude;
    public double zoom;
    public double bearing;
    public double pitch;
    public double fieldOfView;
    public double[] eyePosition;
    public float[] viewMatrix;
    public float[] projectionMatrix;
}
