/*
 * Declares an empty final class that has no fields or methods.
 */
package com.fenvolia.retrofit.direct;

public final class DirectMarkerA {
}
