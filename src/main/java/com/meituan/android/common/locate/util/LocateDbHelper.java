package com.meituan.android.common.locate.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The SDK's database: the network locator's answers by Wi-Fi/cell key ("gears"), and the positions
 * of access points and towers learnt for offline locating ("offline").
 */
public class LocateDbHelper extends SQLiteOpenHelper {
    private static LocateDbHelper sInstance;
    private final Context context;

    private LocateDbHelper(Context context) {
        super(context, "locate_sdk.db", null, 1);
        this.context = context;
    }

    /** One helper for the application context; a new application context gets a new one. */
    public static synchronized LocateDbHelper getInstance(Context context) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (sInstance == null || sInstance.context != appContext) {
            sInstance = new LocateDbHelper(appContext);
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE gears (id INTEGER PRIMARY KEY AUTOINCREMENT, gears_key TEXT NOT NULL, info TEXT NOT NULL)");
        db.execSQL("CREATE TABLE offline (signal_key TEXT PRIMARY KEY, lat REAL, lng REAL, accuracy REAL, time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
