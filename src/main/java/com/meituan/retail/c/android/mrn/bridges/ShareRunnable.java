/*
 * Postpones a cookbook share until the Runnable runs. Instances come only from create, and both
 * fields are final, so running the same instance twice repeats the identical share call.
 */
package com.meituan.retail.c.android.mrn.bridges;

/**
 * Defers ShareModule.shareCookbook, using the content captured at creation.
 */
final class ShareRunnable implements Runnable {
    private final ShareModule module;
    private final String content;

    private ShareRunnable(ShareModule module, String content) {
        this.module = module;
        this.content = content;
    }

    public static Runnable create(ShareModule module, String content) {
        return new ShareRunnable(module, content);
    }

    @Override
    public void run() {
        ShareModule.shareCookbook(module, content);
    }
}
