// Stand-in for the hot-fix SDK's parameter provider (outside code): what the app tells it about the user and build.
package com.meituan.robust.assistant.report;

import android.content.Context;

public interface RobustParamsProvider {
    long getUserID(Context context);

    String getVersionName(Context context);

    String getChannel(Context context);

    String getUUID(Context context);
}
