/*
 * Resource helpers: resolving a theme attribute to its color value, tinting a drawable with that
 * color, and a ResourceValue record. A ResourceValue holds a resource's type, name and ID, and can
 * look the ID up again by name through the running App.
 */
package com.fenvolia.common;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import java.util.ArrayList;

import androidx.core.graphics.drawable.DrawableCompat;

public class UtilResources {
    public static int getThemeColor(Context context, int id) {
        TypedValue typedValue = new TypedValue();
        // resolveRefs=true follows references through to the final value, whose data field is
        // returned.
        context.getTheme().resolveAttribute(id, typedValue, true);
        return typedValue.data;
    }

    public static Drawable tintDrawable(Context context, Drawable drawable, int attr) {
        // A null drawable is returned unchanged.
        if (drawable == null) return drawable;
        // Tints the passed drawable itself and returns the same object.
        DrawableCompat.setTint(drawable, getThemeColor(context, attr));
        return drawable;
    }

    public static class ResourceValues extends ArrayList<ResourceValue> {
    }

    public static class ResourceValue {
        private String defType;
        private String name;
        private int resId;

        public ResourceValue(String defType, int resId, String name) {
            this.defType = defType;
            this.name = name;
            this.resId = resId;
        }

        public String getDefType() {
            return defType;
        }

        public String getName() {
            return name;
        }

        public int getResId() {
            return resId;
        }

        public int refreshResId() {
            // getIdentifier returns 0 when no resource matches; that result is stored in resId and
            // returned. App must already be created.
            return resId = App.getInstance().getResources().getIdentifier(getName(), getDefType(), App.getInstance().getPackageName());
        }

        @Override
        public String toString() {
            return this.getName();
        }
    }
}
