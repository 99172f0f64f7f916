package com.garnetor.security.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Object identifiers of the algorithms the security classes name, both ways.
 */
public class OID
{
   private static final Map name2oid = new HashMap();
   private static final Map oid2name = new HashMap();

   private static void add(String name, String oid)
   {
      name2oid.put(name.toUpperCase(), oid);
      if (!oid2name.containsKey(oid))
         oid2name.put(oid, name);
   }

   static {
      add("RSA", "1.2.840.113549.1.1.1");
      add("DSA", "1.2.840.10040.4.1");
      add("EC", "1.2.840.10045.2.1");
      add("DH", "1.2.840.113549.1.3.1");
      add("MD5WithRSA", "1.2.840.113549.1.1.4");
      add("SHA1WithRSA", "1.2.840.113549.1.1.5");
      add("SHA256WithRSA", "1.2.840.113549.1.1.11");
      add("SHA1WithDSA", "1.2.840.10040.4.3");
      add("MD5", "1.2.840.113549.2.5");
      add("SHA1", "1.3.14.3.2.26");
      add("SHA", "1.3.14.3.2.26");
      add("HmacMD5", "1.3.6.1.5.5.8.1.1");
      add("HmacSHA1", "1.3.6.1.5.5.8.1.2");
      add("DESede", "1.2.840.113549.3.7");
      add("DES", "1.3.14.3.2.7");
      add("AES", "2.16.840.1.101.3.4.1.2");
   }

   private OID()
   {
   }

   /** The algorithm name of the dotted OID, or null when it is not known. */
   public static String getAlgName(String oid)
   {
      return (String) oid2name.get(oid);
   }

   /** The dotted OID of the algorithm name, or null when it is not known. */
   public static String getAlgOid(String name)
   {
      return name == null ? null : (String) name2oid.get(name.toUpperCase());
   }
}
