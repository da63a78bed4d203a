/*
 * Icon list filled from the static fields of the platform's android.R.drawable class, with a
 * fallback icon id and name chosen by the caller.
 */
package iconpicker;

import android.R;

public class DrawableIconList extends IconList {
    public DrawableIconList(int defaultId, String defaultImageName) {
        super(defaultId, defaultImageName);
    }

    @Override
    public Class<R.drawable> getIconClass() {
        return R.drawable.class;
    }
}
