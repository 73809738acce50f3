package com.bralatro.kabaddiframes.listeners;

public interface StickerListener {
    /**
     * Called with the picked item: a downloaded sticker's file path, or a status's plain text.
     */
    void onText(String data);
}
