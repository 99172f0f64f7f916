/*
 * Keeps a set of long values as a list of inclusive ranges, sorted ascending, with at least one
 * missing value between neighbours; add merges any ranges the new one overlaps or touches. Single
 * values go through the same range code, and union, difference and intersection are built from add
 * and remove. Between begin and commit or rollback, the first add or remove snapshots the list so
 * rollback can restore it. Serialization writes the range count, then each range's bounds.
 */
package org.garnetor.util;

import com.garnetor.debug.Category;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.ixretia.wasp.transaction.Resource;

/**
 * Set of long values kept as a sorted list of disjoint, non-adjacent ranges.
 */
public class LongSet implements Externalizable, Resource {
  private static final long serialVersionUID = 477748573112499033L;

  protected static final Category log = Category.getCategory(LongSet.class.getName());

  /**
   * Inclusive range; LongSet never changes a point's bounds after creation and replaces whole
   * points instead.
   */
  public static class LongPoint {
    private long lower;
    private long upper;

    private int hashCode = 0;

    LongPoint(long lower, long upper) {
      if (lower > upper) {
        throw new IllegalArgumentException("Invalid range supplied: [" + lower + ", " + upper + "]");
      }
      this.lower = lower;
      this.upper = upper;
    }

    public long getLower() {
      return lower;
    }

    public long getUpper() {
      return upper;
    }

    public boolean equals(Object o) {
      if (this == o) return true;
      if (!(o instanceof LongPoint)) return false;

      LongPoint lp = (LongPoint) o;

      if (lower != lp.lower) return false;
      if (upper != lp.upper) return false;

      return true;
    }

    public int hashCode() {
      if (hashCode == 0) {
        hashCode = (int) (lower ^ (lower >>> 32));
        hashCode = 29 * hashCode + (int) (upper ^ (upper >>> 32));
      }
      return hashCode;
    }

    public String toString() {
      return lower == upper ? Long.toString(lower) : "[" + lower + "-" + upper + "]";
    }
  }

  /**
   * Ranges in ascending order with a gap of at least one value between neighbours; the search,
   * merge and split loops below rely on this.
   */
  private List points;
  private boolean inTransaction = false;
  /**
   * Snapshot taken by the first add or remove after begin, null otherwise; sharing the point
   * objects is enough because points are replaced, never altered.
   */
  private List clone = null;

  public LongSet() {
    points = new ArrayList();
  }

  public LongSet(LongSet src) {
    points = new ArrayList(src.points);
  }

  /**
   * Keeps the given ranges as they are without merging, so the caller must pass them sorted and
   * non-adjacent.
   */
  LongSet(LongPoint[] points) {
    this.points = new ArrayList(points.length);
    for (int i = 0; i < points.length; i++) {
      this.points.add(points[i]);
    }
  }

  LongSet(long lower, long upper) {
    points = new ArrayList();
    add(lower, upper);
  }

  public boolean contains(long value) {
    return contains(value, value);
  }

  /**
   * The first range that does not end before lower decides: true only if it covers the whole
   * query. In {[1-5],[8-9]}, contains(4, 6) stops at [1-5] and fails, since 6 > 5.
   */
  public boolean contains(long lower, long upper) {
    // todo: do a binary maybe ?
    for (int i = 0; i < points.size(); i++) {
      LongPoint lp = (LongPoint) points.get(i);
      if (lower > lp.upper) {
        continue;
      }
      return lower >= lp.lower && upper <= lp.upper;
    }
    return false;
  }

  public void add(long value) {
    add(value, value);
  }

  public void add(long from, long to) {
    if (from > to) {
      throw new IllegalArgumentException("Invalid range supplied: [" + from + ", " + to + "]");
    }
    checkTransaction();

    // Scans from the highest range down, skipping ranges that start more than one past to.
    for (int i = points.size() - 1; i >= 0; i--) {
      LongPoint upperPoint = (LongPoint) points.get(i);
      if (to + 1 < upperPoint.lower) {
        // normally this only happens at the beginning ...
        continue;
      }
      // A gap of at least one value above range i means the new range goes right after it.
      if (from > upperPoint.upper + 1) {
        points.add(i + 1, new LongPoint(from, to));
        return;
      }
      // we're extending one upper range
      if (to < upperPoint.upper) {
        to = upperPoint.upper;
      }
      LongPoint lowerPoint = upperPoint;
      int j;
      // Removes each lower range that overlaps or touches from; after each removal range i has
      // shifted down to index j, the slot overwritten at the end.
      for (j = i - 1; j >= 0; j--) {
        lowerPoint = (LongPoint) points.get(j);
        if (from > lowerPoint.upper + 1) {
          lowerPoint = upperPoint;
          // This range stays, so step back up to the slot holding range i.
          j++;
          break;
        }
        lowerPoint = (LongPoint) points.remove(j);
        if (from > lowerPoint.lower) {
          break;
        }
      }
      // Take the lowest lower bound. Example: {[1-3],[5-7],[10-12]} with add(4, 8) skips [10-12],
      // keeps to 8, removes [1-3] as 4 touches it, and sets [1-8] at index 0.
      if (from > lowerPoint.lower) {
        from = lowerPoint.lower;
      }
      if (j < 0) {
        j = 0;
      }
      points.set(j, new LongPoint(from, to));
      return;
    }
    // Reached when the list is empty or every range starts more than one past to.
    points.add(0, new LongPoint(from, to));
  }

  public Iterator getPoints() {
    return points.iterator();
  }

  public void remove(long value) {
    remove(value, value);
  }

  public void remove(long from, long to) {
    if (from > to) {
      throw new IllegalArgumentException("Invalid range supplied: [" + from + ", " + to + "]");
    }
    checkTransaction();

    // todo: optimize, maybe recypher the logic assuming remove is the exact opposite of add
    for (int i = points.size() - 1; i >= 0; i--) {
      LongPoint point = (LongPoint) points.get(i);
      // The first range from the top that starts at or below to is where removal begins; only it
      // and lower ranges change.
      if (to < point.lower) {
        continue;
      }

      int j = i;
      // we found i to be a candidate
      if (to < point.upper) {
        // Keeps the part above to; if from is inside the same range, the part below from is
        // inserted before it, so removing 4-6 from {[1-10]} gives {[1-3],[7-10]}.
        points.set(j, new LongPoint(to + 1, point.upper));
        if (from > point.lower) {
          points.add(j, new LongPoint(point.lower, from - 1));
          return;
        }
        j--;
      }
      // we're now referencing a full included range
      for (; j >= 0; j--) {
        // A range ending below from stops the work, one starting below from is cut to end at from
        // - 1, and one fully covered is dropped.
        point = (LongPoint) points.get(j);
        if (point.upper < from) {
          return;
        }
        if (point.lower < from) {
          points.set(j, new LongPoint(point.lower, from - 1));
          return;
        }
        points.remove(j);
      }
      return;
    }
  }

  private void checkTransaction() {
    if (inTransaction && null == clone) {
      clone = new ArrayList(points);
    }
  }

  /**
   * Returns the size difference if sizes differ, else 1 at the first unequal range, else 0.
   */
  int getDifference(LongSet that) {
    int diff = points.size() - that.points.size();
    if (diff != 0) {
      return diff;
    }
    Object[] thisPoints = points.toArray();
    Object[] thatPoints = that.points.toArray();

    for (int i = 0; i < thisPoints.length; i++) {
      if (!thisPoints[i].equals(thatPoints[i])) {
        return 1;
      }
    }
    return 0;
  }

  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof LongSet)) return false;

    final LongSet longSet = (LongSet) o;

    if (!points.equals(longSet.points)) return false;

    return true;
  }

  public int hashCode() {
    return points.hashCode();
  }

  public void union(LongSet set) {
    for (int i = 0; i < set.points.size(); i++) {
      LongPoint point = (LongPoint) set.points.get(i);
      add(point.lower, point.upper);
    }
  }

  public void difference(LongSet set) {
    for (int i = 0; i < set.points.size(); i++) {
      LongPoint point = (LongPoint) set.points.get(i);
      remove(point.lower, point.upper);
    }
  }

  /**
   * Single merge pass: of the current range from each list, min starts lower (a's range on a tie)
   * and max is the other.
   */
  public static LongSet intersection(LongSet a, LongSet b) {
    LongSet result = new LongSet();
    int aPos = 0;
    int bPos = 0;
    int aLimit = a.points.size();
    int bLimit = b.points.size();
    // the operation is fairly simple
    // go through both lists and pick both points from
    // the lower bound, and order them
    while (aPos < aLimit && bPos < bLimit) {
      LongPoint min = (LongPoint) a.points.get(aPos);
      LongPoint max = (LongPoint) b.points.get(bPos);
      boolean swapped = min.lower > max.lower;
      if (swapped) {
        LongPoint swap = min;
        min = max;
        max = swap;
      }
      // Max lies wholly inside min, so all of it is shared; advance max's list, as min may still
      // overlap its next range.
      if (max.upper <= min.upper) {
        result.add(max.lower, max.upper);
        if (swapped) aPos++;
        else bPos++;
        continue;
      }
      // Only [max.lower, min.upper] is shared, if they overlap; then min's list moves on. Example:
      // a {[1-5]} and b {[3-8]} give [3-5].
      if (min.upper >= max.lower) {
        result.add(max.lower, min.upper);
      }
      if (swapped) bPos++;
      else aPos++;
    }
    return result;
  }

  public boolean isEmpty() {
    return points.isEmpty();
  }

  public long getMax() {
    int last = points.size() - 1;
    if (last < 0) {
      throw new IllegalStateException("Unable to get the maximal point, no point available!");
    }
    return ((LongPoint) points.get(last)).upper;
  }

  public long getMin() {
    if (0 == points.size()) {
      throw new IllegalStateException("Unable to get the minimal point, no point available!");
    }
    return ((LongPoint) points.get(0)).lower;
  }

  public String toString() {
    if (points.isEmpty()) {
      return "<empty>";
    }

    StringBuffer sb = new StringBuffer(points.size() * 5);
    boolean first = true;
    for (int i = 0; i < points.size(); i++) {
      if (first) {
        first = false;
      } else {
        sb.append(", ");
      }
      LongPoint point = (LongPoint) points.get(i);
      sb.append(point);
    }
    return sb.toString();
  }

  /**
   * Save the state of this object
   */
  public void writeExternal(ObjectOutput out) throws IOException {
    // Range count, then each lower and upper bound, in the order readExternal reads them.
    out.writeInt(points.size());
    for (Iterator i = points.iterator(); i.hasNext();) {
      LongPoint point = (LongPoint) i.next();
      out.writeLong(point.lower);
      out.writeLong(point.upper);
    }
  }

  /**
   * Restore the state of this object
   */
  public void readExternal(ObjectInput in)
        throws IOException, ClassNotFoundException {
    // Appends without clearing or merging; a stored lower above upper makes the LongPoint
    // constructor throw.
    int size = in.readInt();
    for (int i = 0; i < size; i++) {
      long lower = in.readLong();
      long upper = in.readLong();
      points.add(new LongPoint(lower, upper));
    }
  }

  public void begin() {
    inTransaction = true;
  }

  public void commit() {
    clone = null;
    inTransaction = false;
  }

  /**
   * Restores the list only if a change was made since begin.
   */
  public void rollback() {
    if (null != clone){
      points = clone;
      clone = null;
    }
    inTransaction = false;
  }
}
