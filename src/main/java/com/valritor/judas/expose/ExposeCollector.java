package com.valritor.judas.expose;

import android.graphics.Rect;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewParent;
import android.widget.ListView;

import com.meituan.android.common.statistics.entity.EventInfo;
import com.valritor.judas.interfaces.GAViewDotter;
import com.valritor.judas.interfaces.ViewportInfo;
import com.valritor.judas.util.GALogger;
import com.valritor.judas.util.ViewReference;
import com.valritor.widget.view.GAReporter;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Reports each visible view of one block once, until resetAndShow clears the record.
 */
class ExposeCollector {

	private Map<ViewReference, String> viewKeys;
	private boolean enabled;
	private Set<String> exposedKeys;
	private String exposeBlockId;
	private ActivityExposer owner;
	private Rect visibleRect;

	ExposeCollector(ActivityExposer owner, String exposeBlockId) {
		this.owner = owner;
		this.exposeBlockId = exposeBlockId;
		enabled = true;
		viewKeys = new HashMap<>();
		exposedKeys = new HashSet<>();
		visibleRect = new Rect();
	}

	/**
	 * A view is kept once, under its view bid and identity, e.g. "b_banner@1234".
	 */
	void addView(View view) {
		ViewReference reference = new ViewReference(view);
		if (!viewKeys.containsKey(reference)) {
			EventInfo info = ((GAViewDotter) view).getEventInfo(GAViewDotter.EventType.VIEW);
			viewKeys.put(reference, info.bid + "@" + System.identityHashCode(view));
		}
	}

	public String getExposeBlockId() {
		return exposeBlockId;
	}

	public void showExposedViews() {
		if (!enabled) {
			return;
		}

		GALogger.logDebug("[showExposedViews]----------- exposeBlockId ------------------------" + exposeBlockId);

		for (Map.Entry<ViewReference, String> entry : viewKeys.entrySet()) {
			// Position comes from the bid's suffix after the last underscore, e.g. "item_7@1234" gives 7. A
			// bid with no underscore is parsed whole, and a non-numeric suffix leaves MAX_VALUE.
			int positionIdx = Integer.MAX_VALUE;
			String baseKey = entry.getValue();
			try {
				String sub = baseKey.substring(baseKey.lastIndexOf("_") + 1, baseKey.lastIndexOf("@"));
				positionIdx = Integer.parseInt(sub);
			} catch (NumberFormatException e) {

			}

			// Collected views are skipped, but their entries stay in the map.
			View view = entry.getKey().get();
			if (view != null) {
				exposeViewIfVisible(view, baseKey, positionIdx);
			}
		}

		GALogger.logDebug("[showExposedViews]----------- end ---------------------------------------");
	}

	private void exposeViewIfVisible(View view, String baseKey, long position) {
		// Views inside a list get the list's hash appended, so equal keys in two lists are tracked
		// apart.
		String exposeKey = buildExposeKey(view, baseKey);
		if (isExposed(exposeKey)) {
			return;
		}

		if (isViewVisible(view) && isInViewport(owner.getViewport(), view, position)) {
			// 被曝光一次后的 view 不会再发送曝光, 除非调用 resetAndShow() 方法.
			GALogger.logDebug(" key " + exposeKey + " moduleView " + ((GAViewDotter)view).isModuleView());
			GAReporter.getInstance().trackView(view, position,"view");
			exposedKeys.add(exposeKey);
		}
	}

	private boolean isViewVisible(@NonNull View view) {
		boolean visible = true;
		// Below KitKat only isShown and the visible rectangle decide.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !view.isAttachedToWindow()) {
			visible = false;
		} else if (!view.isShown()){
			visible = false;
		} else {
			// 可见面积
			if (view.getLocalVisibleRect(visibleRect)) {
				int visibleHeight = visibleRect.bottom - visibleRect.top;
				GALogger.logDebug(" visibleHeight " + visibleHeight + " view hashcode: " + view.hashCode());
				visible = visibleHeight >= 1;
			} else {
				visible = false;
			}
		}

		return visible;
	}

	public void resetAndShow() {
		exposedKeys.clear();
		showExposedViews();
	}

	private boolean isInViewport(ViewportInfo viewportInfo, View view, long position) {
		if (view == null || viewportInfo == null) {
			return false;
		}
		int height = view.getHeight();
		int top = getViewTopOnScreen(view, position);
		// With top offset T, a view whose top lies in [0, T), or which ends at or above T, is
		// rejected. Otherwise it passes if top plus the bottom offset is under the screen height,
		// e.g. with height 1920 and offsets 0, a top of 1900 passes and 1920 fails.
		return (top < viewportInfo.getTopOffset() && (top >= 0 || (top + height <= viewportInfo.getTopOffset())) ? false : top + viewportInfo.getBottomOffset() < viewportInfo.getScreenHeight());
	}

	private int getViewTopOnScreen(View view, long position) {
		int[] location = new int[2];
		location[1] = 0;

		try {
			// If this throws, the top stays 0 and the view is treated as at the screen top.
			view.getLocationOnScreen(location);
		} catch (Exception e) {
		}

		return location[1];
	}

	private boolean isExposed(String key) {
		return exposedKeys.contains(key);
	}

	private String buildExposeKey(@NonNull View view, String baseKey) {
		View parent = findListParent(view);
		if (parent == null) {
			return baseKey;
		}

		String postfix = "_" + parent.hashCode();
		// Keeps the postfix from being appended twice.
		if (baseKey.contains(postfix)) {
			return baseKey;
		}

		return baseKey.concat(postfix);
	}

	private View findListParent(View view) {
		ViewParent parent = view.getParent();
		while (!(parent == null)) {
			if (parent instanceof RecyclerView) {
				return (RecyclerView)parent;
			}
			else if (parent instanceof ListView) {
				return (ListView)parent;
			}

			parent = parent.getParent();
		}
		return null;
	}
}
