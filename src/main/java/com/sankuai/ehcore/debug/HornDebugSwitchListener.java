/*
 * Listener for the Horn debug switch that keeps its fragment and forwards every checked-state
 * change to dispatchHornDebugChanged, which runs the fragment's private onHornDebugChanged;
 * instances come only from create, since the constructor is private.
 */
package com.sankuai.ehcore.debug;

import android.widget.CompoundButton;

final class HornDebugSwitchListener implements CompoundButton.OnCheckedChangeListener {
    private final DebugSettingsFragment fragment;

    private HornDebugSwitchListener(DebugSettingsFragment fragment) {

        this.fragment = fragment;
    }

    public static CompoundButton.OnCheckedChangeListener create(DebugSettingsFragment fragment) {

        return new HornDebugSwitchListener(fragment);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        DebugSettingsFragment.dispatchHornDebugChanged(fragment, buttonView, isChecked);
    }
}
