/*
 * Nests ObjectList, an ArrayList of Object elements with a type parameter.
 */
package com.fenvolia.common;

import java.util.ArrayList;

public class ResultHolder<TResult> {
    public static class ObjectList<T> extends ArrayList<Object> {
    }
}
