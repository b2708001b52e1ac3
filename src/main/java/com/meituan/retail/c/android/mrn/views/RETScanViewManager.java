package com.meituan.retail.c.android.mrn.views;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.util.Map;

/**
 * "RETScanView": the camera scan view (ScannerView); a code found is the onDecode event, and the
 * restartScan command (delay in ms) looks for the next one.
 */
public class RETScanViewManager extends SimpleViewManager<ScannerView> {
    private static final int COMMAND_RESTART_SCAN = 1;

    @Override
    protected ScannerView createViewInstance(ThemedReactContext reactContext) {
        return new ScannerView(reactContext);
    }

    @ReactProp(name = "scanCornerColor")
    public void setScanCornerColor(ScannerView view, String color) {
        view.setScanCornerColor(color);
    }

    /** {left, top, right, bottom} in dp, right and bottom as insets from the screen's edges. */
    @ReactProp(name = "scanRect")
    public void setScanRect(ScannerView view, ReadableMap rect) {
        view.setScanRect(rect);
    }

    @ReactProp(name = "coverOpacity", defaultDouble = 0.6)
    public void setCoverOpacity(ScannerView view, double opacity) {
        view.setCoverOpacity(opacity);
    }

    @ReactProp(name = "finderViewVisible", defaultBoolean = true)
    public void setFinderViewVisible(ScannerView view, boolean visible) {
        view.setFinderViewVisibility(visible);
    }

    @ReactProp(name = "torch")
    public void setTorch(ScannerView view, boolean on) {
        view.setCameraTorch(on);
    }

    @Override
    public Map<String, Integer> getCommandsMap() {
        return MapBuilder.of("restartScan", COMMAND_RESTART_SCAN);
    }

    @Override
    public void receiveCommand(ScannerView view, int commandId, ReadableArray args) {
        if (commandId == COMMAND_RESTART_SCAN) {
            view.restartScan(args != null && args.size() > 0 ? (long) args.getDouble(0) : 0L);
        }
    }

    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        return MapBuilder.<String, Object>of("onDecode", MapBuilder.of("registrationName", "onDecode"));
    }

    @Override
    public String getName() {
        return "RETScanView";
    }
}
