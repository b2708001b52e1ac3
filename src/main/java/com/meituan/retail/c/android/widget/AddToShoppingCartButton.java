/*
 * Compound add-to-cart control: a square image button plus a bold quantity label, inflated from a
 * layout into this ConstraintLayout. Construction runs in a fixed order: read the size mode from
 * the XML attributes, map it to a pixel dimension, inflate, then find the child views and size the
 * button. Afterwards callers drive only the enabled state and the quantity text, and both paths
 * hide the label when there is nothing to show.
 */
package com.meituan.retail.c.android.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.meituan.retail.c.android.controls.R;

/**
 * 加入购物车按钮.
 */
public class AddToShoppingCartButton extends ConstraintLayout {

    private ImageButton addButton;
    private TextView quantityView;
    /**
     * Pixel edge length used for both the width and the height of the button; resolveSizePx sets
     * it before inflation.
     */
    private int sizePx;
    /**
     * Size mode from the buttonSizeMode attribute: 0 is normal, 1 big and 2 small; it stays 0 when
     * no attributes are given.
     */
    private int sizeMode = 0;

    public AddToShoppingCartButton(Context context) {
        this(context, null);
    }

    public AddToShoppingCartButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AddToShoppingCartButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    /**
     * The order matters: resolveSizePx reads sizeMode, and bindViews needs both the inflated
     * children and sizePx.
     */
    private void initView(Context context, AttributeSet attrs) {
        readStyleAttrs(context, attrs);
        resolveSizePx(context);
        inflate(context, R.layout.maicai_controls_view_add_to_shopping_cart_button, this);
        bindViews();
    }

    private void resolveSizePx(Context context) {
        Resources resources = context.getResources();
        // Any value outside 0 to 2 falls back to the normal dimension, so mode 7 is sized like
        // mode 0.
        switch (sizeMode) {
            case 0:
                sizePx = resources.getDimensionPixelOffset(
                        R.dimen.maicai_controls_add_to_shopping_cart_button_normal_size);
                break;

            case 1:
                sizePx = resources.getDimensionPixelOffset(
                        R.dimen.maicai_controls_add_to_shopping_cart_button_big_size);
                break;

            case 2:
                sizePx = resources.getDimensionPixelOffset(
                        R.dimen.maicai_controls_add_to_shopping_cart_button_small_size);
                break;

            default:
                sizePx = resources.getDimensionPixelOffset(
                        R.dimen.maicai_controls_add_to_shopping_cart_button_normal_size);
        }
    }

    private void readStyleAttrs(Context context, AttributeSet attrs) {
        if (attrs != null) {
            final TypedArray a = context.obtainStyledAttributes(
                    attrs, R.styleable.maicai_controls_AddToShoppingCartButton);
            sizeMode = a.getInt(R.styleable.maicai_controls_AddToShoppingCartButton_maicai_controls_buttonSizeMode,
                    0);
            a.recycle();
        }
    }

    private void bindViews() {
        addButton = findViewById(R.id.ib_add_to_shopping_cart);
        applyButtonSize(sizePx);

        quantityView = findViewById(R.id.tv_sku_quantity);
        quantityView.getPaint().setFakeBoldText(true);
    }

    /**
     * Edits the inflated layout params in place when they exist, which takes effect because this
     * runs before the first layout pass; otherwise it installs new plain params with the same
     * square size.
     */
    private void applyButtonSize(int sizePx) {
        final ViewGroup.LayoutParams lp = addButton.getLayoutParams();
        if (lp != null) {
            lp.width = sizePx;
            lp.height = sizePx;
        } else {
            final ViewGroup.LayoutParams newLp
                    = new ViewGroup.LayoutParams(sizePx, sizePx);
            addButton.setLayoutParams(newLp);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Disabling hides the count, but enabling does not bring it back; a later setSkuQuantity
        // call with text is what shows it again.
        addButton.setEnabled(enabled);
        if (!enabled) {
            quantityView.setVisibility(INVISIBLE);
        }
    }

    /**
     * Null or "" hides the label with INVISIBLE so it keeps its space; any other text, such as
     * "3", is shown as is.
     */
    public void setSkuQuantity(@Nullable String qty) {
        if (TextUtils.isEmpty(qty)) {
            quantityView.setVisibility(INVISIBLE);

        } else {
            quantityView.setText(qty);
            quantityView.setVisibility(VISIBLE);
        }
    }
}
