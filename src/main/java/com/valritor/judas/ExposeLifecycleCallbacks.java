package com.valritor.judas;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.valritor.judas.expose.ExposeActivity;
import com.valritor.widget.view.GAReporter;

/**
 * Forwards lifecycle only for ExposeActivity instances. The mapping is shifted: stopped calls
 * onActivityPause and destroyed calls onActivityStop, so keep it in step with GAReporter.
 */
public class ExposeLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
	}

	@Override
	public void onActivityStarted(Activity activity) {
		if (activity instanceof ExposeActivity) {
			GAReporter.getInstance().onActivityStart(activity);
		}
	}

	@Override
	public void onActivityResumed(Activity activity) {
	}

	@Override
	public void onActivityPaused(Activity activity) {
	}

	@Override
	public void onActivityStopped(Activity activity) {
		if (activity instanceof ExposeActivity) {
			GAReporter.getInstance().onActivityPause(activity);
		}
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
		if (activity instanceof ExposeActivity) {
			GAReporter.getInstance().onActivityStop(activity);
		}
	}
}
