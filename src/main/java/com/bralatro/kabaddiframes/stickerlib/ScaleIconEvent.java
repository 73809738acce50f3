package com.bralatro.kabaddiframes.stickerlib;

/**
 * Action of the scale icon: like the rotate icon, dragging it zooms and rotates the current sticker
 * about its centre, and lifting reports the zoom as finished.
 */
public class ScaleIconEvent extends RotateIconEvent {
}
