// Stand-in for the share SDK: the share panel's listener (the channel chosen, then the share's outcome).
package com.sankuai.android.share.interfaces;

public interface b {
    void a(IShareBase.ShareType type, OnShareListener.ShareStatus status);

    /** The chosen channel's bit (see ShareActivity). */
    void a(int channelId);
}
