/*
 * ArrayList of IconItem entries filled by reflection. Unless the list is built empty, every static
 * field of the class returned by getIconClass becomes an item: its id is the field's int value and
 * its name is the field's name. findIcon looks an item up by exact name. When nothing matches, it
 * returns a fresh item built from the default id and name.
 */
package iconpicker;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;

public abstract class IconList extends ArrayList<IconItem> {

    private int defaultId;
    private String defaultName;

    public IconList() {
        this(false);
    }

    public IconList(boolean empty) {
        if (!empty) {
            // getIconClass runs inside this constructor, before any subclass constructor body, so
            // overrides must not depend on state those bodies set. A null class leaves the list
            // empty.
            Class<?> clazz = getIconClass();
            if (clazz != null) {
                for (Field field : clazz.getDeclaredFields()) {
                    if (Modifier.isStatic(field.getModifiers())) {
                        try {
                            // A static field that is not an int makes getInt throw
                            // IllegalArgumentException; it is logged and skipped, and the
                            // remaining fields still load.
                            addIcon(field.getInt(null), field.getName());
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    private IconItem createDefault() {
        // Without a default name there is no fallback, and findIcon returns null. Otherwise each
        // call builds a new item that is not part of the list.
        if (defaultName == null) return null;

        return new IconItem(defaultId, defaultName);
    }

    public IconList(int defaultId, String defaultName) {
        // The list is filled before the defaults are stored, so the defaults play no part in
        // population.
        this();
        this.defaultId = defaultId;
        this.defaultName = defaultName;
    }

    public abstract Class<?> getIconClass();

    public void addIcon(Integer iconId, String name) {
        add(new IconItem(iconId, name));
    }

    public IconItem findIcon(String iconName) {
        // Null or empty names skip the search, and among duplicate names the first in list order
        // wins. Example: findIcon("") goes straight to createDefault.
        if (iconName != null && !iconName.equals("")) {
            for (IconItem icon : this) {
                String name = icon.getName();
                if (name.equals(iconName)) return icon;
            }
        }
        return createDefault();
    }

}
