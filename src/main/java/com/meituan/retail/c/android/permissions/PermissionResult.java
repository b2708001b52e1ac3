package com.meituan.retail.c.android.permissions;

/**
 * The answer to one permission request: granted when every asked permission is held.
 */
public class PermissionResult {

    public final String[] permissions;
    public final boolean granted;

    public PermissionResult(String[] permissions, boolean granted) {
        this.permissions = permissions;
        this.granted = granted;
    }
}
