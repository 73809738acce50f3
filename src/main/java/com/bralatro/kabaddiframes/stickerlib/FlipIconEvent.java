/*
 * Flip icon handler that passes mode 1 to the base class's flip on touch up.
 */
package com.bralatro.kabaddiframes.stickerlib;

public class FlipIconEvent extends BaseStickerListener {
    @Override
    protected int getMode() {
        return 1;
    }

}
