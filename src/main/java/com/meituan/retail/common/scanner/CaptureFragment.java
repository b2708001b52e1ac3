/*
 * Hosts the camera preview and the scan overlay, and ties the camera's life to the fragment's
 * start and stop. onStart builds a fresh CameraManager and hands it to the light sensor helper and
 * the overlay. It then opens the camera at once when the surface already exists, or later from
 * surfaceCreated; initCamera opens it and creates the CaptureHandler that drives decoding. onStop
 * undoes this by quitting the handler, closing the camera and stopping the light sensor. Through
 * CaptureView the handler and decoder read the manager, handler, overlay and result callback back
 * from here.
 */
package com.meituan.retail.common.scanner;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.meituan.retail.c.android.base.R;
import com.meituan.retail.common.scanner.camera.CameraManager;

import java.io.IOException;

public class CaptureFragment extends Fragment implements SurfaceHolder.Callback, CaptureView {

    private CaptureHandler captureHandler;
    //相机的总管
    private com.meituan.retail.common.scanner.camera.CameraManager cameraManager;
    /**
     * Set by the host; CaptureHandler reads it on each successful decode, and while it is null
     * results are dropped.
     */
    private ResultCallback resultCallback;

    private AmbientLightManager ambientLightManager;
    //viewfinderView是surfaceView上面的一层蒙版，中间是个镂空的扫码框，上面是水平滑动的扫码线，当扫码到的时候，变成扫码的实时bitmap
    private ViewfinderView viewfinderView;
    /**
     * True between surfaceCreated and surfaceDestroyed; it decides whether onStart opens the
     * camera directly or waits for the callback, and whether onStop removes that callback.
     */
    private boolean hasSurface;
    private SurfaceView surfaceView;
    private Context context;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.maicai_base_fragment_capture, container, false);
    }

    @Override
    public void onAttach(Context context) {
        this.context = context;
        super.onAttach(context);
    }

    @Override
    public Handler getHandler() {
        return captureHandler;
    }

    @Override
    public View getViewfinderView() {
        return viewfinderView;
    }

    @Override
    public CameraManager getCameraManager() {
        return cameraManager;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        hasSurface = false;
        surfaceView = view.findViewById(R.id.preview_view);
        viewfinderView = view.findViewById(R.id.viewfinder_view);
        ambientLightManager = new AmbientLightManager(context);
    }

    @Override
    public void onStart() {
        super.onStart();
        // A RuntimeException while building or starting the camera ends in the error dialog
        // instead of a crash.
        try {
            //生成相机管理器
            cameraManager = new CameraManager(context.getApplicationContext());
            //根据设置监听环境光线
            ambientLightManager.start(cameraManager);
            viewfinderView.setCameraManager(cameraManager);
            //默认关闭前置闪光灯
            cameraManager.setTorch(false);
            // Cleared so that initCamera builds a fresh CaptureHandler bound to this new manager.
            captureHandler = null;

            SurfaceHolder surfaceHolder = surfaceView.getHolder();
            //判断是否有surface
            if (hasSurface) {
                // The activity was paused but not stopped, so the surface still exists. Therefore
                // surfaceCreated() won't be called, so init the camera here.
                //有已经加载了surface
                initCamera(surfaceHolder);
            } else {
                // Install the callback and wait for surfaceCreated() to init the camera.
                //加载Holder
                surfaceHolder.addCallback(this);
            }
        } catch (RuntimeException re) {
            Log.e("CaptureFragment", "start camera error here, exit");
            showFrameworkBugMessage();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The handler stops preview and asks the decode thread to quit before the camera is
        // closed; a null handler means initCamera never got that far.
        if (captureHandler != null) {
            captureHandler.quitSynchronously();
            captureHandler = null;
        }
        cameraManager.close();
        ambientLightManager.stop();
        // Without a surface, the callback added in onStart is still pending and is removed so a
        // late surfaceCreated cannot open the closed manager; once a surface exists the callback
        // stays, so surfaceDestroyed can still clear hasSurface.
        if (!hasSurface) {
            surfaceView.getHolder().removeCallback(this);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A null holder is only logged here. initCamera then throws IllegalStateException for it.
        if (holder == null) {
            Log.e("CaptureFragment", "*** WARNING *** surfaceCreated() gave us a null surface!");
        }
        // A repeated surfaceCreated without a surfaceDestroyed in between does not open the camera
        // a second time.
        if (!hasSurface) {
            hasSurface = true;
            //相机初始化
            initCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // do nothing
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    private void initCamera(SurfaceHolder surfaceHolder) {
        if (surfaceHolder == null) {
            throw new IllegalStateException("No SurfaceHolder provided");
        }
        // Guards against a second open when both onStart and a late surface callback reach this
        // point.
        if (cameraManager.isOpen()) {
            Log.w("CaptureFragment", "initCamera() while already open -- late SurfaceView callback?");
            return;
        }
        try {
            // Open and initialize the camera
            // 打开并且初始化相机，加载相机驱动
            cameraManager.open(surfaceHolder);
            // onStart clears the handler, so one is built per start; its constructor starts
            // preview and decoding, so it must follow a successful open.
            if (captureHandler == null) {
                captureHandler = new CaptureHandler(this);
            }
        } catch (IOException ioe) {
            Log.w("CaptureFragment", ioe);
            showFrameworkBugMessage();
        } catch (RuntimeException e) {
            Log.w("CaptureFragment", "Unexpected error initializing camera", e);
            showFrameworkBugMessage();
        }
    }

    /**
     * The OK button and cancelling the dialog both go to a FinishListener for the host activity.
     */
    private void showFrameworkBugMessage() {
        FragmentActivity fragmentActivity = getActivity();
        AlertDialog.Builder builder = new AlertDialog.Builder(fragmentActivity);
        builder.setTitle(getString(R.string.maicai_base_app_name));
        builder.setMessage(getString(R.string.maicai_base_msg_camera_framework_bug));
        builder.setPositiveButton(R.string.maicai_base_button_ok, new FinishListener(fragmentActivity));
        builder.setOnCancelListener(new FinishListener(fragmentActivity));
        builder.show();
    }

    @Override
    public void drawViewfinder() {
        // Called by CaptureHandler when preview restarts; dropping the result bitmap returns the
        // overlay to its scanning look.
        viewfinderView.clearResultBitmap();
    }

    @Override
    public ResultCallback getResultCallback() {
        return resultCallback;
    }

    @Override
    public void setResultCallback(ResultCallback resultCallback) {
        this.resultCallback = resultCallback;
    }

    /**
     * 设置闪光灯
     * @param flag true open
     */
    @Override
    public void setTorch(boolean flag) {
        // Before onStart has built a manager, the request is dropped.
        if (cameraManager != null) {
            cameraManager.setTorch(flag);
        }
    }

    @Override
    public void restartPreviewAfterDelay(long delayMS) {
        // Posts a restart message, which CaptureHandler acts on only from its SUCCESS state, so
        // this resumes scanning after a result; once onStop has cleared the handler it does
        // nothing.
        if (captureHandler != null) {
            captureHandler.sendEmptyMessageDelayed(R.id.maicai_base_restart_preview, delayMS);
        }
    }

    @Override
    public void setCornerColor(int cornerColor) {
        // These overlay setters drop their value if they are called before onViewCreated has found
        // the view.
        if (viewfinderView != null) {
            viewfinderView.setCornerColor(cornerColor);
        }
    }

    @Override
    public void setScanHint(String hint) {
        if (viewfinderView != null) {
            viewfinderView.setScanHint(hint);
        }
    }

    @Override
    public void setScanRect(Rect scanRect) {
        if (viewfinderView != null) {
            viewfinderView.setScanRect(scanRect);
        }
    }

    @Override
    public void setCustomizeSlideViewDrawable(Drawable drawable) {
        if (viewfinderView != null) {
            viewfinderView.setCustomizeSlideViewDrawable(drawable);
        }
    }

    @Override
    public void setMaskColor(int maskColor) {
        if (viewfinderView != null) {
            viewfinderView.setMaskColor(maskColor);
        }
    }
}
