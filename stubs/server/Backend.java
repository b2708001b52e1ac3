// The setting that points the app's hosts at the loopback backend stand-in (StubServer); not outside code of the app.
// It is the app's own mock-URL key, ADB_DEBUG_MOCK_URL of the storage channel "<package>_preferences": the app's
// MockUrlInterceptor (nvnetwork) and AdbMockUrlInterceptor (okhttp3) put its value in front of every request URL, and
// the network stand-ins (retrofit2 call factories, NV service) do the same for requests that no such interceptor
// prefixed. The server takes "/https://host/path" apart again. Without the setting, requests go to the hosts as named.
package server;

import android.app.ActivityThread;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.cipstorage.CIPStorageType;

public final class Backend {
    public static final String MOCK_URL_KEY = "ADB_DEBUG_MOCK_URL";

    private Backend() {
    }

    /** Points the app at the server with this base URL (e.g. StubServer.url()); null or "" points it back at the hosts. */
    public static void point(Context context, String url) {
        channel(context).putString(MOCK_URL_KEY, url, CIPStorageType.DEFAULT);
    }

    /** The URL a request goes to: the setting in front of it, unless it is already there. */
    public static String route(String url) {
        Application app = ActivityThread.currentApplication();
        if (app == null || url == null) {
            return url;
        }
        String mockUrl = channel(app).getString(MOCK_URL_KEY, null);
        return TextUtils.isEmpty(mockUrl) || url.startsWith(mockUrl) ? url : mockUrl + url;
    }

    private static CIPStorageCenter channel(Context context) {
        return CIPStorageCenter.instance(context, context.getPackageName() + "_preferences");
    }
}
