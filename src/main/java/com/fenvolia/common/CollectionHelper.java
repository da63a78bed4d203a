/*
 * Static helpers that match, search, filter, map and de-duplicate collections through a
 * caller-supplied functions.Mapper callback. The core methods (checkAll, anyMatch, containsMapped,
 * mapCollection, distinctBy, filter) loop over the input and let any exception from the mapper
 * escape. The wrapper methods call them inside try/catch, pass the exception and a Context to
 * Util.handleException, and return a fallback: false, null or an empty list, depending on the
 * wrapper. findFirst and findLast build on filterSafe, distinctBy on containsMapped, and map,
 * mapSafe and mapArray on mapSafeFlag. No state is kept between calls.
 */
package com.fenvolia.common;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class CollectionHelper {

    public static <TIn> boolean allMatch(Context context, functions.Mapper<TIn, Boolean> matcher, List<? extends TIn> collection) {
        try{
            // A mapper exception, including the unboxing failure when the matcher returns null,
            // goes to Util.handleException and the result becomes false.
            return checkAll(context, matcher, collection);
        }catch (Exception e){
            Util.handleException(context, e);
            return false;
        }
    }

    public static <TIn> boolean allMatchInts(Context context, functions.Mapper<Integer, Boolean> matcher, int[] array){
        // Boxes each int so that the list-based allMatch can be reused.
        ArrayList<Integer> integers = new ArrayList<>();
        for (int value : array) {
            integers.add(value);
        }
        return allMatch(context, matcher, integers);
    }

    public static <TIn> boolean checkAll(Context context, functions.Mapper<TIn, Boolean> matcher, List<? extends TIn> collection) throws Exception {
        // A null list gives false, but an empty list gives true, because the loop finds no failing
        // item.
        if (collection == null) return false;
        for (TIn item : collection) {
            boolean matcherResult = matcher.call(item);
            // Stops at the first false, so later items are never passed to the matcher.
            if (!matcherResult) return false;
        }
        return true;
    }

    public static <TIn> boolean anyMatchArray(Context context, functions.Mapper<TIn, Boolean> matcher, TIn... collection) {
        try{
            return anyMatch(context, matcher, Arrays.asList(collection));
        }catch (Exception e){
            Util.handleException(context, e);
            return false;
        }
    }

    public static <TIn> boolean anyMatch(Context context, functions.Mapper<TIn, Boolean> matcher, Collection<? extends  TIn> collection) throws Exception {

        if (collection == null) return false;
        for (TIn item : collection) {
            Boolean matcherResult = matcher.call(item);
            // A null result counts as no match instead of throwing. The loop returns at the first
            // true.
            if (matcherResult != null && matcherResult) return true;
        }
        return false;

    }

    /**
     * True when any element's mapped value equals item by equals, and two nulls count as equal.
     * For example, mapped values a and b with item b give true.
     */
    public static <TCompare, TOut> boolean containsMapped(List<? extends TOut> list, functions.Mapper<TOut, TCompare> mapper, TCompare item) throws Exception{
        if (list == null) return false;
        for (TOut otherItem : list) {
            TCompare mapped = mapper.call(otherItem);
            if (item == null && mapped == null) {
                return true;
            }
            if (item != null && item.equals(mapped)) {
                return true;
            }
        }
        return false;
    }

    public static <TIn> TIn findFirst(Context context, Collection<? extends TIn> collection, functions.Mapper<TIn, Boolean> matcher){
        try {
            ArrayList<TIn> filter = filterSafe(context, collection, matcher);
            // The whole collection is filtered first, so the matcher runs on every item even after
            // a match. A null collection makes filter throw, which filterSafe turns into an empty
            // list, and this method then returns null.
            if (filter == null || filter.size() == 0) return null;
            return filter.get(0);
        } catch (Exception e) {
            Util.handleException(context, e);
            e.printStackTrace();
            return null;
        }
    }

    public static <TIn> TIn findLast(Context context, List<? extends TIn> collection, functions.Mapper<TIn, Boolean> matcher){
        try {
            ArrayList<TIn> filter = filterSafe(context, collection, matcher);
            if (filter == null || filter.size() == 0) return null;
            // The last element of the filtered list is the final match in iteration order.
            return filter.get(filter.size() - 1);
        } catch (Exception e) {
            Util.handleException(context, e);
            e.printStackTrace();
            return null;
        }
    }

    public static <TIn> Integer minOf(List<? extends TIn> collection, functions.Mapper<TIn, Integer> mapIntegers) {
        Integer minValue = null;
        try {
            for (TIn item : collection) {
                Integer currentValue = mapIntegers.call(item);
                if (currentValue == null) continue;
                // Seeding with MAX_VALUE only at the first non-null value keeps the result null
                // when every value is null. For [5, null, 3], the seed becomes MAX_VALUE, then 5,
                // then 3.
                if (minValue == null) minValue = Integer.MAX_VALUE;
                minValue = Math.min(minValue, currentValue);
            }
            return minValue;
        } catch (Exception e) {
            e.printStackTrace();
            Util.handleException(App.getContext(), e);
            return null;
        }
    }

    public static <TIn, TOut> ArrayList<TOut> mapSafeFlag(Context context, Collection<? extends TIn> collection, functions.Mapper<TIn, TOut> mapper, boolean allowNullFill){
        try {
            // On failure this returns null, whereas filterSafe returns an empty list.
            return mapCollection(collection, mapper, allowNullFill);
        } catch (Exception e) {
            Util.handleException(context, e);
            e.printStackTrace();
            return null;
        }
    }

    public static <TIn, TOut> ArrayList<TOut> mapArray(Context context, TIn[] collection, functions.Mapper<TIn, TOut> mapper){
        // A null array becomes an empty list, which gives an empty result.
        return mapSafeFlag(context, collection != null?Arrays.asList(collection):new ArrayList<TIn>(), mapper, false);
    }

    public static <TIn, TOut> ArrayList<TOut> mapCollection(Collection<? extends TIn> collection, functions.Mapper<TIn, TOut> mapper, boolean allowNullFill) throws Exception {
        ArrayList<TOut> mappedItems = new ArrayList<>();
        if (collection== null) return mappedItems;
        for (TIn item : collection) {
            TOut mappedItem = mapper.call(item);
            // With allowNullFill false, null results are dropped, so the output can be shorter
            // than the input.
            if (!allowNullFill && mappedItem == null) continue;
            mappedItems.add(mappedItem);
        }
        return mappedItems;
    }

    public static <TCompare, TOut> ArrayList<TOut> distinctSafe(Context context, Iterable<? extends TOut> collection, functions.Mapper<TOut, TCompare> mapper) {
        try {
            return distinctBy(collection, mapper);
        } catch (Exception e) {
            e.printStackTrace();
            Util.handleException(context, e);
            return null;
        }
    }

    public static <TCompare, TOut> ArrayList<TOut> distinctBy(Iterable<? extends TOut> collection, functions.Mapper<TOut, TCompare> mapper) throws Exception {
        ArrayList<TOut> result = new ArrayList<TOut>();
        if (collection == null) return result;

        for (TOut item : collection) {
            TCompare key = mapper.call(item);
            // Keeps the first item for each key. containsMapped re-maps every kept item at each
            // step, so the mapper runs roughly n squared over two times. Example: keying apple,
            // avocado and banana by first letter keeps apple and banana.
            if (!containsMapped(result, mapper, key)) result.add(item);
        }

        return result;
    }

    public static <TIn> ArrayList<TIn> filterSafe(Context context, Collection<? extends TIn> collection, functions.Mapper<TIn, Boolean> mapper){
        try {
            return filter(collection, mapper);
        } catch (Exception e) {
            Util.handleException(context, e);
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    public static <TIn> ArrayList<TIn> filterWithAppContext(Collection<? extends TIn> collection, functions.Mapper<TIn, Boolean> mapper){
        try {
            return filter(collection, mapper);
        } catch (Exception e) {
            Util.handleException(App.getContext(), e);
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    /**
     * Unlike mapCollection, this throws on a null collection, and also on a null matcher result
     * when it is unboxed. filterSafe and filterWithAppContext catch both.
     */
    public static <TIn> ArrayList<TIn> filter(Collection<? extends TIn> collection, functions.Mapper<TIn, Boolean> mapper) throws Exception {
        ArrayList<TIn> mappedItems = new ArrayList<>();
        for (TIn item : collection) {
            if (mapper.call(item)) mappedItems.add(item);
        }
        return mappedItems;
    }


    public static <TIn, TOut> ArrayList<TOut> mapSafe(Context context, Collection<? extends TIn> collection, functions.Mapper<TIn, TOut> mapper){
        // Null mapped values are dropped.
        return mapSafeFlag(context, collection, mapper, false);
    }

    public static <TIn, TOut> ArrayList<TOut> map(Collection<? extends TIn> collection, functions.Mapper<TIn, TOut> mapper){
        // Exceptions are reported with the application context from App.
        return mapSafe(App.getContext(), collection, mapper);
    }

}
