// Stand-in for the navigation library's NavigateType (outside code): moves the page a view is on to another screen.
// A route is the class name of the screen's fragment; the new screen replaces the page's content (android.R.id.content)
// and back returns to the one before.
package com.sankuai.meituan.navigation;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

public class NavigateType {
    private final View view;

    private NavigateType(View view) {
        this.view = view;
    }

    public static NavigateType makeNavigate(View view) {
        return new NavigateType(view);
    }

    public void navigateTo(String route) {
        navigate(route, null);
    }

    public void navigate(String route, Bundle args) {
        Context context = view == null ? null : view.getContext();
        while (context instanceof ContextWrapper && !(context instanceof FragmentActivity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (!(context instanceof FragmentActivity)) {
            return;
        }
        FragmentActivity activity = (FragmentActivity) context;
        activity.getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, Fragment.instantiate(activity, route, args))
                .addToBackStack(route)
                .commitAllowingStateLoss();
    }
}
