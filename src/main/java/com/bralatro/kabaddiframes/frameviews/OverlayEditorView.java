package com.bralatro.kabaddiframes.frameviews;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The editable overlay (text or picture) layer: a FrameEditorView.
 */
public class OverlayEditorView extends FrameEditorView {

    public OverlayEditorView(Context context) {
        super(context);
    }

    public OverlayEditorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
