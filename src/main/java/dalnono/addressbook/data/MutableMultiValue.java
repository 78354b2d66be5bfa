package dalnono.addressbook.data;

/**
 * A MultiValue that is filled value by value, e.g. by an editor before it is stored.
 */
public class MutableMultiValue<T> extends MultiValue<T> {

	public MutableMultiValue() {
	}

	public void addValue(KeyValuePair<T> pair) {
		values.add(pair);
	}
}
