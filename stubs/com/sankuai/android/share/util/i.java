// Stand-in for the share SDK: the intent that opens one of its pages.
package com.sankuai.android.share.util;

import android.content.Intent;
import android.net.Uri;

public final class i {
    public static Intent a(Uri uri) {
        return new Intent(Intent.ACTION_VIEW, uri);
    }
}
