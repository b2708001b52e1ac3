/*
 * Mutable holder that answers PageInfoProvider with the URL, title and referer given to its
 * setters; each getter returns null until its setter has been called.
 */
package com.sankuai.meituan.android.knb.base;

import android.content.Context;

import com.sankuai.titans.PageInfoProvider;

public class PageInfo implements PageInfoProvider {

    private String url;
    private String title;
    private String referer;
    /**
     * Stored by setContext, but no method here reads it.
     */
    private Context context;


    public void setUrl(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setReferer(String referer) {
        this.referer = referer;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getReferer() {
        return referer;
    }


}
