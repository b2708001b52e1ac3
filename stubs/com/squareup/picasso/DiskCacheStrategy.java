// Stand-in for the image loader fork's disk cache strategy: what a load keeps on disk (the source bytes, the
// transformed result, both or nothing).
package com.squareup.picasso;

public enum DiskCacheStrategy {
    ALL, NONE, SOURCE, RESULT;

    boolean source() {
        return this == ALL || this == SOURCE;
    }

    boolean result() {
        return this == ALL || this == RESULT;
    }
}
