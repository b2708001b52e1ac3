package com.meituan.mmp.dev.java_websocket.handshake;

/**
 * The server's answer to the opening handshake.
 */
public class ServerHandshake {
    private final int httpStatus;

    public ServerHandshake(int httpStatus) {
        this.httpStatus = httpStatus;
    }

    public int getHttpStatus() {
        return httpStatus;
    }
}
