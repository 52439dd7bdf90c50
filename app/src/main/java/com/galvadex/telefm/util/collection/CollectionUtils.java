/*
 * Helpers that turn lists and maps into other lists, maps and sets through caller-supplied Rx
 * function objects, plus list reordering and merging. Most converters return null, not an empty
 * collection, when their source is null, so callers must check. The function is called once per
 * element in source iteration order, and map-building helpers let later keys overwrite earlier
 * ones.
 */
package com.galvadex.telefm.util.collection;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import rx.functions.Func1;
import rx.functions.Func2;

public class CollectionUtils {
    /**
     * Treats null the same as an empty collection.
     */
    public static boolean isEmpty(Collection coll) {
        return (coll == null || coll.isEmpty());
    }

    public static int size( Collection coll ) {
        return ( isEmpty(coll) ? 0 : coll.size() );
    }

    /**
     * Keys each item by idFactory; when two items give the same id the later item replaces the
     * earlier one, so the map can be smaller than the list.
     */
    public static <T> Map<Integer, T> listToMap(List<T> items, Func1<T, Integer> idFactory) {
        if (items == null) {
            return null;
        }

        Map<Integer, T> map = new HashMap<>(items.size());

        int cnt = items.size();

        for (int i = 0; i < cnt; i++) {
            Integer id = idFactory.call(items.get(i));
            map.put(id, items.get(i));
        }

        return map;
    }

    /**
     * Stores valueFactory's result instead of the item itself; duplicate keys keep the last value.
     */
    public static <K, V, O> Map<K, V> listToMap(List<O> items, Func1<O, K> idFactory, Func1<O, V> valueFactory) {
        if (items == null) {
            return null;
        }

        Map<K, V> map = new HashMap<>(items.size());

        int cnt = items.size();

        for (int i = 0; i < cnt; i++) {
            K key = idFactory.call(items.get(i));
            V value = valueFactory.call(items.get(i));
            map.put(key, value);
        }

        return map;
    }

    public static <T, R> List<R> listToList(List<T> source_list, Func1<T, R> idFactory) {
        if (source_list == null) {
            return null;
        }

        List<R> result_list = new ArrayList<>(source_list.size());

        for (T source_item : source_list) {
            result_list.add(idFactory.call(source_item));
        }

        return result_list;
    }

    /**
     * Output is aligned with ids: one entry per id, in the same order, with null where the map
     * lacks the id. A key mapped to a null value still reaches idFactory, because containsKey is
     * tested instead of get's result. ids must be non-null.
     */
    public static <T, R, Q> List<R> mapToList(Map<T, Q> source_map, List<T> ids, Func1<Q, R> idFactory) {
        if (source_map == null) {
            return null;
        }

        List<R> result_list = new ArrayList<>();

        for (T id : ids) {
            if (source_map.containsKey(id)) {
                result_list.add(idFactory.call(source_map.get(id)));
            }
            else {
                result_list.add(null);
            }
        }

        return result_list;
    }

    public static <T, R, Q> List<R> mapToList(Map<T, Q> source_map, List<T> ids, Func2<Q, T, R> idFactory) {
        if (source_map == null) {
            return null;
        }

        List<R> result_list = new ArrayList<>();

        for (T id : ids) {
            if (source_map.containsKey(id)) {
                result_list.add(idFactory.call(source_map.get(id), id));
            }
            else {
                result_list.add(null);
            }
        }

        return result_list;
    }

    /**
     * Missing ids are dropped, so positions no longer match ids: ids [1,2,3] with only 1 and 3 in
     * the map give two elements.
     */
    public static <T, R, Q> List<R> mapToListNoNull(Map<T, Q> source_map, List<T> ids, Func2<Q, T, R> idFactory) {
        if (source_map == null) {
            return null;
        }

        List<R> result_list = new ArrayList<>();

        for (T id : ids) {
            if (source_map.containsKey(id)) {
                result_list.add(idFactory.call(source_map.get(id), id));
            }
        }

        return result_list;
    }

    public static <T, R, O> Map<R, O> mapToMap(Map<R, T> items, Func1<T, O> factory) {
        if (items == null) {
            return null;
        }

        Map<R, O> result_map = new HashMap<>();

        for (Map.Entry<R, T> entry : items.entrySet()) {
            result_map.put(entry.getKey(), factory.call(entry.getValue()));
        }

        return result_map;
    }

    /**
     * Re-keys by a value computed from each entry's value; if two values give the same new key,
     * the one iterated later wins, and for a HashMap that order is unspecified.
     */
    public static <T, R, O> Map<O, T> mapToMap_newIds(Map<R, T> items, Func1<T, O> factory) {
        if (items == null) {
            return null;
        }

        Map<O, T> result_map = new HashMap<>();

        for (Map.Entry<R, T> entry : items.entrySet()) {
            result_map.put(factory.call(entry.getValue()), entry.getValue());
        }

        return result_map;
    }

    /**
     * Values come out in the map's own iteration order and keys are discarded.
     */
    public static <T> List<T> mapToList(Map<Integer, T> items) {
        if (items == null) {
            return null;
        }

        List<T> result_list = new ArrayList<>(items.size());

        for (Map.Entry<Integer, T> entry : items.entrySet()) {
            result_list.add(entry.getValue());
        }

        return result_list;
    }

    public static <T, R, V> List<V> mapToList(Map<R, T> items, Func2<R, T, V> factory) {
        if (items == null) {
            return null;
        }

        List<V> result_list = new ArrayList<>(items.size());

        for (Map.Entry<R, T> entry : items.entrySet()) {
            result_list.add(factory.call(entry.getKey(), entry.getValue()));
        }

        return result_list;
    }

    public static <T, R, O> Set<O> mapToSet(Map<R, T> items, Func1<T, O> factory) {
        if (items == null) {
            return null;
        }

        Set<O> result_set = new HashSet<>();

        for (Map.Entry<R, T> entry : items.entrySet()) {
            result_set.add(factory.call(entry.getValue()));
        }

        return result_set;
    }

    public static <T> void moveItem( final List<T> list, int from, int to ) {
        if ( list == null || list.size() < 2 || from < 0 || to < 0 || from >= list.size() || to >= list.size() || from == to ) {
            return;
        }

        // Removing first shifts later items left, and the insert uses the shifted indices, so the
        // item ends exactly at index to: [a,b,c,d] from 0 to 2 gives [b,c,a,d].
        T itemToMove = list.get( from );

        list.remove( from );
        list.add( to, itemToMove );
    }

    /**
     * Keeps all of list1, including its own duplicates, then appends each list2 item not already
     * present by equals: [a,b,a] and [b,c,c] give [a,b,a,c]. Each contains is a linear scan.
     */
    public static <T> List<T> combineLists( final List<T> list1, final List<T> list2 ) {
        List<T> resultList = new ArrayList<>();

        if ( list1 != null ) {
            resultList.addAll( list1 );
        }

        if ( list2 != null ) {
            for ( T item2 : list2 ) {
                if ( !resultList.contains( item2 ) ) {
                    resultList.add( item2 );
                }
            }
        }

        return resultList;
    }

}
