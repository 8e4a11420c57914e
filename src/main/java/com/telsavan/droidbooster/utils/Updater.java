package com.telsavan.droidbooster.utils;

/**
 * Target for ObjectAnimator: the animator writes "val" or "intVal" through the setters, and the
 * update listener reads the value back. "intPrevVal" keeps the value of the previous frame.
 */
public class Updater {

    private float val;
    private int intVal;
    private int intPrevVal;

    public float getVal() {
        return val;
    }

    public void setVal(float val) {
        this.val = val;
    }

    public int getIntVal() {
        return intVal;
    }

    public void setIntVal(int intVal) {
        this.intVal = intVal;
    }

    public int getIntPrevVal() {
        return intPrevVal;
    }

    public void setIntPrevVal(int intPrevVal) {
        this.intPrevVal = intPrevVal;
    }
}
