package com.sankuai.meituan.common.net;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.UnknownHostException;

import javax.net.SocketFactory;

/**
 * Hands out sockets that report where they connect to DnsCache, so a host's real IP can later be
 * looked up with getCachedIp. The no-argument createSocket returns an unconnected socket, and each
 * overload maps one-to-one onto the matching Socket constructor. Both connect overloads are
 * overridden, so the endpoint is recorded whichever one the caller uses.
 */
public class DnsSocketFactory extends SocketFactory {

    private class DnsSocket extends Socket {
        public DnsSocket() {
        }

        public DnsSocket(String host, int port) throws IOException {
            super(host, port);
        }

        public DnsSocket(InetAddress address, int port) throws IOException {
            super(address, port);
        }

        public DnsSocket(String host, int port, InetAddress localAddress, int localPort) throws IOException {
            super(host, port, localAddress, localPort);
        }

        public DnsSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
            super(address, port, localAddress, localPort);
        }

        @Override
        public void connect(SocketAddress endpoint) throws IOException {
            // Recording happens before the connect attempt, so the address is cached even if the
            // connection then fails or times out.
            DnsCache.getInstance().cacheSocketAddress(endpoint);
            super.connect(endpoint);
        }

        @Override
        public void connect(SocketAddress endpoint, int timeout) throws IOException {
            // Same ordering as the one-argument overload, and the timeout is passed through
            // unchanged.
            DnsCache.getInstance().cacheSocketAddress(endpoint);
            super.connect(endpoint, timeout);
        }
    }

    @Override
    public Socket createSocket() throws IOException {
        return new DnsSocket();
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException, UnknownHostException {
        return new DnsSocket(host, port);
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException, UnknownHostException {
        return new DnsSocket(host, port, localHost, localPort);
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return new DnsSocket(host, port);
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return new DnsSocket(address, port, localAddress, localPort);
    }
}
