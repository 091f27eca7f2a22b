/*
 * Builds small unmodifiable maps and sets from fixed argument lists. Each builder fills a backing
 * collection from newMap or newSet, then wraps it with Collections.unmodifiableMap or
 * unmodifiableSet, so callers cannot add or remove entries. newMap and newSet choose the
 * array-backed ArrayMap or ArraySet for up to 256 expected entries and a hash-based collection
 * above that. The varargs set builder chooses by argument count: the empty or singleton set from
 * Collections for zero or one value, the three-argument overload for three, and a sized backing
 * set otherwise.
 */
package com.google.android.gms.common.util;

import android.support.v4.util.ArrayMap;
import android.support.v4.util.ArraySet;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Provides functionality for creating and manipulating common collection data structures.
 * 提供创建和操作通用集合数据结构的功能。
 */
public final class zze {
    /**
     * Keys are put in argument order, so a repeated key keeps the value given last and the map
     * then holds fewer than three entries.
     */
    public static <K, V> Map<K, V> a(K key1, V value1, K key2, V value2, K key3, V value3) {
        Map<K, V> newMapWithCapacity = newMap(3, false);
        newMapWithCapacity.put(key1, value1);
        newMapWithCapacity.put(key2, value2);
        newMapWithCapacity.put(key3, value3);
        return Collections.unmodifiableMap(newMapWithCapacity);
    }

    public static <K, V> Map<K, V> a(K key1, V value1, K key2, V value2, K key3, V value3, K key4, V value4, K key5, V value5, K key6, V value6) {
        Map<K, V> newMapWithCapacity = newMap(6, false);
        newMapWithCapacity.put(key1, value1);
        newMapWithCapacity.put(key2, value2);
        newMapWithCapacity.put(key3, value3);
        newMapWithCapacity.put(key4, value4);
        newMapWithCapacity.put(key5, value5);
        newMapWithCapacity.put(key6, value6);
        return Collections.unmodifiableMap(newMapWithCapacity);
    }

    /**
     * The boolean argument is not read. Above 256, HashMap rounds expectedCapacity up to a power
     * of two, and a load factor of 1.0 means no resize until the entry count exceeds that table
     * size.
     */
    private static <K, V> Map<K, V> newMap(int expectedCapacity, boolean lowCapacityConcurrent) {
        if (expectedCapacity <= 256) {
            return new ArrayMap<K, V>(expectedCapacity);
        }

        return new HashMap(expectedCapacity, 1.0f);
    }

    /**
     * Uses the same size rule as newMap: an ArraySet up to 256 entries, otherwise a HashSet with load
     * factor 1.0.
     */
    private static <T> Set<T> newSet(int expectedCapacity, boolean lowCapacityConcurrent) {
        return (expectedCapacity <= 256 ? new ArraySet<T>(expectedCapacity) : new HashSet<T>(expectedCapacity, 1.0f));
    }

    /**
     * Duplicate values collapse, so a(x, x) returns a one-element set. A null array throws
     * NullPointerException at values.length.
     */
    public static <T> Set<T> a(T... values) {
        Set<T> ret;
        switch (values.length) {
            case 0:
                ret = Collections.emptySet();
                break;
            case 1:
                ret = Collections.singleton(values[0]);
                break;
            case 2:
                Set newSetWithCapacity = newSet(2, false);
                newSetWithCapacity.add(values[0]);
                newSetWithCapacity.add(values[1]);
                ret = Collections.unmodifiableSet(newSetWithCapacity);
                break;
            case 3:
                // With exactly three arguments, Java prefers the fixed-arity overload below to the
                // varargs one, so this call does not recurse.
                ret = a(values[0], values[1], values[2]);
                break;
            case 4:
                newSetWithCapacity = newSet(4, false);
                newSetWithCapacity.add(values[0]);
                newSetWithCapacity.add(values[1]);
                newSetWithCapacity.add(values[2]);
                newSetWithCapacity.add(values[3]);
                ret = Collections.unmodifiableSet(newSetWithCapacity);
                break;
            default:
                // Five or more values, e.g. 300 values exceed 256 and get a HashSet sized 300.
                newSetWithCapacity = newSet(values.length, false);
                Collections.addAll(newSetWithCapacity, values);
                ret = Collections.unmodifiableSet(newSetWithCapacity);
                break;
        }
        return ret;
    }

    public static <T> Set<T> a(T entry0, T entry1, T entry2) {
        Set newSetWithCapacity = newSet(3, false);
        newSetWithCapacity.add(entry0);
        newSetWithCapacity.add(entry1);
        newSetWithCapacity.add(entry2);
        return Collections.unmodifiableSet(newSetWithCapacity);
    }
}
