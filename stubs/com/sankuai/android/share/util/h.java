// Stand-in for the share SDK: shares through one channel. The channel apps' SDKs can't be had, so a share hands the
// content to the channel's app as a SEND intent (SMS and mail to the system's apps, copy to the clipboard) and
// completes; a channel whose app is not installed fails.
package com.sankuai.android.share.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.interfaces.IShareBase.ShareType;
import com.sankuai.android.share.interfaces.OnShareListener;

public final class h {
    public static void a(Context context, ShareType type, ShareBaseBean bean, OnShareListener listener) {
        OnShareListener.ShareStatus status = OnShareListener.ShareStatus.COMPLETE;
        try {
            String text = bean.text != null ? bean.text : bean.content + (bean.url != null ? " " + bean.url : "");
            Intent intent;
            switch (type) {
                case COPY:
                    ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE))
                            .setPrimaryClip(ClipData.newPlainText(bean.title, bean.url != null ? bean.url : text));
                    intent = null;
                    break;
                case SMS:
                    intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:")).putExtra("sms_body", text);
                    break;
                case EMAIL:
                    intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
                            .putExtra(Intent.EXTRA_SUBJECT, bean.title).putExtra(Intent.EXTRA_TEXT, text);
                    break;
                case MORE_SHARE:
                    intent = Intent.createChooser(new Intent(Intent.ACTION_SEND).setType("text/plain")
                            .putExtra(Intent.EXTRA_TEXT, text), bean.title);
                    break;
                default:
                    String app = type == ShareType.SINA_WEIBO ? "com.sina.weibo"
                            : type == ShareType.QQ || type == ShareType.QZONE ? "com.tencent.mobileqq" : "com.tencent.mm";
                    if (!com.sankuai.android.share.util.a.installed(context, app)) {
                        throw new IllegalStateException(app + " not installed");
                    }
                    intent = new Intent(Intent.ACTION_SEND).setPackage(app).putExtra(Intent.EXTRA_SUBJECT, bean.title)
                            .putExtra(Intent.EXTRA_TEXT, text).putExtra("share_channel", type.name())
                            .putExtra("mini_program_id", bean.miniProgramId).putExtra("mini_program_path", bean.miniProgramPath);
                    if (bean.image && bean.imageUrl != null) {
                        intent.setType("image/png").putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + bean.imageUrl));
                    } else {
                        intent.setType("text/plain");
                    }
            }
            if (intent != null) {
                if (!(context instanceof android.app.Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            }
        } catch (Exception e) {
            status = OnShareListener.ShareStatus.FAILED;
        }
        if (listener != null) {
            listener.onShareResult(type, status);
        }
    }
}
