/*
 * Wraps a native image source that draws a bitmap over four map coordinates. Each method returns
 * early unless InnerInitializer.canNativeBeUsed allows native calls, so a blocked constructor
 * leaves the native pointer at 0.
 */
package com.meituan.mtmap.rendersdk.style.source;

import android.graphics.Bitmap;
import android.util.DisplayMetrics;

import com.meituan.mtmap.rendersdk.BitmapDescriptor;
import com.meituan.mtmap.rendersdk.InnerInitializer;
import com.meituan.mtmap.rendersdk.LatLng;

import java.nio.ByteBuffer;

public class ImageSource extends Source{


    public ImageSource(String url){
        if(!InnerInitializer.canNativeBeUsed("ImageSource.ImageSource")) {
            return;
        }
        nativeInitialize(url);
    }

    public ImageSource(long nativePtr){
        super(nativePtr);
    }

    public void setImage(BitmapDescriptor image){
        if(!InnerInitializer.canNativeBeUsed("ImageSource.setImage")) {
            return;
        }
        // The density ratio uses 160 dpi as 1.0, and a bitmap with no density counts as 160. For
        // example, a 480 dpi bitmap gives 480/160 = 3.0.
        Bitmap b = image.getBitmap();
        float density =b.getDensity();
        if(density == Bitmap.DENSITY_NONE){
            density = DisplayMetrics.DENSITY_DEFAULT;
        }
        float dr = density/DisplayMetrics.DENSITY_DEFAULT;

        // The buffer holds rowBytes × height bytes, which includes any row padding, and is filled
        // in the bitmap's own pixel format before its array is passed on.
        ByteBuffer byteBuffer = ByteBuffer.allocate(b.getRowBytes() * b.getHeight());
        b.copyPixelsToBuffer(byteBuffer);
        nativeSetImage(b.getWidth(),b.getHeight(),dr,byteBuffer.array());
    }

    public void setCoord(LatLng coord[]){
        // Reads only the first four elements, so a shorter array throws
        // ArrayIndexOutOfBoundsException.
        this.setCoord(coord[0],coord[1],coord[2],coord[3]);
    }

    public void setCoord(LatLng a, LatLng b, LatLng c, LatLng d){
        if(!InnerInitializer.canNativeBeUsed("ImageSource.setCoord")) {
            return;
        }
        // The native parameters are named top-left, top-right, bottom-right, bottom-left, so a
        // through d must follow that corner order.
        nativeSetCoordinates(a,b,c,d);
    }

    @Override
    protected native void finalize() throws Throwable;

    protected native void nativeSetImage(int w, int h,float density, byte[] image);

    protected native void nativeInitialize(String url);

    protected native void nativeSetCoordinates(LatLng tl, LatLng tr,LatLng br,LatLng bl);


}
