/*
 * Static helpers that start property animations on views: alpha fades between 0 and 1, translation
 * on one axis, and a combined move of one view with a slide and fade of another. Each animation
 * starts at once and sets its start value explicitly, so a view jumps to that value before
 * animating. The variants that take an EndAnimationListener attach it to the animator or set, so
 * the caller is told when the animation ends.
 */
package com.telsavan.droidbooster.utils;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.util.Property;
import android.view.View;

public class UIAnimations {

    /**
     * Fades from alpha 1 to 0 over duration milliseconds. The view stays in the layout, only
     * invisible, and the listener can then hide it.
     */
    public static void hideViewWithDuration(View view, long duration, EndAnimationListener endAnimationListener) {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, View.ALPHA, 1f, 0f);
        objectAnimator.addListener(endAnimationListener);
        objectAnimator.setDuration(duration).start();
    }
    public static void hideViewWithDuration(View view, long duration) {
        ObjectAnimator.ofFloat(view, View.ALPHA, 1f, 0f).setDuration(duration).start();
    }

    /**
     * Fades from alpha 0 to 1, so a view that is already partly visible first drops to 0.
     */
    public static void showViewWithDuration(View view, long duration, EndAnimationListener endAnimationListener) {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, View.ALPHA, 0f, 1f);
        objectAnimator.addListener(endAnimationListener);
        objectAnimator.setDuration(duration).start();
    }

    public static void showViewWithDuration(View view, long duration) {
        ObjectAnimator.ofFloat(view, View.ALPHA, 0f, 1f).setDuration(duration).start();
    }

    /**
     * Moves the view from translationY 0, its laid-out position, down or up by end pixels.
     */
    public static void translationViewFromZeroY(View view, float end, long duration, EndAnimationListener endAnimationListener) {
        translationView(view, View.TRANSLATION_Y, 0, end, duration, endAnimationListener);
    }

    /**
     * Moves the view from translationY from back to 0, its laid-out position.
     */
    public static void translationViewToZeroY(View view, float from, long duration, EndAnimationListener endAnimationListener) {
        translationView(view, View.TRANSLATION_Y, from, 0, duration, endAnimationListener);
    }


    private static void translationView(View view, Property<View, Float> xOrY, float from, float to, long duration, EndAnimationListener endAnimationListener) {
        // Any other property, such as ALPHA, throws IllegalStateException here, so this helper
        // serves only the translation axes.
        if (!View.TRANSLATION_X.equals(xOrY) && !View.TRANSLATION_Y.equals(xOrY))
            throw new IllegalStateException("Use this only for View.TRANSLATION_X or View.TRANSLATION_Y");

        ObjectAnimator anim = ObjectAnimator.ofFloat(view, xOrY,
                from, to);
        anim.addListener(endAnimationListener);

        anim.setDuration(duration).start();
    }

    /**
     * The details view moves from translation 0,0 to the given end offsets while the other view
     * slides from translationX 0 to its end value and fades from 1 to 0. Example: end values 100,
     * -50 and 200 move the details view 100 px right and 50 px up, and move the other view 200 px
     * right as it fades out.
     */
    public static void translateViewToAndHideForGone(final View viewForDetails, final View viewForGone, long duration, float viewForDetailsEndX, float viewForDetailsEndY, float viewForGoneEndTranslationX, EndAnimationListener endAnimationListener) {
        changeViewWithTranslate(viewForDetails, viewForGone, duration, 0f, viewForDetailsEndX, 0f, viewForDetailsEndY, 0f, viewForGoneEndTranslationX, 1f, 0f, endAnimationListener);
    }

    /**
     * Reverses the method above: the details view returns from its start offsets to 0,0, and the
     * other view slides from its start X back to 0 while fading from 0 to 1.
     */
    public static void translateViewFromAndShowForGone(final View viewForDetails, final View viewForGone, long duration, float viewForDetailsStartX, float viewForDetailsStartY, float viewForGoneStartTranslationX, EndAnimationListener endAnimationListener) {
        changeViewWithTranslate(viewForDetails, viewForGone, duration, viewForDetailsStartX, 0f, viewForDetailsStartY, 0f, viewForGoneStartTranslationX, 0f, 0f, 1f, endAnimationListener);
    }

    /**
     * Arguments come as start and end pairs: details X, details Y, other view's X, then other
     * view's alpha.
     */
    public static void changeViewWithTranslate(View viewForDetails,
                                         View viewForGone,
                                         long duration,
                                         float viewForDetailsStartX,
                                         float viewForDetailsEndX,
                                         float viewForDetailsStartY,
                                         float viewForDetailsEndY,
                                         float viewForGoneStartTranslationX,
                                         float viewForGoneEndTranslationX,
                                         float viewForGoneStartAlphaX,
                                         float viewForGoneEndAlphaX,
                                         EndAnimationListener endAnimationListener) {
        AnimatorSet set = new AnimatorSet();

        // Translation of the details view on both axes
        ObjectAnimator viewForDetailsTranslationX = ObjectAnimator.ofFloat(viewForDetails, View.TRANSLATION_X,
                viewForDetailsStartX, viewForDetailsEndX);
        ObjectAnimator viewForDetailsTranslationY = ObjectAnimator.ofFloat(viewForDetails, View.TRANSLATION_Y,
                viewForDetailsStartY, viewForDetailsEndY);

        // Horizontal translation and fade of the other view
        ObjectAnimator viewForGoneTranslationX = ObjectAnimator.ofFloat(viewForGone, View.TRANSLATION_X,
                viewForGoneStartTranslationX, viewForGoneEndTranslationX);
        ObjectAnimator viewForGoneAlpha = ObjectAnimator.ofFloat(viewForGone, View.ALPHA,
                viewForGoneStartAlphaX, viewForGoneEndAlphaX);

        // Now we add our animators to the set
        set.playTogether(viewForDetailsTranslationX, viewForDetailsTranslationY, viewForGoneTranslationX, viewForGoneAlpha);

        // A listener on the set is told when the whole set ends, not each animator.
        set.addListener(endAnimationListener);
        // The duration set on the AnimatorSet overrides each child's duration, so all four run for
        // exactly duration milliseconds.
        set.setDuration(duration);

        set.start();
    }
}
