/*
 * A KnbFragment that wraps its page view with EhCore and listens to its own page status. onCreate
 * registers the fragment as the page's status listener, and onCreateView hands the inflated view
 * and the url argument to EhCore.wrapContent. Page start and finish events re-apply the progress
 * colour and trigger autoshow. onDestroyView releases the activity's module.
 */
package com.sankuai.ehcore;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;

import com.sankuai.ehcore.module.core.CoreModule;
import com.sankuai.ehcore.module.core.EhModuleFactory;
import com.sankuai.meituan.android.knb.KnbFragment;
import com.sankuai.meituan.android.knb.KnbPageView;
import com.sankuai.meituan.android.knb.listener.PageStatusListener;

public class EhFragment extends KnbFragment implements PageStatusListener {
    public EhFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onPageStarted and onPageFinished to be called on this fragment.
        this.page.setStatusListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        try {
            // Any exception here, such as missing arguments, yields the unwrapped view.
            return EhCore.wrapContent(this.getActivity(), view, this.page, this.getArguments().getString("url"));
        } catch (Exception e) {
            return view;
        }
    }

    @Override
    public void onDestroyView() {
        // The activity's module is released with the view it wraps, so neither outlives the page.
        CoreModule module = EhModuleFactory.getModule(this.getActivity());
        // The identity check limits release to the module whose content view this fragment
        // returned. Release may also finish the activity.
        if (module != null && module.getContentView() == this.getView()) {
            EhCore.release(module);
        }
        super.onDestroyView();
    }

    @Override
    protected KnbPageView createPageView() {
        // The transparent progress colour has to be in the arguments before the parent builds the
        // page, so it must be written before the super call.
        this.getArguments().putString("progresscolor", "#00000000");
        return super.createPageView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after super, so the page restores its state once the parent's setup has run.
        this.page.restoreState(savedInstanceState);
    }

    @Override
    public boolean shouldOverrideUrlLoading(String url) {
        return false;
    }

    @Override
    public void onPageStarted(String url, Bitmap favicon) {
        // Re-applied on each page start, so every newly loaded page keeps the transparent progress
        // colour while the module shimmers.
        EhCore.applyProgressColor(this.getActivity(), this.page);
    }

    @Override
    public void onPageFinished(String url) {
        // autoShow acts only if the url or the whitelist entry requested autoshow.
        EhCore.autoShow(this.getActivity());
    }

    @Override
    public void onReceivedError(int errorCode, String description, String failingUrl) {
    }

    @Override
    public void onReceivedSslError(SslErrorHandler handler, SslError error) {
    }
}
