/*
 * React Native manager for the "RETImageView" component. Each @ReactProp setter turns a JavaScript
 * prop into a call on RETImageView, handling nulls, strings and dip sizes on the way. After every
 * batch of prop updates, onAfterUpdateTransaction refreshes the view once on the UI thread. The
 * four image load events are exported under their JavaScript callback names.
 */
package com.meituan.retail.c.android.mrn.views;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.PixelUtil;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.views.image.ImageLoadEvent;
import com.facebook.react.views.image.ImageResizeMode;
import com.facebook.react.views.imagehelper.ResourceDrawableIdHelper;
import com.squareup.picasso.DiskCacheStrategy;

import java.util.Map;

import javax.annotation.Nullable;

public class RETImageManager extends SimpleViewManager<RETImageView> {
    /**
     * Used as the component name returned by getName.
     */
    protected static final String RETImageView = "RETImageView";

    @Override
    public RETImageView createViewInstance(ThemedReactContext context) {
        return new RETImageView(context);
    }

    @ReactProp(name = "src")
    public void setSource(RETImageView view, @Nullable ReadableArray sources) {
        view.setSource(sources);
    }

    @ReactProp(name = "ninePatchSrc")
    public void setNinePatchSource(RETImageView view, @Nullable ReadableArray sources) {
        view.setNinePatchSource(sources);
    }

    @ReactProp(name = "capInsets")
    public void setCapInsets(RETImageView view, @Nullable ReadableMap insets) {
        view.setCapInsets(insets);
    }

    /**
     * The string goes through React Native's ImageResizeMode.toScaleType, so values such as
     * "cover" or "contain" become Android scale types.
     */
    @ReactProp(name = "resizeMode")
    public void setResizeMode(RETImageView view, @Nullable String resizeMode) {
        view.setSourceScaleType(ImageResizeMode.toScaleType(resizeMode));
    }

    @ReactProp(name = "loadingIndicatorSrc")
    public void setLoadingIndicatorSource(RETImageView view, @Nullable String name) {
        // An empty or null name is ignored, so clearing the prop keeps the last indicator.
        if (!TextUtils.isEmpty(name)) {
            view.setLoadingIndicatorSource(name);
        }
    }

    @ReactProp(name = "defaultSrc")
    public void setPlaceHolder(RETImageView view, String source) {
        // Same rule as the loading indicator: empty or null leaves the current placeholder in
        // place.
        if (!TextUtils.isEmpty(source)) {
            view.setPlaceHolder(source);
        }
    }

    /**
     * With defaultBoolean true, an absent or removed prop arrives as true.
     */
    @ReactProp(name = "defaultPlaceHolderEnable", defaultBoolean = true)
    public void setDefaultPlaceHolderEnable(RETImageView view, boolean value) {
        view.setDefaultPlaceHolderEnable(value);
    }

    @ReactProp(name = "tintColor", customType = "Color")
    public void setTintColor(RETImageView view, Integer tintColor) {
        // Null clears any filter. Otherwise SRC_IN paints the color over the image's opaque pixels
        // and keeps their alpha.
        if (tintColor == null) {
            view.clearColorFilter();
        } else {
            view.setColorFilter(tintColor, PorterDuff.Mode.SRC_IN);
        }
    }

    @ReactProp(name = "error")
    public void setError(RETImageView view, ReadableMap source) {
        // Only a map with a non-empty "uri" string reaches the view; anything else leaves the
        // error image unchanged.
        if (source != null) {
            if (source.hasKey("uri")) {
                String uri = source.getString("uri");
                if (!TextUtils.isEmpty(uri)) {
                    view.setError(uri);
                }
            }
        }
    }

    /**
     * Defaults to true when the prop is absent.
     */
    @ReactProp(name = "skipMemoryCache", defaultBoolean = true)
    public void setSkipMemoryCache(RETImageView view, boolean skip) {
        view.setSkipMemoryCache(skip);
    }

    @ReactProp(name = "diskCacheStrategy")
    public void setDiskCacheStrategy(RETImageView view, String strategy) {
        // Matches the four strategy names exactly; null or any other string leaves the current
        // strategy unchanged.
        if (TextUtils.equals(strategy, "all")) {
            view.setDiskCacheStrategy(DiskCacheStrategy.ALL);
        } else if (TextUtils.equals(strategy, "none")) {
            view.setDiskCacheStrategy(DiskCacheStrategy.NONE);
        } else if (TextUtils.equals(strategy, "source")) {
            view.setDiskCacheStrategy(DiskCacheStrategy.SOURCE);
        } else if (TextUtils.equals(strategy, "result")) {
            view.setDiskCacheStrategy(DiskCacheStrategy.RESULT);
        }
    }

    @ReactProp(name = "background")
    public void setBackground(RETImageView view, ReadableMap source) {
        if (source == null) {
            return;
        }
        if (source.hasKey("uri")) {
            String uri = source.getString("uri");
            if (!TextUtils.isEmpty(uri)) {
                // The uri is looked up as a local drawable resource name, not fetched. A name that
                // resolves to nothing leaves the background unchanged.
                Drawable drawable = ResourceDrawableIdHelper.getInstance().getResourceDrawable(view.getContext(), uri);
                if (drawable != null) {
                    view.setBackground(drawable);
                }
            }
        }
    }

    @ReactProp(name = "borderColor", customType = "Color")
    public void setBorderColor(RETImageView view, @Nullable Integer borderColor) {
        if (borderColor == null) {
            // Null becomes 0, a fully transparent color.
            view.setBorderColor(0);
        } else {
            view.setBorderColor(borderColor);
        }
    }

    /**
     * Width passes through unconverted, unlike the corner radii, which go through PixelUtil.
     */
    @ReactProp(name = "borderWidth")
    public void setBorderWidth(RETImageView view, float borderWidth) {
        view.setBorderWidth(borderWidth);
    }

    @ReactProp(name = "roundAsCircle")
    public void setRoundAsCircle(RETImageView view, boolean roundAsCircle) {
        view.setRoundAsCircle(roundAsCircle);
    }


    @ReactProp(name = "roundedCornerRadius")
    public void setRoundedCornerRadius(RETImageView view, ReadableMap radius) {
        if (radius == null) {
            return;
        }
        //统一圆角优先于单独设置的四个角
        if (radius.hasKey("cornerRadius")) {
            // Values arrive in dip and are converted to pixels, so 8 on a 2x density screen gives
            // 16.
            float cornerRadius = PixelUtil.toPixelFromDIP(radius.getDouble("cornerRadius"));
            view.setCornerRadii(cornerRadius, cornerRadius, cornerRadius, cornerRadius);
        } else {
            // Corners the map omits stay 0, so {cornerTopLeftRadius: 4} rounds only the top-left
            // corner.
            float cornerTopLeftRadius = 0;
            float cornerTopRightRadius = 0;
            float cornerBottomRightRadius = 0;
            float cornerBottomLeftRadius = 0;
            if (radius.hasKey("cornerTopLeftRadius")) {
                cornerTopLeftRadius = PixelUtil.toPixelFromDIP(radius.getDouble("cornerTopLeftRadius"));
            }
            if (radius.hasKey("cornerTopRightRadius")) {
                cornerTopRightRadius = PixelUtil.toPixelFromDIP(radius.getDouble("cornerTopRightRadius"));
            }
            if (radius.hasKey("cornerBottomRightRadius")) {
                cornerBottomRightRadius = PixelUtil.toPixelFromDIP(radius.getDouble("cornerBottomRightRadius"));
            }
            if (radius.hasKey("cornerBottomLeftRadius")) {
                cornerBottomLeftRadius = PixelUtil.toPixelFromDIP(radius.getDouble("cornerBottomLeftRadius"));
            }
            // Arguments run clockwise from the top-left corner.
            view.setCornerRadii(cornerTopLeftRadius, cornerTopRightRadius, cornerBottomRightRadius, cornerBottomLeftRadius);
        }
    }

    @ReactProp(name = "fadeDuration")
    public void setFadeDuration(RETImageView view, int duration) {
        view.setFadeDuration(duration);
    }

    @ReactProp(name = "blurRadius")
    public void setBlurRadius(RETImageView view, float blurRadius) {
        view.setBlurRadius(blurRadius);
    }

    @ReactProp(name = "hideOutOfScreen")
    public void setHideOutOfScreen(RETImageView view, boolean should) {
        view.setHideOutOfScreen(should);
    }


    @Override
    @Nullable
    public Map getExportedCustomDirectEventTypeConstants() {
        return MapBuilder.of(
                ImageLoadEvent.eventNameForType(ImageLoadEvent.ON_LOAD_START),
                MapBuilder.of("registrationName", "onLoadStart"),
                ImageLoadEvent.eventNameForType(ImageLoadEvent.ON_LOAD),
                MapBuilder.of("registrationName", "onLoad"),
                ImageLoadEvent.eventNameForType(ImageLoadEvent.ON_ERROR),
                MapBuilder.of("registrationName", "onError"),
                ImageLoadEvent.eventNameForType(ImageLoadEvent.ON_LOAD_END),
                MapBuilder.of("registrationName", "onLoadEnd"));
    }

    @Override
    protected void onAfterUpdateTransaction(RETImageView view) {
        // Runs once after all props of an update batch are set, so the view refreshes once per
        // batch. Off the UI thread the refresh is posted to the main looper, because view work
        // must run there.
        if (UiThreadUtil.isOnUiThread()) {
            view.refresh();
        } else {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    view.refresh();
                }
            });
        }
    }

    @Override
    public String getName() {
        return RETImageView;
    }

}
