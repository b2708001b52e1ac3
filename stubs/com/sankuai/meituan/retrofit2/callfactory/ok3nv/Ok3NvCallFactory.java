// Stand-in for the retrofit2 fork's Ok3NvCallFactory (outside code): raw calls through the NV network service when that
// is switched on, else through okhttp3. An NV answer is unpacked (gzip) and handed on with the HTTP status the transport
// got; the status the NV interceptors set is theirs, for monitoring; an NV failure is an IOException.
package com.sankuai.meituan.retrofit2.callfactory.ok3nv;

import com.dianping.nvnetwork.Response;
import com.dianping.nvnetwork.i;
import com.sankuai.meituan.retrofit2.Header;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.ResponseBody;
import com.sankuai.meituan.retrofit2.callfactory.okhttp3.OkHttp3CallFactory;
import com.sankuai.meituan.retrofit2.raw.RawCall;
import com.sankuai.meituan.retrofit2.raw.RawResponse;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import okio.GzipSource;
import okio.Okio;

public final class Ok3NvCallFactory implements RawCall.Factory {
    private final OkHttp3CallFactory okHttp;
    private final i nvService;
    private volatile boolean useNVNetwork;

    private Ok3NvCallFactory(OkHttpClient client, i nvService) {
        this.okHttp = OkHttp3CallFactory.create(client);
        this.nvService = nvService;
    }

    public static Ok3NvCallFactory create(OkHttpClient client, i nvService) {
        return new Ok3NvCallFactory(client, nvService);
    }

    public void setUseNVNetwork(boolean useNVNetwork) {
        this.useNVNetwork = useNVNetwork;
    }

    @Override
    public RawCall get(final Request request) {
        if (!useNVNetwork || nvService == null) {
            return okHttp.get(request);
        }
        return new RawCall() {
            private volatile boolean canceled;

            @Override
            public RawResponse execute() throws IOException {
                com.dianping.nvnetwork.Request.Builder builder = new com.dianping.nvnetwork.Request.Builder()
                        .url(request.url()).method(request.method());
                for (Header header : request.headers()) {
                    builder.addHeaders(header.getName(), header.getValue());
                }
                if (request.body() != null) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    request.body().writeTo(out);
                    builder.input(new ByteArrayInputStream(out.toByteArray()));
                    if (request.header("Content-Type") == null && request.body().contentType() != null) {
                        builder.addHeaders("Content-Type", request.body().contentType());
                    }
                }
                Response response = nvService.exec(builder.build()).toBlocking().single();
                if (canceled) {
                    throw new IOException("Canceled");
                }
                if (!response.isSuccess()) {
                    throw response.error() instanceof IOException ? (IOException) response.error()
                            : new IOException("NV request failed", response.error());
                }
                byte[] body = response.body() == null ? new byte[0] : response.body();
                boolean gzip = "gzip".equalsIgnoreCase(response.headers().get("Content-Encoding"));
                if (gzip) {
                    body = Okio.buffer(new GzipSource(Okio.source(new ByteArrayInputStream(body)))).readByteArray();
                }
                List<Header> headers = new ArrayList<>();
                for (Map.Entry<String, String> header : response.headers().entrySet()) {
                    if (!(gzip && header.getKey().equalsIgnoreCase("Content-Encoding"))) {
                        headers.add(new Header(header.getKey(), header.getValue()));
                    }
                }
                return new RawResponse.Builder().url(request.url()).code(response.httpCode()).headers(headers)
                        .body(ResponseBody.create(response.headers().get("Content-Type"), body)).build();
            }

            @Override
            public void cancel() {
                canceled = true;
            }
        };
    }
}
