package com.bralatro.kabaddiframes.listeners;

public interface StickerListener {
    /**
     * Called with one string; the parameter is named frameLink.
     */
    void onText(String frameLink);
}
