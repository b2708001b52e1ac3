package com.meituan.retail.c.android.permissions;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PermissionRequesterTest {

    @Test
    public void heldPermissionsAnswerAtOnceOthersAfterTheUserAnswers() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<PermissionResult> results = new ArrayList<>();
        shadowOf(activity).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        new PermissionRequester(activity).requestPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
                .subscribe(results::add);
        assertTrue(results.get(0).granted);

        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        new PermissionRequester(activity).requestPermissions(storage).subscribe(results::add);
        shadowOf(activity.getMainLooper()).idle();
        assertArrayEquals(storage, shadowOf(activity).getNextStartedActivityForResult().intent
                .getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES));
        assertEquals(1, results.size());

        PermissionRequester.RequestFragment fragment = (PermissionRequester.RequestFragment)
                activity.getFragmentManager().findFragmentByTag(PermissionRequester.TAG);
        fragment.onRequestPermissionsResult(1, storage,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertFalse(results.get(1).granted);
    }

    @Test
    public void aRequestOutlivesTheActivitysRecreationWhileTheSystemAsks() {
        ActivityController<Activity> page = Robolectric.buildActivity(Activity.class).setup();
        List<PermissionResult> results = new ArrayList<>();
        String[] camera = {Manifest.permission.CAMERA};
        new PermissionRequester(page.get()).requestPermissions(camera).subscribe(results::add);
        shadowOf(page.get().getMainLooper()).idle();
        page.recreate();
        ((PermissionRequester.RequestFragment) page.get().getFragmentManager().findFragmentByTag(PermissionRequester.TAG))
                .onRequestPermissionsResult(1, camera, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(results.get(0).granted);
    }
}
