/*
 * Callback contract that takes one argument and whose run may throw any exception.
 */
package com.fenvolia.common.action;

public interface ActionWithException<T> {
	public void run(T arg) throws Exception;
}
