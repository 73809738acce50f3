/*
 * Connects AnilOnlineFrameListActivity's four annotated view fields to views under a given root.
 * The constructor looks each one up by id, requiring it to exist with the stated type, and unbind
 * clears all four again.
 */
package com.bralatro.kabaddiframes.frameactivity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bralatro.kabaddiframes.R;

public class AnilOnlineFrameListActivity_ViewBinding implements Unbinder {
  private AnilOnlineFrameListActivity target;

  /**
   * Construction fails if any of the four ids is missing from source or has another view type.
   */
  public AnilOnlineFrameListActivity_ViewBinding(AnilOnlineFrameListActivity target,
      View source) {
    this.target = target;

    target.msgLayout = Utils.findRequiredViewAsType(source, R.id.msgLayout, "field 'msgLayout'", LinearLayout.class);
    target.txtError = Utils.findRequiredViewAsType(source, R.id.txtError, "field 'txtError'", TextView.class);
    target.imgError = Utils.findRequiredViewAsType(source, R.id.imgError, "field 'imgError'", ImageView.class);
    target.rvListing = Utils.findRequiredViewAsType(source, R.id.rvListing, "field 'rvListing'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    AnilOnlineFrameListActivity target = this.target;
    // A second unbind throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.msgLayout = null;
    target.txtError = null;
    target.imgError = null;
    target.rvListing = null;
  }
}
