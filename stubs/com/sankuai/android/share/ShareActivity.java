// Stand-in for the share SDK's share panel (started by appshare://www.share.example/shareActivity with the content in
// "extra_share_data" and its listener's code in "listenercode"): one button per channel; a tap tells the listener the
// channel's bit, shares through that channel, tells the outcome and closes the panel with RESULT_OK.
package com.sankuai.android.share;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.interfaces.IShareBase.ShareType;
import com.sankuai.android.share.interfaces.OnShareListener;
import com.sankuai.android.share.interfaces.b;
import com.sankuai.android.share.util.h;

import java.util.HashMap;
import java.util.Map;

public class ShareActivity extends Activity {
    private static final ShareType[] TYPES = {ShareType.WEIXIN_FRIEDN, ShareType.WEIXIN_CIRCLE, ShareType.QQ,
            ShareType.QZONE, ShareType.SINA_WEIBO, ShareType.SMS, ShareType.EMAIL, ShareType.COPY};
    private static final int[] BITS = {128, 256, 512, 2, 1, 32, 64, 2048};
    private static final String[] NAMES = {"微信好友", "朋友圈", "QQ", "QQ空间", "微博", "短信", "邮件", "复制链接"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ShareBaseBean bean = (ShareBaseBean) getIntent().getSerializableExtra("extra_share_data");
        final b listener = a.remove(getIntent().getStringExtra("listenercode"));
        LinearLayout panel = new LinearLayout(this);
        panel.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < TYPES.length; i++) {
            final int index = i;
            Button button = new Button(this);
            button.setText(NAMES[i]);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.a(BITS[index]);
                    }
                    h.a(ShareActivity.this, TYPES[index], bean, new OnShareListener() {
                        @Override
                        public void onShareResult(ShareType type, ShareStatus status) {
                            if (listener != null) {
                                listener.a(type, status);
                            }
                        }
                    });
                    setResult(RESULT_OK);
                    finish();
                }
            });
            panel.addView(button);
        }
        setContentView(panel);
    }

    /** The panels' listeners by code, each taken by the panel it was given to. */
    public static final class a {
        private static final Map<String, b> LISTENERS = new HashMap<>();

        public static synchronized void a(String code, b listener) {
            LISTENERS.put(code, listener);
        }

        static synchronized b remove(String code) {
            return code == null ? null : LISTENERS.remove(code);
        }
    }
}
