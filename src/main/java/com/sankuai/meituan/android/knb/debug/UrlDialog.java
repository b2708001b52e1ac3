/*
 * Shows a page URL with two actions: copy it to the clipboard, or open it in an external
 * URL-checking page. The URL must be set before show, because onCreate puts it into the text view.
 * Both click handlers read the field at tap time.
 */
package com.sankuai.meituan.android.knb.debug;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.meituan.android.clipboard.ClipboardHelper;
import com.sankuai.meituan.android.knb.R;
import com.sankuai.meituan.android.knb.util.ToastUtil;

import java.net.URLEncoder;

public class UrlDialog extends BaseDebugDialog {
    private String url;

    public UrlDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.knb_view_debug_url_dialog);

        TextView urlView = (TextView) findViewById(R.id.txt_url);
        urlView.setText(url);

        final TextView copyButton = (TextView) findViewById(R.id.txt_copy);
        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 复制到剪切板
                try {
                    ClipboardHelper.init(getContext());
                    ClipboardHelper.setText(url, "knb");
                    ToastUtil.show(copyButton, getContext().getString(R.string.knb_debug_save_to_clip));
                } catch (Exception e) {
                    ToastUtil.show(copyButton, "复制内容失败，原因：" + e.getMessage());
                }
            }
        });

        TextView doctorButton = (TextView) findViewById(R.id.txt_doctor);
        doctorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳到UrlDoctor页面査看
                String doctorUrl = "https://debug-tools.example/proxy/cases/url-validator/index.html?url=" + URLEncoder.encode(url);
                Intent doctorIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(doctorUrl));
                getContext().startActivity(doctorIntent);
            }
        });
    }

    public UrlDialog setUrl(String url) {
        this.url = url;
        return this;
    }
}
