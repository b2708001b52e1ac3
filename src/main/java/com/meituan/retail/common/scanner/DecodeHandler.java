/*
 * Decodes camera preview frames on the decode thread's looper and reports back to the
 * CaptureHandler. Each decode message carries a frame, which is cropped through the camera manager
 * and tried with the native QR reader. If that fails, the frame is shrunk to at most 400 by 400,
 * rotated and tried with the native 1D reader. A result must be longer than two characters, and in
 * multi-scan mode the top ResultHistory entry must also reach minHits. Scores from the QR attempt
 * feed computeScaleFactor, whose factor can change the camera zoom after repeated low values.
 */
package com.meituan.retail.common.scanner;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.meituan.retail.c.android.base.R;
import com.meituan.retail.common.scanner.camera.CameraManager;
import com.meituan.retail.common.scanner.camera.CameraState;

import java.io.ByteArrayOutputStream;
import java.util.Map;

import net.sourceforge.zbar.JniUtil;

final class DecodeHandler extends Handler {

    private static final String TAG = "c";
    private CaptureView captureCallback;
    private CameraManager cameraManager;
    //译码开始时间
    private long decodeStartTime;
    //译码的帧时间戳
    private long frameTimestamp;
    /**
     * Counts consecutive frames whose scale factor is below 0.4; the fifth such frame triggers a
     * zoom change.
     */
    private int lowScoreCount = 0;
    private int highScoreCount = 0;
    private int historySize;
    private int minHits;
    private JniUtil decoder;
    /**
     * Cleared by the quit message, so frames still queued behind it are ignored.
     */
    private boolean running = true;
    private ResultHistory resultHistory;
    private boolean multiScanEnabled = false;
    /**
     * Filled by the QR reader; computeScaleFactor reads index 0 as an entry count and the slots
     * after it as alternating pairs.
     */
    private int[] scanScores = new int[300];


    DecodeHandler(CaptureView captureCallback) {
        multiScanEnabled = ScanConfig.isMultiScanEnabled();
        int historySize = ScanConfig.getHistorySize();
        int minHits = ScanConfig.getMinHits();
        // Both values are kept only when 0 < minHits < historySize, for example 5 and 3; with
        // minHits 5 they are rejected, both fields stay 0, and the multi-scan threshold becomes 0.
        if (historySize > 0 && minHits > 0 && minHits < historySize) {
            this.historySize = historySize;
            this.minHits = minHits;
        }
        resultHistory = new ResultHistory(this.historySize);
        decoder = new JniUtil();
        this.captureCallback = captureCallback;
        cameraManager = captureCallback.getCameraManager();
    }

    /**
     * 存储特殊的数据
     */
    private static void packBarcodeBitmap(com.google.zxing.PlanarYUVLuminanceSource barcode, Bundle bundle) {
        // The thumbnail is stored as a JPEG at quality 50, along with its width over the crop
        // width; a 200-pixel thumbnail of a 400-pixel crop gives 0.5.
        int[] intArray = barcode.renderThumbnail();
        int barcodeWidth = barcode.getThumbnailWidth();
        int barcodeHeight = barcode.getThumbnailHeight();
        Bitmap bitmap = Bitmap.createBitmap(intArray, 0, barcodeWidth, barcodeWidth, barcodeHeight, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, byteArrayOutputStream);
        bundle.putByteArray("barcode_bitmap", byteArrayOutputStream.toByteArray());
        bundle.putFloat("barcode_scaled_factor", (float)barcodeWidth / barcode.getWidth());
    }

    @Override
    public void handleMessage(Message message) {
        if (message == null || !running) {
            return;
        }
        //如果是进行译码操作
        if (message.what == R.id.maicai_base_decode) {
            //执行译码操作
            try {
                // obj is the frame bytes, arg1 is its width and arg2 is its height.
                decodeFrame((byte[])message.obj, message.arg1, message.arg2);
            } catch (Exception e) {
                // Any exception becomes a failed reply, so the main handler requests the next
                // frame and the loop does not stall.
                e.printStackTrace();
                Handler mainCallback = captureCallback.getHandler();
                if (mainCallback != null) {
                    Message.obtain(mainCallback, R.id.maicai_base_decode_failed).sendToTarget();
                }
            }
        } else if (message.what == R.id.maicai_base_quit) {
            // Quitting the looper ends DecodeThread.run, which CaptureHandler.quitSynchronously
            // waits on.
            running = false;
            captureCallback = null;
            Looper looper = Looper.myLooper();
            if (looper != null) {
                looper.quit();
            }
        }
    }

    private void decodeFrame(byte[] frameData, int width, int height) {
        // The start time later gives captureTime, and the shared frame timestamp is sampled once
        // here for the result.
        decodeStartTime = System.currentTimeMillis();
        //记录扫码时间戳
        frameTimestamp = CameraState.frameTimestamp;
        String decoded = null;
        com.google.zxing.PlanarYUVLuminanceSource barcode = null;
        //获取扫码的界限
        Rect frame = captureCallback.getCameraManager().getPreviewFramingRect();
        // With no framing rect, decoded stays null and a failure is sent, which keeps the frame loop
        // going.
        if (frame != null) {
            // decodeBarcode treats a null crop here as no code.
            barcode = captureCallback.getCameraManager().buildFrame(frameData, width, height);
            //进行扫码操作
            long timeNow = System.currentTimeMillis();
            decoded = decodeBarcode(barcode);
            long usedTime = System.currentTimeMillis() - timeNow;
            Log.d(TAG, "decode time : " + usedTime + "ms");
        }
        handleDecodeResult(decoded, barcode);
    }

    /**
     * 处理译码的结果，这一步进行了状态机的相关信息变更
     */
    private void handleDecodeResult(String decoded, com.google.zxing.PlanarYUVLuminanceSource barcode) {
        Handler mainCallback = captureCallback.getHandler();
        String result = null;
        // With minHits 3, a string is reported only once the top entry's count is 3 or more, and
        // the reported string is that entry's key, which may differ from this frame's read.
        if (multiScanEnabled) {
            if (decoded != null && decoded.length() > 2) {
                resultHistory.add(decoded);
                Map.Entry<String, Integer> entry = resultHistory.getTopEntry();
                if (entry.getValue().intValue() >= minHits) {
                    result = entry.getKey();
                }
            }
        } else if (decoded != null && decoded.length() > 2) {
            result = decoded;
        }

        if (result != null) {
            // This is measured from the start of decodeFrame, so it covers cropping as well as
            // decoding.
            long captureTime = System.currentTimeMillis() - decodeStartTime;
            Log.d(TAG, "scan --- Found barcode " + decoded + " in " + captureTime + " ms");
            if (mainCallback != null) {
                //将结果信息封装到，使用sendMessage的方式使用处理方
                RetailResult retailResult = new RetailResult(result, captureTime, frameTimestamp);
                Message msg = Message.obtain(mainCallback, R.id.maicai_base_decode_succeeded, retailResult);
                // barcode is non-null here, because a non-null result needs a decoded string, and
                // only a framing rect and a crop can produce one.
                Bundle bundle = new Bundle();
                //特殊的处理方式，时存储bitmap
                packBarcodeBitmap(barcode, bundle);
                msg.setData(bundle);
                msg.sendToTarget();
            }
        } else if (mainCallback != null) {
            // A failure makes CaptureHandler request the next frame straight away.
            Message msg = Message.obtain(mainCallback, R.id.maicai_base_decode_failed);
            msg.sendToTarget();
        }
    }

    private String decodeBarcode(com.google.zxing.PlanarYUVLuminanceSource barcode) {
        if (barcode == null) {
            return null;
        }
        byte[] imageData = barcode.getMatrix();
        int imageWidth = barcode.getWidth();
        int imageHeight = barcode.getHeight();
        String result = null;
        //二维码
        result = decoder.MTQRcodeReader(imageWidth, imageHeight, imageData, scanScores);
        if (result != null) {
            return result;
        }
        // If either side is above 400, the image is resampled to exactly 400 by 400 into a
        // 160000-byte buffer, so a 640 by 480 crop loses its aspect ratio.
        if (imageHeight > 400 || imageWidth > 400) {
            //图片缩放
            byte[] data = new byte[160000];
            decoder.resize(imageWidth, imageHeight, imageData, 400, 400, data);
            imageWidth = 400;
            imageHeight = 400;
            imageData = data;
        }
        //旋转90度
        decoder.rot90(imageWidth, imageHeight, imageData);

        //开始译码
        int destImageWidth = imageHeight;
        // Rotating by 90 degrees swaps the sides, so the 1D reader gets the old height as its
        // width.
        int destImageHeight = imageWidth;
        result = decoder.MTOnedReader(destImageWidth, destImageHeight, imageData, 999);

        decoder.getBarcodeFormat();
        // scanScores still holds data from the failed QR attempt; a count of 300 or more keeps the
        // factor at 1.0, which resets both counters.
        float calFactor = 1.0F;
        if (scanScores[0] < scanScores.length) {
            //目的文中实现了一个校正方法
            calFactor = computeScaleFactor(scanScores, barcode);
        }
        //这里会调整相机的相位，使其取帧的时候，能够获得更加清晰，合适窗口大小，优化扫码效果
        adjustCameraZoom(calFactor);
        return result;
    }

    //进行相机缩放调整
    public void adjustCameraZoom(float calFactor) {
        // For example, five factors of 0.2 in a row pass 50 / 0.2 = 250 to setZoom and restart the
        // count, and any factor of 0.4 or more also restarts it. A factor of 0 divides to
        // Infinity, which the int cast turns into Integer.MAX_VALUE; setZoom failures are ignored.
        if (calFactor < 0.4D) {
            //连续验证，确认进行相机焦段的调整
            ++this.lowScoreCount;
        } else {
            this.lowScoreCount = 0;
        }

        if (this.lowScoreCount == 5) {
            this.lowScoreCount = 0;
            int zoomValue = (int)(50.0F / calFactor);

            try {
                this.cameraManager.setZoom(zoomValue);
            } catch (Exception e) {
                // ignore
            }
        }

        if (calFactor > 0.5D && calFactor < 1.0F) {
            ++this.highScoreCount;
        } else {
            this.highScoreCount = 0;
        }
    }


    //相机自动缩放矫正，以获得合适的取帧窗口
    public float computeScaleFactor(int[] scores, com.google.zxing.PlanarYUVLuminanceSource barcode) {
        // The minimums start at barcode.getWidth() and barcode.getHeight(). When fewer than 3 entries exist, the
        // loop does not run, max stays 0, and each ratio comes out as 1.0.
        int min1 = barcode.getWidth();
        int min2 = barcode.getHeight();
        int max1 = 0;
        int max2 = 0;

        //找出扫码的最大和最小区域
        for (int i = 0; i < scores[0] && scores[0] >= 3 && i <= 150; i++) {
            if (i * 2 + 1 < 300) {
                if (scores[i * 2 + 1] > max1) {
                    max1 = scores[i * 2 + 1];
                }
                if (scores[i * 2 + 1] < min1) {
                    min1 = scores[i * 2 + 1];
                }
            }
            if (i * 2 + 2 < 300) {
                if (scores[i * 2 + 2] > max2) {
                    max2 = scores[i * 2 + 2];
                }
                if (scores[i * 2 + 2] < min2) {
                    min2 = scores[i * 2 + 2];
                }
            }
        }
        //占比
        float calFactor1 = (float)Math.abs(max1 - min1) / (float)barcode.getWidth();
        float calFactor2 = (float)Math.abs(max2 - min2) / (float)barcode.getHeight();
        //扫码范围里面取大值
        return calFactor1 > calFactor2 ? calFactor1 : calFactor2;
    }
}
