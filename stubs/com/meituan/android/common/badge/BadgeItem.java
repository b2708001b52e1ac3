// Stand-in for the badge SDK's custom badge (outside code): a badge the app sets itself.
package com.meituan.android.common.badge;

public class BadgeItem {
}
