package com.meituan.mmp.lib.api.device;

/**
 * Turns PCM frames into the bytes of an audio file, frame by frame.
 */
public interface AudioEncoder {
    byte[] encode(byte[] pcm);

    void release();
}
