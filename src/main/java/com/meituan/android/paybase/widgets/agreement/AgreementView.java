package com.meituan.android.paybase.widgets.agreement;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.android.paybase.R;
import com.meituan.android.paybase.utils.NavigationUtils;

/**
 * "Lead-in《name》": a click on the name opens the agreement's page.
 */
public class AgreementView extends LinearLayout {
    private final TextView prefixView;
    private final TextView nameView;

    public AgreementView(Context context, AttributeSet attrs) {
        super(context, attrs);
        prefixView = new TextView(context);
        prefixView.setTextColor(getResources().getColor(R.color.paybase__text_color_3));
        nameView = new TextView(context);
        nameView.setTextColor(getResources().getColor(R.color.paybase__base_green));
        addView(prefixView);
        addView(nameView);
    }

    public void setAgreement(AgreementBean bean) {
        prefixView.setText(bean.getAgreementPrefix());
        nameView.setText("《" + bean.getName() + "》");
        nameView.setOnClickListener(AgreementClickListener.create(this, bean));
    }

    void onAgreementClick(AgreementBean bean, View view) {
        NavigationUtils.openUrl(getContext(), bean.getUrl());
    }
}
