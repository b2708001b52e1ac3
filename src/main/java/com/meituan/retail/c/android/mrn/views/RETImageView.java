package com.meituan.retail.c.android.mrn.views;

import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.PixelUtil;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.facebook.react.views.image.ImageLoadEvent;
import com.facebook.react.views.imagehelper.ResourceDrawableIdHelper;
import com.meituan.retail.loader.android.image.mt.transformation.BlurTransformation;
import com.meituan.retail.loader.android.image.mt.transformation.CircleTransformation;
import com.meituan.retail.loader.android.image.mt.transformation.RoundedCornersTransformation;
import com.squareup.picasso.DiskCacheStrategy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.k;
import com.squareup.picasso.v;

import java.util.ArrayList;
import java.util.List;

/**
 * RN's image of the app (RETImageView): the src (a URL, a file or an app drawable by name) loaded
 * through the app's image loader, with its placeholder while it loads, its error image when it
 * can't, shaped (circle, rounded corners, border), tinted and blurred as the props say; JS hears
 * onLoadStart, onLoad, onError and onLoadEnd. The props take effect at refresh().
 */
public class RETImageView extends ImageView {
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String uri;
    private boolean ninePatch;
    private Rect capInsets;
    private ScaleType sourceScaleType = ScaleType.CENTER_CROP;
    private String loadingIndicator;
    private String placeHolder;
    private boolean placeHolderEnabled = true;
    private String error;
    private DiskCacheStrategy diskCacheStrategy = DiskCacheStrategy.RESULT;
    private int borderColor;
    private float borderWidth;
    private boolean roundAsCircle;
    private final float[] cornerRadii = new float[4];
    private int fadeDuration;
    private float blurRadius;
    private boolean hideOutOfScreen;
    private boolean dirty = true;
    private String loaded;

    public RETImageView(ThemedReactContext context) {
        super(context);
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    private static String firstUri(ReadableArray sources) {
        if (sources == null || sources.size() == 0 || sources.getMap(0) == null || !sources.getMap(0).hasKey("uri")) {
            return null;
        }
        return sources.getMap(0).getString("uri");
    }

    public void setSource(ReadableArray sources) {
        change(firstUri(sources), false);
    }

    public void setNinePatchSource(ReadableArray sources) {
        change(firstUri(sources), true);
    }

    private void change(String newUri, boolean isNinePatch) {
        dirty |= !TextUtils.equals(uri, newUri) || ninePatch != isNinePatch;
        uri = newUri;
        ninePatch = isNinePatch;
    }

    /** The parts of a nine-patch source that do not stretch, {top, left, bottom, right} in dp. */
    public void setCapInsets(ReadableMap insets) {
        capInsets = insets == null ? null : new Rect(dp(insets, "left"), dp(insets, "top"), dp(insets, "right"), dp(insets, "bottom"));
        dirty = true;
    }

    private static int dp(ReadableMap map, String key) {
        return map.hasKey(key) ? Math.round(PixelUtil.toPixelFromDIP(map.getDouble(key))) : 0;
    }

    public void setSourceScaleType(ScaleType scaleType) {
        sourceScaleType = scaleType;
        setScaleType(scaleType);
    }

    public void setLoadingIndicatorSource(String name) {
        loadingIndicator = name;
    }

    public void setPlaceHolder(String name) {
        placeHolder = name;
    }

    public void setDefaultPlaceHolderEnable(boolean enable) {
        placeHolderEnabled = enable;
    }

    public void setError(String uri) {
        error = uri;
    }

    /** The app's image loader keeps its memory cache for every load; the prop has no effect. */
    public void setSkipMemoryCache(boolean skip) {
    }

    public void setDiskCacheStrategy(DiskCacheStrategy strategy) {
        diskCacheStrategy = strategy;
    }

    public void setBorderColor(int color) {
        borderColor = color;
        invalidate();
    }

    public void setBorderWidth(float width) {
        borderWidth = PixelUtil.toPixelFromDIP(width);
        invalidate();
    }

    public void setRoundAsCircle(boolean circle) {
        dirty |= roundAsCircle != circle;
        roundAsCircle = circle;
    }

    public void setCornerRadii(float topLeft, float topRight, float bottomRight, float bottomLeft) {
        float[] radii = {topLeft, topRight, bottomRight, bottomLeft};
        for (int i = 0; i < 4; i++) {
            dirty |= cornerRadii[i] != radii[i];
            cornerRadii[i] = radii[i];
        }
    }

    public void setFadeDuration(int duration) {
        fadeDuration = duration;
    }

    public void setBlurRadius(float radius) {
        dirty |= (blurRadius > 0) != (radius > 0);
        blurRadius = radius;
    }

    public void setHideOutOfScreen(boolean hide) {
        hideOutOfScreen = hide;
    }

    private Drawable local(String name) {
        return TextUtils.isEmpty(name) ? null : ResourceDrawableIdHelper.getInstance().getResourceDrawable(getContext(), name);
    }

    /** Loads the source again when a prop that changes the image changed since the last load. */
    public void refresh() {
        if (!dirty) {
            return;
        }
        dirty = false;
        final String source = uri;
        Drawable waiting = placeHolderEnabled ? local(placeHolder != null ? placeHolder : loadingIndicator) : local(loadingIndicator);
        if (TextUtils.isEmpty(source)) {
            setImageDrawable(waiting);
            return;
        }
        emit(ImageLoadEvent.ON_LOAD_START, null);
        Drawable drawable = local(source);
        if (drawable != null) {
            show(drawable, source);
            return;
        }
        setScaleType(ScaleType.FIT_XY);
        RequestCreator request = Picasso.with(getContext()).load(Uri.parse(source)).a(transformations()).a(diskCacheStrategy);
        if (waiting != null) {
            request.a(waiting);
        } else {
            request.b();
        }
        request.a(new v<Uri, k>() {
            @Override
            public boolean a(k resource, Uri model, boolean isFirstResource, boolean isFromMemoryCache) {
                if (TextUtils.equals(source, uri)) {
                    show(resource, source);
                }
                return true;
            }

            @Override
            public boolean a(Exception e, Uri model, boolean isFirstResource) {
                if (TextUtils.equals(source, uri)) {
                    Drawable errorImage = local(error);
                    setImageDrawable(errorImage != null ? errorImage : waiting);
                    WritableMap event = Arguments.createMap();
                    event.putString("error", e == null ? "load failed: " + source : e.getMessage());
                    emit(ImageLoadEvent.ON_ERROR, event);
                    emit(ImageLoadEvent.ON_LOAD_END, null);
                }
                return true;
            }
        }).a(new com.squareup.picasso.l(this) {
            @Override
            public void a(k resource, Picasso.LoadedFrom from) {
                // show() puts it in, from the listener.
            }
        });
    }

    private List<com.squareup.picasso.aa> transformations() {
        List<com.squareup.picasso.aa> list = new ArrayList<>();
        if (blurRadius > 0) {
            list.add(new BlurTransformation(getContext()));
        }
        if (roundAsCircle) {
            list.add(new CircleTransformation(0, 0, 0));
        } else {
            float radius = 0;
            int corners = 0;
            for (int i = 0; i < 4; i++) {
                if (cornerRadii[i] > 0) {
                    radius = Math.max(radius, cornerRadii[i]);
                    // corner flags: 1 top left, 2 top right, 8 bottom right, 4 bottom left
                    corners |= new int[]{1, 2, 8, 4}[i];
                }
            }
            if (corners != 0) {
                list.add(new RoundedCornersTransformation(Math.round(radius), 0, corners, 0));
            }
        }
        return list;
    }

    private void show(Drawable drawable, String source) {
        if (ninePatch && capInsets != null && drawable instanceof BitmapDrawable) {
            drawable = new CapInsetsDrawable(((BitmapDrawable) drawable).getBitmap(), capInsets);
            setScaleType(ScaleType.FIT_XY);
        } else {
            setScaleType(sourceScaleType);
        }
        setImageDrawable(drawable);
        loaded = source;
        if (fadeDuration > 0) {
            ObjectAnimator.ofFloat(this, "alpha", 0f, 1f).setDuration(fadeDuration).start();
        }
        WritableMap event = Arguments.createMap();
        WritableMap sourceInfo = Arguments.createMap();
        sourceInfo.putString("uri", source);
        sourceInfo.putInt("width", drawable.getIntrinsicWidth());
        sourceInfo.putInt("height", drawable.getIntrinsicHeight());
        event.putMap("source", sourceInfo);
        emit(ImageLoadEvent.ON_LOAD, event);
        emit(ImageLoadEvent.ON_LOAD_END, null);
    }

    /** The source last shown, or null. */
    public String getLoadedSource() {
        return loaded;
    }

    private void emit(int type, WritableMap event) {
        if (getContext() instanceof ThemedReactContext) {
            ((ThemedReactContext) getContext()).getJSModule(RCTEventEmitter.class)
                    .receiveEvent(getId(), ImageLoadEvent.eventNameForType(type), event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (hideOutOfScreen && !getGlobalVisibleRect(new Rect())) {
            return;
        }
        super.onDraw(canvas);
        if (borderWidth > 0 && borderColor != 0) {
            borderPaint.setColor(borderColor);
            borderPaint.setStrokeWidth(borderWidth);
            RectF box = new RectF(borderWidth / 2, borderWidth / 2, getWidth() - borderWidth / 2, getHeight() - borderWidth / 2);
            if (roundAsCircle) {
                canvas.drawOval(box, borderPaint);
            } else {
                float radius = Math.max(Math.max(cornerRadii[0], cornerRadii[1]), Math.max(cornerRadii[2], cornerRadii[3]));
                canvas.drawRoundRect(box, radius, radius, borderPaint);
            }
        }
    }

    /** A bitmap drawn in nine parts: the corners as they are, the edges and middle stretched. */
    private static final class CapInsetsDrawable extends BitmapDrawable {
        private final Bitmap bitmap;
        private final Rect insets;

        CapInsetsDrawable(Bitmap bitmap, Rect insets) {
            super(bitmap);
            this.bitmap = bitmap;
            this.insets = insets;
        }

        @Override
        public void draw(Canvas canvas) {
            Rect bounds = getBounds();
            int[] sx = {0, insets.left, bitmap.getWidth() - insets.right, bitmap.getWidth()};
            int[] sy = {0, insets.top, bitmap.getHeight() - insets.bottom, bitmap.getHeight()};
            int[] dx = {bounds.left, bounds.left + insets.left, bounds.right - insets.right, bounds.right};
            int[] dy = {bounds.top, bounds.top + insets.top, bounds.bottom - insets.bottom, bounds.bottom};
            for (int row = 0; row < 3; row++) {
                for (int column = 0; column < 3; column++) {
                    canvas.drawBitmap(bitmap, new Rect(sx[column], sy[row], sx[column + 1], sy[row + 1]),
                            new Rect(dx[column], dy[row], dx[column + 1], dy[row + 1]), getPaint());
                }
            }
        }
    }
}
