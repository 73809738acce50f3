/*
 * Holds an Android Typeface and hands it out through one getter.
 */
package com.bralatro.kabaddiframes.stickerlib.wrappers;

import android.graphics.Typeface;

public class TypefaceWrapper {
  private Typeface typeface;

  public Typeface getTypeface() {
    return this.typeface;
  }
}
