/*
 * Tree map keeping a LinkedList of values per key, so keys stay sorted.
 */
package dalnono.Utils.multimap;

import java.util.LinkedList;
import java.util.List;
import java.util.TreeMap;

public class TreeMultiMap<K, V> extends TreeMap<K, List<V>> implements MultiMap<K, V> {

	private static final long serialVersionUID = -2004630685950265280L;

	@Override
	public void putValue(K key, V newValue) {
		List<V> value = get(key);
		if (value == null)
			value = new LinkedList<V>();
		
		value.add(newValue);
		// Needed when the list was just created.
		put(key, value);
	}

}
