package org.jalnero.repository;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class Util {
	
	/**
	 * Get a list from a map, creating and storing an empty one if absent
	 * 
	 * @param <S>	Type of the elements in the list
	 * @param <T>	Type of the key to the list 
	 * @param map	A map indexed by key holding lists of <S>			
	 * @param key	Key to the list to be retrieved
	 * @return the list stored under key
	 */
	public static <S, T> List<S> lazyGet(Map<T, List<S>> map, T key) {
		List<S> list = map.get(key);
		
		// The map always ends up holding the returned list, so entries added to it are visible
		// through the map.
		if (list == null) list = new LinkedList<S>();

		map.put(key, list);
		
		return list;
	}
}
