package com.meituan.mtmap.mtsdk.core.egl;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.SurfaceView;

/**
 * The surface the map is drawn on when it doesn't use a TextureView.
 */
public class GLSurfaceView2 extends SurfaceView {
    public GLSurfaceView2(Context context) {
        super(context);
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
    }
}
