/*
 * Turns Android resources, views, file paths, classpath assets and in-memory bitmaps into
 * BitmapDescriptor objects for the map SDK. Each source is first reduced to a Bitmap, and those
 * paths end in fromBitmap, which attaches a generated id; fromBitmapDescriptor instead reuses an
 * existing descriptor's id. The public factories that load images catch exceptions and return null
 * rather than throwing, so callers must null-check the result. fromResource and fromView need the
 * application context from MapInitializer and return null when it is not available.
 */
package com.meituan.mtmap.mtsdk.api.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.widget.FrameLayout;

import com.meituan.mtmap.mtsdk.R;
import com.meituan.mtmap.mtsdk.api.MapInitializer;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * BitmapDescriptor工厂，生成BitmapDescriptor。
 */
public final class BitmapDescriptorFactory {

    /**
     * Throwing here blocks instantiation even through reflection; the class only offers static
     * factories.
     */
    private BitmapDescriptorFactory() {
        throw new UnsupportedOperationException();
    }

    /**
     * 根据资源创建BitmapDescriptor。
     *
     * @param id 资源id值
     * @return 指定资源的BitmapDescripto
     */
    public static BitmapDescriptor fromResource(int id) {
        try {

            Context appContext = MapInitializer.getApplicationContext();

            if (appContext == null)
                return null;

            // decodeResource returns null when the resource cannot be decoded as a bitmap image,
            // such as a drawable defined in XML; that case falls through to drawing the Drawable
            // onto a canvas.
            Bitmap bitmap = BitmapFactory.decodeResource(appContext.getResources(), id);
            if (bitmap != null) {
                return fromBitmap(bitmap);
            } else {
                bitmap = loadResourceBitmap(appContext, id);
                if (bitmap == null) {
                    return null;
                }
                return fromBitmap(bitmap);
            }
        } catch (Exception e) {
        }

        return null;
    }


    /**
     * 根据View创建BitmapDescriptor。
     *
     * @param view 指定的View
     * @return 指定View的BitmapDescripto
     */
    public static BitmapDescriptor fromView(View view) {
        try {
            Context appContext = MapInitializer.getApplicationContext();
            if (appContext == null)
                return null;

            // A temporary parent gives the view a container to be measured and laid out in; adding
            // a view that already has a parent throws, which the outer catch turns into null.
            FrameLayout f = new FrameLayout(appContext);
            f.addView(view);
            try {
                f.destroyDrawingCache();
                Bitmap bitmap = getViewBitmap(f);
                return fromBitmap(bitmap);
            } finally {
                // Detaching in finally lets the caller's view be added to another parent later,
                // even when rendering failed.
                f.removeView(view);
            }
        } catch (Exception e) {
        }

        return null;
    }

    private static Bitmap loadResourceBitmap(Context context, int mResourceId) {
        Bitmap bitmap;
        if (Build.VERSION.SDK_INT >= 21) {
            Drawable drawable = context.getDrawable(mResourceId);
            // The bitmap takes the drawable's intrinsic size; a drawable without one reports -1,
            // createBitmap then throws, and fromResource catches it and returns null.
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
        } else {
            //Android 5.0以下使用该方法
            bitmap = BitmapFactory.decodeResource(context.getResources(), mResourceId);
        }
        return bitmap;
    }

    public static Bitmap getViewBitmap(View v) {
        // Measuring with UNSPECIFIED in both directions lets the view take its own preferred size
        // instead of one imposed by a parent.
        v.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
        v.buildDrawingCache();
        // Copying gives a bitmap separate from the drawing cache, which belongs to the view and
        // can be destroyed or rebuilt with it.
        return v.getDrawingCache().copy(Bitmap.Config.ARGB_8888,false);
    }

    /**
     * 根据图片全路径创建 BitmapDescriptor。
     *
     * @param pathName 指定的全路径
     * @return 指定全路径指代的BitmapDescripto
     */
    public static BitmapDescriptor fromPath(String pathName) {
        try {
            Bitmap bitmap = BitmapFactory.decodeFile(pathName);
            return fromBitmap(bitmap);
        } catch (Exception e) {
        }

        return null;
    }

    /**
     * 根据图片资源名创建 BitmapDescriptor。
     *
     * @param assetName 指定的图片资源名
     * @return 指定图片资源名指代的BitmapDescripto
     */
    public static BitmapDescriptor fromAsset(String assetName) {
        try {
            // The asset is looked up through the class loader on the classpath under an assets
            // folder, not through the Android AssetManager.
            InputStream is = BitmapDescriptorFactory.class.getResourceAsStream("/assets/" + assetName);
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            is.close();
            return fromBitmap(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public static BitmapDescriptor fromFile(String fileName) {
        try {
            File file = new File(fileName);
            FileInputStream is = new FileInputStream(file);
            try {
                Bitmap bitmap = BitmapFactory.decodeStream(is);
                return fromBitmap(bitmap);
            } finally {
                // Closing in finally releases the file even when decoding or descriptor creation
                // throws.
                is.close();
            }
        } catch (Exception e) {
        }

        return null;
    }

    public static BitmapDescriptor defaultMarker() {
        return fromResource(R.drawable.mtmapsdk_marker_default);
    }

    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // The id joins the bitmap's toString with the current nanoTime, so wrapping the same
        // bitmap twice still yields two distinct ids.
        String id = "mtsdk" + bitmap.toString() + "_" + System.nanoTime();
        return new BitmapDescriptor(id, bitmap);
    }

    /**
     * Keeps the id of an existing descriptor while swapping in a new bitmap; null for either
     * argument gives null.
     */
    public static BitmapDescriptor fromBitmapDescriptor(BitmapDescriptor newDescriptor, Bitmap bitmap) {
        if (newDescriptor != null && bitmap != null) {
            String id = newDescriptor.getId();
            return new BitmapDescriptor(id, bitmap);
        } else {
            return null;
        }
    }
}
