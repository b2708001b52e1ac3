/*
 * Overrides a location's coordinates with mock latitude and longitude strings from the developer
 * preference store. When neither is set, the input is returned unchanged, even if it is null.
 */
package com.meituan.retail.c.android.poi.location;

import android.text.TextUtils;

import com.meituan.android.common.locate.MtLocation;
import com.meituan.retail.client.android.app.RetailPreferences;
import com.meituan.retail.c.android.utils.NumberUtils;

public class MockLocationHelper {

    public static MtLocation applyMockLocation(MtLocation loc) {
        String mockLat = RetailPreferences.getInstance("meituan_dev").getString("location_mock_lat", "");
        String mockLng = RetailPreferences.getInstance("meituan_dev").getString("location_mock_lng", "");
        if (!TextUtils.isEmpty(mockLat) || !TextUtils.isEmpty(mockLng)) {
            // Reached only when a mock value exists: a null input is replaced by a new location
            // with status 0, so the result is non-null.
            if (loc == null) {
                loc = new MtLocation("mock");
                loc.setStatusCode(0);
            }
            // A missing coordinate defaults to "0"; e.g. setting only latitude "31.2" gives
            // longitude 0.
            if (TextUtils.isEmpty(mockLat)) {
                mockLat = "0";
            }
            if (TextUtils.isEmpty(mockLng)) {
                mockLng = "0";
            }
            try {
                Double lat = Double.parseDouble(mockLat);
                Double lng = Double.parseDouble(mockLng);
                // Both coordinates within 1e-15 of zero set status 1, e.g. latitude "0" with
                // longitude unset.
                if (NumberUtils.isZero(lat, 1e-15) && NumberUtils.isZero(lng, 1e-15)) {
                    loc.setStatusCode(1);
                }
                loc.setLatitude(lat);
                loc.setLongitude(lng);
            } catch (Exception ex) {
                // A non-numeric value leaves coordinates and status unchanged, but a location
                // created above is still returned.
                ex.printStackTrace();
            }
        }

        return loc;
    }
}
