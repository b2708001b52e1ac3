package com.valritor.judas.util;

import android.view.View;

import java.lang.ref.WeakReference;

/**
 * Compared by the referenced view, so two references to one view are the same map key. Once
 * cleared, identity is used.
 */
public class ViewReference extends WeakReference<View> {
	@Override
	public int hashCode() {
		View view = get();
		if (get() == null) {
			return super.hashCode();
		}
		return view.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof ViewReference)) {
			return false;
		}

		View referView = get();
		if (referView == null) {
			return super.equals(obj);
		}

		return referView.equals(((ViewReference)obj).get());
	}

	protected ViewReference() {
		super(null);
	}

	public ViewReference(View view) {
		super(view);
	}
}
