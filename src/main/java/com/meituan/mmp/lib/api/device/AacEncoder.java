package com.meituan.mmp.lib.api.device;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * AAC-LC through the platform's encoder; each encoded frame is written with its ADTS header, so
 * the output is a playable .aac stream.
 */
public class AacEncoder implements AudioEncoder {
    private static final int[] SAMPLE_RATES = {96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000};
    private final MediaCodec codec;
    private final MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
    private final int sampleRateIndex;
    private final int channels;
    private long presentationUs;
    private final long bytesPerSecond;

    public AacEncoder(int sampleRate, int bitRate, int channels) throws IOException {
        this.channels = channels;
        int index = 0;
        while (index < SAMPLE_RATES.length - 1 && SAMPLE_RATES[index] != sampleRate) {
            index++;
        }
        sampleRateIndex = index;
        bytesPerSecond = sampleRate * channels * 2L;
        MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, sampleRate, channels);
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
        codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
        codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        codec.start();
    }

    @Override
    public byte[] encode(byte[] pcm) {
        int inputIndex = codec.dequeueInputBuffer(10000);
        if (inputIndex >= 0) {
            ByteBuffer input = codec.getInputBuffer(inputIndex);
            input.clear();
            input.put(pcm, 0, Math.min(pcm.length, input.remaining()));
            codec.queueInputBuffer(inputIndex, 0, input.position(), presentationUs, 0);
            presentationUs += pcm.length * 1000000L / bytesPerSecond;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int outputIndex;
        while ((outputIndex = codec.dequeueOutputBuffer(info, 0)) >= 0) {
            if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && info.size > 0) {
                ByteBuffer output = codec.getOutputBuffer(outputIndex);
                byte[] frame = new byte[info.size + 7];
                writeAdtsHeader(frame);
                output.position(info.offset);
                output.get(frame, 7, info.size);
                out.write(frame, 0, frame.length);
            }
            codec.releaseOutputBuffer(outputIndex, false);
        }
        return out.toByteArray();
    }

    private void writeAdtsHeader(byte[] frame) {
        int length = frame.length;
        int profile = MediaCodecInfo.CodecProfileLevel.AACObjectLC;
        frame[0] = (byte) 0xFF;
        frame[1] = (byte) 0xF1;
        frame[2] = (byte) (((profile - 1) << 6) + (sampleRateIndex << 2) + (channels >> 2));
        frame[3] = (byte) (((channels & 3) << 6) + (length >> 11));
        frame[4] = (byte) ((length & 0x7FF) >> 3);
        frame[5] = (byte) (((length & 7) << 5) + 0x1F);
        frame[6] = (byte) 0xFC;
    }

    @Override
    public void release() {
        codec.stop();
        codec.release();
    }
}
