/*
 * Callbacks a relay uses to forward messages and detach its target.
 */
package com.meituan.mmp.dev.proxy;

public interface SocketMessageListener {
    void sendMessage(String msg);

    void detachTarget(String targetId);
}
