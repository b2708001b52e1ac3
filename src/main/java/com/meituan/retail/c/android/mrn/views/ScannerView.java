/*
 * Hosts a barcode scanner inside a React Native view. The constructor inflates a capture layout
 * and stacks a hidden, full-size mask view on top of it. onAttachedToWindow then looks up the
 * CaptureView fragment from the hosting FragmentActivity. Setters called from JS before that
 * lookup only store the corner color and scan rect, and onAttachedToWindow replays them along with
 * the mask color and the skin slide drawable. Decoded results come back through onResult and go to
 * JS as an onDecode event unless a static CodeFilter claims them, and a local "dialog_close"
 * broadcast restarts the preview through restartScan(0).
 */
package com.meituan.retail.c.android.mrn.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.meituan.retail.client.android.AppDelegate;
import com.meituan.retail.c.android.controls.ControlsResource;
import com.meituan.retail.c.android.mrn.MrnResources;
import com.meituan.retail.android.skin.SkinObserver;
import com.meituan.retail.android.skin.SkinUtils;
import com.meituan.retail.c.android.utils.DisplayUtils;
import com.meituan.retail.c.android.utils.LogUtils2;
import com.meituan.retail.c.android.utils.Navigator;
import com.meituan.retail.common.scanner.CaptureView;
import com.meituan.retail.common.scanner.RetailResult;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ViewConstructor")
public class ScannerView extends FrameLayout implements SkinObserver, CaptureView.ResultCallback {


    /**
     * Shared by every ScannerView, and matchesFilter walks it in insertion order; while it is
     * empty no code is ever filtered out.
     */
    private static List<CodeFilter> filters = new ArrayList<>();

    /**
     * Null until onAttachedToWindow finds the fragment; the public methods check it first, and the
     * *Impl helpers rely on their callers having done so.
     */
    private CaptureView captureView;
    private CloseReceiver closeReceiver;
    @ColorInt
    private int maskColor = 0x99000000;
    private View maskView;
    /**
     * Buffered value replayed by onAttachedToWindow, which skips it when null or empty.
     */
    private String cornerColor;
    /**
     * Last rect accepted by setScanRect; while it is null, onAttachedToWindow sets no scan rect.
     */
    private Rect scanRect;

    public ScannerView(ThemedReactContext context) {
        super(context);
        View captureLayout = LayoutInflater.from(context).inflate(MrnResources.layout.maicai_mrn_capture, null);
        this.addView(captureLayout);
        maskView = new View(getContext());
        this.maskView.setBackgroundColor(this.maskColor);
        // The mask stays hidden until setFinderViewVisibility(false) is called.
        this.maskView.setVisibility(View.GONE);

        // The mask is added after the capture layout, so it draws above it.
        this.addView(this.maskView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        SkinUtils.addListener(this);
        Activity activity = Navigator.getActivity(this);
        // A new receiver is made on each attach and registered before the FragmentActivity check,
        // so the close broadcast is handled even when no capture view is found; restartScan then
        // only logs.
        this.closeReceiver = new CloseReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("dialog_close");
        LocalBroadcastManager.getInstance(activity).registerReceiver(this.closeReceiver, filter);
        if (!(activity instanceof FragmentActivity)) {
            return;
        }
        // If no fragment is registered under capture_view, captureView stays null and the setters
        // keep buffering.
        this.captureView = (CaptureView) ((FragmentActivity) activity).getSupportFragmentManager()
                .findFragmentById(MrnResources.id.capture_view);
        if (this.captureView != null) {
            this.captureView.setResultCallback(this);
            if (!TextUtils.isEmpty(this.cornerColor)) {
                setCornerColorImpl(this.cornerColor);
            }
            setScanHintImpl("");
            if (this.scanRect != null) {
                setScanRectImpl(this.scanRect);
            }
            applySlideDrawable();
            // Re-applies the stored color so the mask view and the capture view agree even when
            // setCoverOpacity ran before attach.
            setMaskColor(this.maskColor);
        }
    }

    private void applySlideDrawable() {
        if (this.captureView == null) {
            return;
        }
        Drawable slideDrawable = SkinUtils.getDrawable(getContext(), ControlsResource.DrawableIds.maicai_controls_skin_ic_scanner_slide_view);
        if (slideDrawable != null) {
            this.captureView.setCustomizeSlideViewDrawable(slideDrawable);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregisters the receiver made by the matching onAttachedToWindow, so attach and detach
        // must stay paired.
        LocalBroadcastManager.getInstance(Navigator.getActivity(this)).unregisterReceiver(this.closeReceiver);
        SkinUtils.removeListener(this);
    }

    @Override
    public void onResult(RetailResult result, byte[] rawBytes) {
        // The event is dropped only when one-key mode is on and some filter accepts the code; with
        // one-key mode off, matchesFilter is never called.
        if (!AppDelegate.isOneKeyEnabled() || !matchesFilter(result.code)) {
            WritableMap event = Arguments.createMap();
            event.putString("code", result.code);
            event.putDouble("decodeTime", result.decodeTime);
            event.putDouble("previewStartTime", result.previewStartTime);
            event.putDouble("autoFocusStartTime", result.autoFocusStartTime);
            if (rawBytes != null && rawBytes.length > 0) {
                // The field is omitted when there are no raw bytes.
                event.putString("barRawCode", Base64.encodeToString(rawBytes, Base64.NO_WRAP));
            }
            ((ThemedReactContext) getContext()).getJSModule(RCTEventEmitter.class).receiveEvent(getId(), "onDecode", event);
        }
    }

    /**
     * Always stores the color, and applies it at once only when the capture view exists; an
     * unparsable string is still stored, so the replay on attach fails the same way and only logs.
     */
    public void setScanCornerColor(String color) {
        if (this.captureView != null) {
            setCornerColorImpl(color);
            this.cornerColor = color;
            return;
        }
        this.cornerColor = color;
    }

    /**
     * An incomplete or unreadable map leaves the previous rect in place, because toRect returns
     * null and nothing is stored.
     */
    public void setScanRect(ReadableMap scanRectMap) {
        Rect rect = toRect(scanRectMap);
        if (rect != null) {
            if (this.captureView != null) {
                setScanRectImpl(rect);
                this.scanRect = rect;
                return;
            }
            this.scanRect = rect;
        }
    }

    private void setScanHintImpl(String hint) {
        this.captureView.setScanHint(hint);
    }

    private void setScanRectImpl(Rect scanRect) {
        this.captureView.setScanRect(scanRect);
    }

    // right/bottom arrive as insets and are turned into screen coordinates
    private Rect toRect(ReadableMap readableMap) {
        // Returns null if the map is null, lacks any of the four keys, or reading or converting
        // throws. Example: if right converts to 48 px on a 1080 px wide screen, rect.right becomes
        // 1032; left and top are used as converted.
        if (readableMap == null || !readableMap.hasKey("left") || !readableMap.hasKey("right") || !readableMap.hasKey("top") || !readableMap.hasKey("bottom")) {
            return null;
        }
        try {
            Rect rect = new Rect();
            rect.left = DisplayUtils.dp2px(getContext(), (float) readableMap.getDouble("left"));
            rect.right = DisplayUtils.dp2px(getContext(), (float) readableMap.getDouble("right"));
            rect.top = DisplayUtils.dp2px(getContext(), (float) readableMap.getDouble("top"));
            rect.bottom = DisplayUtils.dp2px(getContext(), (float) readableMap.getDouble("bottom"));
            rect.right = DisplayUtils.getScreenWidth(getContext()) - rect.right;
            rect.bottom = DisplayUtils.getScreenHeight(getContext()) - rect.bottom;
            return rect;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Null or empty colors are ignored; a string Color.parseColor rejects is caught and logged,
     * and setCornerColor is not called.
     */
    private void setCornerColorImpl(String color) {
        if (!TextUtils.isEmpty(color)) {
            try {
                this.captureView.setCornerColor(Color.parseColor(color));
            } catch (Exception e) {
                Log.i("RETScannerView", "setScanCornerColor exception color=" + color);
            }
        }
    }

    public void restartScan(long duration) {
        if (this.captureView != null) {
            this.captureView.restartPreviewAfterDelay(duration);
        } else {
            Log.i("RETScannerView", "restartScan but captureView is null");
        }
    }

    public void setCameraTorch(boolean isOpen) {
        if (this.captureView != null) {
            this.captureView.setTorch(isOpen);
        } else {
            Log.i("RETScannerView", "setCameraTorch but captureView is null");
        }
    }

    public void setFinderViewVisibility(boolean visible) {
        if (this.captureView != null) {
            View findView = this.captureView.getViewfinderView();
            if (findView != null) {
                // The mask is shown exactly when the finder is hidden. If there is no finder view,
                // neither view changes.
                findView.setVisibility(visible ? View.VISIBLE : View.GONE);
                this.maskView.setVisibility(visible ? View.GONE : View.VISIBLE);
                return;
            }
            return;
        }
        Log.i("RETScannerView", "setFinderViewVisibility but captureView is null");
    }

    /**
     * Maps alpha in 0..1 to black with that alpha: 0.6 gives 153, and 153 << 24 equals the default
     * 0x99000000. Out-of-range input is clamped, so 1.5 gives 382 and then 255 (opaque), and -0.2
     * gives 0 (fully transparent).
     */
    public void setCoverOpacity(double alpha) {
        long intAlpha = (long) (255.0d * alpha);
        if (intAlpha < 0) {
            intAlpha = 0;
        }
        if (intAlpha > 255) {
            intAlpha = 255;
        }
        setMaskColor((int) (intAlpha << 24));
    }

    /**
     * Always updates the field and the mask view, but forwards to the capture view only once it
     * exists; onAttachedToWindow forwards the field later.
     */
    private void setMaskColor(@ColorInt int maskColor) {
        this.maskColor = maskColor;
        this.maskView.setBackgroundColor(maskColor);
        if (this.captureView != null) {
            this.captureView.setMaskColor(maskColor);
        }
    }

    /**
     * Returns true at the first filter that accepts the code, and false when the shared list is
     * empty or no filter accepts.
     */
    public static boolean matchesFilter(String code) {
        boolean result = false;
        for (CodeFilter filter : filters) {
            result = filter.accept(code);
            if (result) {
                break;
            }
        }
        return result;
    }

    public interface CodeFilter {
        boolean accept(String str);
    }

    /**
     * Inner class so onReceive can call restartScan on its owning view; it ignores a null intent
     * and any action other than "dialog_close".
     */
    class CloseReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils2.log("RETScannerView", "acc_onReceive");
            if (intent == null) {
                return;
            }
            if (TextUtils.equals(intent.getAction(), "dialog_close")) {
                ScannerView.this.restartScan(0);
            }
        }
    }

}
