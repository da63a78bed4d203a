/*
 * Reads the icons of one installed icon pack through that package's Resources. loadIcons defers
 * the work until subscription. readIcons collects drawable names from the pack's drawable XML, or
 * from appfilter when that yields none, and keeps only names that resolve to a drawable resource.
 * Each result is an Icon holding the package name and the drawable name.
 */
package i5;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;

import io.reactivex.Observable;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * An installed icon pack, whose icons are read from its "drawable" or "appfilter" XML resource.
 */
public class IconPack {
    public final String packageName;
    public final String label;
    private final Context context;

    public IconPack(Context context, String packageName, String label) {
        this.context = context;
        this.packageName = packageName;
        this.label = label;
    }

    /** Emits one Icon per distinct drawable name in the pack that resolves to a drawable resource. */
    public Observable<Icon> loadIcons() {
        // defer runs readIcons on each subscription, so a package that cannot be found reaches the
        // subscriber as onError instead of throwing here.
        return Observable.defer(() -> Observable.fromIterable(readIcons()));
    }

    private List<Icon> readIcons() throws Exception {
        Resources res = context.getPackageManager().getResourcesForApplication(packageName);
        Set<String> names = readDrawableNames(res, "drawable");
        // appfilter is read only when the drawable XML is missing or has no item with a non-empty
        // drawable attribute.
        if (names.isEmpty()) names = readDrawableNames(res, "appfilter");
        List<Icon> icons = new ArrayList<>();
        // getIdentifier gives 0 for a name with no drawable in the pack, so listed names the pack
        // does not ship are dropped.
        for (String name : names)
            if (res.getIdentifier(name, "drawable", packageName) != 0)
                icons.add(new Icon(packageName, name));
        return icons;
    }

    private Set<String> readDrawableNames(Resources res, String xmlName) throws Exception {
        // A LinkedHashSet drops repeated names but keeps their first order in the XML.
        Set<String> names = new LinkedHashSet<>();
        int id = res.getIdentifier(xmlName, "xml", packageName);
        // An id of 0 means the pack has no XML resource by this name, which gives an empty set.
        if (id == 0) return names;
        XmlResourceParser parser = res.getXml(id);
        try {
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                // Only item start tags count; all other events and tags are skipped.
                if (event != XmlPullParser.START_TAG || !"item".equals(parser.getName())) continue;
                String drawable = parser.getAttributeValue(null, "drawable");
                if (drawable != null && !drawable.isEmpty()) names.add(drawable);
            }
        } finally {
            // Closes the parser even when reading throws.
            parser.close();
        }
        return names;
    }

    @Override
    public String toString() {
        return label;
    }

    /** A drawable resource in an icon pack. */
    public static class Icon {
        private final String packageName;
        private final String name;

        public Icon(String packageName, String name) {
            this.packageName = packageName;
            this.name = name;
        }

        public String getPackageName() {
            return packageName;
        }

        public String getName() {
            return name;
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
