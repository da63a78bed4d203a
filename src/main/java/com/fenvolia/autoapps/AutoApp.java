/*
 * Describes one companion app. It is loaded from JSON by Gson using the short keys p, l, n, d and
 * a, and resolved at runtime through PackageManager. A Gson-built instance has no context, so
 * setContext must run before any lookup. getPackage decides whether the full or lite package is
 * used, and resources, name, launch activity, icon, version and launch intent all follow that
 * choice. Install state, resources, package info, name, activity and icon are cached on first use
 * and never refreshed, so an instance keeps the install state it first saw.
 */
package com.fenvolia.autoapps;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.google.gson.annotations.SerializedName;
import com.fenvolia.analytics.Analytics;
import com.fenvolia.common.Advertisement;
import com.fenvolia.common.R;
import com.fenvolia.common.Util;
import com.fenvolia.common.action.Func2;
import com.fenvolia.common.dialogs.DialogOk;
import com.fenvolia.common.web.ImageManager;

public class AutoApp {
    public static final String STARTING_APP_ANALYTICS = "StartingApp";

    @SerializedName("p")
    private String fullPackage;
    @SerializedName("l")
    private String litePackage;
    /**
     * Transient fields are skipped by Gson and hold runtime caches.
     */
    private transient Drawable iconDrawable = null;
    @SerializedName("n")
    private String name;
    private transient String activity;
    /**
     * A null Boolean means "not yet checked", so the package manager is queried only once.
     */
    private transient Boolean isAppInstalled = null;
    private transient Resources resources = null;
    private transient PackageInfo packageInfo = null;
    private transient Context context;
    private transient String packageUnderscores;
    private transient Boolean isAppInstalledLite = null;
    @SerializedName("d")
    private String description;
    private transient boolean isAutoAppsCompatible;
    private transient boolean isUnlockedByItself;
    @SerializedName("a")
    private boolean alphaFromResource;

    /**
     * Gson uses the no-arg constructor, which leaves context null, so deserialized instances need
     * this call before use.
     */
    public void setContext(Context context){
        this.context = context;
    }
    public AutoApp(){
        super();
    }

    public AutoApp(Context context, String fullPackage ) {
        setContext(context);
        setPackage(fullPackage);
    }

    public AutoApp(Context context, String fullPackage, String activity, String name) {
        this(context, fullPackage);
        setActivity(activity).setName(name);
    }

    /**
     * Describes the running app itself, reading its name and launch activity from its own
     * resources.
     */
    public AutoApp(Context context){
        setContext(context);
        String appName = getContext().getString(R.string.app_name);
        String packageName = getContext().getPackageName();
        String mainActivity = getContext().getString(R.string.launch_activity_class);
        setPackage(packageName).setName(appName).setActivity(mainActivity);
    }

    /**
     * Saturation 0 removes all colour. The filter is applied to the passed drawable itself, and
     * that same object is returned.
     */
    @SuppressWarnings("deprecation")
    protected Drawable convertToGrayscale(final Drawable drawable) {
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setSaturation(0);
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(colorMatrix);
        drawable.setColorFilter(filter);
        return drawable;
    }

	/**
	 * Does nothing when neither the full nor the lite package is installed. Otherwise it sends a
	 * broadcast request carrying this app and the flag.
	 */
	public void enableDisableApp(Activity context, boolean enable){
        if (isInstalled()) {
            BroadcastReceiverAutoAppsActionEnableDisableApp broadcastEnableDisableApp = new BroadcastReceiverAutoAppsActionEnableDisableApp(context);
            broadcastEnableDisableApp.request(new BroadcastReceiverAutoAppsActionRequestArgumentsEnableDisableApp(this, enable));
        }
    }

	/**
	 * Equality is by resolved package, matching hashCode, so the result depends on the current
	 * install state.
	 */
	@Override
	public boolean equals(Object o) {
		AutoApp another =  (AutoApp)o;
		return another.getPackage().equals(getPackage());
	}

	/**
	 * A null or empty value triggers a lookup of the target package's "launch_activity_class"
	 * string. If that lookup fails, the exception is printed and the unchanged value is returned.
	 */
	public String getActivity() {
		if (!"".equals(activity) &&  activity != null) {
			return activity;
		}
		try {
			activity = getResourcesForPackage().getString(getResId("launch_activity_class", "string"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return activity;
	}

    public ComponentName getComponent(){
        String activity = getActivity();
        if (activity == null || "".equals(activity)){
            return null;
        }
        return new ComponentName(getPackage(),activity);
    }

	public Context getContext() {
		return context;
	}

	/**
	 * Icon lookup order: first a drawable in this app named after the package with dots replaced,
	 * for example "com.a.b" becomes "com_a_b"; then the target's ic_launcher drawable; then its
	 * ic_launcher mipmap. If NameNotFoundException is thrown, the icon stays null and the lookup
	 * repeats on the next call.
	 */
	public Drawable getDrawable() {
		if (iconDrawable == null){
			try {
                getPackage();
				int drawableRes = getContext().getResources().getIdentifier(getPackage().replace(".", "_"), "drawable", getContext().getPackageName());
                if (drawableRes == 0) {
                    drawableRes = getResId("ic_launcher", "drawable");
                    if (drawableRes == 0) drawableRes = getResId("ic_launcher", "mipmap");
                    iconDrawable = getResourcesForPackage().getDrawable(drawableRes);
                } else {
                    iconDrawable = getContext().getResources().getDrawable(drawableRes);
                }

				if (!isInstalled()){
					iconDrawable = convertToGrayscale(iconDrawable);
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		return iconDrawable;
	}

    /**
     * When no local icon exists, an image named after the package is fetched through ImageManager
     * and passed through the grayscale callback.
     */
    public void setDrawableOnImageView(final ImageView imageView) {
        Drawable drawable = getDrawable();
        if (drawable == null){
            String packageName = getPackage();
            String imageUrl = "http://images.example/AutoApps/" + packageName + ".png";
            Func2<Drawable, Drawable> convert = new Func2<Drawable, Drawable>() {
                @Override
                public Drawable call(Drawable drawable) throws Exception {
                    return convertToGrayscale(drawable);
                }
            };
            ImageManager.getCacheImage(context, imageUrl, packageName, imageView, convert);
        } else {
            imageView.setImageDrawable(drawable);
        }
    }

	/**
	 * If the app is not installed, the intent opens the market listing for the resolved package.
	 * Otherwise it targets the explicit component, falling back to the package manager's launch
	 * intent, which can be null.
	 */
	public Intent getLaunchIntent() {
        String packageStartingApp = getPackage();
        Intent intent;
        if(!isInstalled()){
        	intent = Advertisement.getFullVersionFromMarketIntent(packageStartingApp);
        } else {
            ComponentName component = getComponent();
            if(component != null){
                intent = new Intent();
                intent.setComponent(getComponent());
            } else {
                intent = getPackageManagerLaunchIntent();
            }
        }
		return intent;
	}

	/**
	 * The analytics call is inside the try block, so a failure there or in startActivity shows the
	 * error dialog.
	 */
	public void launch() {
		Intent intent = getLaunchIntent();
		try {
            Analytics.trackEvent(getContext(), STARTING_APP_ANALYTICS, getPackage());
			getContext().startActivity(intent);
		} catch (Exception e) {
			DialogOk.show(getContext(), "Error", "Couldn't launch " + getName() + ". Make sure you have the latest version installed");
		}
	}

	/**
	 * Same pattern as getActivity, using the target's "app_name" string.
	 */
	public String getName() {
		if (!"".equals(name) && name != null) {
			return name;
		}
        try {
            name = getResourcesForPackage().getString(getResId("app_name", "string"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return name;
	}

	/**
	 * Package choice: with no lite package, the full one; if the full one is installed, the full
	 * one; otherwise the lite one, installed or not. For example, with neither installed, the
	 * market intent points at the lite package.
	 */
	public String getPackage() {
        if (getLitePackage() == null){
            return fullPackage;
        }
		if (isInstalledFull()){
			return fullPackage;
		}
        if (isInstalledLite()){
            return litePackage;
        }
		return litePackage;
	}

	private String getLitePackage() {
		return litePackage;
	}

	private Intent getPackageManagerLaunchIntent(){
        PackageManager pm = getContext().getPackageManager();
        return pm.getLaunchIntentForPackage(getPackage());
    }

	/**
	 * Always derived from the full package, whichever package getPackage would pick.
	 */
	public String getPackageUnderscores() {
		if (packageUnderscores == null){
			packageUnderscores = fullPackage.replace(".", "_");
		}
		return packageUnderscores;
	}

	/**
	 * Returns 0 when the target package has no resource of that name and type.
	 */
	private int getResId(String resName, String resType) throws PackageManager.NameNotFoundException {
		return getResourcesForPackage().getIdentifier(resName, resType, getPackage());
	}

	/**
	 * Throws NameNotFoundException when the resolved package is not installed. On success the
	 * result is cached.
	 */
	public Resources getResourcesForPackage() throws PackageManager.NameNotFoundException {
		if (resources == null){
			String packageName = getPackage();
			PackageManager manager = getContext().getPackageManager();
			resources = manager.getResourcesForApplication(packageName);
		}
		return resources;
	}

	/**
	 * Returns null without querying when neither package is installed.
	 */
	public PackageInfo getInfoForPackage() throws PackageManager.NameNotFoundException {
        if (!isInstalled()){
            return null;
        }
		if (packageInfo == null){
			String packageName = getPackage();
			packageInfo = getContext().getPackageManager().getPackageInfo(packageName, 0);
		}
		return packageInfo;
	}

	public boolean hasActivity() {
		return getActivity() != null;
	}

	/**
	 * The JSON flag "a" forces alpha; otherwise a version name ending in "a" does.
	 */
	public boolean isAlpha() {
		if (!isAlphaFromResource()){
			String version = getVersion();
			return AutoApps.isAlpha(version);
		}
		return true;
	}

	public boolean isBeta() {
		String version = getVersion();
		return AutoApps.isBeta(version);
	}

	/**
	 * Returns null when nothing is installed or the lookup fails.
	 */
	public String getVersion() {
		PackageInfo infoForPackage = null;
		try {
			infoForPackage = getInfoForPackage();
            if (infoForPackage != null){
                return infoForPackage.versionName;
            }
		} catch (PackageManager.NameNotFoundException e) {
            Util.notifyException(getContext(), e);
		}
		return null;
	}

	@Override
	public int hashCode() {
		return getPackage().hashCode();
	}

	/**
	 * Apps that are not installed count as enabled. Installed ones count as enabled only if the
	 * package manager returns a launch intent for them.
	 */
	public boolean isEnabled() {
		return !isInstalled() || getPackageManagerLaunchIntent() != null;
	}

	public boolean isInstalled() {
		return isInstalledFull() || isInstalledLite();
	}

	public boolean isInstalledFull() {
		if (isAppInstalled == null){
			PackageManager pm = getContext().getPackageManager();
			boolean installed = false;
			try {
				pm.getPackageInfo(fullPackage, PackageManager.GET_ACTIVITIES);
				installed = true;
			} catch (PackageManager.NameNotFoundException e) {
				installed = false;
			}
			isAppInstalled = installed;
		}
		return isAppInstalled;
	}

    /**
     * Returns false without a query when no lite package is defined.
     */
    public boolean isInstalledLite() {
        if (isAppInstalledLite == null){
            boolean installed = false;
            if (litePackage != null){
                PackageManager packageManager = getContext().getPackageManager();
                try {
                    packageManager.getPackageInfo(this.litePackage, PackageManager.GET_ACTIVITIES);
                    installed = true;
                } catch (PackageManager.NameNotFoundException e) {
                    installed = false;
                }
            }
            isAppInstalledLite = installed;
        }
        return isAppInstalledLite;
    }

	public AutoApp setActivity(String activity) {
		this.activity = activity;
		return this;
	}

    public AutoApp setName(String name) {
		this.name = name;
		return this;
	}

    /**
     * Sets only the full package; any lite package from JSON is kept.
     */
    public AutoApp setPackage(String packageName){
		this.fullPackage = packageName;
		return this;
	}
	
	@Override
	public String toString() {
		return getName();
	}

    public boolean isAutoAppsCompatible() {
        return isAutoAppsCompatible;
    }

    public void setAutoAppsCompatible(boolean isAutoAppsCompatible) {
        this.isAutoAppsCompatible = isAutoAppsCompatible;
    }

    public boolean isUnlockedByItself() {
        return isUnlockedByItself;
    }

    public void setUnlockedByItself(boolean isUnlockedByItself) {
        this.isUnlockedByItself = isUnlockedByItself;
    }

    public boolean isAlphaFromResource() {
        return alphaFromResource;
    }

    public String getDescription() {
        return description;
    }
}
