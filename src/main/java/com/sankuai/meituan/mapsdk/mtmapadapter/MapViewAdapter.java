/*
 * Forwards the delegate's lifecycle and visibility calls to an mtsdk MapView and manages styles on
 * its Map. setStyleUrl registers a style named by the MD5 hex of its URL and switches to it,
 * remembering the style that was active before. setTrafficEnabled then switches between that
 * custom style and the remembered one, so it depends on setStyleUrl having run first. Each zoom
 * mode maps to the MapView mode of the same name, and any other value falls back to the first mode
 * tested.
 */
package com.sankuai.meituan.mapsdk.mtmapadapter;

import android.os.Bundle;
import android.text.TextUtils;

import com.meituan.mtmap.mtsdk.api.MapView;
import com.meituan.mtmap.mtsdk.api.Map;
import com.sankuai.meituan.mapsdk.maps.interfaces.MapViewDelegate;

import java.security.MessageDigest;

class MapViewAdapter implements MapViewDelegate {
    private MapView mapView;

    private String originalStyleName;// 原始的动态样式

    /**
     * Name of the style most recently added by setStyleUrl. The same URL always yields the same
     * name.
     */
    private String customStyleName;

    MapViewAdapter(MapView mapView) {
        this.mapView = mapView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        mapView.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        mapView.onStart();
    }

    @Override
    public void onResume() {
        mapView.onResume();
    }

    @Override
    public void onPause() {
        mapView.onPause();
    }

    /**
     * Map type 3 is the dark map; any other type the light one.
     */
    @Override
    public void setMapType(int mapType) {
        if (mapView != null) {
            mapView.getMap().changeStyle(mapType == 3 ? Map.MapType.Dark : Map.MapType.Light);
        }
    }

    @Override
    public void onDestroy() {
        mapView.onDestroy();
    }

    @Override
    public void setVisibility(int visibility) {
        mapView.setVisibility(visibility);
    }

    @Override
    public void setStyleUrl(String url) {
        if(TextUtils.isEmpty(url)) {
            return;
        }

        if(mapView != null ) {
            // The current style name is saved before switching, unless it is the custom style
            // applied earlier, so setTrafficEnabled(false) can switch back to it.
            String currentStyleName = mapView.getMap().getMapStyleName();
            if (customStyleName == null || !TextUtils.equals(currentStyleName, customStyleName)) {
                originalStyleName = currentStyleName;
            }
            // The name is the lowercase hex MD5 of the URL's bytes in the platform default
            // charset.
            customStyleName = md5Hex(url.getBytes());

            if(!TextUtils.isEmpty(customStyleName)) {
                mapView.getMap().addMapStyle(customStyleName, url);
                mapView.getMap().changeStyle(customStyleName);
            }
        }
    }

    @Override
    public void setTrafficEnabled(boolean enable) {
        if(mapView != null) {
            // Before any setStyleUrl call both names are null, so null is what gets passed to
            // changeStyle.
            mapView.getMap().changeStyle(enable ? customStyleName : originalStyleName);
        }
    }

    @Override
    public void setZoomMode(com.sankuai.meituan.mapsdk.maps.interfaces.ZoomMode mode) {
        if(mapView != null) {
            if (mode == com.sankuai.meituan.mapsdk.maps.interfaces.ZoomMode.MEITUAN) {
                mapView.setZoomMode(MapView.ZoomMode.MEITUAN);
            } else if (mode == com.sankuai.meituan.mapsdk.maps.interfaces.ZoomMode.TENCENT) {
                mapView.setZoomMode(MapView.ZoomMode.TENCENT);
            } else if (mode == com.sankuai.meituan.mapsdk.maps.interfaces.ZoomMode.AMAP) {
                mapView.setZoomMode(MapView.ZoomMode.AMAP);
            } else {
                // A null or unrecognised mode falls back to the same mode as the first branch.
                mapView.setZoomMode(MapView.ZoomMode.MEITUAN);
            }
        }
    }

    /**
     * Padding is not forwarded, so this call has no effect on the map.
     */
    @Override
    public void setPadding(int left, int top, int right, int bottom) {
    }

    /**
     * Each digest byte becomes two lowercase hex digits, high nibble first, so the 16-byte MD5
     * digest yields 32 characters; for example, the byte 0xAB becomes "ab". The & 0xf keeps only
     * four bits after the sign-extending shift. If the digest cannot be produced, the literal text
     * "null" is returned, which is non-empty, so setStyleUrl still adds a style under that name.
     */
    private String md5Hex(final byte[] data) {
        char HEXDIGITS[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
                'a', 'b', 'c', 'd','e','f'};

        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(data);
            byte[] digest = messageDigest.digest();
            char str[] = new char[digest.length * 2];
            int index = 0;
            for (byte b : digest) {
                str[index++] = HEXDIGITS[b >>> 4 & 0xf];
                str[index++] = HEXDIGITS[b & 0xf];
            }
            return new String(str);
        } catch (Exception e) {
            return "null";
        }

    }
}
