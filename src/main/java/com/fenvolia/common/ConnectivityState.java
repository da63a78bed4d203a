/*
 * Takes a one-time snapshot of data availability, Wi-Fi, network, the sync-to-save setting, the
 * keyguard lock and whether the screen is interactive, all read in the constructor from Util
 * checks and system services. The getters return those captured values and never re-query, so a
 * fresh reading needs a new instance.
 */
package com.fenvolia.common;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.PowerManager;

public class ConnectivityState {

	private boolean isThereAppData;
	private boolean isThereWiFi;
	private boolean isThereNetwork;
	private Boolean useSyncToSave;
	private boolean isLocked;
	private boolean isScreenOn;

	public ConnectivityState(Context context) {
		super();
		isThereAppData = Util.isThereAppData(context);
		isThereWiFi = Util.isThereWiFi(context);
		isThereNetwork  = Util.isThereNetwork(context);
		useSyncToSave = Util.getUseSyncToSave(context);
		// isKeyguardLocked reports whether the keyguard is currently locked.
		isLocked = ((KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE)).isKeyguardLocked();
		// isInteractive reports whether the device is in an interactive state, which is roughly
		// whether the screen is on.
		isScreenOn = ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).isInteractive();
	}

	public boolean isLocked() {
		return isLocked;
	}

	public boolean isScreenOn() {
		return isScreenOn;
	}

	public boolean isThereNetwork() {
		return isThereNetwork;
	}

	public boolean isThereWiFi() {
		return isThereWiFi;
	}


}
