package com.valritor.judas.expose;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.valritor.judas.DefaultViewport;
import com.valritor.judas.interfaces.GAViewDotter;
import com.valritor.judas.interfaces.ViewportInfo;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;

/**
 * One per activity. The activity is held weakly so this exposer does not keep it alive.
 */
public class ActivityExposer {

	private WeakReference<Activity> activityRef;
	private Set<ExposeCollector> collectors = new HashSet<>();
	private ViewportInfo viewport;

	/**
	 * Bound to the main looper, so collectors and views are touched on the UI thread whichever
	 * thread posts.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// 10: expose message id
			if (msg.what == 10){
				String blockId = (String)msg.obj;
				Activity activity = getActivity();
				if (activity != null && !activity.isFinishing() && collectors != null) {
					collectViews(activity.getWindow().getDecorView());
					for (ExposeCollector collector : collectors) {
						// A null or empty block id resets every collector; otherwise only
						// collectors with an equal block id are reset.
						if (TextUtils.isEmpty(blockId) || TextUtils.equals(blockId, collector.getExposeBlockId())) {
							collector.resetAndShow();
						}
					}
				}
			}
			super.handleMessage(msg);
		}
	};

	public ActivityExposer(Activity activity) {
		// A null or finishing activity leaves everything unset: getActivity and getViewport return
		// null and expose messages do nothing.
		if (activity == null || activity.isFinishing()) {
			return;
		}

		activityRef = new WeakReference<>(activity);
		if (activity instanceof ViewportInfo) {
			viewport = (ViewportInfo)activity;
		} else {
			viewport = new DefaultViewport(activity.getApplicationContext());
		}
	}

	/**
	 * Puts each tracked view under the activity's window into the collector of its block.
	 */
	private void collectViews(View view) {
		if (view instanceof GAViewDotter) {
			String blockId = ((GAViewDotter) view).getExposeBlockId();
			ExposeCollector collector = null;
			for (ExposeCollector existing : collectors) {
				if (TextUtils.equals(blockId, existing.getExposeBlockId())) {
					collector = existing;
				}
			}
			if (collector == null) {
				collectors.add(collector = new ExposeCollector(this, blockId));
			}
			collector.addView(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectViews(((ViewGroup) view).getChildAt(i));
			}
		}
	}

	public Activity getActivity() {
		return activityRef != null ? activityRef.get() : null;
	}

	public ViewportInfo getViewport() {
		return viewport;
	}


	public boolean isForActivity(Activity targetActivity) {
		return activityRef != null && activityRef.get() != null
			&& targetActivity != null && activityRef.get() == targetActivity;
	}

	/**
	 * Hash and equality follow the referenced activity.
	 */
	@Override
	public int hashCode() {
		return activityRef != null && activityRef.get() != null ?
			activityRef.get().hashCode() : super.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof ActivityExposer)) {
			return false;
		}
		ActivityExposer other = (ActivityExposer)obj;
		if (other.activityRef == activityRef) {
			return true;
		}
		if (other.activityRef == null || activityRef == null
			|| other.activityRef.get() == null || activityRef.get() == null) {
			return false;
		}

		return other.activityRef.get() == activityRef.get();
	}

	/**
	 * Fires after 500 ms with a null block id, so all collectors reset. Each call queues another
	 * message; cancelExpose drops all pending ones.
	 */
	public void scheduleExpose() {
		Message msg = Message.obtain(handler, 10);
		msg.obj = null;
		handler.sendMessageDelayed(msg, 500);
	}

	public void cancelExpose() {
		handler.removeMessages(10);
	}
}
