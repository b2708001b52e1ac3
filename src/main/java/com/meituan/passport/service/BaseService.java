/*
 * Common base for request services. Callers set an activity or fragment, a request, and result and
 * error callbacks; execute then validates and prepares the request before handing off to the
 * subclass's doRequest. The activity and fragment are held weakly and re-resolved on each use,
 * yielding null once they are gone or finishing. Helper methods build exception handler chains
 * that report to the stored error callback.
 */
package com.meituan.passport.service;

import android.support.annotation.RestrictTo;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.meituan.passport.converter.ErrorCallback;
import com.meituan.passport.converter.ResultCallback;
import com.meituan.passport.handler.HandlerChain;
import com.meituan.passport.handler.exception.CommonExceptionHandler;
import com.meituan.passport.handler.exception.DialogExceptionHandler;
import com.meituan.passport.handler.exception.ExceptionHandler;
import com.meituan.passport.pojo.request.BaseRequest;

import java.lang.ref.WeakReference;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public abstract class BaseService<T extends BaseRequest, R> implements RequestService<T, R> {

  /**
   * Only one of activityRef and fragmentRef is expected to be set; when both are set, getActivity
   * uses activityRef alone.
   */
  private WeakReference<FragmentActivity> activityRef;
  private WeakReference<Fragment> fragmentRef;
  protected T request;
  private ResultCallback<R> resultCallback;
  private ErrorCallback errorCallback;

  @Override
  public void setActivity(FragmentActivity activity) {
    activityRef = new WeakReference<>(activity);
  }

  @Override
  public void setFragment(Fragment fragment) {
    fragmentRef = new WeakReference<>(fragment);
  }

  @Override
  public void setRequest(T request) {
    this.request = request;
  }

  @Override
  public void onClick(View view) {
    execute();
  }

  @Override
  public void execute() {
    // request must be set before execute. An invalid request is skipped without firing any
    // callback. prepare always runs before doRequest, so subclasses see prepared parameters.
    if (request.isValid()) {
      request.prepare();
      doRequest();
    }
  }

  public ResultCallback<R> getResultCallback() {
    return resultCallback;
  }

  @Override
  public void setResultCallback(ResultCallback<R> resultCallback) {
    this.resultCallback = resultCallback;
  }

  public ErrorCallback getErrorCallback() {
    return errorCallback;
  }

  @Override
  public void setErrorCallback(ErrorCallback errorCallback) {
    this.errorCallback = errorCallback;
  }

  protected FragmentActivity getActivity() {
    FragmentActivity activity = null;
    // If activityRef was set but its activity has been collected, the fragment is not consulted as
    // a fallback.
    if (activityRef != null) {
      activity = activityRef.get();
    } else if (fragmentRef != null) {
      Fragment fragment = fragmentRef.get();
      if (fragment != null && fragment.isAdded()) {
        activity = fragment.getActivity();
      }
    }
    // A finishing activity is treated as absent, so subclasses can skip their work with a single
    // null check.
    if (activity == null || activity.isFinishing()) {
      activity = null;
    }
    return activity;
  }

  protected Fragment getFragment() {
    if (fragmentRef != null) {
      Fragment fragment = fragmentRef.get();
      if (fragment != null && fragment.isAdded()) {
        return fragment;
      }
    }
    return null;
  }

  protected abstract void doRequest();

  /**
   * Chains a CommonExceptionHandler ahead of a DialogExceptionHandler, both reporting to the
   * current error callback. The callback is read now, so a later setErrorCallback does not change
   * an already built chain.
   */
  protected ExceptionHandler createExceptionHandler(FragmentActivity activity) {
    return (ExceptionHandler) HandlerChain.Builder.builder()
        .add(new CommonExceptionHandler(activity, getErrorCallback()))
        .add(new DialogExceptionHandler(activity, getErrorCallback()))
        .build();
  }

  /**
   * Builds the same chain as createExceptionHandler, but the given code is passed only to the
   * CommonExceptionHandler.
   */
  protected ExceptionHandler createExceptionHandlerWithCode(FragmentActivity activity, int monitorActionName) {
    return (ExceptionHandler) HandlerChain.Builder.builder()
        .add(new CommonExceptionHandler(activity, getErrorCallback(), monitorActionName))
        .add(new DialogExceptionHandler(activity, getErrorCallback()))
        .build();
  }

  protected ExceptionHandler createFragmentExceptionHandler(Fragment fragment) {
    return (ExceptionHandler) HandlerChain.Builder.builder()
        .add(new CommonExceptionHandler(fragment, getErrorCallback()))
        .add(new DialogExceptionHandler(fragment, getErrorCallback()))
        .build();
  }
}
