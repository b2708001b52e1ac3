/*
 * Creates a new OkHttpFetcher for every request, all sharing the one client given to the
 * constructor; the width and height arguments are ignored.
 */
package com.meituan.retail.tide.init.creator.picasso;

import com.squareup.picasso.model.d;

import java.io.InputStream;

import okhttp3.OkHttpClient;

public class OkHttpFetcherFactory implements com.squareup.picasso.load.data.c {
    private final OkHttpClient client;

    public OkHttpFetcherFactory(OkHttpClient client) {
        this.client = client;
    }

    @Override
    public com.squareup.picasso.load.data.a<InputStream> a(d url, int width, int height) {
        return new OkHttpFetcher(client, url);
    }

}
