/*
 * Adapts an Android GLSurfaceView.Renderer so that it draws inside the map's custom layer
 * callbacks. onInit forwards to onSurfaceCreated with the GL handle and EGL config given at
 * construction, and each onDraw forwards to onDrawFrame. Before each frame, onDraw copies the
 * map's camera state into one CustomDrawParameters object, which the renderer can read through
 * getDrawParameters. onSurfaceChanged fires only when width or height differ from the stored
 * values. A null renderer turns init and draw into no-ops.
 */
package com.meituan.mtmap.mtsdk.core.annotations;

import android.opengl.GLSurfaceView;

import com.meituan.mtmap.rendersdk.IZoomUtil;
import com.meituan.mtmap.rendersdk.style.layer.CustomDrawParameters;
import com.meituan.mtmap.rendersdk.style.layer.CustomLayer;
import com.meituan.mtmap.rendersdk.style.layer.Layer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public final class GlRenderLayer extends CustomLayer {

    /**
     * GL handle and config are captured at construction and passed unchanged to every renderer
     * callback.
     */
    private GL10 gl;
    private EGLConfig eglConfig;
    private GLSurfaceView.Renderer renderer;
    /**
     * Created once and then mutated in place on each draw, so the object returned by
     * getDrawParameters stays the same and holds the current frame's values.
     */
    private CustomDrawParameters drawParameters;

    private IZoomUtil zoomUtil;

    public GlRenderLayer(Layer.LayerType type, String id, GL10 gl, EGLConfig config,
                         GLSurfaceView.Renderer renderer, IZoomUtil zoomUtil) {
        super(type, id, "");
        this.gl = gl;
        this.eglConfig = config;
        this.renderer = renderer;
        this.zoomUtil = zoomUtil;
        drawParameters = new CustomDrawParameters();
        // Places the layer in the 3D order group, with the order value given here.
        setOrder(30010, Layer.LayerOrderType.Order3D);
    }

    @Override
    protected void onInit() {
        super.onInit();
        if (null != this.renderer) {
            renderer.onSurfaceCreated(gl, eglConfig);
        }
    }

    @Override
    protected void onDraw(CustomDrawParameters drawParameters) {
        super.onDraw(drawParameters);
        if (null == this.renderer) {
            return;
        }

        // Compares the incoming size with the stored one before it is overwritten, so that a
        // change such as 1080x1920 to 1920x1080 triggers onSurfaceChanged; the int cast drops any
        // fraction.
        if (this.drawParameters != null && (this.drawParameters.width != drawParameters.width ||
                this.drawParameters.height != drawParameters.height)) {
            renderer.onSurfaceChanged(gl, (int) drawParameters.width, (int) drawParameters.height);
        }

        assert this.drawParameters != null;
        //update drawParams
        this.drawParameters.width = drawParameters.width;
        this.drawParameters.height = drawParameters.height;

        this.drawParameters.latitude = drawParameters.latitude;
        this.drawParameters.longitude = drawParameters.longitude;

        // Converts the render engine's zoom to the SDK zoom scale when a converter is set;
        // otherwise the value passes through unchanged.
        if (null != zoomUtil) {
            this.drawParameters.zoom = zoomUtil.fromRenderZoom(drawParameters.zoom);
        } else {
            this.drawParameters.zoom = drawParameters.zoom;
        }
        this.drawParameters.bearing = drawParameters.bearing;
        this.drawParameters.pitch = drawParameters.pitch;

        this.drawParameters.fieldOfView = drawParameters.fieldOfView;
        this.drawParameters.eyePosition = drawParameters.eyePosition;
        this.drawParameters.viewMatrix = drawParameters.viewMatrix;
        this.drawParameters.projectionMatrix = drawParameters.projectionMatrix;

        if (null != renderer) {
            renderer.onDrawFrame(gl);
        }
    }

    @Override
    protected void onClean() {
        super.onClean();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * A renderer set here is used from the next onDraw, but it gets onSurfaceCreated only if
     * onInit runs after this call.
     */
    public void setRenderer(GLSurfaceView.Renderer renderer) {
        this.renderer = renderer;
    }

    public GLSurfaceView.Renderer getRenderer() {
        return renderer;
    }

    public CustomDrawParameters getDrawParameters() {
        return drawParameters;
    }

    /**
     * Takes effect on the next draw; null makes zoom pass through unconverted.
     */
    public void setZoomUtil(IZoomUtil zoomUtil) {
        this.zoomUtil = zoomUtil;
    }
}
