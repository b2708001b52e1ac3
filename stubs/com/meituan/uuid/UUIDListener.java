// Stand-in for the uuid SDK's listener: told the device's uuid once it is known.
package com.meituan.uuid;

import android.content.Context;

public interface UUIDListener {
    void notify(Context context, String uuid);
}
