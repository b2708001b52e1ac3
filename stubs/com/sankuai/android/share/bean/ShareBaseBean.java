// Stand-in for the share SDK: what is shared (title, content, URL, image, mini-program target).
package com.sankuai.android.share.bean;

import java.io.Serializable;

public class ShareBaseBean implements Serializable {
    public final String title;
    public final String content;
    public final String url;
    public String imageUrl;
    /** Text that SMS, mail and copy send in place of the content. */
    public String text;
    public String miniProgramId;
    public String miniProgramPath;
    public int miniProgramType;
    /** Shares the picture at imageUrl (a local path) instead of a link. */
    public boolean image;
    public String cid;

    public ShareBaseBean(String title, String content) {
        this(title, content, null, null);
    }

    public ShareBaseBean(String title, String content, String url, String imageUrl) {
        this.title = title;
        this.content = content;
        this.url = url;
        this.imageUrl = imageUrl;
    }

    public String c() {
        return url;
    }

    public void c(String localImage) {
        imageUrl = localImage;
    }

    public void f(String shareText) {
        text = shareText;
    }

    public void g(String path) {
        miniProgramPath = path;
    }

    public void h(String id) {
        miniProgramId = id;
    }

    public void i(String pageCid) {
        cid = pageCid;
    }

    public void a(int type) {
        miniProgramType = type;
    }

    public void a(boolean imageShare) {
        image = imageShare;
    }
}
