/*
 * Stores values at integer coordinates with a fixed number of dimensions, keeping only the
 * positions that were set, in a HashMap keyed by Pos wrappers around int arrays. Writes store a
 * copied key and grow dimSize to one more than the highest index set in each dimension; reads
 * reuse a shared Pos holder instead of building a key. Unset positions read as null.
 */
package org.garnetor.wasp;

import java.util.HashMap;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Simple implementation of SparseArray based on HashMap.
 *
 */
public class HashSparseArray implements SparseArray {
	private HashMap array = new HashMap();
	private int dimensions;
	private int[] dimSize;

	private static class Pos {
		int[] pos;

		Pos() {
		}

		Pos(int[] pos) {
			this.pos = pos;
		}

		/**
		 * Shifts left and XORs each coordinate, so {1, 2} gives (1 << 1) ^ 2 = 0 and {3} gives 3;
		 * equal positions hash alike because equals compares the length and every element.
		 */
		public int hashCode() {
			int hc = 0;
			for (int i = 0; i < pos.length; i++) {
				hc = (hc << 1) ^ pos[i];
			}
			if (hc < 0) hc = -hc;
			return hc;
		}

		public boolean equals(Object other) {
			if (other == null) return false;
			if (!(other instanceof Pos)) return false;
			int[] otherPos = ((Pos) other).pos;
			if (otherPos.length != pos.length) return false;
			for (int i = 0, l = pos.length; i < l; i++) {
				if (pos[i] != otherPos[i]) return false;
			}
			return true;
		}
	}

	private Pos posHolder = new Pos();
	private Pos oneDimPosHolder = new Pos(new int[1]);

	public HashSparseArray(int dimensions) {
		this.dimensions = dimensions;
		dimSize = new int[dimensions];
	}

	/**
	 * Get an object from the array on specific position
	 */
	public Object getItem(int[] position) {
		// There is no length check, so a position of the wrong length matches no stored key and
		// the lookup returns null.
		posHolder.pos = position;
		return array.get(posHolder);
	}

	/**
	 * Special version for 1 dimension array
	 */
	public Object getItem(int position) {
		oneDimPosHolder.pos[0] = position;
		return array.get(oneDimPosHolder);
	}

	/**
	 * Set an object to a position
	 */

	public void setItem(int[] position, Object value) {
		if (position.length != dimensions) {
			throw new IllegalArgumentException("Wrong size of position. Required " + dimensions);
		}

		for (int i = 0; i < dimensions; i++) {
			// Setting {4, 0} in an empty two-dimensional array makes the dimensions {5, 1}; lower
			// or negative indexes never shrink them.
			if (position[i] >= dimSize[i]) {
				dimSize[i] = position[i] + 1;
			}
		}

		// The copy keeps the stored key apart from the caller's array, which may be changed after
		// the call.
		int[] pos = new int[dimensions];
		System.arraycopy(position, 0, pos, 0, dimensions);

		array.put(new Pos(pos), value);
	}

	/**
	 * Special version for one dimension array
	 */
	public void setItem(int position, Object value) {
		if (dimensions != 1) {
			throw new IllegalArgumentException("Wrong size of position. Required " + dimensions);
		}

		if (position >= dimSize[0]) {
			dimSize[0] = position + 1;
		}

		array.put(new Pos(new int[]{position}), value);
	}

	/**
	 * Get iterator over position
	 */
	public Iterator getPositions() {
		return new PositionIterator(array.keySet().iterator());
	}

	/**
	 * Get array dimensions
	 */
	public int[] getDimensions() {
		int[] pos = new int[dimensions];
		System.arraycopy(dimSize, 0, pos, 0, dimensions);
		return pos;
	}

	private static class PositionIterator implements Iterator {

		PositionIterator(Iterator internal) {
			this.internal = internal;
		}

		Iterator internal;

		public Object next() throws NoSuchElementException {
			// Returns the stored key arrays themselves, so changing one changes a key inside the
			// HashMap.
			return ((Pos) internal.next()).pos;
		}

		public boolean hasNext() {
			return internal.hasNext();
		}

		public void remove() {
			throw new UnsupportedOperationException("remove is not supported");
		}
	}


}
