/*
 * Settings row for a combined foreground/background scope group. It offers radio buttons for
 * refuse and while-running, plus always when the group has a background scope. The constructor
 * inflates the body, sets the group title and the permission description, and checks the button
 * for the group's current status. Each change is saved at once through
 * ForegroundAndBackgroundAuthGroup.saveStatus as 0, 1 or 2. On dismiss, the listener receives the
 * group's status text.
 */
package com.meituan.mmp.lib.api.auth;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.meituan.mmp.lib.config.AppConfig;
import com.meituan.mmp.lib.hera.HeraResources;

public class BackgroundAuthView extends BaseAuthGroupView {

    private Context context;
    private RadioButton refuseButton;
    private RadioButton runTimeButton;
    private RadioButton agreeButton;
    private AppConfig config;
    private ForegroundAndBackgroundAuthGroup group;
    private View rootView;
    private ScopeSelectListener callback;

    /**
     * The listener is called unconditionally in dismiss, so it is set before the view is
     * dismissed.
     */
    protected BackgroundAuthView setCallback(ScopeSelectListener callback) {
        this.callback = callback;
        return this;
    }

    public BackgroundAuthView(Context context, AppConfig config, ForegroundAndBackgroundAuthGroup group) {
        super(context);
        this.context = context;
        this.group = group;
        this.config = config;
        rootView = LayoutInflater.from(context).inflate(HeraResources.LayoutRes2.mmp_setting_background_authgroup, null);
        setBodyView(rootView);
        // The explanation uses the foreground scope's permission description. It falls back to the
        // background scope's when the group has no foreground scope.
        setHeaderText(this.group.getTitle());
        ((TextView) rootView.findViewById(HeraResources.IdRes.mmp_auth_explain)).setText(this.config.getPermissionDescription(this.group.foregroundScope != null ? this.group.foregroundScope.scope : this.group.backgroundScope.scope));
        bindButtons();
    }

    /**
     * Maps the checked button to a status: agree gives 2, run-time gives 1, and anything else,
     * such as refuse, gives 0. The status is saved immediately.
     */
    private RadioGroup.OnCheckedChangeListener checkedListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
            final String appId = config.getAppId();
            int selected = 0;
            if (checkedId == HeraResources.IdRes.mmp_agree) {
                selected = 2;
            } else if (checkedId == HeraResources.IdRes.mmp_run_time) {
                selected = 1;
            }
            ForegroundAndBackgroundAuthGroup.saveStatus(context, appId, group, selected);
        }
    };

    private void bindButtons() {
        RadioGroup radioGroup = (RadioGroup) rootView.findViewById(HeraResources.IdRes.mmp_select_group);
        runTimeButton = (RadioButton) rootView.findViewById(HeraResources.IdRes.mmp_run_time);
        refuseButton = (RadioButton) rootView.findViewById(HeraResources.IdRes.mmp_refuse);
        if (group.backgroundScope != null) {
            agreeButton = (RadioButton) rootView.findViewById(HeraResources.IdRes.mmp_agree);
            agreeButton.setVisibility(View.VISIBLE);
        }
        // The listener is attached before the initial check, so checking the current state also
        // fires it and re-saves the status already stored.
        radioGroup.setOnCheckedChangeListener(checkedListener);
        // Status 2 checks the always button, 1 the while-running button and 0 the refuse button;
        // any other value leaves nothing checked.
        int currentStatus = group.getStatus();
        switch (currentStatus) {
            case 2:
                agreeButton.setChecked(true);
                break;
            case 1:
                runTimeButton.setChecked(true);
                break;
            case 0:
                refuseButton.setChecked(true);
                break;
        }
    }

    @Override
    public void dismiss() {
        // Reports the group's current status text before the dialog closes.
        callback.onSelected(group.getStatusText());
        super.dismiss();
    }

    interface ScopeSelectListener {
        void onSelected(final String scope);
    }
}
