/*
 * Provides a fixed set of ten find-qualifier values, each a shared instance that pairs a text name
 * with an int discriminator from 0 to 9. Callers get instances through the public constants or the
 * two static lookups, which map a name or a discriminator back to its constant and return null for
 * anything unknown. The constructor is private, and equality rests on the discriminator alone.
 */
package org.ixretia.uddi.approval.v3.struct;

import java.io.Serializable;

import org.ixretia.uddi.InvalidParameterException;
import org.ixretia.uddi.client.base.UDDIObject;

public class Find_qualifier extends UDDIObject implements Cloneable, Serializable {

  /**
   * Each constant's discriminator must match the DISC_ int declared right after it, because the
   * int lookup and any switch on getDiscriminator() rely on that pairing; the numbering does not
   * follow the alphabetical or sort order of the names.
   */
  public static final Find_qualifier sortByRequestorNameDesc = new Find_qualifier("sortByRequestorNameDesc", 0);

  public static final int DISC_sortByRequestorNameDesc = 0;
  public static final Find_qualifier sortByNameAsc = new Find_qualifier("sortByNameAsc", 1);

  public static final int DISC_sortByNameAsc = 1;
  public static final Find_qualifier sortByStatusAsc = new Find_qualifier("sortByStatusAsc", 2);

  public static final int DISC_sortByStatusAsc = 2;
  public static final Find_qualifier sortByNameDesc = new Find_qualifier("sortByNameDesc", 3);

  public static final int DISC_sortByNameDesc = 3;
  public static final Find_qualifier sortByStatusDesc = new Find_qualifier("sortByStatusDesc", 4);

  public static final int DISC_sortByStatusDesc = 4;
  public static final Find_qualifier sortByTimeDesc = new Find_qualifier("sortByTimeDesc", 5);

  public static final int DISC_sortByTimeDesc = 5;
  public static final Find_qualifier approximateMatch = new Find_qualifier("approximateMatch", 6);

  public static final int DISC_approximateMatch = 6;
  public static final Find_qualifier sortByRequestorNameAsc = new Find_qualifier("sortByRequestorNameAsc", 7);

  public static final int DISC_sortByRequestorNameAsc = 7;
  public static final Find_qualifier sortByTimeAsc = new Find_qualifier("sortByTimeAsc", 8);

  public static final int DISC_sortByTimeAsc = 8;
  public static final Find_qualifier exactMatch = new Find_qualifier("exactMatch", 9);

  public static final int DISC_exactMatch = 9;

  /**
   * Tests the exact, case-sensitive name against each constant in turn and returns null instead of
   * throwing, so callers must check the result. For example, "exactMatch" gives exactMatch, while
   * "ExactMatch" or null gives null.
   */
  public static Find_qualifier getFind_qualifier(String value) {
   if("sortByRequestorNameDesc".equals(value)) { return Find_qualifier.sortByRequestorNameDesc; }
   if("sortByNameAsc".equals(value)) { return Find_qualifier.sortByNameAsc; }
   if("sortByStatusAsc".equals(value)) { return Find_qualifier.sortByStatusAsc; }
   if("sortByNameDesc".equals(value)) { return Find_qualifier.sortByNameDesc; }
   if("sortByStatusDesc".equals(value)) { return Find_qualifier.sortByStatusDesc; }
   if("sortByTimeDesc".equals(value)) { return Find_qualifier.sortByTimeDesc; }
   if("approximateMatch".equals(value)) { return Find_qualifier.approximateMatch; }
   if("sortByRequestorNameAsc".equals(value)) { return Find_qualifier.sortByRequestorNameAsc; }
   if("sortByTimeAsc".equals(value)) { return Find_qualifier.sortByTimeAsc; }
   if("exactMatch".equals(value)) { return Find_qualifier.exactMatch; }

   return null;
  }
  /**
   * Any value outside 0 to 9, such as -1 or 10, falls through every test and yields null.
   */
  public static Find_qualifier getFind_qualifier(int value) {
   if(Find_qualifier.DISC_sortByRequestorNameDesc == value) { return Find_qualifier.sortByRequestorNameDesc; }
   if(Find_qualifier.DISC_sortByNameAsc == value) { return Find_qualifier.sortByNameAsc; }
   if(Find_qualifier.DISC_sortByStatusAsc == value) { return Find_qualifier.sortByStatusAsc; }
   if(Find_qualifier.DISC_sortByNameDesc == value) { return Find_qualifier.sortByNameDesc; }
   if(Find_qualifier.DISC_sortByStatusDesc == value) { return Find_qualifier.sortByStatusDesc; }
   if(Find_qualifier.DISC_sortByTimeDesc == value) { return Find_qualifier.sortByTimeDesc; }
   if(Find_qualifier.DISC_approximateMatch == value) { return Find_qualifier.approximateMatch; }
   if(Find_qualifier.DISC_sortByRequestorNameAsc == value) { return Find_qualifier.sortByRequestorNameAsc; }
   if(Find_qualifier.DISC_sortByTimeAsc == value) { return Find_qualifier.sortByTimeAsc; }
   if(Find_qualifier.DISC_exactMatch == value) { return Find_qualifier.exactMatch; }


   return null;
  }

  /**
   * Both fields are set once by the constructor and have no setters, so every shared constant
   * keeps its name and discriminator.
   */
  private String value;
  private int discriminator;
  private Find_qualifier(String value, int discriminator) {
   this.value = value;
   this.discriminator = discriminator;
  }
  public String getValue() {
   return this.value;
  }
  public int getDiscriminator() {
   return this.discriminator;
  }
  /**
   * For example, sortByNameAsc renders as "enum:sortByNameAsc[1]".
   */
  public String toString() {
   return "enum:" + this.value + "[" + this.discriminator + "]";
  }
  /**
   * Performs no validation, so calling it on any instance never throws.
   */
  public void check() throws InvalidParameterException {
   return;
  }

  /**
   * Distinct objects with the same discriminator compare equal; the name is not compared.
   */
  public boolean equals(Object value) {
   if(this == value) {
    return true;
   }
   if(!(value instanceof Find_qualifier)) {
    return false;
   }
   return discriminator == ((Find_qualifier)value).getDiscriminator();
  }
 
}
