/*
 * Single no-argument callback; ImageTouchListener calls it on each touch-down.
 */
package com.bralatro.kabaddiframes.listeners;

public interface EditStateListener {
    void onComplete();
}
