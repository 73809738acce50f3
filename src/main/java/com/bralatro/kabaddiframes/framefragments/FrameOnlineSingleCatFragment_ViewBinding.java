/*
 * Connects FrameOnlineSingleCatFragment's list and progress fields to views in the fragment's
 * inflated layout, requiring each id to exist with the stated type. unbind sets both fields back
 * to null.
 */
package com.bralatro.kabaddiframes.framefragments;

import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bralatro.kabaddiframes.R;

public class FrameOnlineSingleCatFragment_ViewBinding implements Unbinder {
  private FrameOnlineSingleCatFragment target;

  public FrameOnlineSingleCatFragment_ViewBinding(FrameOnlineSingleCatFragment target,
      View source) {
    this.target = target;

    target.rvListing = Utils.findRequiredViewAsType(source, R.id.rvListing, "field 'rvListing'", RecyclerView.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    FrameOnlineSingleCatFragment target = this.target;
    // Unbinding twice throws, because the first call drops the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvListing = null;
    target.progress = null;
  }
}
