package com.valritor.judas.expose;

import android.app.Activity;

import com.valritor.judas.util.GALogger;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Process-wide registry of exposers. The set is not synchronized, so calls belong on one thread.
 */
public final class ExposeManager {

	private Set<ActivityExposer> activityExposers;

	private static volatile ExposeManager instance;

	private ExposeManager() {
		activityExposers = new HashSet<>();
	}

	public static ExposeManager getInstance() {
		if (instance == null) {
			synchronized (ExposeManager.class) {
				if (instance == null) {
					instance = new ExposeManager();
				}
			}
		}
		return instance;
	}

	public ActivityExposer getExposer(Activity activity) {
		for (ActivityExposer exposer : activityExposers) {
			if (exposer.isForActivity(activity)) {
				return exposer;
			}
		}

		// Even a null or finishing activity gets a new entry here.
		ActivityExposer exposer = new ActivityExposer(activity);
		activityExposers.add(exposer);
		return exposer;
	}

	public void removeExposer(Activity activity) {
		if (!activityExposers.isEmpty()) {
			Iterator<ActivityExposer> iterator = activityExposers.iterator();
			while (iterator.hasNext()) {
				ActivityExposer exposer = iterator.next();
				// Matching is by identity, so passing null removes every exposer whose activity is
				// null or already collected.
				if (exposer.getActivity() == activity) {
					iterator.remove();
				}
			}
		}
		GALogger.logDebug("ExposeManager entity size: " + activityExposers.size());
	}
}
