/*
 * Shows a six-slot password as dots and can shake the dots once the entry is full. Digits are kept
 * in a list; addDigit, deleteDigit and clear change it and then call refresh, which redraws the
 * dots and reports the joined string to the listener. The shake is seven value animators run one
 * after another; every layout rebinds their update listeners so each frame moves all dots through
 * updateShake, and the finish listener runs when the whole sequence ends.
 */
package com.meituan.android.paybase.widgets.password;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.meituan.android.paybase.R;
import com.meituan.android.paybase.utils.MTPaySuppressFBWarnings;

import java.util.LinkedList;

public class SafePasswordView extends FrameLayout {

    private OnPasswordChangedListener listener;
    /**
     * Entered digits in order; addDigit and deleteDigit keep its size between 0 and 6.
     */
    private LinkedList<String> password;
    private ImageView[] dotViews;

    /**
     * Horizontal travel of each shake step, in units of 1/56 of a dot's width.
     */
    private static final float[] SHAKE_AMPLITUDES = new float[]{-14, 28, -19, 10, -8, 6, -3};
    /**
     * Starting offset of each step as a fraction of dot width; each entry equals where the
     * previous step ends, e.g. step 1 starts at -0.25 because step 0 ends at -14/56, and step 6
     * ends at 0.05357143 - 3/56 = 0, so the dots come back to rest.
     */
    private static final float[] SHAKE_RATIOS = new float[]{
            0, -0.25f, 0.25f, -0.08928572f, 0.08928572f, -0.05357143f, 0.05357143f
    };

    private ValueAnimator[] shakeAnimators;
    private AnimatorSet shakeSet;

    private OnAnimationFinishListener animationFinishListener;

    public SafePasswordView(Context context) {
        super(context);
        initViews();
    }

    public SafePasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public SafePasswordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @MTPaySuppressFBWarnings("SF_SWITCH_NO_DEFAULT")
    private void initViews() {

        // The inflated layout must contain the six password ImageViews looked up below.
        LayoutInflater.from(getContext()).inflate(R.layout.paybase__safe_password, this);

        password = new LinkedList<>();
        dotViews = new ImageView[6];
        dotViews[0] = (ImageView) findViewById(R.id.password0);
        dotViews[1] = (ImageView) findViewById(R.id.password1);
        dotViews[2] = (ImageView) findViewById(R.id.password2);
        dotViews[3] = (ImageView) findViewById(R.id.password3);
        dotViews[4] = (ImageView) findViewById(R.id.password4);
        dotViews[5] = (ImageView) findViewById(R.id.password5);

        // Each step animates 0 to 1; durations shrink from 100 ms to 20 ms, so the whole shake
        // lasts 420 ms.
        shakeAnimators = new ValueAnimator[SHAKE_AMPLITUDES.length];
        for (int i = 0; i < SHAKE_AMPLITUDES.length; i++) {
            shakeAnimators[i] = ValueAnimator.ofFloat(0, 1);
            switch (i) {
                case 0:
                case 1:
                    shakeAnimators[i].setDuration(100);
                    break;
                case 2:
                case 3:
                    shakeAnimators[i].setDuration(60);
                    break;
                case 4:
                case 5:
                    shakeAnimators[i].setDuration(40);
                    break;
                case 6:
                    shakeAnimators[i].setDuration(20);
                    break;
            }
        }
    }

    @Override
    @MTPaySuppressFBWarnings
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        widthSize -= getPaddingLeft() + getPaddingRight();
        // Height is 15% of the content width, rounded: a 400 px content width gives 60 px; it is
        // forced on this view and written into each child's layout params before measuring.
        int height = (int) (widthSize * 0.15 + 0.5);
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        for (int i = 0, count = getChildCount(); i < count; ++i) {
            getChildAt(i).getLayoutParams().height = height;
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        for (int i = 0; i < SHAKE_AMPLITUDES.length; i++) {
            // Clearing first keeps each animator at one listener even though layout runs many
            // times.
            shakeAnimators[i].removeAllUpdateListeners();
            shakeAnimators[i].addUpdateListener(DotAnimatorListener.create(this, i));
        }
    }

    void updateShake(int index, ValueAnimator animator) {
        float percentage = (float) animator.getAnimatedValue();
        // Travel scales with the first dot's width, so it stays zero until the dots have been laid
        // out.
        float scale = dotViews[0].getWidth();
        float translationX;
        if (index == 0) {
            // For a 56 px dot halfway through step 1 the offset is 0.5*56*28/56 + 56*-0.25 = 0,
            // the point where the dots cross their rest position; all six dots move together.
            translationX = percentage * scale * SHAKE_AMPLITUDES[index] / 56;
        } else {
            translationX = percentage * scale * SHAKE_AMPLITUDES[index] / 56
                    + scale * SHAKE_RATIOS[index];
        }
        for (int i = 0; i < 6; i++) {
            dotViews[i].setTranslationX(translationX);
        }
    }

    public OnPasswordChangedListener getListener() {
        return listener;
    }

    public void setListener(OnPasswordChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Adds a digit to the password; returns false if the password is already full.
     */
    public boolean addDigit(String digit) {
        // Nothing is changed or notified when the digit is rejected.
        if (password.size() >= 6) {
            return false;
        }
        password.addLast(digit);
        refresh();
        return true;
    }

    /**
     * Returns false and does nothing on an empty password; otherwise drops the newest digit and
     * refreshes.
     */
    public boolean deleteDigit() {
        if (password.size() <= 0) {
            return false;
        }
        password.removeLast();
        refresh();
        return true;
    }

    /**
     * Refreshes even when nothing was entered, so the listener still hears an empty string.
     */
    public void clear() {
        password.clear();
        refresh();
    }

    protected void refresh() {
        updateDots();
        notifyPasswordListener();
    }

    protected void updateDots() {
        for (int i = 0; i < 6; ++i) {
            if (i < password.size()) {
                dotViews[i].setImageResource(R.drawable.paybase__ic_password_dot);
            } else {
                // Resource id 0 clears the image, leaving the slot empty.
                dotViews[i].setImageResource(0);
            }
        }
    }

    protected void notifyPasswordListener() {
        if (listener != null) {
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < password.size(); ++i) {
                sb.append(password.get(i));
            }
            // Digits are joined in entry order and finished is true once six are held, e.g. six
            // digits 1 to 6 give ("123456", true).
            listener.onPasswordChanged(sb.toString(), password.size() >= 6);
        }
    }

    public void playShake() {
        // Shakes only when all six digits are entered; each call builds a new AnimatorSet, and
        // isShaking looks only at the latest one.
        if (password.size() == 6) {
            shakeSet = new AnimatorSet();
            shakeSet.playSequentially(shakeAnimators);
            shakeSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // The finish callback is read when the set ends, so a listener set after the
                    // shake starts still gets called.
                    if (animationFinishListener != null) {
                        animationFinishListener.onFinish();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            shakeSet.start();
        }
    }

    public void setOnAnimationFinish(OnAnimationFinishListener animationFinishListener) {
        this.animationFinishListener = animationFinishListener;
    }

    public boolean isShaking() {
        // False before any shake has been played.
        return shakeSet != null && shakeSet.isRunning();
    }

    public static interface OnPasswordChangedListener {
        void onPasswordChanged(String password, boolean finished);
    }

    public static interface OnAnimationFinishListener {
        void onFinish();
    }

}
