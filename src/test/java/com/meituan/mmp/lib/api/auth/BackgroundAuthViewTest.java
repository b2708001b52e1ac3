package com.meituan.mmp.lib.api.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.meituan.mmp.lib.HeraActivity;
import com.meituan.mmp.lib.MmpTestHost;
import com.meituan.mmp.lib.config.AppConfig;
import com.meituan.mmp.lib.engine.AppEngineRegistry;
import com.meituan.mmp.lib.hera.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The location setting of a launched mini-program: the app's reason, the current choice, and a new
 * choice stored for both location scopes.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundAuthViewTest {
    @Rule
    public final MmpTestHost host = new MmpTestHost();

    @Test
    public void theLocationSettingShowsAndStoresTheChoice() {
        HeraActivity activity = host.launch(new Intent()).get();
        AppConfig config = AppEngineRegistry.getEngine(MmpTestHost.APP_ID).appConfig;
        ForegroundAndBackgroundAuthGroup group = new ForegroundAndBackgroundAuthGroup(
                new AuthScope("scope.userLocation", true), new AuthScope("scope.userLocationBackground", false));
        List<String> chosen = new ArrayList<>();
        BackgroundAuthView setting = new BackgroundAuthView(activity, config, group).setCallback(chosen::add);
        setting.show();
        assertEquals("用于展示附近的门店", ((TextView) setting.findViewById(R.id.mmp_auth_explain)).getText().toString());
        assertTrue(((RadioButton) setting.findViewById(R.id.mmp_run_time)).isChecked());
        RadioButton always = setting.findViewById(R.id.mmp_agree);
        assertEquals(View.VISIBLE, always.getVisibility());

        always.performClick();
        Map<String, Boolean> granted = AuthManager.getGrantedScopes(host.app, MmpTestHost.APP_ID);
        assertTrue(granted.get("scope.userLocationBackground"));
        setting.findViewById(R.id.mmp_refuse).performClick();
        assertEquals(false, AuthManager.getGrantedScopes(host.app, MmpTestHost.APP_ID).get("scope.userLocation"));
        setting.dismiss();
        assertEquals("[不允许]", chosen.toString());
    }
}
