package com.meituan.retail.c.android.mrn.views;

import android.net.Uri;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;

/**
 * "RETVideoContainer": a goods video (the system's video view) under the page's JS children (its
 * cover, buttons); it plays its src unless paused, again and again when loop is set.
 */
public class RETVideoContainerViewManager extends ViewGroupManager<FrameLayout> {

    @Override
    protected FrameLayout createViewInstance(ThemedReactContext reactContext) {
        FrameLayout container = new FrameLayout(reactContext);
        VideoView video = new VideoView(reactContext);
        container.addView(video, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        return container;
    }

    static VideoView video(FrameLayout container) {
        return (VideoView) container.getChildAt(0);
    }

    @ReactProp(name = "src")
    public void setSource(FrameLayout container, String src) {
        if (TextUtils.isEmpty(src)) {
            video(container).stopPlayback();
        } else {
            video(container).setVideoURI(Uri.parse(src));
        }
    }

    @ReactProp(name = "paused", defaultBoolean = true)
    public void setPaused(FrameLayout container, boolean paused) {
        if (paused) {
            video(container).pause();
        } else {
            video(container).start();
        }
    }

    @ReactProp(name = "loop")
    public void setLoop(FrameLayout container, boolean loop) {
        video(container).setOnCompletionListener(loop ? player -> video(container).start() : null);
    }

    /** JS children go above the video. */
    @Override
    public void addView(FrameLayout parent, android.view.View child, int index) {
        parent.addView(child, index + 1);
    }

    @Override
    public android.view.View getChildAt(FrameLayout parent, int index) {
        return parent.getChildAt(index + 1);
    }

    @Override
    public int getChildCount(FrameLayout parent) {
        return parent.getChildCount() - 1;
    }

    @Override
    public void removeViewAt(FrameLayout parent, int index) {
        parent.removeViewAt(index + 1);
    }

    @Override
    public void onDropViewInstance(FrameLayout view) {
        video(view).stopPlayback();
    }

    @Override
    public String getName() {
        return "RETVideoContainer";
    }
}
