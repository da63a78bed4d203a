/*
 * Lists installed icon packs by asking the package manager for activities that answer known
 * launcher-theme actions or carry the theme category on a MAIN intent. findPacks merges these
 * results and keeps the first entry per package. It can drop system apps and sorts the packs by
 * label. listPacks defers that work to subscription and emits each pack.
 */
package i5;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.fenvolia.common.App;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Finds the icon packs installed on the device through the launcher-theme intents they declare.
 */
public class IconPacks {
    /**
     * Each action is queried separately and the results are appended, so one package can appear
     * several times before the de-duplication below.
     */
    private static final String[] THEME_ACTIONS = {"org.adw.launcher.THEMES", "com.novalauncher.THEME", "com.gau.go.launcherex.theme"};
    private static final String THEME_CATEGORY = "com.anddoes.launcher.THEME";

    private final Context context;

    public IconPacks(Context context) {
        this.context = context;
    }

    /** Icon packs installed for the application context. */
    public static IconPacks installed() {
        return new IconPacks(App.getAppContext());
    }

    /** Emits one IconPack per package, sorted by label; includeSystemApps=false skips packs that are system apps. */
    public Observable<IconPack> listPacks(boolean includeSystemApps) {
        return Observable.defer(() -> Observable.fromIterable(findPacks(includeSystemApps)));
    }

    private List<IconPack> findPacks(boolean includeSystemApps) {
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> infos = new ArrayList<>();
        for (String action : THEME_ACTIONS)
            infos.addAll(pm.queryIntentActivities(new Intent(action), PackageManager.GET_META_DATA));
        // Also catches packs that declare the theme category on a MAIN activity instead of an
        // action.
        infos.addAll(pm.queryIntentActivities(new Intent(Intent.ACTION_MAIN).addCategory(THEME_CATEGORY), PackageManager.GET_META_DATA));

        Map<String, IconPack> packs = new LinkedHashMap<>();
        for (ResolveInfo info : infos) {
            // Results without activityInfo carry no package name to use, so they are skipped.
            if (info.activityInfo == null) continue;
            ApplicationInfo app = info.activityInfo.applicationInfo;
            String packageName = info.activityInfo.packageName;
            // Later duplicates are ignored, so the first match for a package decides its label.
            if (packs.containsKey(packageName)) continue;
            // FLAG_SYSTEM is tested as a bit mask. A result with no ApplicationInfo is kept even
            // when system apps are excluded.
            if (!includeSystemApps && app != null && (app.flags & ApplicationInfo.FLAG_SYSTEM) != 0) continue;
            CharSequence label = app != null ? pm.getApplicationLabel(app) : null;
            // Uses the package name as the label when no application label can be read.
            packs.put(packageName, new IconPack(context, packageName, label != null ? label.toString() : packageName));
        }
        List<IconPack> list = new ArrayList<>(packs.values());
        // Sorts without regard to case, so alpha comes before Beta.
        Collections.sort(list, (a, b) -> a.label.compareToIgnoreCase(b.label));
        return list;
    }
}
