package com.meituan.android.common.unionid;

import android.content.Context;

import com.meituan.android.common.unionid.oneid.OneIdHandler;

public final class UnionIdHelper {
    /**
     * The union id the server gave this device, as kept by OneIdHandler; null before it answered.
     */
    public static String getUnionIdFromLocal(Context context) {
        return OneIdHandler.getPreferences(context).getString(OneIdHandler.KEY_UNION_ID, null);
    }
}
