/*
 * Defines eight get qualifiers as shared constants and maps a name or a discriminator back to the
 * matching constant. Each constant pairs its name with a discriminator from 0 to 7. The private
 * constructor stops callers from creating further values, so the constants and the two lookups are
 * the way to obtain one. Equality compares discriminators only.
 */
package org.ixretia.uddi.client.category.v3.struct;

import java.io.Serializable;

import org.ixretia.uddi.InvalidParameterException;
import org.ixretia.uddi.client.base.UDDIObject;

public class GetQualifier extends UDDIObject implements Cloneable, Serializable {

   // sortByValueAsc
   public static final GetQualifier sortByValueAsc = new GetQualifier("sortByValueAsc", 0);
   /**
    * Each DISC_ value must equal the number passed to its constant's constructor just above,
    * because getGetQualifier(int) matches on it.
    */
   public static final int DISC_sortByValueAsc = 0;
   // sortByNameAsc
   public static final GetQualifier sortByNameAsc = new GetQualifier("sortByNameAsc", 1);
   public static final int DISC_sortByNameAsc = 1;
   // sortByNameDesc
   public static final GetQualifier sortByNameDesc = new GetQualifier("sortByNameDesc", 2);
   public static final int DISC_sortByNameDesc = 2;
   // sortByValueDesc
   public static final GetQualifier sortByValueDesc = new GetQualifier("sortByValueDesc", 3);
   public static final int DISC_sortByValueDesc = 3;
   // childCategories
   public static final GetQualifier childCategories = new GetQualifier("childCategories", 4);
   public static final int DISC_childCategories = 4;
   // matchReferencedCategoriesOnly
   public static final GetQualifier matchReferencedCategoriesOnly = new GetQualifier("matchReferencedCategoriesOnly", 5);
   public static final int DISC_matchReferencedCategoriesOnly = 5;
   // siblingCategories
   public static final GetQualifier siblingCategories = new GetQualifier("siblingCategories", 6);
   public static final int DISC_siblingCategories = 6;
   // matchUnreferencedCategoriesOnly
   public static final GetQualifier matchUnreferencedCategoriesOnly = new GetQualifier("matchUnreferencedCategoriesOnly", 7);
   public static final int DISC_matchUnreferencedCategoriesOnly = 7;

   /**
    * Matches the exact, case-sensitive name; an unknown string or null returns null because equals
    * on a literal is false for both. Example: "childCategories" yields the constant with
    * discriminator 4, while "ChildCategories" yields null.
    */
   public static GetQualifier getGetQualifier(String str) {
      if ("sortByValueAsc".equals(str)) {
         return GetQualifier.sortByValueAsc;
      }
      if ("sortByNameAsc".equals(str)) {
         return GetQualifier.sortByNameAsc;
      }
      if ("sortByNameDesc".equals(str)) {
         return GetQualifier.sortByNameDesc;
      }
      if ("sortByValueDesc".equals(str)) {
         return GetQualifier.sortByValueDesc;
      }
      if ("childCategories".equals(str)) {
         return GetQualifier.childCategories;
      }
      if ("matchReferencedCategoriesOnly".equals(str)) {
         return GetQualifier.matchReferencedCategoriesOnly;
      }
      if ("siblingCategories".equals(str)) {
         return GetQualifier.siblingCategories;
      }
      if ("matchUnreferencedCategoriesOnly".equals(str)) {
         return GetQualifier.matchUnreferencedCategoriesOnly;
      }

      return null;
   }

   /**
    * Returns null for any number outside 0 to 7, such as -1 or 8, so callers must check the
    * result.
    */
   public static GetQualifier getGetQualifier(int discriminator) {
      if (DISC_sortByValueAsc == discriminator) {
         return GetQualifier.sortByValueAsc;
      }
      if (DISC_sortByNameAsc == discriminator) {
         return GetQualifier.sortByNameAsc;
      }
      if (DISC_sortByNameDesc == discriminator) {
         return GetQualifier.sortByNameDesc;
      }
      if (DISC_sortByValueDesc == discriminator) {
         return GetQualifier.sortByValueDesc;
      }
      if (DISC_childCategories == discriminator) {
         return GetQualifier.childCategories;
      }
      if (DISC_matchReferencedCategoriesOnly == discriminator) {
         return GetQualifier.matchReferencedCategoriesOnly;
      }
      if (DISC_siblingCategories == discriminator) {
         return GetQualifier.siblingCategories;
      }
      if (DISC_matchUnreferencedCategoriesOnly == discriminator) {
         return GetQualifier.matchUnreferencedCategoriesOnly;
      }

      return null;
   }

   /**
    * Set once in the constructor and never changed afterward, so a constant's name and number stay
    * fixed.
    */
   private String value;
   private int discriminator;

   private GetQualifier(String value, int discriminator) {
      this.value = value;
      this.discriminator = discriminator;
   }

   public String getValue() {
      return value;
   }

   public int getDiscriminator() {
      return discriminator;
   }

   /**
    * For example, sortByNameAsc prints as enum:sortByNameAsc[1].
    */
   public String toString() {
      return "enum:"+value+"["+discriminator+"]";
   }

   /**
    * Performs no validation and never throws.
    */
   public void check() throws InvalidParameterException {
   }

   /**
    * Two objects are equal when their discriminators match, even if they are different instances.
    */
   public boolean equals(Object other) {
      if (this == other) return true;
      if (!(other instanceof GetQualifier)) return false;
      final GetQualifier that = (GetQualifier)other;
      return  this.discriminator == that.getDiscriminator();
   }
}
