package com.meituan.android.common.locate.track.remote;

import android.location.Location;

import com.meituan.android.common.locate.remote.RetrofitNetworkRequester;
import com.meituan.android.common.locate.track.TrackSmoothManager;
import com.meituan.android.common.locate.util.LocateThreadPool;
import com.meituan.android.common.locate.util.LogUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.OkHttpClient;

/**
 * Collects the track points the TrackProvider lets through, passes each through the host's
 * smoothing (when set), and uploads them to the track server ten at a time.
 */
public class TrackManager {
    public static final String TRACK_URL = "https://geolocation.example/locate/v2/sdk/track";
    private static final int BATCH_SIZE = 10;
    private final RetrofitNetworkRequester requester;
    private final OkHttpClient httpClient;
    private JSONArray points = new JSONArray();

    public TrackManager(RetrofitNetworkRequester requester, OkHttpClient httpClient) {
        this.requester = requester;
        this.httpClient = httpClient;
    }

    public void addLoaderTrackPoint(Location location) {
        TrackHandle handle = TrackSmoothManager.getInstance().getTrackHandle();
        Location point = handle != null ? handle.handle(location) : location;
        if (point == null) {
            return;
        }
        final JSONArray batch;
        synchronized (this) {
            try {
                points.put(new JSONObject().put("lat", point.getLatitude()).put("lng", point.getLongitude())
                        .put("accuracy", (double) point.getAccuracy()).put("time", point.getTime())
                        .put("provider", point.getProvider()));
            } catch (JSONException e) {
                LogUtils.log(getClass(), e);
                return;
            }
            if (points.length() < BATCH_SIZE) {
                return;
            }
            batch = points;
            points = new JSONArray();
        }
        LocateThreadPool.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                try {
                    byte[] body = new JSONObject().put("points", batch).toString().getBytes("UTF-8");
                    String answer = requester != null ? requester.post(TRACK_URL, body)
                            : RetrofitNetworkRequester.postByHttpClient(httpClient, TRACK_URL, body);
                    LogUtils.d("TrackManager upload " + batch.length() + " points: " + answer);
                } catch (Throwable e) {
                    LogUtils.log(e);
                }
            }
        });
    }
}
