package com.meituan.android.common.locate.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.net.wifi.ScanResult;
import android.os.Bundle;

import com.meituan.android.common.locate.util.LocateDbHelper;
import com.meituan.android.common.locate.util.LocationUtils;
import com.meituan.android.common.locate.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;

/**
 * Offline locating, used when the network is down and "useOffline" is set: the positions of the
 * access points and towers are learnt from the network locator's answers while online, and later
 * scans are located against them.
 */
public class OfflineProvider {
    private static final double SEED_RADIUS_METERS = 5000;
    private static final OfflineData sOfflineData = new OfflineData();

    public interface OfflineSeek {
        /** A position from the learnt data alone; null when nothing seen is known. */
        Location getOfflineUserResult(Context context, List<CellInfo> cells, List<ScanResult> wifis);

        /** The same, counting only what lies near the given start position. */
        Location getOfflineResult(Context context, List<CellInfo> cells, List<ScanResult> wifis, double latitude, double longitude);

        Location getOfflineStartLocation();

        void updateOfflineStartLocation(Location location);
    }

    public interface OfflineDataDownloader {
        /** Takes a network fix and what was seen when it was made (its "wifiInfo" and "cellKeys"). */
        void onLocationGot(Context context, OkHttpClient httpClient, Location location, String radioType);
    }

    public static OfflineSeek getOfflineSeek() {
        return sOfflineData;
    }

    public static OfflineDataDownloader getOfflineDataDownloader() {
        return sOfflineData;
    }

    private static class OfflineData implements OfflineSeek, OfflineDataDownloader {
        private volatile Location startLocation;

        @Override
        public void onLocationGot(Context context, OkHttpClient httpClient, Location location, String radioType) {
            Bundle extras = location.getExtras();
            if (extras == null || !LocationUtils.locCorrect(location)) {
                return;
            }
            List<String> keys = new ArrayList<>();
            ArrayList<ScanResult> wifis = extras.getParcelableArrayList("wifiInfo");
            if (wifis != null) {
                for (ScanResult wifi : wifis) {
                    keys.add(wifi.BSSID);
                }
            }
            ArrayList<String> cellKeys = extras.getStringArrayList("cellKeys");
            if (cellKeys != null) {
                keys.addAll(cellKeys);
            }
            SQLiteDatabase db = LocateDbHelper.getInstance(context).getWritableDatabase();
            for (String key : keys) {
                ContentValues values = new ContentValues();
                values.put("signal_key", key);
                values.put("lat", location.getLatitude());
                values.put("lng", location.getLongitude());
                values.put("accuracy", location.getAccuracy());
                values.put("time", System.currentTimeMillis());
                db.insertWithOnConflict("offline", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            LogUtils.d("OfflineProvider learnt " + keys.size() + " signals");
        }

        @Override
        public Location getOfflineUserResult(Context context, List<CellInfo> cells, List<ScanResult> wifis) {
            return locate(context, cells, wifis, null);
        }

        @Override
        public Location getOfflineResult(Context context, List<CellInfo> cells, List<ScanResult> wifis, double latitude, double longitude) {
            Location seed = new Location("offline");
            seed.setLatitude(latitude);
            seed.setLongitude(longitude);
            return locate(context, cells, wifis, seed);
        }

        /** The mean of the known access points seen, else of the known towers seen. */
        private Location locate(Context context, List<CellInfo> cells, List<ScanResult> wifis, Location seed) {
            List<String> wifiKeys = new ArrayList<>();
            if (wifis != null) {
                for (ScanResult wifi : wifis) {
                    wifiKeys.add(wifi.BSSID);
                }
            }
            List<String> cellKeys = new ArrayList<>();
            if (cells != null) {
                for (CellInfo cell : cells) {
                    cellKeys.add(cell.key());
                }
            }
            Location result = mean(context, wifiKeys, seed);
            return result != null ? result : mean(context, cellKeys, seed);
        }

        private Location mean(Context context, List<String> keys, Location seed) {
            double lat = 0;
            double lng = 0;
            float accuracy = 0;
            int count = 0;
            SQLiteDatabase db = LocateDbHelper.getInstance(context).getReadableDatabase();
            for (String key : keys) {
                Cursor cursor = db.query("offline", new String[]{"lat", "lng", "accuracy"}, "signal_key = ?", new String[]{key}, null, null, null);
                try {
                    if (cursor.moveToFirst()) {
                        if (seed != null && LocationUtils.meterDistanceBetweenPoints(seed.getLatitude(), seed.getLongitude(),
                                cursor.getDouble(0), cursor.getDouble(1)) > SEED_RADIUS_METERS) {
                            continue;
                        }
                        lat += cursor.getDouble(0);
                        lng += cursor.getDouble(1);
                        accuracy = Math.max(accuracy, cursor.getFloat(2));
                        count++;
                    }
                } finally {
                    cursor.close();
                }
            }
            if (count == 0) {
                return null;
            }
            Location location = new Location("offline");
            location.setLatitude(lat / count);
            location.setLongitude(lng / count);
            location.setAccuracy(accuracy);
            location.setTime(System.currentTimeMillis());
            Bundle extras = new Bundle();
            extras.putString("from", "offline");
            location.setExtras(extras);
            return location;
        }

        @Override
        public Location getOfflineStartLocation() {
            return startLocation;
        }

        @Override
        public void updateOfflineStartLocation(Location location) {
            if (LocationUtils.locCorrect(location)) {
                startLocation = new Location(location);
            }
        }
    }
}
