/*
 * Turns a GeoJSON FeatureCollection string into a list of marker options, one per feature, reading
 * each point's id, coordinates and properties; any parse failure returns null rather than a
 * partial list.
 */
package com.meituan.mtmap.mtsdk.core.utils;

import com.meituan.mtmap.mtsdk.api.model.LatLng;
import com.meituan.mtmap.mtsdk.api.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GeoJsonParser {
    public static List<MarkerOptions> parseGeoJson(String geoJson) {
        try {
            JSONObject jsonObject = new JSONObject(geoJson);
            JSONArray jsonArray = jsonObject.getJSONArray("features");
            if (jsonArray != null) {
                List<MarkerOptions> markerOptions = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject itemObject = jsonArray.getJSONObject(i);
                    // The id is optional, but a missing geometry, coordinates or properties entry
                    // throws and aborts the whole parse.
                    String id = itemObject.optString("id");
                    JSONObject geometry = itemObject.getJSONObject("geometry");
                    JSONArray coordinates = geometry.getJSONArray("coordinates");
                    JSONObject properties = itemObject.getJSONObject("properties");
                    MarkerOptions markerOption = new MarkerOptions();
                    // GeoJSON stores positions as [longitude, latitude], so index 1 becomes the
                    // latitude; e.g. [116.4, 39.9] yields LatLng(39.9, 116.4). Overlap and
                    // placement are turned off for every marker.
                    markerOption.id(id).position(
                            new LatLng(coordinates.getDouble(1), coordinates.getDouble(0))
                    ).properties(properties).allowOverlap(false).ignorePlacement(false);
                    markerOptions.add(markerOption);
                }
                return markerOptions;
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }
}
