// Stand-in for nvnetwork's Response (outside code): the answer of the NV service. statusCode starts as the HTTP status and
// interceptors may rewrite it for monitoring; httpCode keeps the status the transport got; a transport failure has
// an error and is not a success.
package com.dianping.nvnetwork;

import java.util.HashMap;

public final class Response {
    private final int statusCode;
    private final int httpCode;
    private final int resultCode;
    private final HashMap<String, String> headers;
    private final byte[] body;
    private final Throwable error;

    private Response(Builder builder) {
        statusCode = builder.statusCode;
        httpCode = builder.httpCode != 0 ? builder.httpCode : builder.statusCode;
        resultCode = builder.resultCode;
        headers = builder.headers;
        body = builder.body;
        error = builder.error;
    }

    public int statusCode() {
        return statusCode;
    }

    public int httpCode() {
        return httpCode;
    }

    public int resultCode() {
        return resultCode;
    }

    public boolean isSuccess() {
        return error == null;
    }

    public HashMap<String, String> headers() {
        return headers;
    }

    public byte[] body() {
        return body;
    }

    public Throwable error() {
        return error;
    }

    public Builder newBuilder() {
        return new Builder(this);
    }

    public static final class Builder {
        private int statusCode;
        private int httpCode;
        private int resultCode;
        private HashMap<String, String> headers = new HashMap<>();
        private byte[] body;
        private Throwable error;

        public Builder() {
        }

        Builder(Response response) {
            statusCode = response.statusCode;
            httpCode = response.httpCode;
            resultCode = response.resultCode;
            headers = response.headers;
            body = response.body;
            error = response.error;
        }

        public Builder statusCode(int statusCode) {
            this.statusCode = statusCode;
            return this;
        }

        public Builder resultCode(int resultCode) {
            this.resultCode = resultCode;
            return this;
        }

        public Builder headers(HashMap<String, String> headers) {
            this.headers = headers;
            return this;
        }

        public Builder body(byte[] body) {
            this.body = body;
            return this;
        }

        public Builder error(Throwable error) {
            this.error = error;
            return this;
        }

        public Response build() {
            return new Response(this);
        }
    }
}
