/*
 * Re-encodes a video read from a content Uri into an MP4 file at a requested or screen-derived
 * size and bitrate, and copies its audio samples unchanged. compress reads size, rotation and
 * duration metadata, picks the output dimensions with computeScale, then opens two extractors on
 * the same source and one muxer. Video is either copied sample by sample through copyTrackSamples,
 * or decoded into an InputSurface and re-encoded by the codecs that setupCodecs builds. Audio is
 * copied afterwards through copyTrackSamplesToTrack. The codecs, surface, muxer and bufferInfo
 * live in fields shared by these methods, so one instance runs one job at a time, and
 * releaseCodecs tears them down at the end of compress.
 */
package com.meituan.mmp.lib.api.video.compress;

import android.media.MediaCodec;
import android.media.MediaCodec.BufferInfo;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.DisplayMetrics;

import com.meituan.mmp.lib.api.video.compress.listner.ProgressListener;
import com.meituan.mmp.lib.api.video.compress.muxer.InputSurface;
import com.meituan.mmp.main.MMPEnvHelper;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

@RequiresApi(api = 18)
public class VideoCompressor {
    private static final String MIME_TYPE = "video/avc";        // H.264编码
    /**
     * Stored by compress for the job in progress; nothing in this class reads it back.
     */
    public Uri sourceUri;
    /**
     * Both stay -1 until compress fills them, either from the caller's values or derived from the
     * scale; setupCodecs reads them to size the encoder.
     */
    private int outWidth = -1, outHeight = -1;
    private int bitrate = -1;
    private static int frameRate = 25;               // 25fps
    private static int iFrameInterval = 10;          // 10秒一个关键帧
    private final int timeoutUs = 2500;         // 2.5ms超时
    private String outputPath;
    /**
     * Codec pipeline state created by setupCodecs and released and nulled by releaseCodecs; the
     * muxer is created in compress.
     */
    private InputSurface surface;
    private MediaCodec decoder;
    private MediaCodec encoder;
    private MediaMuxer muxer;
    /**
     * Muxer track index of the re-encoded video; setupCodecs resets it to -1 and the
     * format-changed branch of compress sets it.
     */
    private int outputTrack;
    /**
     * Shared by both codecs' dequeue calls and by the sample-copy loops, which use it one after
     * another. setupCodecs replaces it with a fresh instance.
     */
    private BufferInfo bufferInfo = new BufferInfo();


    /**
     * Returns how many times the video's longer side exceeds the first target value, or its
     * shorter side the second, whichever is larger. Only the input is swapped so that the long
     * side comes first; the target is used as given. It returns -1 when both ratios are below 1,
     * meaning the video already fits. Example: input 3840x2160 against a 1080x1920 target gives
     * 3.56 and 1.125, so 3.56 is returned.
     */
    private float computeScale(int inputWidth, int inputHeight, int targetWidth, int targetHeight) {
        if (inputWidth < inputHeight) {
            int temp = inputWidth;
            inputWidth = inputHeight;
            inputHeight = temp;
        }
        float widthScale = (float) inputWidth / targetWidth;
        float heightScale = (float) inputHeight / targetHeight;

        if (widthScale < 1f && heightScale < 1f) {
            return -1f;
        } else {
            return Math.max(widthScale, heightScale);
        }

    }

    /**
     * Returns true when the output file was written without any exception and false otherwise. An
     * outWidth of 0 asks for automatic sizing from the screen, and outHeight is then ignored. The
     * call blocks until the whole file has been processed, and listener, if not null, receives
     * progress as a percentage.
     */
    public boolean compress(
            Uri sourceUri, String outputPath
            , int outWidth, int outHeight, int bitrate
            , ProgressListener listener) {

        this.sourceUri = sourceUri;
        this.outputPath = outputPath;
        // Zero sizes pass this check on purpose because they select automatic sizing, but a
        // bitrate of zero or below ends the call at once.
        if (isInvalidArgs(outputPath, outWidth, outHeight, bitrate)) return false;
        // 初始化视频属性
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(MMPEnvHelper.getEnvInfo().getApplicationContext(), sourceUri);
        String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
        String height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
        String rotate = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
        DisplayMetrics metrics = MMPEnvHelper.getEnvInfo().getApplicationContext().getResources().getDisplayMetrics();
        int targetWidth = metrics.widthPixels;
        int targetHeight = metrics.heightPixels;
        long videoLength;
        int inputWidth;
        int inputHeight;
        try {
            // The duration metadata is in milliseconds; multiplying by 1000 puts it in
            // microseconds so that it can be compared directly with codec presentation times when
            // progress is reported.
            videoLength = Long.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) * 1000;
            inputWidth = Integer.valueOf(width);
            inputHeight = Integer.valueOf(height);
        } catch (NumberFormatException e) {
            // Missing metadata comes back as null, and Long.valueOf or Integer.valueOf then throws
            // NumberFormatException, so a source without size or duration fails here before any
            // codec or muxer exists.
            return false;
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
            }
        }
        // For portrait recordings stored rotated by a quarter turn, the stored width and height
        // are swapped to give the displayed orientation before they are compared with the screen.
        if ("90".equals(rotate) || "270".equals(rotate)) {
            int temp = inputHeight;
            inputHeight = inputWidth;
            inputWidth = temp;
        }

        // A result of -1 becomes 1, so the value used below is always 1 or greater and the integer
        // division cannot divide by zero.
        float scale = computeScale(inputWidth, inputHeight, targetWidth, targetHeight);
        if (scale == -1f) {
            scale = 1f;
        }
        this.bitrate = bitrate;

        if (outWidth == 0) {
            // The cast truncates, so only whole-number reductions are applied. Example: a scale of
            // 3.56 becomes 3 and turns 3840x2160 into 1280x720; a scale of 1.78 becomes 1 and
            // keeps the full size.
            int intScale = (int) scale;
            this.outWidth = inputWidth / intScale;
            this.outHeight = inputHeight / intScale;
        } else {
            this.outWidth = outWidth;
            this.outHeight = outHeight;
        }
        long start = System.currentTimeMillis();
        File videoFile = new File(outputPath);
        boolean copyVideo = false;
        MediaExtractor videoExtractor = null;
        MediaExtractor audioExtractor = null;
        try {
            videoExtractor = new MediaExtractor();
            videoExtractor.setDataSource(MMPEnvHelper.getEnvInfo().getApplicationContext(), sourceUri, null);
            audioExtractor = new MediaExtractor();
            audioExtractor.setDataSource(MMPEnvHelper.getEnvInfo().getApplicationContext(), sourceUri, null);
            try {
                // A failure to create the muxer is rethrown unchecked so that the outer catch
                // turns it into a false result.
                muxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            } catch (IOException e) {
                throw new RuntimeException("MediaMuxer creation failed", e);
            }
            // The audio track must be added to the muxer before the muxer is started, which
            // happens later when the video track is added. If there is no audio, the default of 0
            // is never used, because the audio copy finds no track and writes nothing.
            int audioIndex = findTrackIndex(audioExtractor, true);

            int audioOutputTrack = 0;
            if (audioIndex >= 0) {
                audioExtractor.selectTrack(audioIndex);
                audioExtractor.seekTo(0, 0);
                MediaFormat trackFormat = audioExtractor.getTrackFormat(audioIndex);
                audioOutputTrack = muxer.addTrack(trackFormat);
            }

            long videoTime = -1;
            // This compares the caller's requested size, not the derived fields, with the source
            // size. When they match, the compressed video samples are copied without decoding, and
            // copyTrackSamples adds the video track and starts the muxer.
            if (outWidth == inputWidth && outHeight == inputHeight) {
                videoTime = copyTrackSamples(videoExtractor, this.muxer, bufferInfo, -1, -1,
                        videoFile, false);
            } else {
                int videoIndex2 = findTrackIndex(videoExtractor, false);

                if (videoIndex2 >= 0) {

                    MediaFormat videoTrackFormat = videoExtractor.getTrackFormat(videoIndex2);
                    videoExtractor.selectTrack(videoIndex2);
                    videoExtractor.seekTo(0, 0);
                    setupCodecs(videoTrackFormat);
                    ByteBuffer[] decoderInputBuffers = decoder.getInputBuffers();
                    ByteBuffer[] encoderOutputBuffers = encoder.getOutputBuffers();

                    boolean outputDone = false;
                    boolean inputDone = false;
                    // -233 marks "no muxer video track yet" and is the same value that
                    // findTrackIndex returns when it finds nothing.
                    int muxVideoTrack = -233;
                    while (!outputDone) {
                        // Feeding stage: one compressed sample per pass goes into the decoder.
                        // When the extractor runs out of data, which shows as a negative read size
                        // or a track index of -1, an empty buffer flagged end-of-stream is queued
                        // so that the decoder can flush.
                        if (!inputDone) {
                            boolean eof = false;
                            int trackIndex = videoExtractor.getSampleTrackIndex();
                            if (trackIndex == videoIndex2) {
                                int index = decoder.dequeueInputBuffer(2500);
                                if (index >= 0) {
                                    ByteBuffer inputBuffer;
                                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                                        inputBuffer = decoderInputBuffers[index];
                                    } else {
                                        inputBuffer = decoder.getInputBuffer(index);
                                    }
                                    int chunkSize = videoExtractor.readSampleData(inputBuffer, 0);
                                    if (chunkSize < 0) {
                                        decoder.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                                        inputDone = true;
                                    } else {
                                        long sampleTime = videoExtractor.getSampleTime();
                                        decoder.queueInputBuffer(index, 0, chunkSize, sampleTime, 0);
                                        videoExtractor.advance();
                                    }
                                }
                            } else if (trackIndex == -1) {
                                eof = true;
                            }
                            if (eof) {
                                // If no input buffer is free, inputDone stays false and the
                                // end-of-stream is tried again on the next pass.
                                int index = decoder.dequeueInputBuffer(2500);
                                if (index >= 0) {
                                    decoder.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                                    inputDone = true;
                                }
                            }
                        }
                        boolean decoderOutputAvailable = true;
                        boolean encoderOutputAvailable = true;
                        // Draining stage. The encoder is always polled first, and any status other
                        // than "try again later" restarts the loop to drain it further. Only when
                        // the encoder has nothing does the decoder get polled, so that frames do
                        // not pile up inside the encoder. The values -1, -3 and -2 are
                        // MediaCodec's try-again-later, output-buffers-changed and
                        // output-format-changed codes.
                        while (decoderOutputAvailable || encoderOutputAvailable) {
                            int encoderStatus = this.encoder.dequeueOutputBuffer(bufferInfo, 2500);
                            if (encoderStatus == -1) {
                                encoderOutputAvailable = false;
                            } else if (encoderStatus == -3) {
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                                    encoderOutputBuffers = encoder.getOutputBuffers();
                                }
                            } else if (encoderStatus == -2) {
                                // The usual way the track is created: the encoder reports its
                                // final format, which carries the codec configuration, and the
                                // muxer is started at once. The check prevents a second addTrack
                                // if the codec-config branch below already created the track.
                                MediaFormat newFormat = this.encoder.getOutputFormat();
                                if (muxVideoTrack == -233) {
                                    outputTrack = muxer.addTrack(newFormat);
                                    muxer.start();
                                    muxVideoTrack = outputTrack;
                                }
                            } else if (encoderStatus < 0) {
                                throw new RuntimeException("unexpected result from mEncoder.dequeueOutputBuffer: " + encoderStatus);
                            } else {
                                ByteBuffer encodedBuffer;
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                                    encodedBuffer = encoderOutputBuffers[encoderStatus];
                                } else {
                                    encodedBuffer = encoder.getOutputBuffer(encoderStatus);
                                }

                                if (encodedBuffer == null) {
                                    throw new RuntimeException("encoderOutputBuffer " + encoderStatus + " was null");
                                }
                                // Empty buffers, such as a bare end-of-stream, are skipped. Config
                                // buffers are never written as samples; they are only used to
                                // build the track format when the format-changed event has not
                                // come first.
                                if (bufferInfo.size > 1) {
                                    if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0) {
                                        muxer.writeSampleData(muxVideoTrack, encodedBuffer, bufferInfo);
                                    } else if (muxVideoTrack == -233) {
                                        byte[] csd = new byte[bufferInfo.size];
                                        encodedBuffer.limit(bufferInfo.offset + bufferInfo.size);
                                        encodedBuffer.position(bufferInfo.offset);
                                        encodedBuffer.get(csd);
                                        ByteBuffer sps = null;
                                        ByteBuffer pps = null;
                                        // 从后向前查找起始码 00 00 00 01,拆分出SPS和PPS
                                        int pos = bufferInfo.size - 1;
                                        // The scan stops at pos 4, so a start code at offset 0 is
                                        // never matched and the leading start code stays inside
                                        // the SPS part. Example: a 30-byte config with a second
                                        // start code at bytes 18 to 21 matches at pos 21, giving
                                        // an 18-byte SPS (bytes 0 to 17) and a 12-byte PPS (bytes
                                        // 18 to 29).
                                        while (pos >= 0 && pos > 3) {
                                            if (csd[pos] == 1 && csd[pos - 1] == 0 && csd[pos - 2] == 0 && csd[pos - 3] == 0) {
                                                sps = ByteBuffer.allocate(pos - 3);
                                                pps = ByteBuffer.allocate(bufferInfo.size - (pos - 3));
                                                sps.put(csd, 0, pos - 3).position(0);
                                                pps.put(csd, pos - 3, bufferInfo.size - (pos - 3)).position(0);
                                                break;
                                            }
                                            pos--;
                                        }
                                        MediaFormat outputFormat = MediaFormat.createVideoFormat(MIME_TYPE, outWidth, outHeight);
                                        // If no second start code is found, the track is added
                                        // without csd entries.
                                        if (sps != null && pps != null) {
                                            outputFormat.setByteBuffer("csd-0", sps);
                                            outputFormat.setByteBuffer("csd-1", pps);
                                        }
                                        muxVideoTrack = muxer.addTrack(outputFormat);
                                        muxer.start();
                                    }
                                }
                                // The encoder only raises end-of-stream after
                                // signalEndOfInputStream below, so this is what ends the outer
                                // loop.
                                outputDone = (bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                                this.encoder.releaseOutputBuffer(encoderStatus, false);
                            }
                            if (encoderStatus != -1)
                                continue;
                            int decoderStatus = decoder.dequeueOutputBuffer(bufferInfo, 2500);
                            if (decoderStatus == -1) {
                                decoderOutputAvailable = false;
                            } else if (decoderStatus == -3) {
                                // 解码输出到Surface,无需处理缓冲区变化
                            } else if (decoderStatus == -2) {
                                decoder.getOutputFormat();
                            } else if (decoderStatus < 0) {
                                throw new RuntimeException("unexpected result from mDecoder.dequeueOutputBuffer: " + decoderStatus);
                            } else {
                                // Decoded frames go to the decoder's output surface rather than to
                                // a buffer. Releasing with render set to true pushes the frame to
                                // that surface, and then the InputSurface steps copy it into the
                                // encoder's input surface.
                                boolean doRender = (bufferInfo.size != 0);
                                decoder.releaseOutputBuffer(decoderStatus, doRender);
                                if (doRender) {
                                    boolean errorWait = false;
                                    try {
                                        surface.awaitNewImage();
                                    } catch (Exception e) {
                                        errorWait = true;
                                    }
                                    if (!errorWait) {
                                        surface.drawImage();
                                        // The decoder's microsecond timestamp is scaled by 1000
                                        // for the surface, and it has to be set before swapBuffers
                                        // hands the frame to the encoder. Example for progress: at
                                        // 5,000,000 us of a 10-second clip (10,000,000 us), the
                                        // listener receives 50.
                                        surface.setPresentationTime(bufferInfo.presentationTimeUs * 1000L);
                                        if (listener != null) {
                                            listener.onProgress(((float) bufferInfo.presentationTimeUs/ videoLength)*100);
                                        }
                                        surface.swapBuffers();
                                    }
                                }
                                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                                    // The encoder reads from a surface, so end-of-stream cannot be
                                    // queued as a buffer and must be signalled this way, after the
                                    // last decoded frame has been rendered.
                                    encoder.signalEndOfInputStream();
                                    decoderOutputAvailable = false;
                                }
                            }
                        }
                    }
                }
                videoExtractor.unselectTrack(videoIndex2);
            }
            // Audio is written only after the video track has been added and the muxer started.
            // videoTime is -1 here in both branches, so the audio is read from the beginning with
            // no end cutoff.
            copyTrackSamplesToTrack(audioExtractor, muxer, bufferInfo, videoTime, -1, videoFile, audioOutputTrack);
        } catch (Exception e) {
            // Any exception from the extractors, codecs or muxer ends in a false return, but
            // cleanup still runs.
            copyVideo = true;
        } finally {
            if (videoExtractor != null) {
                videoExtractor.release();
            }
            if (audioExtractor != null) {
                audioExtractor.release();
            }
        }
        // This runs on both the success and the failure path. Stopping the muxer here is what
        // finishes the MP4 file.
        releaseCodecs();
        return !copyVideo;
    }

    /**
     * Copies one track's compressed samples straight into a new muxer track, for video when
     * isAudioExtractor is false. The muxer is started only for video, because compress has already
     * added the audio track by then. The start and end arguments are compared with extractor
     * sample times, and a negative value disables each one. The return value is the first sample
     * time when a start trim was given; otherwise it is -1, which is also the result when no
     * matching track exists.
     */
    private long copyTrackSamples(MediaExtractor extractor, MediaMuxer muxer, BufferInfo bufferInfo, long trimStartMs, long trimEndMs, File inputFile, boolean isAudioExtractor) throws Exception {
        int muxTrackIndex;
        long startTime = -1;

        int track = findTrackIndex(extractor, isAudioExtractor);
        if (track >= 0) {

            extractor.selectTrack(track);
            MediaFormat trackFormat = extractor.getTrackFormat(track);
            muxTrackIndex = muxer.addTrack(trackFormat);
            if (!isAudioExtractor) {
                muxer.start();
            }
            // MediaFormat.getInteger throws when the key is absent, and compress reports that as a
            // failure. The one direct buffer is reused for every sample.
            int maxBufferSize = trackFormat.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE);
            boolean inputDone = false;
            if (trimStartMs > 0) {
                extractor.seekTo(trimStartMs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            } else {
                extractor.seekTo(0, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            }
            ByteBuffer buffer = ByteBuffer.allocateDirect(maxBufferSize);
            while (!inputDone) {
                boolean eof = false;
                int trackIndex = extractor.getSampleTrackIndex();
                if (trackIndex == track) {

                    bufferInfo.size = extractor.readSampleData(buffer, 0);
                    if (bufferInfo.size < 0) {
                        bufferInfo.size = 0;
                        eof = true;
                    } else {
                        bufferInfo.presentationTimeUs = extractor.getSampleTime();
                        if (trimStartMs > 0 && startTime == -1) {
                            startTime = bufferInfo.presentationTimeUs;
                        }
                        // Samples at or after the end time stop the copy without being written.
                        if (trimEndMs < 0 || bufferInfo.presentationTimeUs < trimEndMs) {
                            bufferInfo.offset = 0;
                            bufferInfo.flags = extractor.getSampleFlags();
                            muxer.writeSampleData(muxTrackIndex, buffer, bufferInfo);
                            extractor.advance();
                        } else {
                            eof = true;
                        }
                    }
                } else if (trackIndex == -1) {
                    eof = true;
                }
                if (eof) {
                    inputDone = true;
                }
            }
            extractor.unselectTrack(track);
            return startTime;
        }
        return -1;
    }

    /**
     * Same copy loop as copyTrackSamples, but always for the first audio track, writing into a
     * muxer track the caller has already added and without starting the muxer. This lets the track
     * be added before the muxer starts and the samples be written after video.
     */
    private long copyTrackSamplesToTrack(MediaExtractor extractor, MediaMuxer muxer, BufferInfo bufferInfo, long trimStartMs, long trimEndMs, File inputFile, int muxTrackIndex) throws Exception {
        long startTime = -1;

        int track = findTrackIndex(extractor, true);
        if (track >= 0) {
            extractor.selectTrack(track);
            MediaFormat trackFormat = extractor.getTrackFormat(track);
            int maxBufferSize = trackFormat.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE);
            boolean inputDone = false;
            if (trimStartMs > 0) {
                extractor.seekTo(trimStartMs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            } else {
                extractor.seekTo(0, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            }
            ByteBuffer buffer = ByteBuffer.allocateDirect(maxBufferSize);
            while (!inputDone) {
                boolean eof = false;
                int trackIndex = extractor.getSampleTrackIndex();
                if (trackIndex == track) {

                    bufferInfo.size = extractor.readSampleData(buffer, 0);
                    if (bufferInfo.size < 0) {
                        bufferInfo.size = 0;
                        eof = true;
                    } else {
                        bufferInfo.presentationTimeUs = extractor.getSampleTime();
                        if (trimStartMs > 0 && startTime == -1) {
                            startTime = bufferInfo.presentationTimeUs;
                        }
                        if (trimEndMs < 0 || bufferInfo.presentationTimeUs < trimEndMs) {
                            bufferInfo.offset = 0;
                            bufferInfo.flags = extractor.getSampleFlags();
                            muxer.writeSampleData(muxTrackIndex, buffer, bufferInfo);
                            extractor.advance();
                        } else {
                            eof = true;
                        }
                    }
                } else if (trackIndex == -1) {
                    eof = true;
                }
                if (eof) {
                    inputDone = true;
                }
            }
            extractor.unselectTrack(track);
            return startTime;
        }
        return -1;
    }

    /**
     * Returns the index of the first track whose MIME type starts with "audio/" or "video/",
     * depending on the flag, or -233 when there is none, so callers test for a result of 0 or
     * more.
     */
    private int findTrackIndex(MediaExtractor extractor, boolean isAudioExtractor) {
        int trackCount = extractor.getTrackCount();
        for (int i = 0; i < trackCount; i++) {
            MediaFormat format = extractor.getTrackFormat(i);
            String mime = format.getString(MediaFormat.KEY_MIME);
            if (isAudioExtractor) {
                if (mime.startsWith("audio/")) {
                    return i;
                }
            } else if (mime.startsWith("video/")) {
                return i;
            }
        }
        return -233;
    }

    /**
     * Builds the surface-to-surface transcoding pipeline. The encoder is configured for surface
     * input, so its input surface is created after configure and before start, as MediaCodec
     * requires. The decoder is then configured to render into the InputSurface's output surface,
     * which is why the surface is set up before the decoder is configured. If a codec cannot be
     * created, the field stays null and the next call on it throws, which compress turns into a
     * false result.
     */
    private void setupCodecs(MediaFormat inputFormat) {
        this.bufferInfo = new BufferInfo();

        MediaFormat outputFormat = MediaFormat.createVideoFormat("video/avc", this.outWidth, this.outHeight);
        outputFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        outputFormat.setInteger(MediaFormat.KEY_BIT_RATE, this.bitrate);
        outputFormat.setInteger(MediaFormat.KEY_FRAME_RATE, VideoCompressor.frameRate);
        outputFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, VideoCompressor.iFrameInterval);
        try {
            this.encoder = MediaCodec.createEncoderByType("video/avc");
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
        this.encoder.configure(outputFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        this.surface = new InputSurface(this.encoder.createInputSurface());
        this.surface.makeCurrent();
        this.encoder.start();
        try {
            this.decoder = MediaCodec.createDecoderByType(inputFormat.getString(MediaFormat.KEY_MIME));
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
        this.surface.setupOutputSurface();
        this.decoder.configure(inputFormat, this.surface.getOutputSurface(), null, 0);
        this.decoder.start();
        this.outputTrack = -1;
    }

    /**
     * Each resource is checked for null, so this also works after a partial setup or when the copy
     * path never created codecs. muxer.stop throws IllegalStateException when the muxer was never
     * started, and that is swallowed so that release still runs.
     */
    private void releaseCodecs() {
        if (encoder != null) {
            encoder.stop();
            encoder.release();
            encoder = null;
        }
        if (decoder != null) {
            decoder.stop();
            decoder.release();
            decoder = null;
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        if (muxer != null) {
            try {
                muxer.stop();
            } catch (IllegalStateException e) {
            }
            muxer.release();
            muxer = null;
        }
    }

    /**
     * outHeight is only checked for being negative; a zero outHeight with a non-zero outWidth
     * passes.
     */
    private boolean isInvalidArgs(String outputPath, int outWidth, int outHeight, int bitrate) {
        return outWidth < 0 || outHeight < 0 || bitrate <= 0;
    }
}
