/*
 * Debug screen of six switches, each bound to one boolean preference key. When the view is
 * created, every switch is first set from its stored flag through AppInfo.getFlag and only then
 * receives a change listener. The on...Changed methods save their key to the default
 * SharedPreferences. The debug and Horn debug switches also push the change into
 * OfflineDebugManager or into Horn registration.
 */
package com.sankuai.ehcore.debug;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.sankuai.ehcore.EhCoreInit;
import com.sankuai.ehcore.R;
import com.sankuai.ehcore.horn.HornConfigManager;
import com.sankuai.ehcore.util.AppInfo;

public class DebugSettingsFragment extends Fragment {

    /**
     * OfflineDebugManager.init passes debugKey to AppInfo.getFlag, so these names must stay in
     * step with what that reader looks up.
     */
    public static String globalDowngradeKey = "eh_global_downgrade";
    public static String globalAutoShowKey = "eh_global_autoshow";
    public static String directShowKey = "eh_direct_show";
    public static String fullOpenKey = "eh_full_open";
    public static String debugKey = "eh_debug";
    public static String hornDebugKey = "eh_horn_debug";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ehcore_debug_settings, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // 读取数据
        final Switch swGlobalDowngrade = (Switch) view.findViewById(R.id.sw_global_downgrade);
        swGlobalDowngrade.setChecked(AppInfo.getFlag(getActivity(), globalDowngradeKey));

        final Switch swGlobalAutoShow = (Switch) view.findViewById(R.id.sw_global_autoshow);
        swGlobalAutoShow.setChecked(AppInfo.getFlag(getActivity(), globalAutoShowKey));

        final Switch swGlobalEh = (Switch) view.findViewById(R.id.sw_global_eh);
        swGlobalEh.setChecked(AppInfo.getFlag(getActivity(), fullOpenKey));

        final Switch swDirectPull = (Switch) view.findViewById(R.id.sw_direct_pull);
        swDirectPull.setChecked(AppInfo.getFlag(getActivity(), directShowKey));

        final Switch swDebugOn = (Switch) view.findViewById(R.id.sw_debug);
        swDebugOn.setChecked(AppInfo.getFlag(getActivity(), debugKey));

        final Switch swHornDebugOn = (Switch) view.findViewById(R.id.sw_horn_debug);
        swHornDebugOn.setChecked(AppInfo.getFlag(getActivity(), hornDebugKey));


        // Listeners are attached only after every setChecked call above, so loading the initial
        // state neither saves it again nor reaches OfflineDebugManager or Horn.
        swGlobalDowngrade.setOnCheckedChangeListener(DowngradeSwitchListenerFactory.create(this));
        swGlobalAutoShow.setOnCheckedChangeListener(AutoShowSwitchListenerFactory.create(this));
        swGlobalEh.setOnCheckedChangeListener(FullOpenSwitchListenerFactory.create(this));
        swDirectPull.setOnCheckedChangeListener(DirectShowSwitchListenerFactory.create(this));
        swDebugOn.setOnCheckedChangeListener(DebugModeSwitchListenerFactory.create(this));
        // This switch's listener reaches the private onHornDebugChanged through
        // dispatchHornDebugChanged instead of a package-level callback.
        swHornDebugOn.setOnCheckedChangeListener(HornDebugSwitchListener.create(this));
    }

    final void onGlobalDowngradeChanged(CompoundButton button, boolean isChecked) {
        saveFlag(globalDowngradeKey, isChecked);
    }

    final void onAutoShowChanged(CompoundButton button, boolean isChecked) {
        saveFlag(globalAutoShowKey, isChecked);
    }

    final void onFullOpenChanged(CompoundButton button, boolean isChecked) {
        saveFlag(fullOpenKey, isChecked);
    }

    final void onDirectShowChanged(CompoundButton button, boolean isChecked) {
        saveFlag(directShowKey, isChecked);
    }

    /**
     * Besides saving, this updates OfflineDebugManager at once, so isDebugEnabled follows the
     * switch without a restart; init reads the saved flag only until it has succeeded once.
     */
    final void onDebugChanged(CompoundButton button, boolean isChecked) {
        saveFlag(debugKey, isChecked);
        OfflineDebugManager.getInstance().setDebugOverride(isChecked);
    }

    /**
     * Turning Horn debug off only saves the flag; turning it on also registers Horn again with the
     * application context and a true argument.
     */
    private void onHornDebugChanged(CompoundButton button, boolean isChecked) {
        saveFlag(hornDebugKey, isChecked);
        if (isChecked) {
            HornConfigManager.getInstance().register(EhCoreInit.getContext(), true);
        }
    }

    /**
     * Writes to the activity's default SharedPreferences; apply() updates memory at once and
     * writes to disk asynchronously, so a quick read sees the new value even before the write
     * lands.
     */
    private void saveFlag(String key, boolean v) {
        SharedPreferences.Editor e = PreferenceManager.getDefaultSharedPreferences(getActivity()).edit();
        e.putBoolean(key, v);
        e.apply();
    }

    // 供 HornDebugSwitchListener 调用私有回调
    static void dispatchHornDebugChanged(DebugSettingsFragment fragment, CompoundButton button, boolean isChecked) {
        fragment.onHornDebugChanged(button, isChecked);
    }
}
