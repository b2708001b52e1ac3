/*
 * Main debug panel for a web page. It shows the user agent, opens the URL, cookie, page-offline
 * and global-offline dialogs, and holds toggles for VConsole, JS injection and AppMock, whose
 * state lives in the DebugJsManager and AppMockManager singletons. The host supplies the page URL
 * and the refresh and hide callbacks through setters. The script-affecting toggles fire the
 * refresh callback indirectly, by clicking the refresh button. The JS injection toggle reveals a
 * child container that is filled lazily with one switch per configured inject label.
 */
package com.sankuai.meituan.android.knb.debug;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dianping.titans.offline.OfflineManager;
import com.dianping.titansadapter.UserAgentUtil;
import com.sankuai.meituan.android.knb.KNBConfigEntity;
import com.sankuai.meituan.android.knb.R;
import com.sankuai.meituan.android.knb.proxy.AppMockManager;
import com.sankuai.meituan.android.knb.util.DebugJsManager;
import com.sankuai.meituan.android.knb.util.ToastUtil;

import java.util.List;

/**
 * Debug功能交互弹窗
 */
public class MainDebugDialog extends BaseDebugDialog {
    private String url;

    private View.OnClickListener refreshListener, hideListener;

    private ViewGroup containerLayout;
    private TextView refreshButton;

    public MainDebugDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.knb_view_debug_dialog);

        TextView uaText = (TextView) findViewById(R.id.txt_ua);
        uaText.setText(UserAgentUtil.getUserAgent());

        TextView urlText = (TextView) findViewById(R.id.txt_url);
        urlText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses this panel before showing the URL dialog, so only one debug dialog is
                // on screen. The cookie row below does not dismiss, so the cookie list opens on
                // top of this panel.
                MainDebugDialog.this.dismiss();
                new UrlDialog(getContext())
                        .setUrl(url)
                        .show();
            }
        });

        refreshButton =  (TextView) findViewById(R.id.txt_refresh);
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 刷新
                if (refreshListener != null) {
                    // Without a refresh listener this button does nothing, and the toggles that
                    // call performClick on it then only change the stored setting.
                    refreshListener.onClick(v);
                }
            }
        });

        TextView cookieView = (TextView) findViewById(R.id.txt_cookie);
        cookieView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new CookieDialog(getContext())
                        .setUrl(url)
                        .show();
            }
        });

        // VConsole总开关
        final DebugSwitch vconsoleSwitch = (DebugSwitch) findViewById(R.id.layout_vconsole);
        vconsoleSwitch.setTitle("开启VConsole");
        vconsoleSwitch.setChecked(DebugJsManager.getInstance().getVConsoleEnabled());
        vconsoleSwitch.setSwitchListener(new DebugSwitch.SwitchListener() {
            @Override
            public void onSwitchChanged(boolean checked) {
                DebugJsManager.getInstance().setVConsoleEnabled(checked);

                // 刷新
                refreshButton.performClick();
            }
        });

        // JS注入详细配置
        final DebugSwitch injectSwitch = (DebugSwitch) findViewById(R.id.layout_inject);
        containerLayout = (ViewGroup) findViewById(R.id.layout_inject_child);
        injectSwitch.setTitle("JS注入调试");
        injectSwitch.setChecked(DebugJsManager.getInstance().getDebugEnabled());
        injectSwitch.setSwitchListener(new DebugSwitch.SwitchListener() {
            @Override
            public void onSwitchChanged(boolean checked) {
                // Unlike the VConsole switch, this does not refresh. It only stores the flag and
                // shows or hides the per-label switches.
                DebugJsManager.getInstance().setDebugEnabled(checked);

                // 显示或隐藏细分的开关列表
                updateInjectVisibility(checked);
            }
        });

        // Applies the stored state when the panel opens, so the label list is shown, and built, if
        // injection was already enabled.
        updateInjectVisibility(DebugJsManager.getInstance().getDebugEnabled());

        DebugSwitch appMockSwitch = (DebugSwitch) findViewById(R.id.layout_app_mock);
        appMockSwitch.setTitle("AppMock调试");
        appMockSwitch.setChecked(AppMockManager.getInstance().isEnabled());

        appMockSwitch.setSwitchListener(new DebugSwitch.SwitchListener() {
            @Override
            public void onSwitchChanged(boolean checked) {
                AppMockManager.getInstance().setEnabled(checked);
            }
        });

        final TextView offlineButton = (TextView) findViewById(R.id.txt_offline);
        offlineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 当前页面未使用离线包时提示
                if (OfflineManager.getInstance().getPageOfflineInfos() == null || OfflineManager.getInstance().getPageOfflineInfos().size() == 0) {
                    ToastUtil.show(offlineButton, "该页面未使用离线化");
                    return;
                }
                // 显示状态
                MainDebugDialog.this.dismiss();
                new OfflineDialog(getContext())
                        .setItems(OfflineManager.getInstance().getPageOfflineInfos())
                        .show();
            }
        });

        TextView offlineGlobalButton = (TextView) findViewById(R.id.txt_offline_global);
        offlineGlobalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 查看全局离线包信息
                MainDebugDialog.this.dismiss();
                new OfflineGlobalDialog(getContext()).show();
            }
        });

        TextView hideButton = (TextView) findViewById(R.id.txt_hide_debug);
        hideButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 隐藏调试开关
                if (hideListener != null) {
                    // The dismiss and the callback both happen only when a hide listener is set;
                    // otherwise the button does nothing.
                    MainDebugDialog.this.dismiss();
                    hideListener.onClick(v);
                }
            }
        });
    }

    public void setRefreshListener(View.OnClickListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    public void setHideListener(View.OnClickListener hideListener) {
        this.hideListener = hideListener;
    }

    /**
     * Unlike the other dialogs' setters this returns void, so it cannot be chained. It must be set
     * before a row is tapped, since the click handlers read the field at that moment.
     */
    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Always sets the container's visibility, but builds the child switches only when injection is
     * on, the container is still empty and there are labels. Later calls reuse the existing
     * children, so labels that appear after the first build are not shown in this dialog.
     * getInjects must return a non-null list, because isEmpty is called on it.
     */
    private void updateInjectVisibility(boolean injectEnabled) {
        containerLayout.setVisibility(injectEnabled ? View.VISIBLE : View.GONE);
        final List<KNBConfigEntity.DebugJsInject> labels = DebugJsManager.getInstance().getInjects();
        // 显示可扩展的label列表
        if (injectEnabled && containerLayout.getChildCount() == 0 && !labels.isEmpty()) {
            for (final KNBConfigEntity.DebugJsInject item : labels) {
                ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                // MarginLayoutParams margins are in pixels, so each row gets 10 px above and below
                // regardless of screen density.
                marginLayoutParams.topMargin = 10;
                marginLayoutParams.bottomMargin = 10;
                DebugSwitch debugSwitch = new DebugSwitch(getContext());
                debugSwitch.setLayoutParams(marginLayoutParams);
                debugSwitch.setTitle(item.label);
                debugSwitch.setChecked(DebugJsManager.getInstance().isLabelEnabled(item.labelId));

                debugSwitch.setSwitchListener(new DebugSwitch.SwitchListener() {
                    @Override
                    public void onSwitchChanged(boolean checked) {
                        if (checked) {
                            // Each label switch stores its own enabled state keyed by labelId,
                            // then refreshes through the refresh button in the same way as the
                            // VConsole switch.
                            DebugJsManager.getInstance().enableLabel(item.labelId);
                        } else {
                            DebugJsManager.getInstance().disableLabel(item.labelId);
                        }
                        // 刷新
                        refreshButton.performClick();
                    }
                });

                containerLayout.addView(debugSwitch);
            }
        }
    }
}
