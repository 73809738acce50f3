package com.bralatro.kabaddiframes.frameviews;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The editable overlay layer, as the portrait editor names it: a FrameEditorView.
 */
public class EditableOverlayView extends OverlayEditorView {

    public EditableOverlayView(Context context) {
        super(context);
    }

    public EditableOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
