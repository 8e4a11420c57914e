/*
 * A non-blocking flag: tryLock returns true and sets the flag only when it was clear, unlock
 * clears it, and a volatile field makes changes visible across threads.
 */
package com.telsavan.droidbooster.utils;

public class ElementLock {
    private volatile boolean isLocked;

    public ElementLock() {
        isLocked = false;
    }

    public boolean tryLock() {
        if (isLocked) {
            return false;
        } else {
            isLocked = true;
            return true;
        }
    }

    public void unlock() {
        isLocked = false;
    }

    public boolean isLocked() {
        return isLocked;
    }
}
