// Stand-in for the share SDK: the share channels.
package com.sankuai.android.share.interfaces;

public interface IShareBase {
    enum ShareType {
        WEIXIN_FRIEDN, WEIXIN_CIRCLE, QQ, QZONE, SINA_WEIBO, SMS, EMAIL, COPY, MORE_SHARE
    }
}
