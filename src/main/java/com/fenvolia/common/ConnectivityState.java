package com.fenvolia.common;

import android.content.Context;

/**
 * Snapshot of connectivity taken once at construction; later network changes are not reflected.
 */
public class ConnectivityState {

	private boolean isThereAppData;
	private boolean isThereWiFi;
	private boolean isThereNetwork;
	private Boolean useSyncToSave;

	public ConnectivityState(Context context) {
		super();
		isThereAppData = Util.isThereAppData(context);
		isThereWiFi = Util.isThereWiFi(context);
		isThereNetwork  = Util.isThereNetwork(context);
		useSyncToSave = Util.getUseSyncToSave(context);
	}

	/**
	 * Returns the general network flag.
	 */
	public boolean isThirdFlag() {
		return isThereNetwork;
	}

	/**
	 * Returns the WiFi flag.
	 */
	public boolean isSecondFlag() {
		return isThereWiFi;
	}


}
