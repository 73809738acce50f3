/*
 * Fills the @BindView fields of AnilMyCreationActivity, as ButterKnife.bind does for it. The
 * constructor finds each of the four views by id in source and throws if one is missing or of the
 * wrong type; unbind clears them.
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

public class AnilMyCreationActivity_ViewBinding implements Unbinder {
  private AnilMyCreationActivity target;

  public AnilMyCreationActivity_ViewBinding(AnilMyCreationActivity target, View source) {
    this.target = target;

    target.msgLayout = Utils.findRequiredViewAsType(source, R.id.msgLayout, "field 'msgLayout'", LinearLayout.class);
    target.txtError = Utils.findRequiredViewAsType(source, R.id.txtError, "field 'txtError'", TextView.class);
    target.imgError = Utils.findRequiredViewAsType(source, R.id.imgError, "field 'imgError'", ImageView.class);
    target.rvListing = Utils.findRequiredViewAsType(source, R.id.rvListing, "field 'rvListing'", RecyclerView.class);
  }

  /**
   * Can run only once: the target is dropped first, and a second call throws.
   */
  @Override
  public void unbind() {
    AnilMyCreationActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    // Clears the view fields so the activity no longer holds references to its views.
    target.msgLayout = null;
    target.txtError = null;
    target.imgError = null;
    target.rvListing = null;
  }
}
