/*
 * Builds the bottom-sheet content of an authorization prompt. The constructor inflates the layout,
 * starts the show animation and wires the refuse, agree and about buttons. bind fills in the app
 * icon, name and scope text and stores the callback. Agree reports 1 and refuse reports -1 to that
 * callback, then logs the click; about opens an AuthDetailPanel over the sheet. The click handler
 * reads the callback and config set by bind, so bind runs before any click.
 */
package com.meituan.mmp.lib.api.auth;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meituan.mmp.lib.config.AppConfig;
import com.meituan.mmp.lib.hera.HeraResources;
import com.meituan.mmp.lib.utils.AccountUtils;
import com.meituan.mmp.lib.utils.ImageLoader;
import com.meituan.mmp.lib.widget.ImageTransforms;
import com.meituan.mmp.main.Logger;
import com.meituan.mmp.main.MMPEnvHelper;
import com.squareup.picasso.RequestCreator;

public class AuthView extends LinearLayout {
    Context context;
    View.OnClickListener clickListener;
    private AppConfig config;
    AuthManager.AuthResultCallback callback;
    //views
    private ImageView iconView;
    private TextView appNameView, scopeView, scopeReasonView, phoneView, phoneFromView;
    String scopeName;
    private String scopeType;
    public AuthView(Context context) {
        super(context);
        this.context = context;
        initViews(context);
    }

    /**
     * Called from the constructor. The refuse, agree and about ids are looked up in the inflated
     * layout and share one listener.
     */
    public void initViews(Context context) {
        LayoutInflater.from(this.context).inflate(HeraResources.LayoutRes2.mmp_dialog_auth, this);
        Animation animation = AnimationUtils.loadAnimation(this.context, HeraResources.AnimRes.mmp_dialog_show);
        startAnimation(animation);
        iconView = (ImageView) findViewById(HeraResources.IdRes.mmp_auth_icon);
        appNameView = (TextView) findViewById(HeraResources.IdRes.mmp_auth_app_name);
        scopeView = (TextView) findViewById(HeraResources.IdRes.mmp_auth_scope);
        scopeReasonView = (TextView) findViewById(HeraResources.IdRes.mmp_auth_scope_reason);
        phoneView = (TextView) findViewById(HeraResources.IdRes.mmp_auth_phone);
        phoneFromView = (TextView) findViewById(HeraResources.IdRes.mmp_auth_phone_from);
        clickListener = getClickListener();
        findViewById(HeraResources.IdRes.mmp_auth_refuse).setOnClickListener(clickListener);
        findViewById(HeraResources.IdRes.mmp_auth_agree).setOnClickListener(clickListener);
        findViewById(HeraResources.IdRes.mmp_auth_about).setOnClickListener(clickListener);

    }

    public void bind(final AppConfig config, final String scopeName, String description, AuthManager.AuthResultCallback callback) {
        this.config = config;
        // ImageLoader may return null, in which case no icon is loaded.
        RequestCreator requestCreator = ImageLoader.load(getContext(), config.getIconPath(), config);
        if (requestCreator != null) {
            requestCreator.transform(ImageTransforms.iconTransformation()).into(iconView);
        }
        appNameView.setText(config.getAppName());
        this.callback = callback;
        // The phone-number scope uses fixed text and hides the reason and phone lines. It labels
        // the source with the name from AccountUtils.getAppName. Other scopes use the given
        // description plus the config's permission description, and hide the phone row's parent.
        if ("scope.PhoneNumber".equals(scopeName)) {
            this.scopeName = "scope.PhoneNumber";
            scopeView.setText("获取你的手机号码");
            scopeReasonView.setVisibility(GONE);
            phoneView.setVisibility(GONE);
            phoneFromView.setText(AccountUtils.getAppName(getContext()) + "绑定手机号");
            scopeType = "手机号码";
        } else {
            this.scopeName = scopeName;
            scopeView.setText(description);
            String reason = config.getPermissionDescription(scopeName);
            scopeType = AuthManager.scopeDisplayName(scopeName);
            // An empty or missing reason hides the reason line instead of showing blank text.
            if (TextUtils.isEmpty(reason)) {
                scopeReasonView.setVisibility(GONE);
            } else {
                scopeReasonView.setText(reason);
            }
            ((View) phoneView.getParent()).setVisibility(GONE);
        }
    }

    /**
     * Tags the click with the config and scopeType set in bind.
     */
    void reportClick(String buttonName){
        MMPEnvHelper.getLogger().mgeClick(config.getAppId(), "c_group_fv80awch",
                "b_group_y4e7xybd_mc",
                new Logger.ParamsBuilder()
                        .put("title", config.getAppName())
                        .put("type", scopeType)
                        .put("button_name", buttonName)
                        .build());
    }

    private View.OnClickListener getClickListener() {
        return new OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == HeraResources.IdRes.mmp_auth_agree) {
                    // The result is sent before the click is logged; with AuthDialog's forwarder
                    // this also dismisses the dialog.
                    callback.onResult(1);
                    reportClick(getResources().getString(HeraResources.StringRes.mmp_agree));
                } else if (id == HeraResources.IdRes.mmp_auth_refuse) {
                    callback.onResult(-1);
                    reportClick(getResources().getString(HeraResources.StringRes.mmp_refuse));
                } else if (id == HeraResources.IdRes.mmp_auth_about) {
                    // The panel is added to this view's parent, which is cast to RelativeLayout,
                    // as AuthDialog's container is. Its minimum height is this view's current
                    // height, so it covers the sheet.
                    AuthDetailPanel detailPanel = new AuthDetailPanel(context);
                    detailPanel.bind(config.getAppName(), scopeName);
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    detailPanel.setMinimumHeight(getHeight());
                    ((RelativeLayout) getParent()).addView(detailPanel, layoutParams);
                    reportClick(getResources().getString(HeraResources.StringRes.mmp_details));
                }

            }
        };
    }
}
