/*
 * Process-wide holder that lazily creates one PackageHelper and hands that same instance to every
 * caller.
 */
package packageinfo;

import android.content.Context;

public class PackageHelperHolder {
	
	private static PackageHelperHolder instance = new PackageHelperHolder();
	
	private PackageHelper helper = null;
	
	/**
	 * Synchronized, so concurrent first calls still create only one helper.
	 */
	private final synchronized PackageHelper getOrCreateHelper( Context context) {
		// Prefers the application context and falls back to the given one when that is null; once
		// the helper exists, later context arguments are ignored.
		if ( this.helper == null ) this.helper = new PackageHelper( context.getApplicationContext() != null ? context.getApplicationContext() : context );
		return this.helper;
	}
	
	public static PackageHelper getHelper( Context context ) {
		return instance.getOrCreateHelper(context);
	}

}
