// Stand-in for the Titans SDK: what a page tells about itself (URL, title, referrer).
package com.sankuai.titans;

public interface PageInfoProvider {
    String getUrl();

    String getTitle();

    String getReferer();
}
