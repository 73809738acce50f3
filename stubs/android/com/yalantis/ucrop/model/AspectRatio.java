// Stand-in for uCrop's AspectRatio (com.yalantis:ucrop, served only as support-library builds that
// cannot run beside androidx): one named crop ratio offered by UCrop.Options.
package com.yalantis.ucrop.model;

public class AspectRatio {

    private final float x;
    private final float y;

    /** A ratio of 0:0 keeps the source's own proportions; the title is the name it is offered under. */
    public AspectRatio(String title, float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
