/*
 * Builds BitmapDescriptor2 objects from an app resource, a class-path asset or a Bitmap. Each path
 * ends in fromBitmap, so a failed decode yields null rather than a descriptor around a null
 * Bitmap. Failures raised as exceptions also return null instead of throwing, so callers must
 * null-check every result.
 */
package com.sankuai.meituan.mapsdk.maps.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.sankuai.meituan.mapsdk.maps.MapsInitializer;

import java.io.InputStream;

public final class BitmapDescriptorFactory2 {

    private BitmapDescriptorFactory2() {
    }


    /**
     * Needs MapsInitializer to hold a context first, otherwise returns null; try-with-resources
     * closes the stream, and any exception, such as an unknown resource id, becomes null.
     */
    public static BitmapDescriptor2 fromResource(int resourceId) {
        try {
            Context context= MapsInitializer.getLegacyContext();
            if(context==null)return null;
            try (InputStream inputStream = context.getResources().openRawResource(resourceId)) {
                return fromBitmap(BitmapFactory.decodeStream(inputStream));
            }
        } catch (Exception e) {
            return null;
        }
    }

    public static BitmapDescriptor2 fromAsset(String assetName) {
        try {
            // Looks the asset up on the class path under /assets/; a missing asset gives a null
            // stream, and the exception that follows is printed and turned into null.
            InputStream is = BitmapDescriptorFactory2.class.getResourceAsStream("/assets/" + assetName);
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            is.close();
            return fromBitmap(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static BitmapDescriptor2  fromDefaultMarker(){
        return fromResource(com.sankuai.meituan.mapsdk.R.drawable.marker_default);
    }
    public static BitmapDescriptor2 fromBitmap(Bitmap image) {
        return image == null ? null : new BitmapDescriptor2(image);
    }

}
