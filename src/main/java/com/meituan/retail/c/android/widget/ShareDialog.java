/*
 * A bottom-anchored, full-width share sheet. The constructor fills in an optional image and an
 * optional title, appends an icon to the title when a link is also given, and wires one click
 * listener to all actions. The two share rows call the optional ShareListener and then close the
 * dialog; cancel and the content area only close it; tapping the detailed title opens the stored
 * link and leaves the dialog open.
 */
package com.meituan.retail.c.android.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.meituan.retail.c.android.controls.R;
import com.meituan.retail.c.android.image.mt.view.PaintView;
import com.meituan.retail.c.android.utils.DisplayUtils;
import com.meituan.retail.c.android.utils.Navigator;
import com.meituan.retail.c.android.utils.StringUtils;

public class ShareDialog extends Dialog {

    private String shareLink;

    public interface ShareListener {

        void onShareFriend();

        void onShareFriendCircle();
    }

    private ShareListener listener;


    public ShareDialog(@NonNull Context context, @Nullable ShareListener listener, String imgUrl, String title, String link) {
        super(context, R.style.maicai_controls_share_simple_dialog);
        this.listener = listener;
        // The view is inflated without a parent, so it has no layout params until setContentView
        // attaches it; the width change below must therefore come after that call.
        View shareView = LayoutInflater.from(context).inflate(R.layout.maicai_controls_common_dialog_share_wechat, null);
        setContentView(shareView);
        ViewGroup.LayoutParams layoutParams = shareView.getLayoutParams();
        layoutParams.width = DisplayUtils.getScreenWidth(context);
        shareView.setLayoutParams(layoutParams);
        final Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
        }
        final PaintView sv_share_dialog = (PaintView) findViewById(R.id.sv_share_dialog);
        // A blank URL hides the image view instead of leaving an empty area.
        if (!StringUtils.isBlank(imgUrl)) {
            sv_share_dialog.setImageURI(imgUrl);
            sv_share_dialog.setVisibility(View.VISIBLE);
        } else {
            sv_share_dialog.setVisibility(View.GONE);
        }

        this.shareLink = link;
        final TextView shareTitle = (TextView) findViewById(R.id.tv_share_title);
        final TextView shareDetailTitle = (TextView) findViewById(R.id.tv_detail_share_title);
        // With a title, the detailed title view replaces the default one; without a title, the
        // default view is shown and the detailed one hidden.
        if (!StringUtils.isBlank(title)) {
            shareTitle.setVisibility(View.GONE);
            shareDetailTitle.setVisibility(View.VISIBLE);
            //判断除了分享标题以外是否还需要分享链接
            if (!StringUtils.isBlank(shareLink)) {
                // The trailing dot is a placeholder that the icon span replaces. For example,
                // title "Hi" gives "Hi ." of length 4, and the span covers index 3 to 4, leaving
                // the space as a gap.
                String originalText = title + " .";
                final SpannableString spannableString = new SpannableString(originalText);
                final Drawable drawable = context.getResources().getDrawable(R.drawable.maicai_controls_ic_share_dialog_que);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
                spannableString.setSpan(span, title.length() + 1, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                shareDetailTitle.setText(spannableString);
            } else {
                shareDetailTitle.setText(title);
            }
        } else {
            shareTitle.setVisibility(View.VISIBLE);
            shareDetailTitle.setVisibility(View.GONE);
        }
        // shareClickListener is a field initialiser, which runs before this constructor body, so
        // it is already set here.
        shareDetailTitle.setOnClickListener(shareClickListener);
        findViewById(R.id.share_content_view).setOnClickListener(shareClickListener);
        findViewById(R.id.ll_share_friend).setOnClickListener(shareClickListener);
        findViewById(R.id.ll_share_friend_circle).setOnClickListener(shareClickListener);
        findViewById(R.id.tv_share_cancel).setOnClickListener(shareClickListener);

        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    /**
     * Dispatches by view id; when listener is null, the share rows only dismiss the dialog.
     */
    private View.OnClickListener shareClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final int id = v.getId();
            if (id == R.id.ll_share_friend) {
                if (listener != null) {
                    listener.onShareFriend();
                }
                dismiss();

            } else if (id == R.id.ll_share_friend_circle) {
                if (listener != null) {
                    listener.onShareFriendCircle();
                }
                dismiss();
            } else if (id == R.id.tv_share_cancel || id == R.id.share_content_view) {
                dismiss();

            } else if (id == R.id.tv_detail_share_title) {
                // shareLink is read at click time, and the dialog stays open.
                Navigator.open(v.getContext(), shareLink, null);
            }
        }
    };
}
