/*
 * Loads a drawable resource and recolours it with a colour resource, picking the drawable-loading
 * call by Android version.
 */
package uk.co.quanoren;

import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;

public final class TintedDrawableCompat {

    private TintedDrawableCompat() {
        // Prevent external instantiation.
    }

    /**
     * Icon id zero gives null, as there is nothing to tint.
     */
    public static Drawable getTintedDrawable(final Resources resources, final int icon, final int colour) {
        final Drawable drawable = getDrawableFrom(resources, icon);
        return drawable == null ? null : tint(drawable, resources.getColor(colour));
    }

    private static Drawable getDrawableFrom(final Resources resources, final int icon) {
        if (icon == 0) {
            return null;
        }
        // From API 21 the overload that takes a theme is used, with a null theme.
        if (Build.VERSION.SDK_INT >= 21) {
            return resources.getDrawable(icon, null);
        }
        //noinspection deprecation
        return resources.getDrawable(icon);
    }

    public static Drawable tint(final Drawable drawable, final int colour) {
        // mutate() gives this drawable its own state, so the colour filter does not spread to
        // other drawables loaded from the same resource.
        drawable.mutate();
        // SRC_IN keeps the drawable's shape and alpha but swaps in the given colour.
        drawable.setColorFilter(colour, PorterDuff.Mode.SRC_IN);
        return drawable;
    }

}
