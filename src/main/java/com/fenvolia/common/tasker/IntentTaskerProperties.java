package com.fenvolia.common.tasker;

/**
 * Extra properties a plug-in can expose.
 */
public interface IntentTaskerProperties {
}
