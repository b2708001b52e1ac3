/*
 * Callback that receives a Context annotated as non-null.
 */
package com.meituan.android.paycommon.lib;

import android.content.Context;
import android.support.annotation.NonNull;

public interface ContextCallback {
    void onContextAvailable(@NonNull Context context);
}
