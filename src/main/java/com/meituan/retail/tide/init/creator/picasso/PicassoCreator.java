/*
 * Installs a fetcher factory at startup whose real setup is deferred: LazyFetcherFactory builds a
 * CachingFetcherFactory on its first a(...) call. That constructor builds an OkHttp client with a
 * traffic hook and 15-second read and write timeouts, and hands it to the shared Picasso instance.
 * Each fetch then uses the request's tag as the client when it is an OkHttpClient, and otherwise
 * the client obtained from that instance. Its stream is passed through streamWrapper before being
 * returned.
 */
package com.meituan.retail.tide.init.creator.picasso;

import android.content.Context;

import com.meituan.retail.c.android.pandora.AbsCreator;
import com.meituan.retail.c.android.pandora.PandoraApplication;
import com.meituan.retail.tide.TideApplication;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.f;
import com.squareup.picasso.g;
import com.squareup.picasso.model.d;

import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class PicassoCreator extends AbsCreator {

    @Override
    public void init(PandoraApplication app) {
        Picasso.a(new LazyFetcherFactory(app.getApplicationContext()));
    }

    static class LazyFetcherFactory implements com.squareup.picasso.load.data.c {

        Context context;

        /**
         * volatile makes the double-checked locking in ensureDelegate publish a fully built
         * delegate to other threads.
         */
        volatile CachingFetcherFactory delegate;

        LazyFetcherFactory(Context context) {
            this.context = context;
        }

        /**
         * The outer check skips the lock once the delegate exists; the inner check, under the
         * lock, stops two racing threads from both building one.
         */
        void ensureDelegate() {
            if (this.delegate == null) {
                synchronized (this) {
                    if (this.delegate == null) {
                        delegate = new CachingFetcherFactory(this.context);
                    }
                }
            }
        }

        @Override
        public com.squareup.picasso.load.data.a<InputStream> a(d url, int width, int height) {
            ensureDelegate();

            return delegate.a(url, width, height);
        }
    }

    static class CachingFetcherFactory extends OkHttpFetcherFactory {
        private f streamWrapper = new g();

        public CachingFetcherFactory(Context context) {
            // The inherited client stays null; the a(...) override below picks a client per
            // request instead.
            super(null);

            OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
            // The hook is installed on the builder before build() so that it applies to the built
            // client.
            com.meituan.metrics.traffic.reflection.OkHttp3TrafficHook.install(clientBuilder);
            OkHttpClient client = clientBuilder
                    .writeTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(15, TimeUnit.SECONDS)
                    .build();

            Picasso picasso = Picasso.h(TideApplication.getApplication());
            picasso.d(client);
            picasso.a(new Picasso.b() {});
        }

        @Override
        public com.squareup.picasso.load.data.a<InputStream> a(d url, int width, int height) {
            OkHttpClient client;
            Object tag = url.a();
            // A client passed as the request's tag takes precedence; otherwise the shared
            // instance's h() result is cast to OkHttpClient.
            if (tag != null && tag instanceof OkHttpClient) {
                client = (OkHttpClient) tag;
            } else {
                client = (OkHttpClient) Picasso.h(TideApplication.getApplication()).h();
            }

            return new OkHttpFetcher(client, url) {
                @Override
                public Object e() throws Exception {
                    return openStream();
                }

                @Override
                public InputStream openStream() throws Exception {
                    // When the url is non-null and c(url.b()) on the shared instance returns true,
                    // the method returns null without making a network call.
                    if (url != null
                            && Picasso.h(TideApplication.getApplication()).c(url.b())) {
                        return null;
                    }
                    InputStream inputStream = super.openStream();
                    if (inputStream == null) {
                        return null;
                    }
                    // The length comes from the wrapper's a() when the parent returned that
                    // wrapper type; otherwise available() is used, which counts only bytes
                    // readable without blocking.
                    long contentLength = (inputStream instanceof com.squareup.picasso.util.a) ? ((com.squareup.picasso.util.a) inputStream).a() : inputStream.available();
                    return streamWrapper.a(url.e(), contentLength, inputStream);
                }
            };
        }
    }
}
