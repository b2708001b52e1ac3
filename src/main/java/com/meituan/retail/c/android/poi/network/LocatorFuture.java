/*
 * Runs a POI lookup through one or more Processor instances and reports one outcome to the caller.
 * createPoi wraps the callback in a LocatorFutureImpl, adds the processor ProcessorFactory builds
 * from the PoiLocator singleton and the network provider, starts the processors and returns the
 * future as a PoiResult. The first success from a processor still in the list stops and clears
 * every processor. An error only removes its own processor, and it is passed on once the list is
 * empty. Both outcomes are posted to the main scheduler, where the callback is cleared after the
 * first delivery.
 */
package com.meituan.retail.c.android.poi.network;

import android.support.annotation.NonNull;

import com.meituan.android.common.locate.LocationLoaderFactory;
import com.meituan.retail.android.common.scheduler.Schedulers;
import com.meituan.retail.core.android.network.ServiceProvider;
import com.meituan.retail.c.android.poi.Poi;
import com.meituan.retail.c.android.poi.base.PoiResponse;
import com.meituan.retail.sdk.android.poi.processor.Processor;
import com.meituan.retail.sdk.android.poi.processor.ProcessorFactory;
import com.meituan.retail.c.android.utils.LogUtils2;

import java.util.ArrayList;
import java.util.List;

public class LocatorFuture implements Poi.PoiFactory {
    private ServiceProvider mNetwork;
    
    public LocatorFuture(ServiceProvider network, LocationLoaderFactory locationLoaderFactory){
        mNetwork = network;
        // Injecting the factory here makes PoiLocator's constructor skip its own locator setup, as
        // long as this runs before PoiLocator.getInstance first creates the singleton.
        PoiLocator.setLocationLoaderFactory(locationLoaderFactory);
    }

    public PoiLocator getPoiLocator() {
        return PoiLocator.getInstance();
    }

    private static class FutureBase implements Poi.PoiResult{
    }

    @Override
    public Poi.PoiResult createPoi(Poi.LocationCallback locationCallback) {
        // Processors must be added before start(), because start walks the list once and a
        // processor added afterwards would never run.
        LocatorFutureImpl future = new LocatorFutureImpl<>(locationCallback);
                future.addProcessor(ProcessorFactory.create(getPoiLocator(), mNetwork));

        future.start();

        return future;
    }
    private static class LocatorFutureImpl<T> extends FutureBase implements Processor.Listener<T> {
        /**
         * Guarded by the instance lock: every method that reads or changes it is synchronized.
         */
        List<Processor<T>> mProcessors = new ArrayList<>();
        Poi.PoiCallback<T> mCallback;
        LocatorFutureImpl(Poi.PoiCallback<T> callback){
            mCallback = callback;
        }
        public void start() {
            startProcessors();
        }
        public synchronized void addProcessor(@NonNull Processor<T> processor){
            mProcessors.add(processor);
        }

        public synchronized void removeProcessor(@NonNull Processor<T> processor){
            mProcessors.remove(processor);
        }

        public synchronized boolean hasProcessor(@NonNull Processor<T> processor){
            return mProcessors.contains(processor);
        }

        private synchronized void startProcessors(){
            for (Processor<T> processor : mProcessors) {
                processor.start(this);
            }
        }

        private synchronized void stopProcessors(){
            for (Processor<T> processor : mProcessors) {
                processor.stop();
            }
            mProcessors.clear();
        }

        public void notifySuccess(@NonNull final T data){
            LogUtils2.log("LocatorFuture", "notifySuccess");
            // Zero-delay posting delivers the result as a separate task on the main scheduler, not
            // inside the synchronized onSuccess that triggered it.
            Schedulers.main().postDelayed(new Runnable() {
                @Override
                public void run() {
                    LogUtils2.log("LocatorFuture", "notifySuccess end=" + (mCallback == null ? "null" : "not null"));
                    if (mCallback != null) {
                        mCallback.onSuccess(data);
                    }
                    // Once cleared here, any notification that runs after this one finds no
                    // callback and is dropped.
                    mCallback = null;
                }
            }, 0L);
        }

        public void notifyError(@NonNull final PoiResponse error){
            LogUtils2.log("LocatorFuture", "notifyError");
            Schedulers.main().postDelayed(new Runnable() {
                @Override
                public void run() {
                    LogUtils2.log("LocatorFuture", "notifyError end=" + (mCallback == null ? "null" : "not null"));
                    if (mCallback != null) {
                        mCallback.onError(error);
                    }
                    mCallback = null;
                }
            }, 0L);
        }

        @Override
        public synchronized void onSuccess(@NonNull Processor<T> processor, @NonNull T data) {
            LogUtils2.log("LocatorFuture", "onSuccess");
            // Results from processors already removed or stopped are ignored; e.g. a second
            // success after the first has cleared the list does nothing.
            if (hasProcessor(processor)) {
                LogUtils2.log("LocatorFuture", "hasProcessor");
                // Stopping before notifying means no other processor keeps working once a result
                // has been chosen.
                stopProcessors();
                LogUtils2.log("LocatorFuture", "stopProcessors");
                notifySuccess(data);
            }
        }

        @Override
        public synchronized void onError(@NonNull Processor<T> processor, @NonNull PoiResponse error) {
            LogUtils2.log("LocatorFuture", "onError");
            // An error from a processor already cleared by a success still finds the list empty
            // and posts an error. That error is dropped if the success has already cleared
            // mCallback.
            removeProcessor(processor);
            // Only the last remaining processor's error reaches the caller; earlier errors are
            // discarded.
            if (mProcessors.size() == 0) {
                LogUtils2.log("LocatorFuture", "Processors size == 0");
                notifyError(error);
            }
        }
    }
}
