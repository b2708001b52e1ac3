/*
 * Click listener that binds one agreement bean to its agreement view, so that each click calls
 * onAgreementClick with that bean and the clicked view. The private constructor means instances
 * come only from the static create factory.
 */
package com.meituan.android.paybase.widgets.agreement;

import android.view.View;

final class AgreementClickListener implements View.OnClickListener {

    private final AgreementView agreementView;
    private final AgreementBean bean;

    private AgreementClickListener(AgreementView agreementView, AgreementBean bean) {
        this.agreementView = agreementView;
        this.bean = bean;
    }

    public static View.OnClickListener create(AgreementView agreementView, AgreementBean bean) {
        return new AgreementClickListener(agreementView, bean);
    }

    @Override
    public void onClick(View view) {
        agreementView.onAgreementClick(bean, view);
    }
}
