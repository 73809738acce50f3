package com.bralatro.kabaddiframes.frameviews;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The editable frame layer, as the portrait editor names it: a FrameEditorView.
 */
public class EditableFrameView extends FrameEditorView {

    public EditableFrameView(Context context) {
        super(context);
    }

    public EditableFrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
