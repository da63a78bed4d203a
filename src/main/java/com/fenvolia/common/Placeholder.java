/*
 * Declares an empty final class with no fields or methods.
 */
package com.fenvolia.common;

public final class Placeholder {
}
