/*
 * Parses a dotted version string into an int array, trimming trailing zero elements first, and
 * orders versions element by element. Equality and the hash both come from those trimmed elements,
 * so "2.0" and "2" are equal and hash alike.
 */
package com.ixretia.wasp.webservice;

/**
 * A dotted numeric version. Trailing zero elements are trimmed before parsing, so "1",
 * "1.0" and "1.0.0" all become [1] and compare equal.
 */
public class Version implements Comparable
{
   public static final Version VERSION_1_0 = new Version("1.0");

   String version;
   int[] elements;
   int hash;


   public Version(String version)
      throws NumberFormatException
   {
      // A null version is parsed as "1.0", so it equals VERSION_1_0.
      if (version == null) version = "1.0";
      this.version = version;
      int end = version.length();

      while (--end >= 0)
      {
         char c = version.charAt(end);
         if (c != '0' && c != '.') break;
      }

      // end is now just past the last significant character. For "1.20" the scan stops at '2', and
      // the next loop extends end over the following '0', giving [1, 20].
      end++;

      // zeros directly after a non-zero digit belong to that element
      while (end > 0 && end < version.length() && version.charAt(end) == '0') end++;

      int start = end, element = 0;

      // count elements of the version string
      if (end > 0)
      {
         element++;
         while (end > 0)
         {
            end--;
            if (version.charAt(end) == '.') element++;
         }
      }

      elements = new int[element];
      end = start;

      // parse elements
      for (; start >= 0 && element > 0; start--)
      {
         // Each element ends at a dot or at the string start. Elements are filled from the last
         // slot backwards.
         if (start == 0 || version.charAt(start - 1) == '.')
         {
            try
            {
               elements[--element]
               = Integer.parseInt(version.substring(start, end));
            } catch (NumberFormatException e)
            {
               // A non-numeric element is stored as 0. The index expression already decremented
               // element, so the same slot is written.
               elements[element] = 0;
            }

            end = start - 1;
         }
      }
   }


   public String toString()
   {
      return version;
   }


   public int hashCode()
   {
      if (hash == 0)
      {
         synchronized (elements)
         {
            int acc = 0;
            for (int i = 0; i < elements.length; i++)
            {
               // Example: [1, 2] gives 1*29+2 = 31.
               acc = acc * 29 + elements[i];
            }
            hash = acc;
         }
      }

      return hash;
   }


   public boolean equals(Object obj)
   {
      return compareTo(obj) == 0;
   }


   public int compareTo(Object o)
   {
      Version v = (Version)o;
      int commonLength = Math.min(elements.length, v.elements.length);

      for (int src = 0; src < commonLength;)
      {
         int el1 = elements[src], el2 = v.elements[src++];
         if (el1 > el2) return 1;
         if (el1 < el2) return -1;
      }

      // Once the common elements match, the longer array is greater, so "1.1" > "1".
      if (elements.length > commonLength) return 1;
      if (v.elements.length > commonLength) return -1;

      return 0;
   }
}
