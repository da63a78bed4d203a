/*
 * Final class with no members and no behavior of its own.
 */
package com.fenvolia.common;

public final class EmptyMarker {}
