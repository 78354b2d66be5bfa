/*
 * Checks that putValue on both HashMultiMap and TreeMultiMap keeps all values for a key in the
 * order they were put.
 */
package dalnono.Utils.multimap;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class MultiMapTest {

	@Test
	public void putValueCollectsValuesUnderOneKey() {
		List<MultiMap<String, Integer>> maps = Arrays.<MultiMap<String, Integer>>asList(
				new HashMultiMap<String, Integer>(), new TreeMultiMap<String, Integer>());
		for (MultiMap<String, Integer> map : maps) {
			map.putValue("b", 1); //$NON-NLS-1$
			map.putValue("a", 2); //$NON-NLS-1$
			map.putValue("b", 3); //$NON-NLS-1$
			// Size counts keys, not values: three puts under two keys give 2.
			assertEquals(2, map.size());
			assertEquals(Arrays.asList(1, 3), map.get("b")); //$NON-NLS-1$
			assertEquals(Arrays.asList(2), map.get("a")); //$NON-NLS-1$
		}
	}
}
