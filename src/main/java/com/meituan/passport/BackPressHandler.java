package com.meituan.passport;

/**
 * Gets the first say on a back press of a passport page; true means it was consumed. A passport
 * page has no step of its own to close, so the press goes on to the page.
 */
public class BackPressHandler {
    public boolean handle() {
        return false;
    }
}
