// Stand-in for the crash SDK's log-upload hook (outside code): told to upload the log of a crash.
package com.meituan.crashreporter;

import org.json.JSONObject;

public abstract class b {
    public abstract void a();

    /** Uploads the log a crash names (its loganId and crashTime). */
    public abstract void a(JSONObject logInfo);
}
