/*
 * Assigns the activity's annotated view fields from views found by id in a given root view, and
 * clears them again on unbind.
 */
package com.bralatro.kabaddiframes.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bralatro.kabaddiframes.R;

public class AnilVideoStatusPlayActivity_ViewBinding implements Unbinder {
  private AnilVideoStatusPlayActivity target;

  public AnilVideoStatusPlayActivity_ViewBinding(AnilVideoStatusPlayActivity target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field when the id is not in the layout, and the
    // typed form also checks the view's class.
    target.mVideoLayout = Utils.findRequiredView(source, R.id.video_layout, "field 'mVideoLayout'");
    target.banner_container = Utils.findRequiredViewAsType(source, R.id.banner_container, "field 'banner_container'", LinearLayout.class);
    target.btnFavoriteStatus = Utils.findRequiredViewAsType(source, R.id.btnFavoriteStatus, "field 'btnFavoriteStatus'", LinearLayout.class);
    target.btnShareStatus = Utils.findRequiredViewAsType(source, R.id.btnShareStatus, "field 'btnShareStatus'", LinearLayout.class);
    target.btnDownloadStatus = Utils.findRequiredViewAsType(source, R.id.btnDownloadStatus, "field 'btnDownloadStatus'", LinearLayout.class);
    target.action_fav = Utils.findRequiredViewAsType(source, R.id.action_fav, "field 'action_fav'", ImageView.class);
  }

  @Override
  public void unbind() {
    AnilVideoStatusPlayActivity target = this.target;
    // unbind may run only once; a second call throws because target has already been set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mVideoLayout = null;
    target.banner_container = null;
    target.btnFavoriteStatus = null;
    target.btnShareStatus = null;
    target.btnDownloadStatus = null;
    target.action_fav = null;
  }
}
