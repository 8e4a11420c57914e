package com.telsavan.droidbooster.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Animator listener that only has to say what happens at the end. onAnimationEnd also runs after
 * a cancel.
 */
public abstract class EndAnimationListener extends AnimatorListenerAdapter {

    @Override
    public abstract void onAnimationEnd(Animator animation);
}
