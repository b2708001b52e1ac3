/*
 * Shows a password verification overlay with a secure keyboard, a forgot-password link and a
 * cancel button, animating the overlay in and out. The view-creation step binds views, restores
 * typed digits from saved state, fills the optional title and tip and builds the animators. The
 * persisted state field records whether the overlay is showing or hiding; onResume replays the
 * show animation only the first time and otherwise just sets view visibility. Hiding is requested
 * with startHideAnimation, whose callback runs once the hide animation ends while the fragment is
 * still added.
 */
package com.meituan.android.paybase.password;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.meituan.android.paybase.R;
import com.meituan.android.paybase.activity.BaseActivity;
import com.meituan.android.paybase.common.fragment.PayBaseFragment;
import com.meituan.android.paybase.utils.MTPayNeedToPersist;
import com.meituan.android.paybase.widgets.keyboard.SafeKeyBoardView;
import com.meituan.android.paybase.widgets.password.SafePasswordView;

public abstract class PasswordVerifyFragment extends PayBaseFragment
		implements View.OnClickListener, SafeKeyBoardView.OnKeyClickListener, SafePasswordView.OnPasswordChangedListener {

	/**
	 * Holds STATE_NONE, STATE_SHOWING or STATE_HIDING; it is read by applyState on every resume.
	 */
	@MTPayNeedToPersist
	private int state = STATE_NONE;

	protected SafeKeyBoardView keyboard;
	protected SafePasswordView passwordView;
	protected TextView forgetPswView;
	protected ImageView cancelView;
	private TextView errorTip;

	private AnimatorSet showAnimator;
	private AnimatorSet hideAnimator;
	private AnimationListener listener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.paybase__password_verify_dialog_fragment, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		keyboard = (SafeKeyBoardView) view.findViewById(R.id.safe_keyboard);
		passwordView = (SafePasswordView) view.findViewById(R.id.safe_password);
		forgetPswView = (TextView) view.findViewById(R.id.forget_psw);
		cancelView = (ImageView) view.findViewById(R.id.cancel);
		errorTip = (TextView) view.findViewById(R.id.error_tip);
		keyboard.setListener(this);
		passwordView.setListener(this);
		forgetPswView.setOnClickListener(this);
		cancelView.setOnClickListener(this);
		// Restore the digits entered before the fragment was recreated
		if (savedInstanceState != null) {
			// Each saved character is fed back through addDigit one by one, rebuilding the input
			// exactly as if it had been typed.
			String finalPassword = savedInstanceState.getString("finalPassword");
			if (!TextUtils.isEmpty(finalPassword)) {
				for (int i = 0; i < finalPassword.length(); i++) {
					passwordView.addDigit(String.valueOf(finalPassword.charAt(i)));
				}
			}
		}
		// getTitle returns a string resource unless overridden; an empty title leaves the layout's
		// text unchanged.
		final String title = getTitle();
		if (!TextUtils.isEmpty(title)) {
			TextView titleView = (TextView) view.findViewById(R.id.title);
			titleView.setText(title);
		}
		// getTip returns null by default, so the tip view is only changed and made visible when a
		// subclass supplies text.
		final String tip = getTip();
		if (!TextUtils.isEmpty(tip)) {
			TextView tipView = (TextView) view.findViewById(R.id.tip);
			tipView.setText(tip);
			tipView.setVisibility(View.VISIBLE);
		}
		// Must run after the views above exist, because the animators target them and measure the
		// keyboard.
		setupAnimators();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		((BaseActivity) getActivity()).getSupportActionBar().hide();
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.forget_psw) {
			onForgetPassword();
		} else if (view.getId() == R.id.cancel) {
			onCancel();
		}
	}

	public void startShowAnimation() {
		// Animators are null when setupAnimators returned early for lack of a view; then nothing
		// happens and state stays unchanged.
		if (showAnimator == null) {
			return;
		}
		state = STATE_SHOWING;
		// Clears any hide callback left from an earlier hide so the shared listener holds no stale
		// callback during the show.
		listener.setCallback(null);
		showAnimator.start();
	}

	protected void startHideAnimation(HideCallback hideCallback) {
		if (hideAnimator == null) {
			return;
		}
		// State is set before starting so that a resume during or after the hide makes the views
		// invisible instead of showing them again.
		state = STATE_HIDING;
		listener.setCallback(hideCallback);
		hideAnimator.start();
	}

	@Override
	public void onPasswordChanged(String password, boolean complete) {
		if (complete) {
			onPasswordEntered(password);
		}
	}

	@Override
	public void onDigitClick(String digit) {
		if (!passwordView.isShaking()) {
			hideError();
			passwordView.addDigit(digit);
		}
	}

	@Override
	public void onDeleteClick() {
		if (!passwordView.isShaking()) {
			hideError();
			passwordView.deleteDigit();
		}
	}

	protected abstract void onPasswordEntered(String password);

	public abstract void onForgetPassword();

	public String getTitle() {
		return getString(R.string.paybase__password_verify_title);
	}

	public String getTip() {
		return null;
	}

	public abstract void onCancel();

	@Override
	public void onResume() {
		super.onResume();
		// On first resume state is NONE, so the show animation plays and state becomes SHOWING;
		// later resumes only restore visibility.
		applyState(state);
	}

	protected void clearPasswordInput() {
		passwordView.playShake();
	}

	protected void setAnimationFinishListener(SafePasswordView.OnAnimationFinishListener animationFinishListener) {
		passwordView.setOnAnimationFinish(animationFinishListener);
	}

	public void resetPassword() {
		passwordView.clear();
	}

	public void showError(String message) {
		if (errorTip != null) {
			errorTip.setText(message);
			errorTip.setVisibility(View.VISIBLE);
		}
	}

	public void hideError() {
		if (errorTip != null && errorTip.getVisibility() == View.VISIBLE) {
			errorTip.setVisibility(View.GONE);
		}
	}

	private void setupAnimators() {
		if (getView() == null) {
			return;
		}
		android.support.v4.view.animation.FastOutSlowInInterpolator interpolator = new android.support.v4.view.animation.FastOutSlowInInterpolator();
		View background = getView().findViewById(R.id.verify_psw_bg);
		View window = getView().findViewById(R.id.verify_psw_window);
		View keyboardView = getView().findViewById(R.id.safe_keyboard);
		// A measure spec of 0 means unspecified size, so the keyboard reports its natural height
		// before layout; that height is the slide distance, e.g. a 600 px keyboard starts 600 px
		// below its resting place.
		keyboardView.measure(0, 0);
		getView().measure(0, 0);
		float keyboardHeight = keyboardView.getMeasuredHeight();
		showAnimator = new AnimatorSet();
		// Background and window fade in over 200 ms while the keyboard slides up over 300 ms, so
		// the whole set lasts 300 ms.
		showAnimator.playTogether(ObjectAnimator.ofFloat(background, "alpha", 0f, 1f)
						.setDuration(200),
				ObjectAnimator.ofFloat(window, "alpha", 0f, 1f)
						.setDuration(200),
				ObjectAnimator.ofFloat(keyboardView, "translationY", keyboardHeight, 0)
						.setDuration(300));
		// One listener serves both sets; onAnimationEnd tells them apart by comparing against
		// hideAnimator.
		listener = new AnimationListener();
		showAnimator.addListener(listener);
		showAnimator.setInterpolator(interpolator);
		hideAnimator = new AnimatorSet();
		// Mirror of the show set: fades out in 200 ms while the keyboard slides down by its own
		// height in 300 ms.
		hideAnimator.playTogether(ObjectAnimator.ofFloat(background, "alpha", 1f, 0f)
						.setDuration(200),
				ObjectAnimator.ofFloat(window, "alpha", 1f, 0f)
						.setDuration(200),
				ObjectAnimator.ofFloat(keyboardView, "translationY", 0, keyboardHeight)
						.setDuration(300));
		hideAnimator.addListener(listener);
		hideAnimator.setInterpolator(interpolator);
	}

	// Brings the views back to the state reached before the fragment was paused
	private void applyState(int currentState) {
		if (getView() == null) {
			return;
		}
		switch (currentState) {
			case STATE_NONE:
				startShowAnimation();
				break;
			case STATE_SHOWING:
				getView().findViewById(R.id.verify_psw_bg).setVisibility(View.VISIBLE);
				getView().findViewById(R.id.verify_psw_window).setVisibility(View.VISIBLE);
				getView().findViewById(R.id.safe_keyboard).setVisibility(View.VISIBLE);
				break;
			case STATE_HIDING:
				getView().findViewById(R.id.verify_psw_bg).setVisibility(View.INVISIBLE);
				getView().findViewById(R.id.verify_psw_window).setVisibility(View.INVISIBLE);
				getView().findViewById(R.id.safe_keyboard).setVisibility(View.INVISIBLE);
				break;
		}
	}

	private static final int STATE_NONE = 0;
	private static final int STATE_SHOWING = 1;
	private static final int STATE_HIDING = 2;

	private class AnimationListener implements Animator.AnimatorListener {

		HideCallback callback;

		public void setCallback(HideCallback hideCallback) {
			callback = hideCallback;
		}

		@Override
		public void onAnimationStart(Animator animator) {
			if (getView() != null) {
				getView().findViewById(R.id.verify_psw_bg).setVisibility(View.VISIBLE);
				getView().findViewById(R.id.verify_psw_window).setVisibility(View.VISIBLE);
				getView().findViewById(R.id.safe_keyboard).setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onAnimationEnd(Animator animator) {
			// The callback is skipped if the fragment was removed during the animation, and it
			// never fires when the show animation ends.
			if (isAdded()) {
				if (hideAnimator == animator && callback != null) {
					callback.onHide();
				}
			}
		}

		@Override
		public void onAnimationCancel(Animator animator) {
		}

		@Override
		public void onAnimationRepeat(Animator animator) {
		}
	}

	public interface HideCallback {

		void onHide();
	}
}
