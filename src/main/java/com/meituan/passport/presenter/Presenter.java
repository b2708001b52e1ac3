package com.meituan.passport.presenter;

/**
 * Drives a view (MVP) while it is attached.
 */
public interface Presenter<VIEW> {
    void attachView(VIEW view);

    void detachView();
}
