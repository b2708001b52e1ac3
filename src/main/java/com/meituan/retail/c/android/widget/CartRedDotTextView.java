/*
 * Cart badge text view that shows the item count and plays fly-to-cart animations. While attached
 * it observes the host LifecycleOwner: ON_START registers it on the event bus and as a count
 * listener with CartCountManager, and ON_STOP undoes both. Count changes arrive through
 * onCartCountChanged and are drawn by updateCount. Bus events of two types start a flight toward
 * this view through one shared ShoppingCartAnimator, starting either from a source view or from
 * raw coordinates.
 */
package com.meituan.retail.c.android.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Context;
import android.content.ContextWrapper;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;

import com.meituan.retail.c.android.controls.R;
import com.meituan.retail.c.android.model.event.StartPoint;
import com.meituan.retail.c.android.model.event.ViewEvent;
import com.meituan.retail.c.android.poi.PoiManager;
import com.meituan.retail.common.android.spi.trade.CartCountManager;
import com.meituan.retail.c.android.spi.trade.func.CartCountListener;
import com.meituan.retail.app.android.ui.main.ShoppingCartAnimator;
import com.meituan.retail.c.android.utils.BusProvider;
import com.meituan.retail.c.android.utils.LogUtils2;
import com.squareup.otto.Subscribe;

public class CartRedDotTextView extends AppCompatTextView implements LifecycleObserver, CartCountListener {
    public static final String TAG = CartRedDotTextView.class.getSimpleName();

    /**
     * Created on the first animation from the hosting Activity and reused for every later one.
     */
    private ShoppingCartAnimator flyAnimLayer;

    /**
     * Source type 2 makes onStart register the listener under the current POI id instead of
     * sourceId.
     */
    private int sourceType = 2;
    private long sourceId = -1;

    public CartRedDotTextView(Context context) {
        super(context);

    }

    public CartRedDotTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CartRedDotTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Unwraps ContextWrapper layers until an Activity appears; a context that is neither, or a
     * null base context, ends the loop and gives null.
     */
    public static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        final Context context = getContext();

        if (context == null) {
            return;
        }
        // Adding an observer to a lifecycle that is already started replays ON_START, so a badge
        // attached to a visible screen registers at once.
        final LifecycleOwner lifecycleOwner = findLifecycleOwner(context);
        if (lifecycleOwner != null && lifecycleOwner.getLifecycle() != null) {
            LogUtils2.debug(TAG, "onAttachedToWindow() addObserver");
            lifecycleOwner.getLifecycle().addObserver(this);
        }
    }

    /**
     * Unlike findActivity, this checks for LifecycleOwner before unwrapping, so an owner that is
     * not a ContextWrapper is still found.
     */
    private LifecycleOwner findLifecycleOwner(Context context) {
        if (context == null) {
            return null;
        }
        while (context != null) {
            if (context instanceof LifecycleOwner) {
                return (LifecycleOwner) context;
            } else if (context instanceof ContextWrapper) {
                context = ((ContextWrapper) context).getBaseContext();

            } else {
                return null;
            }
        }
        return null;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        final Context context = getContext();

        if (context == null) {
            return;
        }

        final LifecycleOwner lifecycleOwner = findLifecycleOwner(context);
        if (lifecycleOwner != null && lifecycleOwner.getLifecycle() != null) {
            LogUtils2.debug(TAG, "onDetachedFromWindow() removeObserver");
            // A removed observer never receives ON_STOP, so if the owner is still STARTED or
            // RESUMED the bus and count registrations are released here by hand.
            lifecycleOwner.getLifecycle().removeObserver(this);
            if (lifecycleOwner.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                onStopped();
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    void onStart() {
        LogUtils2.debug(TAG, "onStart()");
        BusProvider.getInstance().register(this);
        //注册页面小红点监听
        long sourceId = this.sourceId;
        if (sourceType == 2) {
            sourceId = PoiManager.getInstance().getPoiId();
        }
        CartCountManager.getInstance().addCountListener(sourceType, sourceId, this);

    }

    /**
     * Zero or a negative count hides the badge, and 100 or more shows "99+": 150 gives "99+" and 7
     * gives "7". Text equal to the current label is not set again.
     */
    private void updateCount(int cartCount) {
        if (cartCount <= 0) {
            setVisibility(INVISIBLE);
            return;
        } else {
            setVisibility(VISIBLE);
        }
        final String cartCountStr;
        if (cartCount >= 100) {
            cartCountStr = "99+";
        } else {
            cartCountStr = String.valueOf(cartCount);
        }
        if (cartCountStr.equals(this.getText().toString())) {
            return;
        }
        this.setText(cartCountStr);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    void onStopped() {
        LogUtils2.debug(TAG, "onStopped()");
        BusProvider.getInstance().unregister(this);
        //取消页面小红点监听
        CartCountManager.getInstance().removeCountListener(sourceType, this);
    }

    /**
     * Bus subscription for ViewEvent; the flight starts from the view carried in the event.
     */
    @Subscribe
    public void onAddToShoppingCartAnimation(ViewEvent event) {
        showFlyAnimation(event.srcView);
    }

    /**
     * Returns without animating when there is no source view or no Activity in the context chain.
     */
    private void showFlyAnimation(View srcView) {
        if (srcView == null) {
            return;
        }
        final Activity activity = findActivity(getContext());
        if (activity == null) {
            return;
        }
        if (flyAnimLayer == null) {
            flyAnimLayer = new ShoppingCartAnimator(activity);
        }

        flyAnimLayer.setListener(CartRedDotFirstCallback.of(this));
        flyAnimLayer.postAnimation(R.drawable.maicai_controls_bg_common_shopping_cart_count, srcView, this);
    }

    /**
     * Scales both axes together from 1.0 to 1.8 over 1000 ms, shaped by ElasticInterpolator with
     * elasticity 0.4.
     */
    final void playScaleAnimation() {
        ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(this, "scaleX", new float[]{1.0f, 1.8f});
        ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(this, "scaleY", new float[]{1.0f, 1.8f});
        AnimatorSet animSet = new AnimatorSet();
        animSet.setDuration(1000);
        animSet.setInterpolator(new ElasticInterpolator(0.4f));
        animSet.playTogether(objectAnimatorX, objectAnimatorY);
        animSet.start();
    }

    /**
     * Exponentially decaying sine: the factor 2^(-10·input) shrinks the swing to about 0.001 of
     * its starting size at input 1, and the sine's period in input units equals the elasticity.
     */
    public class ElasticInterpolator implements Interpolator {

        private float elasticity;

        public ElasticInterpolator(float elasticity) {
            this.elasticity = elasticity;
        }

        @Override
        public float getInterpolation(float input) {
            return (float) (Math.pow(2, -10 * input) * Math.sin((input - elasticity / 4) * (2 * Math.PI / elasticity) + 1));
        }
    }

    /**
     * A second subscription with the same method name, selected by the StartPoint event type; it
     * starts the flight from window coordinates.
     */
    @Subscribe
    public void onAddToShoppingCartAnimation(StartPoint point) {
        showFlyAnimationAt(point.startX, point.startY);
    }

    private void showFlyAnimationAt(int startX, int startY) {
        final Activity activity = findActivity(getContext());
        if (activity == null) {
            return;
        }
        if (flyAnimLayer == null) {
            flyAnimLayer = new ShoppingCartAnimator(activity);
        }
        flyAnimLayer.setListener(CartRedDotSecondCallback.of(this));

        // The end point is this badge's top-left corner in window coordinates, read when the event
        // arrives.
        int[] endPoint = new int[2];
        CartRedDotTextView.this.getLocationInWindow(endPoint);
        flyAnimLayer.postSkinAnimation(R.drawable.maicai_controls_bg_common_shopping_cart_count, startX, startY, endPoint[0], endPoint[1]);

    }

    @Override
    public void onCartCountChanged(int cartCount) {
        updateCount(cartCount);
    }
}
