package com.sankuai.meituan.common.net;

import static org.junit.Assert.assertEquals;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;

public class DnsSocketFactoryTest {

    @Test
    public void connectRecordsTheAddressUsedForTheHost() throws Exception {
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
             Socket socket = new DnsSocketFactory().createSocket()) {
            socket.connect(new InetSocketAddress("localhost", server.getLocalPort()), 2000);

            assertEquals(socket.getInetAddress().getHostAddress(), DnsCache.getInstance().getCachedIp("localhost"));
        }
    }
}
