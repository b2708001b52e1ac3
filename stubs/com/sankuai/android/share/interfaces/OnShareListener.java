// Stand-in for the share SDK: the outcome of one share.
package com.sankuai.android.share.interfaces;

public interface OnShareListener {
    void onShareResult(IShareBase.ShareType type, ShareStatus status);

    enum ShareStatus {
        COMPLETE, FAILED, CANCEL
    }
}
