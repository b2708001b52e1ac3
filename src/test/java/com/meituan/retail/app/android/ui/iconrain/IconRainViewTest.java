package com.meituan.retail.app.android.ui.iconrain;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.meituan.retail.c.android.mrn.views.RETIconRainViewManager;
import com.meituan.retail.common.android.image.Images;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IconRainViewTest {
    @Rule
    public final Images images = new Images();

    @Test
    public void theRainFallsOnceItsIconsAreLoadedAndStopsOnCommand() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ReactApplicationContext react = new ReactApplicationContext(activity);
        react.onHostResume(activity);
        RETIconRainViewManager manager = new RETIconRainViewManager();
        IconRainView view = manager.createView(new ThemedReactContext(react, activity));
        view.setVisibility(View.GONE);

        WritableArray icons = Arguments.createArray();
        icons.pushMap(icon("https://img.cdn.example/rain/coin.png", 3));
        icons.pushMap(icon("https://img.cdn.example/rain/bag.png", 1));
        WritableNativeMap data = new WritableNativeMap();
        data.putInt("iconLifeTime", 2);
        data.putInt("totalLifeTime", 1);
        data.put("icons", icons);
        WritableArray args = Arguments.createArray();
        args.pushMap(data);
        manager.receiveCommand(view, manager.getCommandsMap().get("setData"), args);

        Images.await(() -> view.getVisibility() == View.VISIBLE);
        assertEquals(2, images.server.received().size());
        manager.receiveCommand(view, manager.getCommandsMap().get("stop"), null);
        assertEquals(View.GONE, view.getVisibility());
    }

    private static WritableMap icon(String url, int frequency) {
        WritableMap icon = Arguments.createMap();
        icon.putString("iconUrl", url);
        icon.putInt("frequency", frequency);
        return icon;
    }
}
