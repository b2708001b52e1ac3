package com.meituan.retail.c.android.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

import com.meituan.passport.R;
import com.meituan.retail.client.android.app.SecurePreferences;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LaunchPrivacyPolicyHelperTest {

    @Test
    public void aFreshInstallIsAskedUntilItAgreesOnce() {
        Application app = RuntimeEnvironment.getApplication();
        SecurePreferences.getInstance().init(app, "main", "tide");
        FragmentActivity splash = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<String> answers = new ArrayList<>();

        LaunchPrivacyPolicyHelper helper = new LaunchPrivacyPolicyHelper(app);
        assertTrue(helper.isNewInstalled());
        helper.showPolicyDialog(splash.getSupportFragmentManager(), d -> answers.add("disagree"), d -> answers.add("agree"));
        DialogFragment dialog = shown(splash);
        dialog.getView().findViewById(R.id.passport_policy_disagree).performClick();
        idle();
        assertEquals("[disagree]", answers.toString());
        assertTrue(helper.isNewInstalled());

        helper.showPolicyDialog(splash.getSupportFragmentManager(), d -> answers.add("disagree"), d -> answers.add("agree"));
        dialog = shown(splash);
        dialog.getView().findViewById(R.id.passport_policy_agree).performClick();
        idle();
        assertEquals("[disagree, agree]", answers.toString());
        assertFalse(dialog.isAdded());
        assertFalse(new LaunchPrivacyPolicyHelper(app).isNewInstalled());
    }

    private static DialogFragment shown(FragmentActivity host) {
        idle();
        return (DialogFragment) host.getSupportFragmentManager().findFragmentByTag("launch_privacy_dialog");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
