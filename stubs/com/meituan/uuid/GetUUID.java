// Stand-in for the uuid SDK: a random id made once per install and kept in the app's preferences,
// handed to listeners on a background thread as the SDK does.
package com.meituan.uuid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class GetUUID {

    private static final GetUUID INSTANCE = new GetUUID();

    private GetUUID() {
    }

    public static GetUUID getInstance() {
        return INSTANCE;
    }

    public synchronized String getUUID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("uuid_sdk", Context.MODE_PRIVATE);
        String uuid = prefs.getString("uuid", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString().replace("-", "").toUpperCase();
            prefs.edit().putString("uuid", uuid).commit();
        }
        return uuid;
    }

    public void getUUID(final Context context, final UUIDListener listener) {
        new Thread(() -> listener.notify(context, getUUID(context)), "uuid").start();
    }
}
