/*
 * Represents one pickable icon: a drawable resource id paired with a display name, which toString
 * also returns. resolveIconId loads the drawable through the app context and checks it against a
 * set of known Drawable types. It caches either the id or the shared default icon, so later calls
 * skip the lookup. When no App instance exists, the raw id is returned uncached and the name falls
 * back to a fixed literal.
 */
package iconpicker;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.graphics.drawable.VectorDrawable;
import android.os.Build;

import com.fenvolia.common.App;
import com.fenvolia.common.ImageDefaults;
import com.fenvolia.common.TaskerKeys;
import com.fenvolia.common8.ApiLevel;

import lists.ListItem;

public class IconItem extends ListItem<DrawableIconList, IconItem, Object> {

    public IconItem(int resourceId) {
        this(resourceId, getDefaultName());
    }

    /**
     * Reads the default name from the app's string resources; when App.getInstance() is null it
     * returns a fixed literal, so building an item never needs a context.
     */
    private static String getDefaultName() {
        Context context = App.getInstance();
        if (context == null) return "Exampledev";
        return context.getString(TaskerKeys.defaultName);
    }

    @Override
    public Object getValue() {
        // The list value is the resource id, boxed as an Integer.
        return resourceId;
    }

    private String name;

    private int resourceId;

    /**
     * Result of resolveIconId: null until the first resolution with a live context, then either
     * resourceId or ImageDefaults.defaultIcon.
     */
    private Integer cachedIconId;

    /**
     * Returns the resource id if it resolves to a supported drawable type, otherwise the default icon.
     */
    @TargetApi(Build.VERSION_CODES.O)
    public int resolveIconId() {
        Context context = App.getInstance();
        // Without a context nothing can be checked, so the raw id is returned and nothing is
        // cached; a later call with a context still resolves it.
        if (context == null) {
            return resourceId;
        }
        if (cachedIconId == null) {
            int icon = ImageDefaults.defaultIcon;
            Drawable drawable = null;
            try {
                // On API 21 and later the overload taking a theme is used, with a null theme. Any
                // throwable, such as a lookup of id 0 failing, leaves drawable null, so the item
                // caches the default icon instead of propagating the error.
                drawable = ApiLevel.isApiAtLeast(Build.VERSION_CODES.LOLLIPOP) ? context.getResources().getDrawable(resourceId, null) : context.getResources().getDrawable(resourceId);
            } catch (Throwable t) {
            }
            if (drawable == null) {
                cachedIconId = icon;
            } else {
                // Each check runs only while no earlier type has matched. Types whose classes
                // arrived in later API levels are tested only on those levels: VectorDrawable,
                // RippleDrawable and AnimatedVectorDrawable from Lollipop, and
                // AdaptiveIconDrawable from O.
                boolean supported = false;
                if (!supported) supported = supported | (drawable instanceof BitmapDrawable);
                if (!supported) supported = supported | (drawable instanceof NinePatchDrawable);
                if (!supported) supported = supported | (drawable instanceof StateListDrawable);
                if (!supported) supported = supported | (drawable instanceof InsetDrawable);
                if (!supported) supported = supported | (drawable instanceof GradientDrawable);
                if (!supported) supported = supported | (drawable instanceof TransitionDrawable);
                if (!supported) supported = supported | (drawable instanceof LayerDrawable);
                if (!supported) supported = supported | (drawable instanceof ColorDrawable);
                if (!supported) supported = supported | (drawable instanceof AnimationDrawable);
                if (!supported && ApiLevel.isApiAtLeast(Build.VERSION_CODES.LOLLIPOP)) {
                    if (!supported) supported = supported | (drawable instanceof VectorDrawable);
                    if (!supported) supported = supported | (drawable instanceof RippleDrawable);
                    if (!supported) supported = supported | (drawable instanceof AnimatedVectorDrawable);
                }
                if (!supported && ApiLevel.isApiAtLeast(Build.VERSION_CODES.O)) {
                    if (!supported) supported = supported | (drawable instanceof AdaptiveIconDrawable);
                }
                // A drawable of any type not listed above caches the default icon, so later calls
                // return it without reloading the drawable.
                if (supported) cachedIconId = resourceId;
                else cachedIconId = icon;
            }
        }
        // A cached id of 0 is never returned; it maps to ImageDefaults.defaultIcon.
        if (cachedIconId == null || cachedIconId == 0) return ImageDefaults.defaultIcon;
        return cachedIconId;
    }

    /**
     * Fields are set through the setters, and cachedIconId starts null, so the first resolveIconId
     * call does the drawable lookup.
     */
    public IconItem(int resourceId, String name) {
        super();
        setResourceId(resourceId);
        setName(name);
    }

    public String getName() {
        return name;
    }

    public void setResourceId(int resourceId) {
        this.resourceId = resourceId;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return getName();
    }
}
