/*
 * Turns share callbacks into two outcomes for subclasses: a completed share reports its channel,
 * and anything else reports a failure.
 */
package com.meituan.retail.elephant.web;

import com.meituan.retail.c.android.utils.LogUtils2;
import com.sankuai.android.share.interfaces.IShareBase;
import com.sankuai.android.share.interfaces.OnShareListener;

public abstract class ShareResultListener implements OnShareListener {

    @Override
    public void onShareResult(IShareBase.ShareType channel, ShareStatus shareStatus) {
        // The channel is passed as the enum's ordinal, so reordering ShareType changes the numbers
        // subclasses receive.
        int channelInt = channel.ordinal();
        if (shareStatus == ShareStatus.COMPLETE) {
            LogUtils2.log("zh_share", "channel: " + shareStatus + " channle: " + channelInt);
            onShareComplete(channelInt);
        } else {
            LogUtils2.log("zh_share", "channel: " + shareStatus + " unshare: " + channelInt);
            // Every status other than COMPLETE maps to code -300 with the message unshare.
            onShareFailure(-300, "unshare");
        }
    }

    public abstract void onShareComplete(int channel);
    public abstract void onShareFailure(int errCode, String errMsg);
}
