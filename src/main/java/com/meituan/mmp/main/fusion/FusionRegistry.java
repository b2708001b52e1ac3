/*
 * Shares two static concurrent maps that any caller can read or replace: FusionEntry records and
 * string aliases. Instances also provide checks that decide whether a bridge handles start or
 * stop.
 */
package com.meituan.mmp.main.fusion;

import android.content.Context;

import com.meituan.mmp.lib.interfaces.EngineBridge;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

public class FusionRegistry {
    public static ConcurrentHashMap<String, FusionEntry> entries = new ConcurrentHashMap<>();
    public static ConcurrentHashMap<String, String> aliases = new ConcurrentHashMap<>();

    /**
     * 对于该 Bridge 可支持的事件，是否能处理 start 操作（当前始终返回 false）
     */
    public boolean canHandleStart(Context context, String appId, String currentPagePath, EngineBridge bridge) {
        return false;
    }

    /**
     * 对于该 Bridge 可支持的事件，是否能处理 stop 操作（当前始终返回 false）
     */
    public boolean canHandleStop(Context context, String appId, String currentPagePath, EngineBridge bridge) {
        return false;
    }

    /**
     * Mutable record whose enabled flag starts false and whose paths list starts null until a
     * caller sets them.
     */
    public static class FusionEntry {
        public boolean enabled;
        public ArrayList<String> paths;
    }
}
