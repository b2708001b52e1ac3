package com.meituan.mmp.lib.api.video.compress.listner;

/** Told how far a compression has come, in percent of the video's length. */
public interface ProgressListener {
    void onProgress(float percent);
}
