package org.ixretia.uddi.configurator.struct;

import java.io.Serializable;
import java.util.ListIterator;

/**
 * Iterator over a ConfigurationDetailArrayList.
 */
public class ConfigurationDetailArrayListIterator implements Serializable {
	/**
	 * ListIterator over collection
	 */
	private ListIterator listIterator;

	/**
	 * Constructor.
	 * @param listIterator ListIterator over collection.
	 */
	protected ConfigurationDetailArrayListIterator(ListIterator listIterator) {
		// This holds the list's own iterator, so remove, set and add write straight through to the
		// list.
		this.listIterator = listIterator;
	}

	/**
	 * Returns true if the iteration has more objects.
	 * @return true when iteration has more objects.
	 */
	public boolean hasNext() {
		return listIterator.hasNext();
	}

	/**
	 * Returns the next ConfigurationDetail object in the iteration.
	 * @return The next ConfigurationDetail object in the iteration.
	 */
	public ConfigurationDetail next() {
		// An element that is not a ConfigurationDetail raises ClassCastException here.
		return (ConfigurationDetail) listIterator.next();
	}

	/**
	 * Returns true if this list iterator has more elements when traversing the list in the reverse direction.
	 * @return True if the list iterator has more elements when traversing the list in the reverse direction.
	 */
	public boolean hasPrevious() {
		return listIterator.hasPrevious();
	}

	/**
	 * Returns the previous ConfigurationDetail object in the iteration.
	 * @return The previous ConfigurationDetail object in the iteration.
	 */
	public ConfigurationDetail previous() {
		return (ConfigurationDetail) listIterator.previous();
	}

	/**
	 * Returns the index of the element that would be returned by a subsequent call to next.
	 * @return The index of the element that would be returned by a subsequent call to next.
	 */
	public int nextIndex() {
		return listIterator.nextIndex();
	}

	/**
	 * Returns the index of the element that would be returned by a subsequent call to previous. 
	 * @return The index of the element that would be returned by a subsequent call to previous. 
	 */
	public int previousIndex() {
		return listIterator.previousIndex();
	}

	/**
	 * Removes from the collection the last ConfigurationDetail object returned by next or previous. Supported operation.
	 */
	public void remove() {
		// Under the ListIterator contract, this is allowed once per call to next or previous and
		// not right after add. Otherwise it throws IllegalStateException.
		listIterator.remove();
	}

	/**
	 * Replaces the last ConfigurationDetail object returned by next or previous with the specified object. Supported operation.
	 * @param value ConfigurationDetail object which replaces last returned object.
	 */
	public void set(ConfigurationDetail value) {
		// This follows the same rule as remove: it needs a preceding next or previous with no
		// remove or add in between.
		listIterator.set(value);
	}

	/**
	 * Inserts specified object into the collection. Supported operation.
	 * @param value ConfigurationDetail object which is to be inserted in collection.
	 */
	public void add(ConfigurationDetail value) {
		// The value is inserted before the element that next would return. A later call to
		// previous returns the inserted value.
		listIterator.add(value);
	}
}
