/*
 * Assigns banner_container, story_con and text_story_msg of AnilTextStoryActivity by id from a
 * source view, failing with the field name if one is missing or has the wrong type. unbind nulls
 * the three fields and throws on a repeat call.
 */
package com.bralatro.kabaddiframes.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bralatro.kabaddiframes.R;

public class AnilTextStoryActivity_ViewBinding implements Unbinder {
    private AnilTextStoryActivity target;

    public AnilTextStoryActivity_ViewBinding(AnilTextStoryActivity target, View source) {
        this.target = target;
        target.banner_container = Utils.findRequiredViewAsType(source, R.id.banner_container, "field 'banner_container'", LinearLayout.class);
        target.story_con = Utils.findRequiredViewAsType(source, R.id.story_con, "field 'story_con'", RelativeLayout.class);
        target.text_story_msg = Utils.findRequiredViewAsType(source, R.id.text_story_msg, "field 'text_story_msg'", TextView.class);
    }

    @Override
    public void unbind() {
        AnilTextStoryActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields, so a repeated unbind is detected.
        this.target = null;

        target.banner_container = null;
        target.story_con = null;
        target.text_story_msg = null;
    }
}
