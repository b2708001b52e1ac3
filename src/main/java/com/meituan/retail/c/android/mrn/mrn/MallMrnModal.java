/*
 * Shows a React Native page in a dialog-style activity that is configured entirely by the Bundle
 * passed to start under modal_args. start launches it and, for mode 0, plays the entry animation
 * for the chosen position; onCreate adds an MRNBaseFragment carrying that Bundle, then applyMode
 * shapes the window. Mode 0 gives a sized window with gravity, rounded corners and slide
 * animations; mode 1 fills the screen, and a PreDrawListener clears the backgrounds behind the
 * React root view. finish reads the mode and position fields set during onCreate to pick the exit
 * animation.
 */
package com.meituan.retail.c.android.mrn.mrn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Outline;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.facebook.react.MRNRootView;
import com.meituan.android.common.statistics.StatisticsManager;
import com.meituan.android.common.statistics.utils.StatisticsUtils;
import com.meituan.android.mrn.container.MRNBaseFragment;
import com.meituan.retail.c.android.mrn.MrnResources;
import com.meituan.retail.c.android.utils.DisplayUtils;

public class MallMrnModal extends AppCompatActivity {
    private int mode = 0;
    private int position = 1;
    private String metricsTaskName;

    public static void start(Context context, int requestCode, Bundle arg) {
        Intent intent = new Intent(context, MallMrnModal.class);
        if (arg != null) {
            intent.putExtra("modal_args", arg);
        }
        // With an Activity and a non-zero requestCode, the result returns to that Activity; a
        // non-Activity context needs FLAG_ACTIVITY_NEW_TASK because it has no task to start into.
        boolean isActivity = context instanceof Activity;
        if (isActivity && requestCode != 0) {
            ((Activity)context).startActivityForResult(intent, requestCode);
        } else {
            if (!isActivity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
        // The override must follow startActivity to apply to this launch, and it is available only
        // on an Activity; mode 1 opens with the default transition.
        if (isActivity && parseMode(arg) == 0) {
            Pair<Integer, Integer> anim = getAnimationPair(parsePosition(arg));
            ((Activity)context).overridePendingTransition(anim.first, anim.second);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before applyMode, which looks up mrn_container in it.
        setContentView(MrnResources.layout.maicai_mrn_layout_mrn_dialog);

        String identifier = StatisticsUtils.generatePageInfoKey(this);
        StatisticsManager.disableAutoPVPD(identifier);
        StatisticsManager.disablePageIdentify(identifier);

        Intent intent = getIntent();
        if (intent != null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            MRNBaseFragment fragment = new MRNBaseFragment();
            Bundle bundle = intent.getBundleExtra("modal_args");
            // encodeArgs runs before setArguments, so the fragment's arguments already contain the
            // mrn_arg Uri.
            encodeArgs(bundle);
            metricsTaskName = bundle != null ? bundle.getString("modal_metrics_task_name") : null;
            fragment.setArguments(bundle);
            // The commit runs asynchronously, so the fragment's views, including any React root
            // view, do not exist yet when applyMode runs.
            ft.add(MrnResources.id.mrn_container, fragment).commitAllowingStateLoss();

            applyMode(bundle);
        }
    }

    @Override
    public void finish() {
        super.finish();

        // The exit animation is set after super.finish so it applies to this closing transition;
        // mode 1 closes with the default one.
        if (this.mode == 0) {
            Pair<Integer, Integer> anim = getAnimationPair(this.position);
            overridePendingTransition(anim.first, anim.second);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        com.meituan.metrics.speedmeter.b.d(metricsTaskName);
    }

    /**
     * Writes every value that isPrimitive accepts into the query of a bare Uri and stores it back
     * under mrn_arg; nulls, arrays and nested Bundles are skipped. For example, count=3 and
     * flag=true become query parameters count=3 and flag=true through toString.
     */
    private boolean encodeArgs(Bundle bundle) {
        if (bundle == null) {
            return false;
        }
        Uri.Builder builder = new Uri.Builder();
        Object value;
        for (String key : bundle.keySet()) {
            value = bundle.get(key);
            if (!MrnBundleUtils.isPrimitive(value)) {
                continue;
            }
            builder.appendQueryParameter(key, value.toString());
        }
        Parcelable uri = builder.build();
        bundle.putParcelable("mrn_arg", uri);
        return true;
    }

    /**
     * parseMode returns only 0 or 1, so the else branch is mode 0: full width, 80% height and a
     * gravity, unless the Bundle overrides the size.
     */
    private void applyMode(Bundle bundle) {
        this.mode = parseMode(bundle);
        if (this.mode == 1) {
            FrameLayout rootLayout = (FrameLayout) findViewById(MrnResources.id.mrn_container);
            PreDrawListener preDrawListener = new PreDrawListener(rootLayout);
            rootLayout.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
            applySize(bundle, "match_parent", "match_parent");
        } else {
            applySize(bundle, "match_parent", "default");
            applyGravity(bundle);
        }
    }

    /**
     * Each dimension is match_parent, default or a number of dp, compared without regard to case;
     * a missing key uses the given default. For height, default means 80%, so a 2400 px screen
     * gives 1920 px. A number is truncated before dp conversion, so "320.7" becomes 320 dp, and a
     * value that fails to parse leaves that dimension at 0.
     */
    private void applySize(Bundle bundle, String defaultWidth, String defaultHeight) {
        Pair<String, String> sizeSpec;
        if (bundle != null) {
            sizeSpec = new Pair<>(bundle.getString("modal_width", defaultWidth),
                    bundle.getString("modal_height", defaultHeight));
        } else {
            sizeSpec = new Pair<>(defaultWidth, defaultHeight);
        }

        int screenWidth = DisplayUtils.getScreenWidth(this);
        int screenHeight = getScreenHeight(this);
        int width = 0;
        int height = 0;

        if (!sizeSpec.first.equalsIgnoreCase("match_parent")) {
            if (sizeSpec.first.equalsIgnoreCase("default")) {
                width = screenWidth; // default 匹配父容器
            } else {
                try {
                    width = (int) Double.parseDouble(sizeSpec.first);
                    width = DisplayUtils.dp2px(this, width);
                } catch (Throwable ignore) {
                }
            }
        } else {
            width = screenWidth; // fullscreen
        }

        if (!sizeSpec.second.equalsIgnoreCase("match_parent")) {
            if (sizeSpec.second.equalsIgnoreCase("default")) {
                height = (int) (screenHeight * 0.8); // default 80%
            } else {
                try {
                    height = (int) Double.parseDouble(sizeSpec.second);
                    height = DisplayUtils.dp2px(this, height);
                } catch (Throwable ignore) {
                }
            }
        } else {
            height = screenHeight; // fullscreen
        }

        Window window = getWindow();
        if (window != null) {
            window.setLayout(width, height);
        }
    }

    private void applyGravity(Bundle bundle) {
        this.position = parsePosition(bundle);

        FrameLayout rootLayout = (FrameLayout) findViewById(MrnResources.id.mrn_container);
        // requires api21
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // clipToOutline makes the content follow the rounded outline that
            // RoundedOutlineProvider builds.
            rootLayout.setOutlineProvider(new RoundedOutlineProvider(this.position));
            rootLayout.setClipToOutline(true);
        }
        Window window = getWindow();
        if (window == null) {
            return;
        }
        // Position 0 centres the window, 2 pins it to the top, 3 to the start edge, 4 to the end
        // edge, and 1, the default, to the bottom.
        switch (this.position) {
            case 0:
                window.setGravity(Gravity.CENTER);
                break;
            default:
                window.setGravity(Gravity.BOTTOM);
                break;
            case 2:
                window.setGravity(Gravity.TOP);
                break;
            case 3:
                window.setGravity(Gravity.START);
                break;
            case 4:
                window.setGravity(Gravity.END);
                break;
        }
    }

    /**
     * Accepts only "0" and "1"; a null Bundle, an empty or non-numeric value, or another number
     * such as "2" gives 0. The value must be stored as a String, because getString returns the ""
     * default for other types.
     */
    private static int parseMode(Bundle bundle) {
        final int defaultMode = 0;
        if (bundle == null) {
            return defaultMode;
        }
        String option = bundle.getString("modal_mode", "");
        if (TextUtils.isEmpty(option)) {
            return defaultMode;
        }
        int result = defaultMode;
        try {
            result = Integer.parseInt(option);
        } catch (Throwable ignore) {
        }
        if (result != 0 && result != 1) {
            result = defaultMode;
        }
        return result;
    }

    /**
     * Same parsing as parseMode, but the valid range is 0 to 4; "7" or "x" both give 1.
     */
    private static int parsePosition(Bundle bundle) {
        final int defaultPosition = 1;
        if (bundle == null) {
            return defaultPosition;
        }
        String option = bundle.getString("modal_position", "");
        if (TextUtils.isEmpty(option)) {
            return defaultPosition;
        }
        int result = defaultPosition;
        try {
            result = Integer.parseInt(option);
        } catch (Throwable ignore) {
        }
        if (result < 0 || result > 4) {
            result = defaultPosition;
        }
        return result;
    }

    /**
     * Position 1 and any unlisted value use the bottom pair, which matches the gravity that
     * applyGravity chooses.
     */
    private static Pair<Integer, Integer> getAnimationPair(int position) {
        switch (position) {
            case 0:
                return new Pair<>(MrnResources.anim.maicai_mrn_dialog_push_center_in, MrnResources.anim.maicai_mrn_dialog_push_center_out);
            case 3:
                return new Pair<>(MrnResources.anim.maicai_mrn_dialog_push_left_in, MrnResources.anim.maicai_mrn_dialog_push_left_out);
            case 4:
                return new Pair<>(MrnResources.anim.maicai_mrn_dialog_push_right_in, MrnResources.anim.maicai_mrn_dialog_push_right_out);
            default:
                return new Pair<>(MrnResources.anim.maicai_mrn_dialog_push_bottom_in, MrnResources.anim.maicai_mrn_dialog_push_bottom_out);
            case 2:
                return new Pair<>(MrnResources.anim.maicai_mrn_dialog_push_top_in, MrnResources.anim.maicai_mrn_dialog_push_top_out);
        }
    }

    /**
     * Used only in mode 1. On each pre-draw pass it searches the container until a React root view
     * exists, then makes that view and each ancestor up to the container transparent and
     * unregisters itself.
     */
    private static class PreDrawListener implements ViewTreeObserver.OnPreDrawListener {
        FrameLayout layout;
        View target;

        PreDrawListener(FrameLayout layout) {
            this.layout = layout;
            this.target = null;
        }

        @Override
        public boolean onPreDraw() {
            if (target == null) {
                View root = findRootView(layout); // find react root view
                if (root != null) {
                    target = root;
                }
                if (target != null) {
                    clearBackgrounds(layout, target);
                    layout.getViewTreeObserver().removeOnPreDrawListener(this);
                }
            }
            return true;
        }

        /**
         * Depth-first search that checks the view itself before its children, in index order, and
         * returns the first MRNRootView.
         */
        private View findRootView(View view) {
            if (view == null) {
                return null;
            }
            if (view instanceof MRNRootView) {
                return view;
            } else if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup)view;
                for (int i = 0; i < group.getChildCount(); ++i) {
                    View result = findRootView(group.getChildAt(i));
                    if (result != null) {
                        return result;
                    }
                }
            }
            return null;
        }

        /**
         * target must lie under root, which findRootView guarantees; otherwise the parent walk
         * would not stop at root. The loop clears target and each parent, and the final call
         * clears root itself.
         */
        private void clearBackgrounds(View root, View target) {
            View view = target;
            while (view != root) {
                view.setBackgroundColor(Color.TRANSPARENT);
                view = (View)view.getParent();
            }
            view.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    /**
     * Each case extends the rectangle by radius past the edge the window is pinned to, so those
     * corners fall outside the view and only the opposite corners appear rounded; position 0
     * rounds all four. With a 30 px radius, a 1080 by 1200 bottom sheet gets the outline 0,0 to
     * 1080,1230.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private class RoundedOutlineProvider extends ViewOutlineProvider {
        private int position;
        private int radius;

        RoundedOutlineProvider(int position) {
            this.position = position;
            this.radius = DisplayUtils.dp2px(MallMrnModal.this, 10.0f);
        }

        @Override
        public void getOutline(View view, Outline outline) {
            switch (position) {
                case 0:
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
                    break;
                default:
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight() + radius, radius);
                    break;
                case 2:
                    outline.setRoundRect(0, -radius, view.getWidth(), view.getHeight(), radius);
                    break;
                case 3:
                    outline.setRoundRect(-radius, 0, view.getWidth(), view.getHeight(), radius);
                    break;
                case 4:
                    outline.setRoundRect(0, 0, view.getWidth() + radius, view.getHeight(), radius);
                    break;
            }
        }
    }

    /**
     * Real metrics cover the whole display, including system bar areas; if no display is found it
     * returns 0, which applySize then uses as the height.
     */
    public static int getScreenHeight(Context context) {
        Display display = getDisplay(context);
        if (display == null) {
            return 0;
        }
        DisplayMetrics metrics = new DisplayMetrics();
        display.getRealMetrics(metrics);
        return metrics.heightPixels;
    }

    /**
     * An Activity's own WindowManager is used when available; any other context falls back to the
     * window system service.
     */
    private static Display getDisplay(Context context) {
        WindowManager wm;
        if (context instanceof Activity) {
            wm = ((Activity)context).getWindowManager();
        } else {
            wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        return wm != null ? wm.getDefaultDisplay() : null;
    }
}
