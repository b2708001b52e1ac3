/*
 * React Native manager for the "RETIconRainView" component, driven by commands rather than props.
 * JavaScript sends "setData" with a map of lifetimes and icons; that map becomes an IconRain
 * model, whose icons are loaded before the view is shown. JavaScript sends "stop" to hide the
 * view.
 */
package com.meituan.retail.c.android.mrn.views;

import android.app.Activity;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.meituan.retail.c.android.model.iconrain.IconRain;
import com.meituan.retail.app.android.ui.iconrain.IconRainLoader;
import com.meituan.retail.app.android.ui.iconrain.IconRainView;
import com.meituan.retail.c.android.utils.LogUtils2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import org.jetbrains.annotations.NotNull;

public class RETIconRainViewManager extends SimpleViewManager<IconRainView> {
    private static final String REACT_CLASS = "RETIconRainView";
    private static final int COMMAND_SET_DATA = 1;
    private static final int COMMAND_STOP = 2;

    @NotNull
    @Override
    protected IconRainView createViewInstance(@NotNull ThemedReactContext reactContext) {
        return new IconRainView(reactContext);
    }

    @Override
    @NotNull
    public String getName() {
        return REACT_CLASS;
    }

    /**
     * JavaScript refers to commands by these names, and receiveCommand gets the matching ids 1 and
     * 2.
     */
    @Override
    public Map<String, Integer> getCommandsMap() {
        Map<String, Integer> map = MapBuilder.newHashMap();
        map.put("setData", COMMAND_SET_DATA);
        map.put("stop", COMMAND_STOP);
        return map;
    }


    @Override
    public void receiveCommand(IconRainView root, int commandId, @Nullable ReadableArray args) {
        // Commands are dropped when the view's context is not a ThemedReactContext or its activity
        // is missing or finishing, so nothing starts on a screen that is closing.
        if (root == null
                || !(root.getContext() instanceof ThemedReactContext)) {
            return;
        }
        ThemedReactContext context = (ThemedReactContext) root.getContext();
        Activity activity = context.getCurrentActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        LogUtils2.log(REACT_CLASS, "commandId : " + commandId + "args : " + args);
        if (commandId == COMMAND_SET_DATA) {
            setdata(root, args);
        } else if (commandId == COMMAND_STOP) {
            root.hide();
        } else {
            LogUtils2.warn(REACT_CLASS, "receiveCommand undefined");
        }
    }

    /**
     * Expects args[0] as a map like {iconLifeTime, totalLifeTime, icons: [{frequency, iconUrl}]}.
     * A missing map or icons array returns without showing anything.
     */
    private void setdata(IconRainView root, @Nullable ReadableArray args) {
        ReadableMap data = args.getMap(0);
        if (data == null) {
            return;
        }
        final IconRain iconRain = new IconRain();
        iconRain.iconLifeTime = data.getInt("iconLifeTime");
        iconRain.totalLifeTime = data.getInt("totalLifeTime");
        ReadableArray icons = data.getArray("icons");
        if (icons == null) {
            return;
        }
        final List<IconRain.Icon> iconList = new ArrayList<>();
        IconRain.Icon icon;
        int length = icons.size();
        ReadableMap iconMap;
        for (int i = 0; i < length; i++) {
            icon = new IconRain.Icon();
            iconMap = icons.getMap(i);
            // Null entries are skipped, so three entries with one null give a two-icon list.
            if (iconMap != null) {
                icon.frequency = iconMap.getInt("frequency");
                icon.iconUrl = iconMap.getString("iconUrl");
                iconList.add(icon);
            }
        }
        iconRain.icons = iconList;
        // show is passed as the loader callback, so the rain starts when IconRainLoader
        // invokes it.
        IconRainLoader.loadIcons(iconRain, root::show);
    }
}
