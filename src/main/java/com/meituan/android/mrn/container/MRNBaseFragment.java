package com.meituan.android.mrn.container;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.react.MRNRootView;
import com.meituan.android.mrn.R;
import com.meituan.android.mrn.engine.BundleChecker;
import com.meituan.android.mrn.engine.MRNBundle;
import com.meituan.android.mrn.engine.MRNBundleManager;
import com.meituan.android.mrn.engine.MRNInstance;
import com.meituan.android.mrn.engine.MRNInstanceManager;
import com.meituan.android.mrn.update.BundleInstallListener;
import com.meituan.android.mrn.update.BundleUpdateManager;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * The MRN page: the "mrn_arg" argument (a Uri) names the business, entry and component (mrn_biz, mrn_entry,
 * mrn_component) and carries the launch properties. It shows the loading view, finds bundle rn_biz_entry (or
 * fetches and installs it from the update server), runs it in an MRN instance and shows its root view, or the
 * error view. Hosted by an MRNBaseActivity, the activity gives the launch options and the two views.
 */
public class MRNBaseFragment extends Fragment {
    public static final String ARG = "mrn_arg";
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private FrameLayout container;
    private MRNInstance instance;
    private String bundleName;
    private String component;
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        container = new FrameLayout(inflater.getContext());
        return container;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Uri uri = getArguments() == null ? null : (Uri) getArguments().getParcelable(ARG);
        String biz = uri == null ? null : uri.getQueryParameter("mrn_biz");
        String entry = uri == null ? null : uri.getQueryParameter("mrn_entry");
        component = uri == null ? null : uri.getQueryParameter("mrn_component");
        if (TextUtils.isEmpty(biz) || TextUtils.isEmpty(entry) || TextUtils.isEmpty(component)) {
            showError();
            return;
        }
        bundleName = "rn_" + biz + "_" + entry;
        ContainerManager.pageOpened(getContext(), bundleName);
        show(getActivity() instanceof MRNBaseActivity ? ((MRNBaseActivity) getActivity()).createLoadingView(getContext())
                : loadingView(getContext()));
        MRNBundle bundle = MRNBundleManager.sharedInstance().getBundle(bundleName);
        if (BundleChecker.isBundleReady(bundle)) {
            run(bundle);
            return;
        }
        BundleUpdateManager.getInstance().installNewestBundle(bundleName, new BundleInstallListener() {
            @Override
            public void onProgress(ProgressEvent task) {
            }

            @Override
            public void onSuccess(SuccessEvent result) {
                mainHandler.post(() -> {
                    MRNBundle installed = MRNBundleManager.sharedInstance().getBundle(bundleName);
                    if (isAdded() && BundleChecker.isBundleReady(installed)) {
                        run(installed);
                    } else if (isAdded()) {
                        showError();
                    }
                });
            }

            @Override
            public void onFailure(FailureEvent error) {
                mainHandler.post(() -> {
                    if (isAdded()) {
                        showError();
                    }
                });
            }
        });
    }

    private void show(View view) {
        container.removeAllViews();
        container.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void showError() {
        show(getActivity() instanceof MRNBaseActivity ? ((MRNBaseActivity) getActivity()).createErrorView(getContext())
                : errorView(getContext()));
    }

    /** Runs the bundle and shows its root view: a stand-in rendering that names the component and its props. */
    private void run(MRNBundle bundle) {
        instance = MRNInstanceManager.getInstance().obtainInstance(getContext(), bundle);
        instance.use(getActivity());
        MRNRootView root = new MRNRootView(getContext());
        TextView text = new TextView(getContext());
        text.setText(component + " " + new TreeMap<>(launchProperties()));
        root.addView(text);
        rootView = root;
        show(root);
    }

    /** The launch properties: the argument's query values, then the host activity's launch options. */
    public Map<String, Object> launchProperties() {
        Map<String, Object> props = new HashMap<>();
        Uri uri = getArguments() == null ? null : (Uri) getArguments().getParcelable(ARG);
        if (uri != null && !uri.isOpaque()) {
            for (String key : uri.getQueryParameterNames()) {
                props.put(key, uri.getQueryParameter(key));
            }
        }
        Bundle options = getActivity() instanceof MRNBaseActivity ? ((MRNBaseActivity) getActivity()).getLaunchOptions() : null;
        if (options != null) {
            for (String key : options.keySet()) {
                props.put(key, options.get(key));
            }
        }
        return props;
    }

    public MRNInstance getInstance() {
        return instance;
    }

    /** The bundle's root view once it runs, else null. */
    public View getRootView() {
        return rootView;
    }

    void onHostActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (instance != null) {
            instance.getReactContext().onActivityResult(activity, requestCode, resultCode, data);
        }
        PromiseRegistry.onActivityResult(activity, requestCode, resultCode, data);
    }

    void onHostNewIntent(Activity activity, Intent intent) {
        if (instance != null) {
            instance.getReactContext().onNewIntent(activity, intent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (instance != null) {
            instance.use(getActivity());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (instance != null) {
            instance.finish();
        }
        if (bundleName != null) {
            ContainerManager.pageClosed(getContext() != null ? getContext() : getActivity(), bundleName);
        }
    }

    static View loadingView(Context context) {
        FrameLayout layout = new FrameLayout(context);
        layout.addView(new ProgressBar(context), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return layout;
    }

    static View errorView(Context context) {
        TextView text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        text.setText(R.string.mrn_load_failed);
        return text;
    }
}
