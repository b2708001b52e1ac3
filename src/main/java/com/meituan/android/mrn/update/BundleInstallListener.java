package com.meituan.android.mrn.update;

/**
 * Told how one install of a bundle (with its meta bundles) goes.
 */
public interface BundleInstallListener {
    class ProgressEvent {
        public final Bundle bundle;
        public final long downloaded;
        public final long total;

        public ProgressEvent(Bundle bundle, long downloaded, long total) {
            this.bundle = bundle;
            this.downloaded = downloaded;
            this.total = total;
        }
    }

    class SuccessEvent {
        public final Bundle bundle;

        public SuccessEvent(Bundle bundle) {
            this.bundle = bundle;
        }
    }

    class FailureEvent {
        public final Bundle bundle;
        public final Throwable error;

        public FailureEvent(Bundle bundle, Throwable error) {
            this.bundle = bundle;
            this.error = error;
        }
    }

    void onProgress(ProgressEvent task);

    void onSuccess(SuccessEvent result);

    void onFailure(FailureEvent error);
}
