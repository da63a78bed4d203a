package com.fenvolia.common;

/**
 * Work that reports its end through one of two callbacks instead of a return value.
 */
public interface CallableWithCallbacks {
	void call(Runnable runOnSuccess, Runnable runOnFailure) throws Exception;
}
