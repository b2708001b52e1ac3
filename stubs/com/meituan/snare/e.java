// Stand-in for the crash capture's crash info (outside code): the app's context and its process.
package com.meituan.snare;

import android.content.Context;

public class e {
    private final Context context;
    private final String process;

    public e(Context context, String process) {
        this.context = context;
        this.process = process;
    }

    public String a() {
        return process;
    }

    public Context b() {
        return context;
    }
}
