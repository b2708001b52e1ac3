/*
 * Contract for pushing text messages over a socket and querying whether it is connected.
 */
package com.meituan.mmp.dev.websocket;

public interface WebSocketSender {
    void send(String msg);
    boolean isConnected();
}
