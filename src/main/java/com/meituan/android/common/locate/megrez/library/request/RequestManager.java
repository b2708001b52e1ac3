/*
 * Wraps each caller's RequestConfig and RequestListener in a request wrapper and keeps two lists:
 * every added wrapper, and the wrappers that have subscribed through startRealListener.
 * Subscribing and unsubscribing raise and lower a usage counter, whose onStart starts the engine
 * proxy from the first valid start location and whose onStop stops it. Engine errors flow back
 * from the proxy to each subscribed wrapper. add, remove, the subscribe methods and error dispatch
 * all lock on this instance, so changes to the lists and the counter are serialized.
 */
package com.meituan.android.common.locate.megrez.library.request;

import com.meituan.android.common.locate.megrez.library.RequestConfig;
import com.meituan.android.common.locate.megrez.library.model.InertialLocation;
import com.meituan.android.common.locate.megrez.library.sensor.ErrorProvider;
import com.meituan.android.common.locate.megrez.library.utils.MegrezLogUtils;
import com.meituan.android.common.locate.megrez.library.utils.UsedCounterUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 对外部接口进行封装，管理引擎启关以及进行回调
 * 对外提供线程安全的add/remove接口
 */
public class RequestManager implements MegrezRequestController {

    private static final String TAG = "RequestManager ";
    //使用计数器进行统一的开启和关闭管理
    private UsedCounterUtils mMegrezCoreEngineUseCounter = new UsedCounterUtils() {
        @Override
        public void onStart() {
            // Picks the first wrapper, in add order, whose start location has non-zero latitude
            // and longitude; that wrapper's class is passed to tryStart along with the location.
            StartLocationEntry entry = findValidRequestConfig();
            if (entry != null && entry.startLocation != null) {
                RequestConfig.StartLocation startLocation = entry.startLocation;
                mEngineProxy.tryStart(startLocation.getLatitude(), startLocation.getLongitude(),
                        startLocation.getAltitude(), startLocation.getHeading(), startLocation.getCep(),
                        startLocation.getSpeed(), entry.wrapperClass);
            } else {
                // With no usable start location the engine is not started and only a debug message
                // is written.
                MegrezLogUtils.d(TAG + "Exception!!! can not find valid tryStart location");
            }
        }

        @Override
        public void onStop() {
            mEngineProxy.tryStop();
        }

        @Override
        public String getName() {
            return TAG;
        }
    };

    //管理第三方请求
    private ArrayList<BaseRequestWrapper> mAllRequestWrapper = new ArrayList<BaseRequestWrapper>();
    //管理已经订阅的列表
    private ArrayList<BaseRequestWrapper> mStartedRequestWrapper = new ArrayList<BaseRequestWrapper>();
    //底层引擎代理
    private EngineProxy mEngineProxy;

    public RequestManager() {
        mEngineProxy = new EngineProxy();
        // Errors reported by the engine proxy are passed on to the subscribed wrappers through
        // dispatchErrorMsg.
        mEngineProxy.setErrorListener(new ErrorProvider.ErrorHappenListener() {
            @Override
            public void onNewErrorHappended(int error_type) {
                dispatchErrorMsg(error_type);
            }
        });
    }

    /**
     * 添加第三方请求
     */
    public void add(RequestConfig request, RequestListener listener) {
        BaseRequestWrapper wrapper;
        // Auto-mode requests get a GpsDriveRequestWrapper and all others an
        // OridinaryRequestWrapper; the wrapper is built outside the lock.
        if (request.isAutoMode()) {
            wrapper = new GpsDriveRequestWrapper(this, listener, request);
        } else {
            wrapper = new OridinaryRequestWrapper(this, listener, request);
        }
        // The wrapper joins mAllRequestWrapper before start() runs, so if starting it leads to the
        // engine starting, findValidRequestConfig can already see its start location; the monitor
        // is reentrant, so start() may call back into the synchronized subscribe methods.
        synchronized (this) {
            mAllRequestWrapper.add(wrapper);
            wrapper.start();
        }
    }

    @Override
    public String toString() {
        return "allRequest:" + mAllRequestWrapper.size() + " startedRequest:"
                + mStartedRequestWrapper.size() +" engine started:"+mEngineProxy.isStarted();
    }

    /**
     * 删除第三方请求
     */
    public synchronized int remove(RequestListener listener) {
        // Listeners match by identity, so every wrapper added with this same listener object is
        // stopped and dropped; the result is that count, or 0 when there are none.
        List<BaseRequestWrapper> wrapper = findWrappersByRequestListener(listener);
        if (wrapper == null || wrapper.size() == 0) {
            return 0;
        }
        for (BaseRequestWrapper w : wrapper) {
            w.stop();
            mAllRequestWrapper.remove(w);
        }
        return wrapper.size();
    }

    /**
     * 订阅第三方请求
     */
    @Override
    public synchronized void startRealListener(BaseRequestWrapper wrapper) {
        MegrezLogUtils.d(TAG+"startRealListener");
        // The contains check stops a duplicate subscription from counting twice, so each wrapper
        // raises the counter at most once while it is subscribed.
        if (mStartedRequestWrapper.contains(wrapper)) {
            return;
        }
        mStartedRequestWrapper.add(wrapper);
        mMegrezCoreEngineUseCounter.increase();
    }

    /**
     * 取消订阅第三方请求
     */
    @Override
    public synchronized void stopRealListener(BaseRequestWrapper wrapper) {
        // Only a currently subscribed wrapper lowers the counter, matching the single increase in
        // startRealListener.
        if (!mStartedRequestWrapper.contains(wrapper)) {
            return;
        }
        mStartedRequestWrapper.remove(wrapper);
        mMegrezCoreEngineUseCounter.decrease();
    }

    /**
     * 获得当前位置
     */
    @Override
    public InertialLocation getCurrentLocation() {
        // Not synchronized: it reads straight from the engine proxy and never touches the lists.
        return mEngineProxy.getLocation();
    }

    /**
     * 回调到list中的第三方
     */
    public synchronized void dispatchErrorMsg(int error_type) {
        // Iterates over a copy, so a wrapper that unsubscribes inside its error callback does not
        // change the list being walked.
        for (BaseRequestWrapper wrapper : new ArrayList<BaseRequestWrapper>(mStartedRequestWrapper)) {
            wrapper.onInnerErrorHappend(error_type);
        }
    }

    private ArrayList<BaseRequestWrapper> findWrappersByRequestListener(RequestListener listener) {
        ArrayList<BaseRequestWrapper> wrappers = new ArrayList<BaseRequestWrapper>();
        for (BaseRequestWrapper wrapper : mAllRequestWrapper) {
            // Reference equality, not equals().
            if (listener == wrapper.getListener()) {
                wrappers.add(wrapper);
            }
        }
        return wrappers;
    }

    /**
     * Returns null when no added wrapper has a valid start location, including when the list is
     * empty.
     */
    private StartLocationEntry findValidRequestConfig(){
        for (BaseRequestWrapper wrapper : mAllRequestWrapper) {
            RequestConfig.StartLocation startLocation = wrapper.getRequestConfig().getStartLocation();
            if (startLocation != null && isValidStartLocation(startLocation)) {
                return new StartLocationEntry(startLocation,wrapper.getClass());
            }
        }
        return null;
    }

    private static boolean isValidStartLocation(RequestConfig.StartLocation startLocation) {
        // A zero on either axis counts as unset: for example, latitude 0 with longitude 116 is
        // rejected.
        return startLocation != null && startLocation.getLongitude() != 0
                && startLocation.getLatitude() != 0;
    }

    /**
     * Pairs the chosen start location with the wrapper's class so that both reach tryStart
     * together.
     */
    private static class StartLocationEntry{
        RequestConfig.StartLocation startLocation;
        Class wrapperClass;
        public StartLocationEntry(RequestConfig.StartLocation startLocation,Class clazz){
            this.startLocation = startLocation;
            this.wrapperClass = clazz;
        }
    }

}
