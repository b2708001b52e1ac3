package com.meituan.android.common.locate.locator;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;

import com.meituan.android.common.locate.util.LocateDbHelper;
import com.meituan.android.common.locate.util.LogUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the network locator's cached answers in the database, so the cache outlives the process.
 */
class GearsDbManager {
    private final Context context;

    GearsDbManager(Context context) {
        this.context = context;
    }

    private SQLiteDatabase db() {
        return LocateDbHelper.getInstance(context).getWritableDatabase();
    }

    Map<String, List<GearsLocator.GearsInfo>> load() {
        Map<String, List<GearsLocator.GearsInfo>> map = new HashMap<>();
        try {
            Cursor cursor = db().query("gears", new String[]{"gears_key", "info"}, null, null, null, null, "id");
            try {
                while (cursor.moveToNext()) {
                    List<GearsLocator.GearsInfo> list = map.get(cursor.getString(0));
                    if (list == null) {
                        list = new ArrayList<>();
                        map.put(cursor.getString(0), list);
                    }
                    list.add(fromJson(new JSONObject(cursor.getString(1))));
                }
            } finally {
                cursor.close();
            }
        } catch (Throwable e) {
            LogUtils.log(getClass(), e);
        }
        return map;
    }

    void save(String key, GearsLocator.GearsInfo info) {
        try {
            ContentValues values = new ContentValues();
            values.put("gears_key", key);
            values.put("info", toJson(info).toString());
            db().insert("gears", null, values);
        } catch (Throwable e) {
            LogUtils.log(getClass(), e);
        }
    }

    void deleteKey(String key) {
        db().delete("gears", "gears_key = ?", new String[]{key});
    }

    void clear() {
        db().delete("gears", null, null);
    }

    private static JSONObject toJson(GearsLocator.GearsInfo info) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("seq", info.seq);
        json.put("bssids", new JSONArray(info.bssids));
        json.put("cells", new JSONArray(info.cellKeys));
        if (info.location != null) {
            json.put("lat", info.location.getLatitude());
            json.put("lng", info.location.getLongitude());
            json.put("accuracy", (double) info.location.getAccuracy());
            json.put("time", info.location.getTime());
        }
        return json;
    }

    private static GearsLocator.GearsInfo fromJson(JSONObject json) throws JSONException {
        GearsLocator.GearsInfo info = new GearsLocator.GearsInfo(json.getInt("seq"), null, null, null);
        JSONArray bssids = json.getJSONArray("bssids");
        for (int i = 0; i < bssids.length(); i++) {
            info.bssids.add(bssids.getString(i));
        }
        JSONArray cells = json.getJSONArray("cells");
        for (int i = 0; i < cells.length(); i++) {
            info.cellKeys.add(cells.getString(i));
        }
        if (json.has("lat")) {
            Location location = new Location("gears");
            location.setLatitude(json.getDouble("lat"));
            location.setLongitude(json.getDouble("lng"));
            location.setAccuracy((float) json.getDouble("accuracy"));
            location.setTime(json.getLong("time"));
            info.location = location;
        }
        return info;
    }
}
