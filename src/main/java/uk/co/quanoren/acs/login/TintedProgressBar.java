/*
 * A ProgressBar that reads an optional tint attribute when it is constructed and, if the attribute
 * is set, tints its indeterminate drawable through TintedDrawableCompat. Both constructors apply
 * it, so the tint holds for plain and styled inflation.
 */
package uk.co.quanoren.acs.login;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import uk.co.quanoren.TintedDrawableCompat;
import uk.co.quanoren.acs.R;

/**
 * Custom progress bar that allows the tint colour to be specified by the {@code tint} attribute.
 */
public class TintedProgressBar extends ProgressBar {

  public TintedProgressBar(final Context context, final AttributeSet attrs) {
    super(context, attrs);
    applyCustomAttributesFrom(context, attrs);
  }

  public TintedProgressBar(final Context context, final AttributeSet attrs, final int defStyle) {
    super(context, attrs, defStyle);
    applyCustomAttributesFrom(context, attrs);
  }

  private void applyCustomAttributesFrom(final Context context, final AttributeSet attrs) {
    TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.TintedProgressBar);
    // Without the attribute the drawable keeps its theme colours and the fallback colour is never
    // read.
    if (attributes.hasValue(R.styleable.TintedProgressBar_tint)) {
      int tint = attributes.getColor(R.styleable.TintedProgressBar_tint,
          getResources().getColor(R.color.acs__progressbar_tint));
      setTint(tint);
    }
    // Recycling returns the TypedArray to the system pool, so it must not be read after this line.
    attributes.recycle();
  }

  private void setTint(final int tint) {
    Drawable drawable = getIndeterminateDrawable();
    // A bar without an indeterminate drawable is left untinted.
    if (drawable != null) {
      TintedDrawableCompat.tint(drawable, tint);
    }
  }
}
