// Stand-in for the image loader fork's stream wrapper: wraps a fetched stream under a disk cache key.
package com.squareup.picasso;

import java.io.InputStream;

public interface f {

    InputStream a(String key, long contentLength, InputStream in);
}
