/*
 * Maps an ImageOptions2 request onto the Picasso API. setOptions resolves the URI, aspect ratio,
 * size, transformations, placeholder, network policy and disk cache strategy through
 * ImageOptionHelper, and applies each one to the single requestCreator built for the URI. init
 * must run before setOptions, because it sets appContext and creates pendingCallbacks. A given
 * callback is added to pendingCallbacks; the listener then reports it once through onSuccess or
 * onFail and removes it. An ImageView gets the request through a view target that switches scale
 * types between the placeholder and the loaded image; any other view is loaded only when there is
 * a callback or the preload flag is set.
 */
package com.meituan.retail.c.android.image.mt;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;
import android.view.View;
import android.widget.ImageView;

import com.meituan.retail.core.android.image.ImageCallback;
import com.meituan.retail.core.android.image.ImageConfig;
import com.meituan.retail.core.android.image.ImageLoader;
import com.meituan.retail.c.android.image.drawable.ShapeDrawable;
import com.meituan.retail.c.android.image.mt.utils.ImageOptionHelper;
import com.meituan.retail.c.android.image.mt.view.ImageAttributesProvider;
import com.meituan.retail.common.android.image.options.ImageOptions2;
import com.meituan.retail.common.android.image.options.Scale;
import com.meituan.retail.common.android.image.options.Size;
import com.meituan.retail.common.android.image.options.shape.Shape;
import com.meituan.retail.common.android.image.placeholder.PlaceholderDrawable;
import com.meituan.retail.common.android.image.utils.ShapeUtils;
import com.meituan.retail.c.android.utils.LogUtils2;
import com.squareup.picasso.DiskCacheStrategy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.j;
import com.squareup.picasso.l;
import com.squareup.picasso.o;
import com.squareup.picasso.u;
import com.squareup.picasso.v;

import java.util.HashSet;
import java.util.Set;

/**
 * Description: MtPicasso实现
 */

public class PicassoImageLoader implements ImageLoader {
    private static final String TAG = "MtPicassoImageLoader";

    // 应用级上下文
    private Context appContext;
    /**
     * Callbacks still waiting for a result. It is null until init runs, and the listeners built in
     * setOptions read entries from it and remove them.
     */
    private Set<ImageCallback> pendingCallbacks;

    @Override
    @WorkerThread
    public void init(@NonNull final Context context, ImageConfig config) {
        // Kept as the fallback context that getContextFor returns for a null view or for SDK level
        // 20 and below.
        appContext = context.getApplicationContext();
        Picasso.f(appContext);
        // Because this is a set, it holds each callback object once: if two pending loads share
        // one callback, the first to finish reports it and removes it, and the other load's
        // listener then skips it.
        pendingCallbacks = new HashSet<>();
    }

    /**
     * The return values of the builder calls below are not used, which the CheckResult lint check
     * would otherwise flag.
     */
    @SuppressLint("CheckResult")
    @Override
    public void setOptions(@NonNull ImageOptions2 options) {
        View view = options.getView();

        Context context = getContextFor(view);
        Picasso picasso = Picasso.h(context);

        Uri uri = ImageOptionHelper.resolveImageUri(view, options);
        u requestCreator = picasso.a(uri);

        float aspectRatio = ImageOptionHelper.resolveViewAspectRatio(view, options);
        // An aspect ratio of 0 means none was resolved, and the view keeps its own; only views
        // that implement ImageAttributesProvider can take one.
        if (view instanceof ImageAttributesProvider && aspectRatio != 0)
            ((ImageAttributesProvider) view).setAspectRatio(aspectRatio);

        Size size = options.getSize();
        // A size is passed only when both sides are positive, so a 300x0 size or a null size
        // leaves requestCreator without one.
        if (size != null && size.getWidth() > 0 && size.getHeight() > 0) {
            requestCreator.a(size.getWidth(), size.getHeight());
        }

        int actualScale = ImageOptionHelper.resolveActualScaleType(view, options);
        Shape actualShape = ImageOptionHelper.resolveImageShape(view, options);
        // Scale type, shape and rounded overlay colour are combined into one set of
        // transformations; actualScale and actualShape are used again below for the view target
        // and the placeholder.
        requestCreator.a(ImageOptionHelper.buildTransformations(context, actualScale, actualShape, ImageOptionHelper.resolveRoundedOverlayColor(view, options)));

        Drawable placeholder = ImageOptionHelper.resolvePlaceholder(context, view, options);
        int placeholderScale = ImageOptionHelper.resolvePlaceholderScaleType(view, options);
        // The placeholder gets the same shape as the loaded image, laid out with the placeholder's
        // own scale type.
        requestCreator.a(ShapeUtils.applyShape(placeholder, actualShape, Scale.toScaleType(placeholderScale)));

        final NetworkPolicy policy = ImageOptionHelper.toNetworkPolicy(options.getNetworkPolicy());
        // The policy and the strategy are applied only when the helper maps the option to a
        // non-null value.
        if (policy != null) {
            requestCreator.a(policy);
        }

        final DiskCacheStrategy strategy = ImageOptionHelper.toDiskCacheStrategy(options.getDiskCacheStrategy());
        if (strategy != null) {
            requestCreator.a(strategy);
        }

        // 处理ImageCallback回调
        final ImageCallback callback = options.getCallback();
        if (callback != null) {
            LogUtils2.log(TAG, "add loaderResultCallback");
            // The callback is registered before any listener exists, so the membership check
            // inside the listener finds it.
            pendingCallbacks.add(callback);
        }

        // This stays null when there is no callback, so the ImageView branch then passes a null
        // listener.
        v<Uri, com.squareup.picasso.k> imageLoadingListener = null;
        if (callback != null) {
            imageLoadingListener = new v<Uri, com.squareup.picasso.k>() {
                @Override
                public boolean a(com.squareup.picasso.k resource, Uri model, boolean isFirstResource, boolean isFromMemoryCache) {
                    LogUtils2.log(TAG, "onResourceReady");
                    // A callback that was already removed, for example by another load sharing it,
                    // is not reported again.
                    if (!pendingCallbacks.contains(callback)) {
                        return true;
                    }
                    Bitmap bitmap = null;
                    // A bitmap is taken only from resources of type j or o; any other resource
                    // reaches onSuccess with a null bitmap.
                    if (resource instanceof j) {
                        bitmap = ((j) resource).b();
                    } else if (resource instanceof o) {
                        bitmap = ((o) resource).b();
                    }
                    // The callback is given the string form of the URI to identify the image.
                    callback.onSuccess(model.toString(), bitmap);
                    pendingCallbacks.remove(callback);
                    return true;
                }

                @Override
                public boolean a(Exception e, Uri model, boolean isFirstResource) {
                    LogUtils2.log(TAG, "onException");
                    if (!pendingCallbacks.contains(callback)) {
                        return true;
                    }
                    // onFail receives only the URI string; the exception is not passed on.
                    callback.onFail(model.toString());
                    pendingCallbacks.remove(callback);
                    return true;
                }
            };
        }

        if (view instanceof ImageView) {
            final ImageView imageView = (ImageView) view;
            // load into imageView
            requestCreator.a(imageLoadingListener)
                    .a(new l(imageView) {
                        @Override
                        public void a(Drawable drawable) {
                            // Before the superclass handles this drawable, the view is given the
                            // placeholder's scale type from applyScaleType.
                            applyScaleType(imageView, placeholder, placeholderScale);
                            super.a(drawable);
                        }

                        @Override
                        public void a(com.squareup.picasso.k resource, Picasso.LoadedFrom from) {
                            // The loaded image switches the view to the resolved actualScale,
                            // replacing the placeholder's scale type.
                            imageView.setScaleType(Scale.toScaleType(actualScale));
                            super.a(resource, from);
                        }

                        @Override
                        public void a(Exception e, Drawable errorDrawable) {
                            // On failure, the view goes back to the placeholder's scale type
                            // before the error drawable is handed to the superclass.
                            applyScaleType(imageView, placeholder, placeholderScale);
                            super.a(e, errorDrawable);
                        }
                    });
        } else {
            // load as bitmap or drawable
            if (imageLoadingListener != null) {
                // With no ImageView, the result only reaches the callback; DiskCacheStrategy.ALL
                // is passed here after any strategy taken from the options.
                requestCreator.a(imageLoadingListener).a(DiskCacheStrategy.ALL).h();
            } else if (options.isPreload()) {
                // A preload without a callback starts from a new call on picasso with the URI, so
                // the size, transformations and policies set on requestCreator are not part of it.
                // With neither a callback nor the preload flag, nothing is loaded.
                picasso.a(uri).g();
            }
        }
    }

    @Override
    public void setContext(Context context) {
        // This acts only on the main thread; called from any other thread, it does nothing.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Picasso.h(context).c();
        }
    }

    private void applyScaleType(@NonNull ImageView view, @Nullable Drawable placeholder, int placeholderScale) {
        // ShapeDrawable and PlaceholderDrawable placeholders always stretch with FIT_XY; any other
        // placeholder, including null, uses the scale type mapped from placeholderScale.
        view.setScaleType(placeholder instanceof ShapeDrawable
                ? ImageView.ScaleType.FIT_XY
                : (placeholder instanceof PlaceholderDrawable)
                ? ImageView.ScaleType.FIT_XY : Scale.toScaleType(placeholderScale));
    }

    private Context getContextFor(View view) {
        // The application context is used when there is no view or the SDK level is 20 or lower;
        // otherwise the view's own context is used.
        if (view == null) {
            return appContext;
        }
        if (Build.VERSION.SDK_INT <= 20) {
            return appContext;
        }
        return view.getContext();
    }
}
