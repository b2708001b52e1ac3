// Stand-in for the image loader fork's data fetcher: e() opens the data, b() releases it, c() is its id, d() cancels.
package com.squareup.picasso.load.data;

public interface a<T> {

    T e() throws Exception;

    void b();

    String c();

    void d();
}
