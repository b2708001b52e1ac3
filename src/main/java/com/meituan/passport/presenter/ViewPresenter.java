/*
 * Holds a presenter's view behind a dynamic proxy that keeps only a weak reference to it. Calls
 * made through getView reach the real view only while the presenter is attached, not destroyed,
 * and the view has not been collected; otherwise they are dropped and return null. attachView
 * builds the proxy from the interfaces declared by the view's class and its superclasses, and
 * detachView marks the presenter destroyed. runIfAttached and runOnMainThread let subclasses run
 * work on the main looper, optionally gated on the same attachment check.
 */
package com.meituan.passport.presenter;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;

import com.meituan.passport.utils.ArrayUtils;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.HashSet;

/**
 *
 * 参考MVP模型设计模式
 * 主要功能：
 *
 * 对View的引用(通过代理和弱引用持有，避免内存泄漏)
 * 绑定和解绑View
 * @param <VIEW> View的类型
 */
public abstract class ViewPresenter<VIEW> implements Presenter<VIEW> {

    /**
     * Set by detachView and never cleared, so after a detach isViewAttached stays false even if
     * attachView runs again.
     */
    private boolean destroyed = false;

    private boolean attached = false;

    private Activity activity;

    /**
     * One handler on the main looper, shared by every presenter instance and used only to post
     * work from other threads.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    private VIEW view;

    private ViewProxyHandler proxyHandler;

    protected void runIfAttached(Runnable runnable){
        runOnMainThread(runnable,true);
    }

    /**
     * The attachment check happens here, before posting. A runnable posted from a background
     * thread therefore still runs later even if the view detaches in between. On the main thread
     * the runnable runs synchronously.
     */
    protected void runOnMainThread(Runnable runnable, boolean runIfAttached) {
        if (runIfAttached && !isViewAttached()) {
            return;
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(runnable);
        } else {
            runnable.run();
        }
    }

    /**
     * The view is attached immediately, so a new presenter counts as attached from construction.
     */
    public ViewPresenter(VIEW view) {
        attachView(view);
    }

    @CallSuper
    public void attachView(@NonNull VIEW view) {
        attached = true;
        // The activity is resolved and kept only when a subclass overrides keepActivity to return
        // true.
        if (keepActivity()) {
            activity = resolveActivity(view);
        }

        //对view代理，主要是控制view调用
        proxyHandler = new ViewProxyHandler(view);
        // The cast is unchecked; getView hands out this proxy, which exposes only the collected
        // interfaces, and every call on it goes through ViewProxyHandler.invoke.
        this.view = (VIEW) Proxy.newProxyInstance(getClass().getClassLoader(), getProxyInterfaces(view.getClass()), proxyHandler);
    }

    private Class<?>[] getProxyInterfaces(Class<?> viewClass) {
        Class<?>[] candidateFaces = collectInterfaces(viewClass);
        return new HashSet<>(Arrays.asList(candidateFaces)).toArray(new Class[0]);
    }

    /**
     * Recurses up the superclass chain until Object, whose superclass is null, appending each
     * class's directly declared interfaces after the subclass's own. Interfaces extended by those
     * interfaces are not added.
     */
    private Class<?>[] collectInterfaces(Class<?> aClass) {
        Class<?>[] interfaces = aClass.getInterfaces();
        if (aClass.getSuperclass() != null) {
            Class<?>[] superClsInfs = collectInterfaces(aClass.getSuperclass());
            if (superClsInfs != null) {
                return ArrayUtils.concat(interfaces, new Class[][]{superClsInfs});
            }
        }
        return interfaces;
    }

    public boolean isViewAttached() {
        return attached && !destroyed && null != proxyHandler && proxyHandler.isViewAlive();
    }

    /**
     * Returns the proxy, never the raw view, so holding the result does not by itself keep the
     * view reachable.
     */
    public VIEW getView() {
        System.out.println(view);
        return view;
    }

    @CallSuper
    @Override
    public void detachView() {
        // The activity is cleared only when keepActivity returns false; the view stays referenced
        // weakly inside the proxy handler.
        destroyed = true;
        if (!keepActivity()) {
            activity = null;
        }
    }

    protected boolean keepActivity() {
        return false;
    }

    /**
     * Returns null for a view that is neither an Activity nor a support or platform Fragment. For
     * a fragment, the result is whatever its getActivity returns at attach time.
     */
    private Activity resolveActivity(VIEW view) {
        Activity response = null;
        if (view != null) {
            if (view instanceof Activity) {
                response = (Activity) view;
            } else if (view instanceof android.support.v4.app.Fragment) {
                response = ((android.support.v4.app.Fragment) view).getActivity();
            } else if (view instanceof android.app.Fragment) {
                response = ((android.app.Fragment) view).getActivity();
            }
        }
        return response;
    }

    private class ViewProxyHandler implements InvocationHandler {

        final WeakReference<VIEW> viewRef;

        public ViewProxyHandler(VIEW view) {
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            // Forwarding needs both the presenter-level attachment check and a live referent.
            // Reading get() into a local keeps the view reachable for the duration of the call.
            if (isViewAttached()) {
                VIEW view = viewRef.get();
                if(view != null){
                    return method.invoke(view, args);
                }
            }
            System.out.println("ignore method call:" + method.getName());
            return null;
        }

        private boolean isViewAlive() {
            return viewRef != null && viewRef.get() != null;
        }
    }
}
