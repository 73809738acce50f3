/*
 * Fills the @BindView fields of AnilFrameAllOnlineStickerActivity, as ButterKnife.bind does for
 * that class. The constructor looks up each view by id in source and stores it on the target, and
 * unbind clears them again. findRequiredViewAsType throws if a view is missing or has another
 * type, so the layout must hold all six ids.
 */
package com.bralatro.kabaddiframes.frameactivity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bralatro.kabaddiframes.R;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

// All Online Stickers
public class AnilFrameAllOnlineStickerActivity_ViewBinding implements Unbinder {
  private AnilFrameAllOnlineStickerActivity target;

  public AnilFrameAllOnlineStickerActivity_ViewBinding(AnilFrameAllOnlineStickerActivity target, View source) {
    this.target = target;

    target.catViewPager = Utils.findRequiredViewAsType(source, R.id.catViewPager, "field 'catViewPager'", ViewPager.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", SmartTabLayout.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", ProgressBar.class);
    target.msgLayout = Utils.findRequiredViewAsType(source, R.id.msgLayout, "field 'msgLayout'", LinearLayout.class);
    target.txtError = Utils.findRequiredViewAsType(source, R.id.txtError, "field 'txtError'", TextView.class);
    target.imgError = Utils.findRequiredViewAsType(source, R.id.imgError, "field 'imgError'", ImageView.class);
  }

  /**
   * Can run only once: the target is dropped first, and a second call throws.
   */
  @Override
  public void unbind() {
    AnilFrameAllOnlineStickerActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    // Clears the view fields so the activity no longer holds references to its views.
    target.catViewPager = null;
    target.tabLayout = null;
    target.progress = null;
    target.msgLayout = null;
    target.txtError = null;
    target.imgError = null;
  }
}
