/*
 * An AppCompatImageView that reads its image source, scale types, aspect ratio, rounding and
 * placeholder from XML attributes. It keeps them in fields and reports them through the
 * ImageAttributesProvider getters. loadImage is the single display path: with no usable URI it
 * draws the shaped placeholder itself, otherwise it packs the getter values into ImageOptions2 and
 * hands them to ImageLoaderHelper. onMeasure applies the stored aspect ratio, and while the view
 * is attached a PaintViewScrollListener and the visibility callbacks keep the current drawable's
 * visible flag matched to whether the view is on screen.
 */
package com.meituan.retail.c.android.image.mt.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.meituan.retail.c.android.controls.ControlsResource.ControlsStyleable;
import com.meituan.retail.common.android.image.options.ImageOptions2;
import com.meituan.retail.common.android.image.options.Scale;
import com.meituan.retail.common.android.image.options.shape.CircleShape;
import com.meituan.retail.common.android.image.options.shape.RoundedRectShape;
import com.meituan.retail.common.android.image.options.shape.Shape;
import com.meituan.retail.common.android.image.placeholder.PlaceholderFactory;
import com.meituan.retail.common.android.image.utils.ImageLoaderHelper;
import com.meituan.retail.common.android.image.utils.MeasureHelper;
import com.meituan.retail.common.android.image.utils.ShapeUtils;
import com.meituan.retail.common.android.image.utils.UriResolver;
import com.meituan.retail.android.skin.SkinUtils;
import com.squareup.picasso.o;

public class PaintView extends AppCompatImageView implements ImageAttributesProvider {
    // view info
    private final MeasureHelper.MeasureSpecs measureSpec = new MeasureHelper.MeasureSpecs();
    // scroll listener that refreshes the drawable visibility.
    private ViewTreeObserver.OnScrollChangedListener scrollListener = null;

    // image attributes.
    private Uri imageUri;
    /**
     * Derived in the constructor from the rounding attributes, and no other method assigns it, so
     * it stays null when the radius is 0 and roundAsCircle is false.
     */
    private Shape imageShape;
    private int actualImageScaleType;
    private float viewAspectRatio;
    private int roundedCornerRadius;
    /**
     * These four corner flags are read only while building imageShape in the constructor and by
     * toString. The same holds for roundAsCircle and the border color and width.
     */
    private boolean roundTopLeft;
    private boolean roundTopRight;
    private boolean roundBottomRight;
    private boolean roundBottomLeft;
    private boolean roundAsCircle;
    private int roundingBorderColor;
    private int roundingBorderWidth;
    /**
     * Defaults to -1 when the attribute is absent, and is passed as the background color of every
     * ImageOptions2 built in loadImage.
     */
    @ColorInt
    private int roundedOverlayColor;
    private Drawable placeholderDrawable;
    private int placeholderScaleType;
    /**
     * When false, getPlaceholderDrawable hides the stored drawable from both showPlaceholder and
     * the loader options without discarding it.
     */
    private boolean needPlaceholder;

    public PaintView(Context context) {
        this(context, null);
    }

    public PaintView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PaintView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray defaultAttributes = null;
        try {
            // The TypedArray is recycled in the finally block even if a read throws, and it must
            // not be used after that.
            defaultAttributes = context.getTheme().obtainStyledAttributes(
                    attrs,
                    ControlsStyleable.maicai_controls_PaintView,
                    defStyle,
                    0);

            // -1 means no actualImageResource was set; only a real id is turned into a resource
            // URI.
            int defaultImageResId = defaultAttributes.getResourceId(ControlsStyleable.maicai_controls_PaintView_maicai_controls_pv_actualImageResource, -1);
            if (defaultImageResId != -1) {
                imageUri = UriResolver.fromResource(context, defaultImageResId);
            }
            // The defaults of 6 here and 7 for the placeholder scale type below match the literals
            // ImageOptionHelper passes last for views that provide none.
            actualImageScaleType = defaultAttributes.getInt(ControlsStyleable.maicai_controls_PaintView_maicai_controls_pv_actualImageScaleType, 6);
            viewAspectRatio = defaultAttributes.getFloat(ControlsStyleable.maicai_controls_PaintView_maicai_controls_pv_viewAspectRatio, 0);
            roundedCornerRadius = defaultAttributes.getDimensionPixelSize(ControlsStyleable.maicai_controls_PaintView_maicai_controls_pv_roundedCornerRadius, 0);
            roundTopLeft = defaultAttributes.getBoolean(ControlsStyleable.maicai_controls_PaintView_maicai_controls_pv_roundTopLeft, false);
            roundTopRight = defaultAttributes.getBoolean(ControlsStyleable.maicai_controls_PaintView_maicai_controls_pv_roundTopRight, false);
            roundBottomRight = defaultAttributes.getBoolean(ControlsStyleable.maicai_controls_PaintView_maicai_controls_pv_roundBottomRight, false);
            roundBottomLeft = defaultAttributes.getBoolean(ControlsStyleable.maicai_controls_PaintView_maicai_controls_pv_roundBottomLeft, false);
            roundAsCircle = defaultAttributes.getBoolean(ControlsStyleable.maicai_controls_PaintView_maicai_controls_pv_roundAsCircle, false);
            roundingBorderColor = defaultAttributes.getColor(ControlsStyleable.maicai_controls_PaintView_maicai_controls_pv_roundingBorderColor, -1);
            roundingBorderWidth = defaultAttributes.getDimensionPixelSize(ControlsStyleable.maicai_controls_PaintView_maicai_controls_pv_roundingBorderWidth, 0);
            roundedOverlayColor = defaultAttributes.getColor(ControlsStyleable.maicai_controls_PaintView_maicai_controls_pv_roundedOverlayColor, -1);


            // A positive corner radius takes precedence over roundAsCircle. With an 8px radius and
            // only roundTopLeft true, the five-argument RoundedRectShape gets that single corner
            // flag; with no corner flag set, the one-argument constructor is used instead.
            if (roundedCornerRadius > 0) {
                if (roundBottomLeft || roundBottomRight || roundTopLeft || roundTopRight) {
                    imageShape = new RoundedRectShape(roundedCornerRadius, roundTopLeft, roundTopRight, roundBottomRight, roundBottomLeft);
                } else {
                    imageShape = new RoundedRectShape(roundedCornerRadius);
                }
            } else if (roundAsCircle) {
                imageShape = new CircleShape(roundingBorderWidth, roundingBorderColor);
            }

            // -1 marks the common placeholder radius as unset. Any negative value falls back to
            // the image corner radius, so the generated placeholder follows the image's rounding.
            int commonRadius = defaultAttributes.getDimensionPixelSize(ControlsStyleable.maicai_controls_PaintView_maicai_controls_pv_commonPlaceholderCornerRadius, -1);
            if (commonRadius < 0) {
                commonRadius = roundedCornerRadius;
            }
            placeholderScaleType = defaultAttributes.getInt(ControlsStyleable.maicai_controls_PaintView_maicai_controls_pv_placeholderImageScaleType, 7);

            // An explicit placeholder resource wins; otherwise PlaceholderFactory builds one from
            // commonRadius.
            int defaultPlaceholderResId = defaultAttributes.getResourceId(ControlsStyleable.maicai_controls_PaintView_maicai_controls_pv_placeholderImage, -1);
            if (defaultPlaceholderResId != -1) {
                placeholderDrawable = SkinUtils.getDrawable(context, defaultPlaceholderResId);
            } else {
                placeholderDrawable = PlaceholderFactory.createWithRadius(commonRadius);
            }

            needPlaceholder = defaultAttributes.getBoolean(ControlsStyleable.maicai_controls_PaintView_maicai_controls_pv_needPlaceholder, true);
        } finally {
            if (defaultAttributes != null) {
                defaultAttributes.recycle();
            }
        }

        // Runs after the TypedArray is recycled, so loadImage sees every field set; with no URI it
        // shows the placeholder.
        if (imageUri != null || placeholderDrawable != null) {
            loadImage();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The specs go into the reused holder so applyAspectRatio can rewrite them in place, with
        // padding passed to it separately. super.onMeasure then measures with whatever width and
        // height specs the helper leaves there.
        this.measureSpec.widthSpec = widthMeasureSpec;
        this.measureSpec.heightSpec = heightMeasureSpec;

        MeasureHelper.applyAspectRatio(
                this.measureSpec,
                this.viewAspectRatio,
                this.getLayoutParams(),
                getPaddingLeft() + getPaddingRight(),
                getPaddingTop() + getPaddingBottom());

        super.onMeasure(this.measureSpec.widthSpec, this.measureSpec.heightSpec);
    }

    /**
     * Marks the loaded drawable visible only while the view is shown on screen.
     */
    final void updateDrawableVisibility() {
        // Only drawables of type o are updated; any other drawable, or none, is left untouched.
        if (!(getDrawable() instanceof o)) {
            return;
        }

        Rect r = new Rect();
        // Both checks must pass: getGlobalVisibleRect is false when the view is fully clipped, and
        // isShown is false when the view or an ancestor is not VISIBLE. The false second argument
        // asks setVisible not to restart the drawable.
        boolean visible = getGlobalVisibleRect(r) && isShown();
        getDrawable().setVisible(visible, false);
    }

    /**
     * Visibility callbacks re-check the drawable visibility.
     *
     * @see #updateDrawableVisibility()
     */

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        updateDrawableVisibility();
    }

    @Override
    public void onVisibilityAggregated(boolean isVisible) {
        // Both visibility callbacks call super first, then recompute from the view's current
        // on-screen rect rather than relying on the passed flag.
        super.onVisibilityAggregated(isVisible);
        updateDrawableVisibility();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The null check keeps a repeated attach from registering a second listener. Detach
        // removes it and clears the field, so the next attach registers against the
        // ViewTreeObserver current at that time.
        if (scrollListener == null) {
            scrollListener = PaintViewScrollListener.create(this);
            getViewTreeObserver().addOnScrollChangedListener(scrollListener);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (scrollListener != null) {
            getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
            scrollListener = null;
        }
    }

    public void setImageURI(String uri) {
        // Each URI setter stores the new URI and reloads at once, unlike the scale-type and
        // placeholder setters, which only take effect on the next load.
        this.imageUri = UriResolver.resolve(uri);
        loadImage();
    }

    @Override
    public void setImageURI(Uri uri) {
        this.imageUri = uri;
        loadImage();
    }

    public void setActualImageResource(@DrawableRes int resId) {
        this.imageUri = UriResolver.fromResource(getContext(), resId);
        loadImage();
    }

    public void setActualImageScaleType(int actualImageScaleType) {
        // Changes nothing on screen by itself; the new value is used when a URI setter next calls
        // loadImage.
        this.actualImageScaleType = actualImageScaleType;
    }

    @Override
    public void setAspectRatio(float viewAspectRatio) {
        // Exact float equality skips a needless layout pass; a changed ratio requests layout so
        // onMeasure reapplies it.
        if (viewAspectRatio == this.viewAspectRatio) {
            return;
        }
        this.viewAspectRatio = viewAspectRatio;
        requestLayout();
    }

    public void setPlaceholderDrawable(Drawable drawable) {
        // No reload happens here, so a placeholder already on screen stays until the next
        // loadImage.
        this.placeholderDrawable = drawable;
    }

    public void setPlaceholderDrawableResource(@DrawableRes int res) {
        this.placeholderDrawable = SkinUtils.getDrawable(getContext(), res);
    }

    @Override
    public Uri getImageURI() {
        return this.imageUri;
    }

    @Override
    public Shape getImageShape() {
        return imageShape;
    }

    @Override
    public int getActualImageScaleType() {
        return this.actualImageScaleType;
    }

    @Override
    public float getViewAspectRatio() {
        return this.viewAspectRatio;
    }

    public int getRoundedCornerRadius() {
        return roundedCornerRadius;
    }

    @Override
    public int getRoundedOverlayColor() {
        return this.roundedOverlayColor;
    }

    @Override
    public Drawable getPlaceholderDrawable() {
        if (!needPlaceholder) {
            return null;
        }
        return placeholderDrawable;
    }

    @Override
    public int getPlaceholderScaleType() {
        return this.placeholderScaleType;
    }

    private void loadImage() {
        // A null URI, or one with an empty path even if it has a scheme and host, skips the loader
        // and shows the placeholder.
        if (getImageURI() == null || TextUtils.isEmpty(getImageURI().getPath())) {
            showPlaceholder();
            return;
        }

        // Every option comes from this view's getters, so the loader receives exactly what the
        // ImageAttributesProvider methods report.
        ImageOptions2.Builder builder = new ImageOptions2.Builder(this, getImageURI());
        ImageOptions2 options = builder.setShape(getImageShape())
                .setScaleType(getActualImageScaleType())
                .setAspectRatio(getViewAspectRatio())
                .setBackgroundColor(getRoundedOverlayColor())
                .setPlaceholder(getPlaceholderDrawable())
                .setPlaceholderScaleType(getPlaceholderScaleType())
                .build();

        ImageLoaderHelper.load(options);
    }


    private void showPlaceholder() {
        // The placeholder is shaped with the view's imageShape and with the placeholder scale type
        // converted by Scale.toScaleType. The view then switches to FIT_XY so the shaped drawable
        // is stretched to the view's bounds. With needPlaceholder false, the drawable passed in is
        // null.
        final Drawable itemImageDrawable = ShapeUtils.applyShape(
                getPlaceholderDrawable(),
                getImageShape(),
                Scale.toScaleType(getPlaceholderScaleType()));
        setScaleType(ImageView.ScaleType.FIT_XY);
        setImageDrawable(itemImageDrawable);
    }

    @Override
    public String toString() {
        // Labels keep an m prefix and call the overlay color mRoundWithOverlayColor;
        // needPlaceholder is not listed.
        return "PaintView{" +
                "mMeasureSpec=" + measureSpec +
                ", mImageURI=" + imageUri +
                ", mShape=" + imageShape +
                ", mActualImageScaleType=" + actualImageScaleType +
                ", mViewAspectRatio=" + viewAspectRatio +
                ", mRoundedCornerRadius=" + roundedCornerRadius +
                ", mRoundTopLeft=" + roundTopLeft +
                ", mRoundTopRight=" + roundTopRight +
                ", mRoundBottomRight=" + roundBottomRight +
                ", mRoundBottomLeft=" + roundBottomLeft +
                ", mRoundAsCircle=" + roundAsCircle +
                ", mRoundingBorderColor=" + roundingBorderColor +
                ", mRoundingBorderWidth=" + roundingBorderWidth +
                ", mRoundWithOverlayColor=" + roundedOverlayColor +
                ", mPlaceholderDrawable=" + placeholderDrawable +
                ", mPlaceholderScaleType=" + placeholderScaleType +
                '}';
    }
}
