package com.meituan.retail.tide;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;

import java.util.ArrayList;
import java.util.List;

import com.meituan.passport.LoginPageTest;
import com.meituan.retail.client.android.app.SecurePreferences;
import com.meituan.passport.mtui.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** The start: the launcher's SplashActivity, with sign-in set up as the app's start does it. */
public class SplashActivityTest extends LoginPageTest {
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private final List<ActivityController<SplashActivity>> launched = new ArrayList<>();

    /** Later tests see a fresh install again (the policy not yet agreed to) and no splash left open. */
    @After
    public void forgetThePolicy() {
        for (ActivityController<SplashActivity> splash : launched) {
            splash.pause().stop().destroy();
        }
        SecurePreferences.getInstance().putBoolean("launch_privacy_dialog", false, "LaunchPrivacyPolicyHelper");
    }

    @Test
    public void afterThePolicyTheDeniedPermissionsAndSignInTheMiniProgramOpens() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        SplashActivity splash = launch();
        ShadowActivity.PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
        assertArrayEquals(STORAGE, asked.requestedPermissions);
        shadowOf(app).grantPermissions(STORAGE);
        splash.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{0, 0});

        signIn("clerk", "clerk-pass");
        Intent main = nextStarted(MainActivity.class);
        assertEquals("grocery-clove", main.getStringExtra("appId"));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void aDeniedPermissionLeaves() {
        SplashActivity splash = launch();
        ShadowActivity.PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
        splash.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{-1, -1, -1});
        assertTrue(splash.isFinishing());
        assertNull(nextStarted(MainActivity.class));
    }

    /** Its sign-in ended either way, or the splash gone, it no longer follows the account: a later sign-in opens no main screen. */
    @Test
    public void aSignInAfterTheSplashsOwnHasEndedOpensNoSecondMainScreen() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(app).grantPermissions(STORAGE);
        launch();
        center.onLoginCancel();
        shadowOf(Looper.getMainLooper()).idle();
        launch();
        launched.remove(launched.size() - 1).pause().stop().destroy(); // gone while its sign-in waits
        launch();
        signIn("clerk", "clerk-pass");
        assertNotNull(nextStarted(MainActivity.class));
        assertNull(nextStarted(MainActivity.class));

        accountManager.logout();
        signIn("clerk", "clerk-pass");
        assertNull(nextStarted(MainActivity.class));
    }

    private SplashActivity launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(app, SplashActivity.class);
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class, launcher).setup();
        launched.add(controller);
        SplashActivity splash = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment policy = (DialogFragment) splash.getSupportFragmentManager()
                .findFragmentByTag("launch_privacy_dialog");
        if (policy != null) {
            policy.getView().findViewById(R.id.passport_policy_agree).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        return splash;
    }

    private Intent nextStarted(Class<?> activity) {
        for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (started.getComponent() != null && activity.getName().equals(started.getComponent().getClassName())) {
                return started;
            }
        }
        return null;
    }
}
