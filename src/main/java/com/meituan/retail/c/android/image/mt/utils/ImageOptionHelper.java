/*
 * Turns image settings into loader inputs. Integer codes map to Picasso disk-cache and network
 * policies, and each resolve method combines a value from the view with one from the
 * ImageOptions2; the view supplies a value only when it implements ImageAttributesProvider. All
 * resolvers but resolvePlaceholder pass the view's value first. The resolved scale type, shape and
 * overlay color then feed buildTransformations, which puts a scale-type filter before a shape mask
 * in one list. The class keeps no state, so its static methods can be called in any order.
 */
package com.meituan.retail.c.android.image.mt.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.meituan.retail.c.android.utils.CollectionUtils;
import com.meituan.retail.android.skin.SkinUtils;
import com.meituan.retail.common.android.image.options.ImageOptions2;
import com.meituan.retail.common.android.image.options.shape.CircleShape;
import com.meituan.retail.common.android.image.options.shape.RoundedRectShape;
import com.meituan.retail.common.android.image.options.shape.Shape;
import com.meituan.retail.core.android.image.ImageLoaderManager;
import com.meituan.retail.loader.android.image.mt.transformation.BlurTransformation;
import com.meituan.retail.loader.android.image.mt.transformation.CircleTransformation;
import com.meituan.retail.loader.android.image.mt.transformation.ContrastTransformation;
import com.meituan.retail.loader.android.image.mt.transformation.RoundedCornersTransformation;
import com.meituan.retail.loader.android.image.mt.transformation.SepiaTransformation;
import com.meituan.retail.loader.android.image.mt.transformation.SharpenTransformation;
import com.meituan.retail.c.android.image.mt.view.ImageAttributesProvider;
import com.squareup.picasso.DiskCacheStrategy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.aa;

import java.util.ArrayList;
import java.util.List;

public class ImageOptionHelper {

    /**
     * Maps 1 to ALL, 2 to NONE and 3 to SOURCE; every other code, 0 and negatives included, falls
     * through to RESULT, so an unset option still gets a strategy.
     */
    public static DiskCacheStrategy toDiskCacheStrategy(int diskCacheStrategy) {
        switch (diskCacheStrategy) {
            case 2:
                return DiskCacheStrategy.NONE;
            case 3:
                return DiskCacheStrategy.SOURCE;
            case 1:
                return DiskCacheStrategy.ALL;
            default:
                return DiskCacheStrategy.RESULT;
        }
    }

    public static Uri resolveImageUri(View view, ImageOptions2 options) {
        // A view that is not an ImageAttributesProvider contributes null, leaving the options URI
        // and then the parsed fallback as the remaining candidates in argument order.
        return ImageLoaderManager.firstNonNullOr(
                view instanceof ImageAttributesProvider ? ((ImageAttributesProvider) view).getImageURI() : null,
                options.getUri(),
                Uri.parse("")
        );
    }

    // -1 stands for a scale type that the view does not provide
    public static int resolveActualScaleType(View view, ImageOptions2 options) {
        // The literal 6 passed last is also PaintView's XML default scale type, and
        // buildScaleTransformations maps 6 to SharpenTransformation.
        return ImageLoaderManager.pickOrDefault(
                view instanceof ImageAttributesProvider ? ((ImageAttributesProvider) view).getActualImageScaleType() : -1,
                options.getScaleType(),
                6
        );
    }

    public static float resolveViewAspectRatio(View view, ImageOptions2 options) {
        // Views that are not providers pass 0, the same value PaintView reads when no aspect ratio
        // attribute is set.
        return ImageLoaderManager.pickNonZero(
                view instanceof ImageAttributesProvider ? ((ImageAttributesProvider) view).getViewAspectRatio() : 0,
                options.getAspectRatio()
        );
    }

    public static Shape resolveImageShape(View view, ImageOptions2 options) {
        return ImageLoaderManager.firstNonNull(
                view instanceof ImageAttributesProvider ? ((ImageAttributesProvider) view).getImageShape() : null,
                options.getShape()
        );
    }

    public static int resolveRoundedOverlayColor(View view, ImageOptions2 options) {
        // Views that are not providers pass -1, the same value PaintView stores when the
        // roundedOverlayColor attribute is absent, and 0 is passed last.
        return ImageLoaderManager.pickOrDefault(
                view instanceof ImageAttributesProvider ? ((ImageAttributesProvider) view).getRoundedOverlayColor() : -1,
                options.getBackgroundColor(),
                0
        );
    }

    /**
     * Checks sources in a fixed order: the options drawable, then the options resource id loaded
     * through SkinUtils when it isn't -1, then the view's own placeholder. Unlike the other
     * resolvers, the options win here, and the result is null when no source yields one. For a
     * PaintView with needPlaceholder false, the view step returns null.
     */
    public static Drawable resolvePlaceholder(Context context, View view, ImageOptions2 options) {
        Drawable placeholderDrawable = options.getPlaceholder();
        if (placeholderDrawable == null) {
            if (options.getPlaceholderResId() != -1) {
                placeholderDrawable = SkinUtils.getDrawable(context, options.getPlaceholderResId());
            } else if (view instanceof ImageAttributesProvider) {
                placeholderDrawable = ((ImageAttributesProvider) view).getPlaceholderDrawable();
            }
        }
        return placeholderDrawable;
    }

    public static int resolvePlaceholderScaleType(View view, ImageOptions2 options) {
        // 7 is passed last, matching PaintView's XML default placeholder scale type.
        return ImageLoaderManager.pickOrDefault(
                view instanceof ImageAttributesProvider ? ((ImageAttributesProvider) view).getPlaceholderScaleType() : -1,
                options.getPlaceholderScaleType(),
                7
        );
    }

    /**
     * Adds scale-type filters first and shape masks second, so the mask comes after the filter;
     * for example, scale type 1 with a CircleShape gives [BlurTransformation,
     * CircleTransformation]. A scale type of -1 or 0 and a null shape each add nothing, so the
     * result can be an empty list but is never null.
     */
    @NonNull
    public static List<aa> buildTransformations(Context context, int actualScaleType, @Nullable Shape shape, @ColorInt int roundedOverlayColor) {
        List<aa> transformations = new ArrayList<>();
        if (actualScaleType != -1 && actualScaleType != 0) {
            // Scale types other than -1, 0, 1, 3, 6 and 7 make this call throw
            // IllegalArgumentException, which propagates out of buildTransformations.
            List<aa> filters = buildScaleTransformations(context, actualScaleType);
            if (!CollectionUtils.isEmpty(filters)) {
                transformations.addAll(filters);
            }
        }
        if (shape != null) {
            List<aa> shapeTransformations = buildShapeTransformations(shape, roundedOverlayColor);
            if (!CollectionUtils.isEmpty(shapeTransformations)) {
                transformations.addAll(shapeTransformations);
            }
        }
        return transformations;
    }

    /**
     * Each supported code yields exactly one filter built with the context; -1 and 0 yield an
     * empty list.
     */
    private static List<aa> buildScaleTransformations(Context context, int scaleType) {
        List<aa> filters = new ArrayList<>();
        switch (scaleType) {
            case 0:
            case -1:
                break;
            case 1:
                filters.add(new BlurTransformation(context));
                break;
            case 3:
                filters.add(new SepiaTransformation(context));
                break;
            case 6:
                filters.add(new SharpenTransformation(context));
                break;
            case 7:
                filters.add(new ContrastTransformation(context));
                break;
            default:
                throw new IllegalArgumentException("not support scale for: " + scaleType);
        }
        return filters;
    }

    private static List<aa> buildShapeTransformations(@NonNull Shape shape, @ColorInt int roundedOverlayColor) {
        List<aa> transformations = new ArrayList<>();
        // Dispatches on getType() and casts to the matching class, so type 1 must be a
        // RoundedRectShape and type 2 a CircleShape; any other type throws RuntimeException.
        switch (shape.getType()) {
            case 1: {
                // The flag word ORs the bit of each rounded corner: top-left plus bottom-right
                // gives 1 | 8 = 9, and all four give 15. The second constructor argument is fixed
                // at 0.
                final RoundedRectShape roundedRectShape = (RoundedRectShape) shape;
                // corner flags: top-left 1, top-right 2, bottom-left 4, bottom-right 8
                transformations.add(new RoundedCornersTransformation(
                        roundedRectShape.getRadius(),
                        0,
                        (roundedRectShape.isTopLeftRounded() ? 1 : 0) |
                                (roundedRectShape.isTopRightRounded() ? 2 : 0) |
                                (roundedRectShape.isBottomRightRounded() ? 8 : 0) |
                                (roundedRectShape.isBottomLeftRounded() ? 4 : 0),
                        roundedOverlayColor
                ));
                break;
            }
            case 2: {
                final CircleShape circleShape = (CircleShape) shape;
                // Passes the circle's size and color together with the same overlay color the
                // rounded branch uses.
                transformations.add(new CircleTransformation(
                        circleShape.getSize(),
                        circleShape.getColor(),
                        roundedOverlayColor
                ));
                break;
            }
            default:
                throw new RuntimeException("not support shape :" + shape);
        }

        return transformations;
    }

    /**
     * Maps 1 to NO_CACHE and 2 to OFFLINE; any other code returns null, so callers must handle
     * null as no network policy.
     */
    public static NetworkPolicy toNetworkPolicy(int networkPolicy) {
        switch (networkPolicy) {
            case 1:
                return NetworkPolicy.NO_CACHE;
            case 2:
                return NetworkPolicy.OFFLINE;
            default:
                return null;

        }
    }
}
