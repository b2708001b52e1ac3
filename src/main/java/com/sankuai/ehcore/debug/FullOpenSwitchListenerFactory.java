package com.sankuai.ehcore.debug;

import android.widget.CompoundButton;

/**
 * Hands the switch's changes to the settings fragment's onFullOpenChanged.
 */
final class FullOpenSwitchListenerFactory {
    static CompoundButton.OnCheckedChangeListener create(final DebugSettingsFragment fragment) {
        return new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                fragment.onFullOpenChanged(button, isChecked);
            }
        };
    }
}
