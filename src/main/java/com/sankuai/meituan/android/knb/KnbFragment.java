package com.sankuai.meituan.android.knb;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A fragment hosting one KNB page, built from the fragment's arguments (the URL under "url") and given
 * the fragment's lifecycle.
 */
public class KnbFragment extends Fragment {
    protected KnbPageView page;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        page = createPageView();
    }

    /**
     * Builds the page and attaches it to the fragment's activity with the fragment's arguments.
     */
    protected KnbPageView createPageView() {
        KnbPageView view = KnbPageFactory.createPage(0, getActivity());
        view.attachToContext(getActivity(), getArguments() != null ? getArguments() : new Bundle());
        view.setHostActivity(getActivity());
        return view;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return page.createView(inflater, container);
    }

    @Override
    public void onStart() {
        super.onStart();
        page.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        page.onResume();
    }

    @Override
    public void onPause() {
        page.onPause();
        super.onPause();
    }

    @Override
    public void onStop() {
        page.onStop();
        super.onStop();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        page.saveState(outState);
    }

    @Override
    public void onDestroyView() {
        page.onDestroyView();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        page.onDestroy();
        super.onDestroy();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (page != null) {
            page.setVisibleHint(isVisibleToUser);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        page.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        page.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Back goes back in the page's history, or closes the activity at the first page.
     */
    public void onBackPressed() {
        page.onBackPressed();
    }

    public void loadUrl(String url) {
        page.loadUrl(url);
    }
}
