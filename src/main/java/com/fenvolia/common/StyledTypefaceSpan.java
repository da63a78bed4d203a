/*
 * TypefaceSpan that applies a given Typeface both when drawing and when measuring, so layout and
 * rendering agree. If the paint's existing style asks for bold or italic and the new typeface does
 * not have it, the span fakes that style on the paint.
 */
package com.fenvolia.common;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

public class StyledTypefaceSpan extends TypefaceSpan {
  private final Typeface typeface;

  public StyledTypefaceSpan(Typeface typeface) {
    // Both update methods are overridden, so this family name does not decide which typeface is
    // drawn.
    super("monospace");
    this.typeface = typeface;
  }

  @Override public void updateDrawState(TextPaint ds) {
    applyTypeface(ds, typeface);
  }

  @Override public void updateMeasureState(TextPaint paint) {
    applyTypeface(paint, typeface);
  }

  private static void applyTypeface(Paint paint, Typeface styledTypeface) {
    int oldStyle;
    Typeface old = paint.getTypeface();
    if (old == null) {
      oldStyle = 0;
    } else {
      oldStyle = old.getStyle();
    }

    // Keeps the style bits the old typeface had and the new one lacks. For example, old
    // BOLD_ITALIC (3) with a new ITALIC typeface (2) gives 1, so only bold is faked.
    int fakeStyle = oldStyle & ~styledTypeface.getStyle();
    if ((fakeStyle & Typeface.BOLD) != 0) {
      paint.setFakeBoldText(true);
    }

    if ((fakeStyle & Typeface.ITALIC) != 0) {
      // A negative skew slants the glyphs to the right to imitate italic.
      paint.setTextSkewX(-0.25f);
    }

    paint.setTypeface(styledTypeface);
  }
}
