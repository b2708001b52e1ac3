/*
 * Builds an Animator for a marker by switching on the Animation's type, and each case passes the
 * same marker and animation pair to the matching animator class.
 */
package com.meituan.mtmap.mtsdk.api.model.animation;

import android.animation.Animator;

import com.meituan.mtmap.mtsdk.core.interfaces.IMarker;

public class AnimationFactory {
    public static Animator getAnimation(IMarker marker, Animation animation){
        switch (animation.getType()){
            case ALPHA:
                return new AlphaAnimator(marker, animation);
            case ROTATE:
                return new RotateAnimator(marker, animation);
            case SCALE:
                return new ScaleAnimator(marker, animation);
            case SET:
                return new AnimatorSet(marker, animation);
            case TRANSLATE:
                return new TranslateAnimator(marker, animation);
            // Any type not listed above yields null, so callers must check the result.
            default:
                return null;
        }
    }
}
