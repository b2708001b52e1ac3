// Stand-in for the image loader fork's request builder of a URI (see RequestCreator).
package com.squareup.picasso;

import android.net.Uri;

public class u extends RequestCreator {

    u(Picasso picasso, Uri uri) {
        super(picasso, uri);
    }
}
