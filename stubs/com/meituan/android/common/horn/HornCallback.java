// Stand-in for the Horn remote-config SDK: receives a config key's value (success flag, JSON text).
package com.meituan.android.common.horn;

public interface HornCallback {
    void onChanged(boolean success, String result);
}
