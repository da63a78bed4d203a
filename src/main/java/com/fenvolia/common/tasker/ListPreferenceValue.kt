package com.fenvolia.common.tasker

/**
 * One choice of a list preference: the stored id and the shown name.
 */
class ListPreferenceValue(val id: String, val name: String)
