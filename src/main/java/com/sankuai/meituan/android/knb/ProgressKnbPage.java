package com.sankuai.meituan.android.knb;

import android.content.Context;
import android.view.View;

/**
 * A page that shows its loading view from each load's start to its end.
 */
class ProgressKnbPage extends KnbPage {
    ProgressKnbPage(Context context) {
        super(context);
    }

    void hideProgress() {
        if (getTitansUi() != null) {
            getTitansUi().setLoadingVisible(false);
        }
    }

    void onStartLoading() {
        if (loadingView != null && !loadingHidden) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    void onStopLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }
}
