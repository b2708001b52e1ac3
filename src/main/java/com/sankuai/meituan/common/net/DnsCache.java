/*
 * Keeps one process-wide map from host name to the IP address most recently used to connect to it,
 * created lazily through double-checked locking. DnsSocketFactory's sockets fill the map by
 * calling cacheSocketAddress on every connect, and getCachedIp reads it back. resolveAll is a
 * separate static helper that does a fresh system lookup and does not touch the map.
 */
package com.sankuai.meituan.common.net;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DnsCache {
    /**
     * Volatile is what lets the double-checked locking in getInstance hand other threads a fully
     * built instance.
     */
    private static volatile DnsCache instance;
    /**
     * ConcurrentHashMap rejects null keys and values, so putCache drops empty or null names and
     * addresses before storing.
     */
    private Map<String, String> cache = new ConcurrentHashMap();

    public static DnsCache getInstance() {
        if (instance == null) {
            synchronized (DnsCache.class) {
                if (instance == null) {
                    instance = new DnsCache();
                }
            }
        }
        return instance;
    }

    private static boolean isEmpty(CharSequence charSequence) {
        return charSequence == null || charSequence.length() == 0;
    }

    /**
     * A later put for the same host overwrites the earlier one, so only the last connected address
     * is kept.
     */
    private void putCache(String hostName, String hostAddress) {
        if (isEmpty((CharSequence) hostName)) {
            return;
        }
        if (isEmpty((CharSequence) hostAddress)) {
            return;
        }
        this.cache.put(hostName, hostAddress);
    }

    void cacheSocketAddress(SocketAddress socketAddress) {
        if (!(socketAddress instanceof InetSocketAddress)) {
            return;
        }
        InetSocketAddress inetSocketAddress = (InetSocketAddress) socketAddress;
        // An unresolved endpoint has no InetAddress, so there is no IP to record.
        if (inetSocketAddress.getAddress() == null) {
            return;
        }
        putCache(inetSocketAddress.getHostName(), inetSocketAddress.getAddress().getHostAddress());
    }

    public String getCachedIp(String hostName) {
        if (isEmpty((CharSequence) hostName)) {
            return null;
        }
        if (this.cache.containsKey(hostName)) {
            return this.cache.get(hostName);
        }
        return null;
    }

    /**
     * Returns null both for an empty host and when the lookup fails, so callers cannot tell those
     * two cases apart.
     */
    public static List<String> resolveAll(String host) {
        if (isEmpty((CharSequence) host)) {
            return null;
        }
        try {
            List<String> ips = new ArrayList<>();
            for (InetAddress inetAddress : InetAddress.getAllByName(host)) {
                String ip = inetAddress.getHostAddress();
                if (!isEmpty((CharSequence) ip)) {
                    ips.add(ip);
                }
            }
            return ips;
        } catch (UnknownHostException e) {
            return null;
        }
    }
}
