// Stand-in for the image loader fork's network policy: NO_CACHE skips the disk cache, OFFLINE reads only the disk
// cache.
package com.squareup.picasso;

public enum NetworkPolicy {
    NO_CACHE, OFFLINE
}
