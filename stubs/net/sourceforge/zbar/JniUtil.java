// Stand-in for the scanner's native decoder library (a JNI build of the ZBar/QR readers, which can't be had here):
// the same calls over zxing's readers, working on the grey (luminance) image the camera frame gives.
package net.sourceforge.zbar;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Reader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.oned.MultiFormatOneDReader;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.EnumMap;
import java.util.Map;

public class JniUtil {
    private String barcodeFormat = "";

    /**
     * A QR code in the grey image, or null. scores[0] is the count of the finder-pattern coordinates that follow it
     * as (x, y) pairs.
     */
    public String MTQRcodeReader(int width, int height, byte[] data, int[] scores) {
        Result result = decode(new QRCodeReader(), width, height, data);
        scores[0] = 0;
        if (result == null) {
            return null;
        }
        com.google.zxing.ResultPoint[] points = result.getResultPoints();
        for (int i = 0; points != null && i < points.length && 2 * i + 2 < scores.length; i++) {
            scores[2 * i + 1] = (int) points[i].getX();
            scores[2 * i + 2] = (int) points[i].getY();
            scores[0] = i + 1;
        }
        return result.getText();
    }

    /** A one-dimensional bar code in the grey image, or null; maxTries is the library's scan-line budget. */
    public String MTOnedReader(int width, int height, byte[] data, int maxTries) {
        Result result = decode(new MultiFormatOneDReader(null), width, height, data);
        return result == null ? null : result.getText();
    }

    /** The format of the last code found ("" if none). */
    public String getBarcodeFormat() {
        return barcodeFormat;
    }

    /** Scales the grey image to destWidth x destHeight (nearest pixel) into dest. */
    public void resize(int width, int height, byte[] data, int destWidth, int destHeight, byte[] dest) {
        for (int y = 0; y < destHeight; y++) {
            for (int x = 0; x < destWidth; x++) {
                dest[y * destWidth + x] = data[(y * height / destHeight) * width + x * width / destWidth];
            }
        }
    }

    /** Turns the grey image a quarter clockwise in place; it is then height wide and width high. */
    public void rot90(int width, int height, byte[] data) {
        byte[] source = new byte[width * height];
        System.arraycopy(data, 0, source, 0, source.length);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                data[x * height + (height - 1 - y)] = source[y * width + x];
            }
        }
    }

    private Result decode(Reader reader, int width, int height, byte[] data) {
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(
                    new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false))), hints);
            barcodeFormat = result.getBarcodeFormat().name();
            return result;
        } catch (NotFoundException e) {
            return null;
        } catch (ReaderException e) {
            return null;
        }
    }
}
