/*
 * Holds one image load request: target view, image URI, size, scaling, shape, placeholder, error
 * image and callback, fixed once built. Callers fill a Builder, whose constructors set sentinel
 * defaults (-1 for unset resource ids, size limits and scale types, 4 for the corner radius) and
 * whose setters chain. build() then adds a shape-matched placeholder when none was given and hands
 * the builder to the private constructor, which copies its values across. ImageLoaderHelper passes
 * the result to ImageLoaderManager. To change the URL or size of an existing request, it copies
 * the request back into a Builder through Builder(ImageOptions2).
 */
package com.meituan.retail.common.android.image.options;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.view.View;

import com.meituan.retail.core.android.image.ImageCallback;
import com.meituan.retail.core.android.image.ImageLoadListener;
import com.meituan.retail.common.android.image.options.shape.CircleShape;
import com.meituan.retail.common.android.image.options.shape.RoundedRectShape;
import com.meituan.retail.common.android.image.options.shape.Shape;
import com.meituan.retail.common.android.image.placeholder.PlaceholderFactory;
import com.meituan.retail.common.android.image.utils.UriResolver;

public class ImageOptions2 {

    /**
     * Null for loads with no target view, such as ImageLoaderHelper.loadUrl;
     * ImageLoaderHelper.load then skips CDN resizing.
     */
    private View view;
    private Uri uri;
    /**
     * Null unless Builder.setSize received two positive values.
     */
    private Size size;
    /**
     * The Builder starts this at -1, which Scale.toScaleType maps to CENTER_CROP.
     */
    private int scaleType;
    /**
     * Decides which placeholder build() generates when none was set; null generates none.
     */
    private Shape shape;
    /**
     * Stays 0 unless set; MeasureHelper.applyAspectRatio does nothing for a ratio of 0 or less.
     */
    private float aspectRatio;
    private boolean circleCrop;
    @ColorInt
    private int backgroundColor;
    /**
     * -1 means no placeholder resource; together with a null placeholder drawable it lets build()
     * create one from the shape.
     */
    private int placeholderResId;
    private Drawable placeholder;
    private int errorResId;
    private Drawable errorDrawable;
    private boolean fadeIn;
    private int maxWidth;
    private int maxHeight;
    private int cornerRadius;
    private int fallbackResId;
    private ImageCallback callback;
    private ImageLoadListener listener;
    private int placeholderScaleType;
    private int diskCacheStrategy;
    private int networkPolicy;
    private boolean preload;

    /**
     * Values are copied when build() runs, so later setter calls on the same Builder leave this
     * object unchanged; the View, Drawables and callbacks are shared, not cloned.
     */
    private ImageOptions2(ImageOptions2.Builder builder) {
        view = builder.view;
        uri = builder.uri;
        size = builder.size;
        scaleType = builder.scaleType;
        shape = builder.shape;
        aspectRatio = builder.aspectRatio;
        fadeIn = builder.fadeIn;
        placeholderResId = builder.placeholderResId;
        placeholder = builder.placeholder;
        errorResId = builder.errorResId;
        fallbackResId = builder.fallbackResId;
        errorDrawable = builder.errorDrawable;
        maxWidth = builder.maxWidth;
        backgroundColor = builder.backgroundColor;
        maxHeight = builder.maxHeight;
        circleCrop = builder.circleCrop;
        cornerRadius = builder.cornerRadius;
        callback = builder.callback;
        listener = builder.listener;
        placeholderScaleType = builder.placeholderScaleType;
    }

    public View getView() {
        return view;
    }

    public Uri getUri() {
        return uri;
    }

    public Size getSize() {
        return size;
    }

    public int getScaleType() {
        return scaleType;
    }

    public Shape getShape() {
        return shape;
    }

    public float getAspectRatio() {
        return aspectRatio;
    }

    @ColorInt
    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getPlaceholderResId() {
        return placeholderResId;
    }

    public Drawable getPlaceholder() {
        return placeholder;
    }

    public int getErrorResId() {
        return errorResId;
    }

    public int getMaxHeight() {
        return maxHeight;
    }

    public boolean isCircleCrop() {
        return circleCrop;
    }

    public int getCornerRadius() {
        return cornerRadius;
    }

    public ImageCallback getCallback() {
        return callback;
    }

    /**
     * Scale code of the placeholder; -1 (the Builder's start) leaves it to the view or the loader's default.
     */
    public int getPlaceholderScaleType() {
        return placeholderScaleType;
    }

    /**
     * Disk cache code for ImageOptionHelper.toDiskCacheStrategy; 0 keeps the transformed result.
     */
    public int getDiskCacheStrategy() {
        return diskCacheStrategy;
    }

    /**
     * Network policy code for ImageOptionHelper.toNetworkPolicy; 0 sets none.
     */
    public int getNetworkPolicy() {
        return networkPolicy;
    }

    /**
     * Whether a load without a view or callback still fetches the image.
     */
    public boolean isPreload() {
        return preload;
    }

    /**
     * Collects settings through chained setters, each returning this builder, until build()
     * produces the options.
     */
    public static final class Builder {
        private View view;
        private Uri uri;
        private Size size;
        private int scaleType = -1;
        private Shape shape;
        private float aspectRatio;
        private boolean fadeIn;
        @ColorInt
        private int backgroundColor = -1;
        private int placeholderResId;
        private Drawable placeholder;
        private int errorResId;
        private int fallbackResId;
        private Drawable errorDrawable;
        private boolean circleCrop;
        private int maxWidth;
        private int maxHeight;
        private int cornerRadius;
        private ImageCallback callback;
        private boolean usePlaceholder;
        private ImageLoadListener listener;
        private int placeholderScaleType = -1;

        /**
         * A null uri is replaced by Uri.parse of an empty string, so this constructor never leaves
         * uri null.
         */
        public Builder(@Nullable View view, @Nullable Uri uri) {
            placeholderResId = -1;
            errorResId = -1;
            fallbackResId = -1;
            maxWidth = -1;
            maxHeight = -1;
            cornerRadius = 4;
            usePlaceholder = true;
            this.view = view;
            this.uri = uri == null ? Uri.parse("") : uri;
        }

        /**
         * Turning the string into a Uri is left to UriResolver.resolve.
         */
        public Builder(@Nullable View view, @Nullable String url) {
            placeholderResId = -1;
            errorResId = -1;
            fallbackResId = -1;
            maxWidth = -1;
            maxHeight = -1;
            cornerRadius = 4;
            usePlaceholder = true;
            this.view = view;
            uri = UriResolver.resolve(url);
        }

        /**
         * The defaults are set first and then each copied field overwrites them, so the new
         * builder starts equal to options; loadResized relies on this to change only the URL and
         * size.
         */
        public Builder(ImageOptions2 options) {
            placeholderResId = -1;
            errorResId = -1;
            fallbackResId = -1;
            maxWidth = -1;
            maxHeight = -1;
            cornerRadius = 4;
            usePlaceholder = true;
            view = options.view;
            uri = options.uri;
            size = options.size;
            scaleType = options.scaleType;
            shape = options.shape;
            aspectRatio = options.aspectRatio;
            fadeIn = options.fadeIn;
            backgroundColor = options.backgroundColor;
            placeholderResId = options.placeholderResId;
            placeholder = options.placeholder;
            errorResId = options.errorResId;
            fallbackResId = options.fallbackResId;
            errorDrawable = options.errorDrawable;
            maxWidth = options.maxWidth;
            maxHeight = options.maxHeight;
            cornerRadius = options.cornerRadius;
            callback = options.callback;
            circleCrop = options.circleCrop;
            listener = options.listener;
            placeholderScaleType = options.placeholderScaleType;
        }

        /**
         * Replaces the URI through UriResolver and keeps every other setting.
         */
        public Builder setUrl(String url) {
            uri = UriResolver.resolve(url);
            return this;
        }

        /**
         * Both dimensions must be positive; setSize(0, 100) leaves the earlier size in place, or
         * null if none was set.
         */
        public Builder setSize(int width, int height) {
            if (width > 0 && height > 0) {
                size = new Size(width, height);
            }
            return this;
        }


        public Builder setScaleType(@Scale.ScaleType int scaleType) {
            this.scaleType = scaleType;
            return this;
        }

        public Builder setShape(Shape shape) {
            this.shape = shape;
            return this;
        }

        public Builder setAspectRatio(float aspectRatio) {
            this.aspectRatio = aspectRatio;
            return this;
        }

        public Builder setBackgroundColor(@ColorInt int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }


        public Builder setPlaceholder(Drawable placeholder) {
            this.placeholder = placeholder;
            return this;
        }

        public Builder setPlaceholderScaleType(@Scale.ScaleType int placeholderScaleType) {
            this.placeholderScaleType = placeholderScaleType;
            return this;
        }

        public Builder setErrorResId(int errorResId) {
            this.errorResId = errorResId;
            return this;
        }

        public Builder setCallback(ImageCallback callback) {
            this.callback = callback;
            return this;
        }

        /**
         * Fills in a placeholder only when neither a resource id nor a drawable was given. A
         * RoundedRectShape gets a PlaceholderDrawable with its radius and corner flags, and a
         * CircleShape gets a circle one. Any other shape, or a null one, gets none.
         */
        public ImageOptions2 build() {
            // usePlaceholder starts true in every constructor; when it is false, both placeholder
            // forms are cleared instead.
            if (!usePlaceholder) {
                placeholderResId = -1;
                placeholder = null;
            } else {
                if (placeholderResId == -1 && placeholder == null) {
                    if (shape instanceof RoundedRectShape) {
                        placeholder = PlaceholderFactory.createRoundedRect((RoundedRectShape) shape);
                    } else if (shape instanceof CircleShape) {
                        placeholder = PlaceholderFactory.createForCircleShape((CircleShape) shape);
                    }
                }
            }

            return new ImageOptions2(this);
        }

    }
}
