package com.meituan.android.mrn.container;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * The activity of an MRN page: its intent's data names the business, entry and component (mrn_biz, mrn_entry,
 * mrn_component) and the page itself is an MRNBaseFragment. Subclasses may change the launch options
 * (getLaunchOptions), the loading view (createLoadingView) and the error view (createErrorView).
 */
public class MRNBaseActivity extends AppCompatActivity {
    private static final String TAG = "mrn_page";
    private MRNBaseFragment page;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        page = (MRNBaseFragment) getSupportFragmentManager().findFragmentByTag(TAG);
        if (page == null) {
            page = new MRNBaseFragment();
            Bundle args = new Bundle();
            args.putParcelable(MRNBaseFragment.ARG, getIntent().getData());
            page.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, page, TAG).commitNow();
        }
    }

    /** The launch options: the query values of the intent's data. */
    public Bundle getLaunchOptions() {
        Bundle options = new Bundle();
        Uri uri = getIntent().getData();
        if (uri != null && !uri.isOpaque()) {
            for (String key : uri.getQueryParameterNames()) {
                options.putString(key, uri.getQueryParameter(key));
            }
        }
        return options;
    }

    /** The view shown while the bundle loads. */
    public View createLoadingView(Context context) {
        return MRNBaseFragment.loadingView(context);
    }

    /** The view shown when the bundle can't be had or run. */
    public View createErrorView(Context context) {
        return MRNBaseFragment.errorView(context);
    }

    public MRNBaseFragment getPage() {
        return page;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        page.onHostActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        page.onHostNewIntent(this, intent);
    }
}
