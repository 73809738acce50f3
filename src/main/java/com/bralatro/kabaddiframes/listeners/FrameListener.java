/*
 * Single callback that passes one frame string to its listener.
 */
package com.bralatro.kabaddiframes.listeners;

public interface FrameListener {
    void onSelected(String frameLink);
}
