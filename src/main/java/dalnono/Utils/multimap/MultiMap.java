package dalnono.Utils.multimap;

import java.util.List;
import java.util.Map;

/**
 * A Map that holds a list of values for each key
 *
 */
public interface MultiMap<K, V> extends Map<K, List<V>> {

	/**
	 * Adds a value to the list of the key, creating the list if the key has none yet
	 * 
	 * @param key The key
	 * @param newValue The value to add
	 */
	public void putValue(K key, V newValue);
}
