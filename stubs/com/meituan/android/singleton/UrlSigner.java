// Stand-in for the platform's URL signer (outside code). Smallest form the network part needs, written in the core
// part's place. The signing service and its keys can't be had: URLs are passed on as they are.
package com.meituan.android.singleton;

public class UrlSigner {
    public String signUrl(String url, boolean isHttps) {
        return url;
    }
}
