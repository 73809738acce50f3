/*
 * Binds the activity's seven view fields from the inflated layout and clears them again;
 * ButterKnife.bind in the activity creates this binding.
 */
package com.bralatro.kabaddiframes.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bralatro.kabaddiframes.R;

public class AnilImagePlayActivity_ViewBinding implements Unbinder {
  private AnilImagePlayActivity target;

  public AnilImagePlayActivity_ViewBinding(AnilImagePlayActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if an id is missing from source or the view has another type,
    // so the layout must contain all seven ids.
    target.img = Utils.findRequiredViewAsType(source, R.id.img, "field 'img'", ImageView.class);
    target.banner_container = Utils.findRequiredViewAsType(source, R.id.banner_container, "field 'banner_container'", LinearLayout.class);
    target.btnFavoriteStatus = Utils.findRequiredViewAsType(source, R.id.btnFavoriteStatus, "field 'btnFavoriteStatus'", LinearLayout.class);
    target.btnShareStatus = Utils.findRequiredViewAsType(source, R.id.btnShareStatus, "field 'btnShareStatus'", LinearLayout.class);
    target.btnDownloadStatus = Utils.findRequiredViewAsType(source, R.id.btnDownloadStatus, "field 'btnDownloadStatus'", LinearLayout.class);
    target.action_fav = Utils.findRequiredViewAsType(source, R.id.action_fav, "field 'action_fav'", ImageView.class);
    target.btnEditStatus = Utils.findRequiredViewAsType(source, R.id.btnEditStatus, "field 'btnEditStatus'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    AnilImagePlayActivity target = this.target;
    // A second unbind throws, since target is nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.img = null;
    target.banner_container = null;
    target.btnFavoriteStatus = null;
    target.btnShareStatus = null;
    target.btnDownloadStatus = null;
    target.action_fav = null;
    target.btnEditStatus = null;
  }
}
