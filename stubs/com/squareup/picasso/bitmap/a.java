// Stand-in for the image loader fork's bitmap filters, worked on the pixels: a contrast, b blur (a box blur of 3 dp),
// c sharpen, d sepia. Each gives a new bitmap.
package com.squareup.picasso.bitmap;

import android.content.Context;
import android.graphics.Bitmap;

public final class a {

    private a() {
    }

    public static Bitmap a(Bitmap source, Context context, float density) {
        int[] px = pixels(source);
        for (int i = 0; i < px.length; i++) {
            int p = px[i];
            px[i] = (p & 0xff000000) | (contrast(p >> 16) << 16) | (contrast(p >> 8) << 8) | contrast(p);
        }
        return bitmap(px, source);
    }

    public static Bitmap b(Bitmap source, Context context, float density) {
        int w = source.getWidth();
        int h = source.getHeight();
        int r = Math.max(1, Math.round(3 * density));
        int[] px = pixels(source);
        px = boxPass(px, w, h, r, 1, w);
        px = boxPass(px, w, h, r, w, 1);
        return bitmap(px, source);
    }

    public static Bitmap c(Bitmap source, Context context, float density) {
        int w = source.getWidth();
        int h = source.getHeight();
        int[] in = pixels(source);
        int[] out = in.clone();
        for (int y = 1; y < h - 1; y++) {
            for (int x = 1; x < w - 1; x++) {
                int i = y * w + x;
                int p = in[i];
                int rgb = 0;
                for (int shift = 16; shift >= 0; shift -= 8) {
                    int v = 5 * channel(p, shift) - channel(in[i - 1], shift) - channel(in[i + 1], shift)
                            - channel(in[i - w], shift) - channel(in[i + w], shift);
                    rgb |= clamp(v) << shift;
                }
                out[i] = (p & 0xff000000) | rgb;
            }
        }
        return bitmap(out, source);
    }

    public static Bitmap d(Bitmap source, Context context, float density) {
        int[] px = pixels(source);
        for (int i = 0; i < px.length; i++) {
            int p = px[i];
            int r = channel(p, 16);
            int g = channel(p, 8);
            int b = channel(p, 0);
            int sr = clamp((int) (0.393 * r + 0.769 * g + 0.189 * b));
            int sg = clamp((int) (0.349 * r + 0.686 * g + 0.168 * b));
            int sb = clamp((int) (0.272 * r + 0.534 * g + 0.131 * b));
            px[i] = (p & 0xff000000) | (sr << 16) | (sg << 8) | sb;
        }
        return bitmap(px, source);
    }

    /** One direction of a box blur: step is the distance between neighbours, lines between line starts. */
    private static int[] boxPass(int[] in, int w, int h, int r, int step, int lines) {
        int[] out = new int[in.length];
        int length = step == 1 ? w : h;
        int count = step == 1 ? h : w;
        for (int line = 0; line < count; line++) {
            int start = line * lines;
            for (int i = 0; i < length; i++) {
                int a = 0, red = 0, green = 0, blue = 0, n = 0;
                for (int k = Math.max(0, i - r); k <= Math.min(length - 1, i + r); k++) {
                    int p = in[start + k * step];
                    a += channel(p, 24);
                    red += channel(p, 16);
                    green += channel(p, 8);
                    blue += channel(p, 0);
                    n++;
                }
                out[start + i * step] = (a / n) << 24 | (red / n) << 16 | (green / n) << 8 | blue / n;
            }
        }
        return out;
    }

    private static int contrast(int value) {
        return clamp((int) (((value & 0xff) - 128) * 1.2f + 128));
    }

    private static int channel(int pixel, int shift) {
        return (pixel >> shift) & 0xff;
    }

    private static int clamp(int value) {
        return value < 0 ? 0 : value > 255 ? 255 : value;
    }

    private static int[] pixels(Bitmap source) {
        int[] px = new int[source.getWidth() * source.getHeight()];
        source.getPixels(px, 0, source.getWidth(), 0, 0, source.getWidth(), source.getHeight());
        return px;
    }

    private static Bitmap bitmap(int[] px, Bitmap source) {
        return Bitmap.createBitmap(px, source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
    }
}
