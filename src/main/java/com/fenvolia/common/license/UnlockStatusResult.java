package com.fenvolia.common.license;

/**
 * Outcome of a licence check, carried by UnlockStatus.
 */
public enum UnlockStatusResult {
	/**
	 * CantCheck is its own outcome, apart from Unlicensed, so a switch over this enum has three
	 * cases to handle.
	 */
	Licensed, Unlicensed, CantCheck
}
