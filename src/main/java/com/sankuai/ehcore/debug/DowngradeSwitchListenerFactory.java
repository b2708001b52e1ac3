package com.sankuai.ehcore.debug;

import android.widget.CompoundButton;

/**
 * Hands the switch's changes to the settings fragment's onGlobalDowngradeChanged.
 */
final class DowngradeSwitchListenerFactory {
    static CompoundButton.OnCheckedChangeListener create(final DebugSettingsFragment fragment) {
        return new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                fragment.onGlobalDowngradeChanged(button, isChecked);
            }
        };
    }
}
