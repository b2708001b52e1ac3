package com.meituan.android.common.locate.megrez.library.request;

/**
 * A user of the inertial engine, told of the engine's errors.
 */
public interface RequestListener {
    void onError(int errorType);
}
