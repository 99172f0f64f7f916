package org.ixretia.uddi.configurator.struct;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

import org.ixretia.uddi.InvalidParameterException;
import org.ixretia.uddi.client.base.UDDIList;

/**
 * Base class for collections of ConfigurationDetail.
 */
public class ConfigurationDetailArrayList extends UDDIList implements Cloneable, Serializable {
	/**
	 * Constructor.
	 */
	public ConfigurationDetailArrayList() {
		super();
	}

	/*
	 * Constructor.
	 * @param array Array of ConfigurationDetail objects.
	 */
	public ConfigurationDetailArrayList(ConfigurationDetail[] array) {
		// Passing null leaves the new list empty, because fromArray returns without changing
		// anything.
		this.fromArray(array);
	}

	/*
	 * Constructor.
	 * @param value ConfigurationDetail object.
	 */
	public ConfigurationDetailArrayList(ConfigurationDetail value) {
		// The new list holds exactly this one value, even if it is null.
		this.add(value);
	}

	/**
	 * Constructor.
	 * @param list List of ConfigurationDetail objects.
	 */
	private ConfigurationDetailArrayList(List list) {
		// This constructor is private and is used only by subList to wrap the list that subList
		// returns.
		super(list);
	}

	/**
	 * Checks the constraints.
	 * @exception InvalidParameterException Thrown when the constraints are not satisfied.
     * @exclude
	 */
	public void check() throws InvalidParameterException {
		super.check();
	}

	/**
	 * Indicates whether some other object is "equal to" this one.
	 * @param obj The reference object with which to compare.
	 * @return <code>true</code> if this object is the same as the obj argument;
	 *         <code>false</code> otherwise.
	 */
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof ConfigurationDetailArrayList)) {
			return false;
		}
		// The instanceof test runs first, so another UDDIList subclass with the same elements is
		// never equal. Element comparison is left to the parent.
		if (!super.equals(obj)) {
			return false;
		}
		return true;
	}

	/**
	 * Returns number of ConfigurationDetail objects in this collection.
	 * @return Number of ConfigurationDetail objects in this collection.
	 */
	public int size() {
		return super.size();
	}

	/**
	 * Returns true if this collection contains no ConfigurationDetail objects.
	 * @return True if this collection has zero size.
	 */
	public boolean isEmpty() {
		return super.isEmpty();
	}

	/**
	 * Returns true if this collection contains the specified ConfigurationDetail object.
	 * @param value ConfigurationDetail object. 
	 * @return True if this collection contains the specified ConfigurationDetail objects.
	 */
	public boolean contains(ConfigurationDetail value) {
		return super.contains(value);
	}

	/**
	 * Returns an iterator over the ConfigurationDetail objects in this collection.
	 * @return An iterator over the ConfigurationDetail objects in this collection.
	 */
	public Iterator iterator() {
		return super.iterator();
	}

	/**
	 * Returns an array containing all of the ConfigurationDetail objects in this collection.
	 * @return An array containing all of the ConfigurationDetail objects in this collection.
	 */
	public ConfigurationDetail[] toArray() {
		// The typed zero-length array makes toArray return ConfigurationDetail[]. An element of
		// another type would raise ArrayStoreException.
		return (ConfigurationDetail[]) list.toArray(new ConfigurationDetail[0]);
	}

	/**
	 * Replaces collection with the given array of ConfigurationDetail objects.
	 * @param array Array of ConfigurationDetail objects.
	 */
	public void fromArray(ConfigurationDetail[] array) {
		// A null array leaves the current contents untouched, but an empty array clears the list.
		if (array == null) {
			return;
		}
		// The list is cleared before adding, so this replaces the contents instead of appending.
		// Duplicates and nulls in the array are kept in order.
		super.clear();
		for (int i = 0; i < array.length; i++) {
			this.add(array[i]);
		}
	}

	/**
	 * Adds ConfigurationDetail object. Supported operation.
	 * @param value ConfigurationDetail object that contains object.
	 * @return True if this collection changed as result of this operation.
	 */
	public boolean add(ConfigurationDetail value) {
		return super.add(value);
	}

	/**
	 * Removes ConfigurationDetail object. Supported operation.
	 * @param value ConfigurationDetail object which shall be removed from this collection.
	 * @return True if this collection changed as result of the call.
	 */
	public boolean remove(ConfigurationDetail value) {
		return super.remove(value);
	}

	/**
	 * Returns true if this collection contains all of the ConfigurationDetail objects in the specified ConfigurationDetailArrayList.
	 * @param list ConfigurationDetailArrayList of the ConfigurationDetail objects to be checked for containment in this collection.
	 * @return True if this collection contains all of the ConfigurationDetail objects in the specified ConfigurationDetailArrayList.
	 */
	public boolean containsAll(ConfigurationDetailArrayList list) {
		return super.containsAll(list);
	}

	/**
	 * Adds all elements from the given ConfigurationDetailArrayList to this collection.
	 */
	public boolean addAll(ConfigurationDetailArrayList list) {
		return super.addAll(list);
	}

	/**
	 * Adds all elements from the given ConfigurationDetailArrayList to this ConfigurationDetailArrayList.
	 */
	public boolean addAll(int index, ConfigurationDetailArrayList list) {
		return super.addAll(index, list);
	}

	/**
	 * Removes all elements from the given ConfigurationDetailArrayList from this collection.
	 */
	public boolean removeAll(ConfigurationDetailArrayList list) {
		return super.removeAll(list);
	}

	/**
	 * Removes all elements from this collection but of the given ConfigurationDetailArrayList.
	 */
	public boolean retainAll(ConfigurationDetailArrayList list) {
		return super.retainAll(list);
	}

	/**
	 * Removes all objects from this collection. Supported operation.
	 */
	public void clear() {
		super.clear();
	}

	/**
	 * Returns the ConfigurationDetail object at indexed position.
	 * @param index Index of the ConfigurationDetail object to return.
	 * @return ConfigurationDetail object at indexed position.
	 */
	public ConfigurationDetail get(int index) {
		// This reads the backing list directly and casts, so an element of another type raises
		// ClassCastException.
		return (ConfigurationDetail) list.get(index);
	}

	/**
	 * Replaces the ConfigurationDetail object at indexed position with the one provided. Supported operation.
	 * @param index Index of object to be replaced.
	 * @param value ConfigurationDetail object which replaces old one.
	 * @return The object that was replaced.
	 */
	public ConfigurationDetail set(int index, ConfigurationDetail value) {
		// The returned value is the element that was replaced, cast back to ConfigurationDetail.
		return (ConfigurationDetail) super.set(index, value);
	}

	/**
	 * Inserts the specified ConfigurationDetail to this collection at given position.
	 * @param index Position at which to insert the new ConfigurationDetail.
	 * @param value ConfigurationDetail object to be inserted.
	 */
	public void add(int index, ConfigurationDetail value) {
		super.add(index, value);
	}

	/**
	 * Removes ConfigurationDetail object at indexed position from collection. Supported operation.
	 * @param index Index of ConfigurationDetail object which is to be removed from collection.
	 * @return The ConfigurationDetail object which was removed from collection.
	 */
	public ConfigurationDetail remove(int index) {
		// This removes from the backing list directly. The index must be within 0 to size-1.
		return (ConfigurationDetail) list.remove(index);
	}

	/**
	 * Returns the index in this collection of the first occurrence of the specified ConfigurationDetail object, 
	 * or -1 if this collection does not contain this object.
	 * @param value Object to search for.
	 * @return Index of the first occurrence of the specified object in collection, or -1 of object was not found.
	 */
	public int indexOf(ConfigurationDetail value) {
		return super.indexOf(value);
	}

	/**
	 * Returns the index in this collection of the last occurrence of the specified ConfigurationDetail object, 
	 * or -1 if this collection does not contain this object.
	 * @param value Object to search for.
	 * @return Index of the last occurrence of the specified object in collection, or -1 of object was not found.
	 */
	public int lastIndexOf(ConfigurationDetail value) {
		return super.lastIndexOf(value);
	}

	/**
	 * Returns the ConfigurationDetailArrayListIterator over this collection.
	 * @return the ConfigurationDetailArrayListIterator over this collection.
	 */
	public ConfigurationDetailArrayListIterator configurationDetailArrayListIterator() {
		// The iterator starts before index 0 and wraps the live list iterator, so edits made
		// through it change this list.
		return new ConfigurationDetailArrayListIterator(list.listIterator());
	}

	/**
	 * Returns the ConfigurationDetailArrayListIterator over this collection.
	 * @param index Index of first ConfigurationDetail object in collection to return.
	 * @return ConfigurationDetailArrayListIterator starting at the given index.
	 */
	public ConfigurationDetailArrayListIterator configurationDetailArrayListIterator(int index) {
		// The start index may range from 0 to size. For example, size gives an iterator whose
		// first call to previous returns the last element.
		return new ConfigurationDetailArrayListIterator(list.listIterator(index));
	}

	/**
	 * Returns sublist of this collection.
	 * @param fromIndex Low endpoint (index inclusive) of the subList.
	 * @param toIndex High endpoint (exclusive) of the subList.
	 * @return Sublist of this collection.
	 */
	public ConfigurationDetailArrayList subList(int fromIndex, int toIndex) {
		// fromIndex is inclusive and toIndex is exclusive, so subList(1, 3) holds the elements at
		// positions 1 and 2.
		return new ConfigurationDetailArrayList(list.subList(fromIndex, toIndex));
	}
}
