package com.meituan.retail.c.android.permissions;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;

import rx.Observable;
import rx.Subscriber;

/**
 * Asks the user for runtime permissions from an activity. The observable emits one result, once
 * the user has answered (at once when everything is already held), then completes.
 */
public class PermissionRequester {

    static final String TAG = "retail_permission_requester";
    private final Activity activity;

    public PermissionRequester(Activity activity) {
        this.activity = activity;
    }

    public Observable<PermissionResult> requestPermissions(final String... permissions) {
        return Observable.create(new Observable.OnSubscribe<PermissionResult>() {
            @Override
            public void call(Subscriber<? super PermissionResult> subscriber) {
                if (allGranted(permissions)) {
                    deliver(subscriber, permissions, true);
                    return;
                }
                RequestFragment fragment = new RequestFragment();
                fragment.permissions = permissions;
                fragment.subscriber = subscriber;
                activity.getFragmentManager().beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
            }
        });
    }

    private boolean allGranted(String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    static void deliver(Subscriber<? super PermissionResult> subscriber, String[] permissions, boolean granted) {
        if (!subscriber.isUnsubscribed()) {
            subscriber.onNext(new PermissionResult(permissions, granted));
            subscriber.onCompleted();
        }
    }

    /**
     * Holds the request while the system dialog is up and hands the answer on.
     */
    public static class RequestFragment extends Fragment {

        String[] permissions;
        Subscriber<? super PermissionResult> subscriber;

        @Override
        public void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Kept through the activity's recreation, with its request and subscriber, until the user answers.
            setRetainInstance(true);
            requestPermissions(permissions, 1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] names, @NonNull int[] results) {
            boolean granted = results.length == permissions.length;
            for (int result : results) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            deliver(subscriber, permissions, granted);
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
