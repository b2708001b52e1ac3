// Stand-in for nvnetwork's Request (outside code): URL, method, headers, body stream and monitoring command of one request.
package com.dianping.nvnetwork;

import java.io.InputStream;
import java.util.HashMap;

public final class Request {
    private final String url;
    private final String method;
    private final HashMap<String, String> headers;
    private final InputStream input;
    private final String catCommand;

    private Request(Builder builder) {
        url = builder.url;
        method = builder.method;
        headers = new HashMap<>(builder.headers);
        input = builder.input;
        catCommand = builder.catCommand;
    }

    public String url() {
        return url;
    }

    public String method() {
        return method;
    }

    public HashMap<String, String> headers() {
        return headers;
    }

    /** Adds a header to this request itself. */
    public void addHeaders(String name, String value) {
        headers.put(name, value);
    }

    /** The body, or null. */
    public InputStream input() {
        return input;
    }

    /** The name the request is monitored under, or null. */
    public String catCommand() {
        return catCommand;
    }

    public Builder newBuilder() {
        return new Builder(this);
    }

    public static final class Builder {
        private String url;
        private String method = "GET";
        private HashMap<String, String> headers = new HashMap<>();
        private InputStream input;
        private String catCommand;

        public Builder() {
        }

        Builder(Request request) {
            url = request.url;
            method = request.method;
            headers.putAll(request.headers);
            input = request.input;
            catCommand = request.catCommand;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder method(String method) {
            this.method = method;
            return this;
        }

        public Builder addHeaders(String name, String value) {
            headers.put(name, value);
            return this;
        }

        public Builder input(InputStream input) {
            this.input = input;
            return this;
        }

        public Builder catCommand(String catCommand) {
            this.catCommand = catCommand;
            return this;
        }

        public Request build() {
            return new Request(this);
        }
    }
}
