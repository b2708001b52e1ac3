// Stand-in for the React Native fork's error reporter (util.b). There is no crash service here: each report is
// logged and kept, newest last.
package com.facebook.react.util;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class b {
    /** The keys reported so far. */
    public static final List<String> reports = Collections.synchronizedList(new ArrayList<String>());

    public static void a(String key, Throwable t) {
        reports.add(key);
        Log.e("MRNReport", key, t);
    }

    public static void b(String key, Map extra, Exception e) {
        reports.add(key);
        Log.e("MRNReport", key + " " + extra, e);
    }
}
