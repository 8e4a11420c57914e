/*
 * Enumerates two activity states, ANIM and STATIC, with no behavior of their own.
 */
package com.telsavan.droidbooster.ui;

enum ActivityState {
    ANIM, STATIC
}
