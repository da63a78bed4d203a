/*
 * Holds the AutoApp entries as a list and provides static version-name tests. A versionName ending
 * in "a" marks alpha and one ending in "b" marks beta. For example, "1.4a" is alpha, "1.4b" is
 * beta, and "1.4" or null is neither.
 */
package com.fenvolia.autoapps;

import android.content.Context;
import android.content.pm.PackageManager;

import com.fenvolia.common.Util;

import java.util.ArrayList;

public class AutoApps  extends ArrayList<AutoApp>{

	public static final String AUTOAPPSHUB_PACKAGE = "com.fenvolia.autoappshub";

	private static final long serialVersionUID = -8900314706341624802L;

	public synchronized static boolean isAlpha(String version) {
		return version != null && version.endsWith("a");
	}

    public synchronized static boolean isBeta(String version) {
        return version != null && version.endsWith("b");
    }

	public synchronized static boolean isAlpha(Context context) {
		String version = getVersion(context);
		return isAlpha(version);
	}

	/**
	 * Returns null when the package lookup fails, after reporting the exception.
	 */
	public static String getVersion(Context context) {
		String version = null;
		try {
			version = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Util.notifyException(context, e);
		}
		return version;
	}

	public synchronized static boolean isBeta(Context context) {
		String version = getVersion(context);
		return isBeta(version);
	}

	/**
	 * Linear search on each app's resolved package that returns the first match or null. A null
	 * argument throws NullPointerException.
	 */
	public AutoApp getByPackage(String packageName) {
		for (AutoApp autoApp : this) {
			if(packageName.equals(autoApp.getPackage())){
				return autoApp;
			}
		}
		return null;
	}
}
