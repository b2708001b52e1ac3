// Stand-in for the image loader fork's fetcher factory: a fetcher for a request of the given size.
package com.squareup.picasso.load.data;

import com.squareup.picasso.model.d;

import java.io.InputStream;

public interface c {

    a<InputStream> a(d request, int width, int height);
}
