/*
 * Gives read access to a wrapped Android Bitmap and forwards width and height queries to it.
 */
package com.bralatro.kabaddiframes.stickerlib.wrappers;

import android.graphics.Bitmap;

public class BitmapWrapper {
  private Bitmap bitmap;

  public int getWidth() {
    return this.bitmap.getWidth();
  }

  public int getHeight() {
    return this.bitmap.getHeight();
  }

  public Bitmap getBitmap() {
    return this.bitmap;
  }
}
