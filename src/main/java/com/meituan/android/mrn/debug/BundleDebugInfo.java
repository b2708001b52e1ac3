/*
 * Serializable debug record for one bundle, holding only a lock flag that starts false.
 */
package com.meituan.android.mrn.debug;

import java.io.Serializable;

public class BundleDebugInfo implements Serializable {
    private boolean isLocked = false;

    public boolean isLocked() {
        return isLocked;
    }

    public void setLocked(boolean isLocked) {
        this.isLocked = isLocked;
    }
}
