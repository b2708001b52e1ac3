package com.meituan.mmp.lib.widget;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

import com.squareup.picasso.aa;

public class ImageTransforms {
    /**
     * An app icon: the picture cropped to a circle.
     */
    public static aa iconTransformation() {
        return new aa() {
            @Override
            public Bitmap a(Bitmap source) {
                int size = Math.min(source.getWidth(), source.getHeight());
                Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                Matrix matrix = new Matrix();
                matrix.setTranslate(-(source.getWidth() - size) / 2f, -(source.getHeight() - size) / 2f);
                shader.setLocalMatrix(matrix);
                paint.setShader(shader);
                new Canvas(result).drawCircle(size / 2f, size / 2f, size / 2f, paint);
                if (result != source) {
                    source.recycle();
                }
                return result;
            }

            @Override
            public String a() {
                return "mmp-icon-circle";
            }
        };
    }
}
