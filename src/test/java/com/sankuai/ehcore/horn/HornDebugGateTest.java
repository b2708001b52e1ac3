package com.sankuai.ehcore.horn;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.widget.Switch;

import com.meituan.android.common.horn.HornCallback;
import com.sankuai.ehcore.EhFragmentTest;
import com.sankuai.ehcore.R;
import com.sankuai.ehcore.debug.DebugSettingsFragment;
import com.sankuai.ehcore.debug.OfflineDebugManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HornDebugGateTest {
    @Test
    public void offlineDebugNeedsHornsDebugFlagAndTheDevicesSwitch() throws Exception {
        EhFragmentTest.forgetEh();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DebugSettingsFragment settings = new DebugSettingsFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, settings).commitNow();
        Switch debug = (Switch) settings.getView().findViewById(R.id.sw_debug);
        HornCallback horn = ConfigListener.create(HornConfigManager.getInstance());
        try {
            horn.onChanged(true, "{\"global\":{\"debug\":true}}");
            assertFalse(OfflineDebugManager.getInstance().isDebugEnabled());
            debug.setChecked(true);
            assertTrue(OfflineDebugManager.getInstance().isDebugEnabled());
            horn.onChanged(true, "{\"global\":{\"debug\":false}}");
            assertFalse(OfflineDebugManager.getInstance().isDebugEnabled());
        } finally {
            debug.setChecked(false);
            horn.onChanged(true, "{}");
        }
    }
}
