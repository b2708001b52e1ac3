/*
 * Declares the view host for the map: Android lifecycle callbacks from onCreate to onDestroy,
 * posting work to the GL thread or the main thread, and access to the native map and renderer. It
 * also carries a string message queue and size readiness checks. postToMainThread pairs a queue
 * with a runnable and returns a boolean.
 */
package com.meituan.mtmap.mtsdk.core.interfaces;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.ViewGroup;

import com.meituan.mtmap.mtsdk.api.MapView;
import com.meituan.mtmap.mtsdk.core.egl.BaseGlRenderer;
import com.meituan.mtmap.mtsdk.core.utils.CustomLinkedBlockingQueue;
import com.meituan.mtmap.rendersdk.NativeMap;

import java.util.concurrent.BlockingQueue;

public interface IMapView {


    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void postGLThread(Runnable runnable);

    void postMyGLThread(Runnable runnable);

    boolean postToMainThread(CustomLinkedBlockingQueue<String> q, Runnable runnable);

    void setZoomMode(MapView.ZoomMode zoomMode);

    IMap getMap();

    NativeMap getNativeMap();


    void setDidOnDetachedFromWindow(boolean didOnDetachedFromWindow);


    void onDestroy();

    void onCreate(Bundle savedInstanceState);

    void onSaveInstanceState(Bundle outState);

    Context getContext();

    void onLowMemory();

    ViewGroup getViewGroup();

    /**
     * Exposes the queue as a plain BlockingQueue, while postToMainThread takes the
     * CustomLinkedBlockingQueue subtype.
     */
    BlockingQueue<String> getBlockingQueue();


    void putToBlockingQueue(String msg);


    BaseGlRenderer getMapRender();

    void sendMessage(Message msg);

    boolean isDestroyed();

    int getWidth();

    int getHeight();

    boolean isMapViewSizeReady();
}
