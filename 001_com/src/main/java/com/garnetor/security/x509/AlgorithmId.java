package com.garnetor.security.x509;

import com.garnetor.security.asn1.Asn1Exception;
import com.garnetor.security.asn1.Oid;
import com.garnetor.security.util.OID;

/**
 * An algorithm identifier: the algorithm's object identifier with no parameters.
 */
public class AlgorithmId
{
   private final String oid;

   /** The identifier of the dotted object identifier; an invalid one is refused. */
   public AlgorithmId(String oid) throws Asn1Exception
   {
      if (oid == null)
         throw new Asn1Exception("No object identifier");
      new Oid(oid);
      this.oid = oid;
   }

   /** Reads an encoded AlgorithmIdentifier. */
   public static AlgorithmId decode(byte[] der) throws Asn1Exception
   {
      byte[][] el = Der.elements(der);
      if (el.length == 0 || Der.tag(el[0]) != Der.OID)
         throw new Asn1Exception("An AlgorithmIdentifier starts with an OID");
      Oid o = (Oid) com.garnetor.security.asn1.Asn1.decode(el[0]);
      return new AlgorithmId(o.getOid());
   }

   /** The identifier of the algorithm name (as the JCA names it), such as "SHA256WithRSA". */
   public static AlgorithmId forName(String name)
   {
      String oid = OID.getAlgOid(name);
      if (oid == null)
         throw new IllegalArgumentException("Unknown algorithm " + name);
      try {
         return new AlgorithmId(oid);
      } catch (Asn1Exception e) {
         throw new IllegalArgumentException("Invalid object identifier " + oid);
      }
   }

   public String getOid()
   {
      return oid;
   }

   /** The algorithm name, or null when it is not known. */
   public String getName()
   {
      return OID.getAlgName(oid);
   }

   public byte[] encode()
   {
      try {
         return Der.tlv(Der.SEQUENCE, new byte[][]{new Oid(oid).encode(), {Der.NULL, 0}});
      } catch (Asn1Exception e) {
         throw new IllegalArgumentException("Invalid object identifier " + oid);
      }
   }

   public boolean equals(Object o)
   {
      return o instanceof AlgorithmId && oid.equals(((AlgorithmId) o).oid);
   }

   public int hashCode()
   {
      return oid.hashCode();
   }
}
