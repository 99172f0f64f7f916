/*
 * Implements the Bag operations over plain collections and a one-dimensional HashSparseArray.
 */
package org.ixretia.wasp.jobs;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.garnetor.wasp.HashSparseArray;
import org.garnetor.wasp.SparseArray;

public class BagService implements Bag {
    public Map initials(List words) {
        Map initials = new HashMap();
        for (Object w : words) {
            // Each word must be a non-empty String; otherwise the cast or substring throws.
            initials.put(w, ((String) w).substring(0, 1));
        }
        return initials;
    }

    public Map counts(List items) {
        Map counts = new HashMap();
        for (Object item : items) {
            Integer n = (Integer) counts.get(item);
            // For example, [a, b, a] gives {a=2, b=1}; the keys use the items' equals and
            // hashCode.
            counts.put(item, Integer.valueOf(n == null ? 1 : n.intValue() + 1));
        }
        return counts;
    }

    public SparseArray shift(SparseArray items) {
        SparseArray shifted = new HashSparseArray(1);
        for (Iterator i = items.getPositions(); i.hasNext();) {
            int[] pos = (int[]) i.next();
            // Reads only the first index of each position. For example, items at 0 and 3 end up at
            // 1 and 4.
            shifted.setItem(new int[] {pos[0] + 1}, items.getItem(pos));
        }
        return shifted;
    }
}
