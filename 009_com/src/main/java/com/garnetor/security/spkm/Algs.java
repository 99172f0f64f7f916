/*
 * Holds an ordered list of algorithm identifiers and converts it to and from a DER SEQUENCE, with
 * each element decoded or encoded by AlgorithmId; decodeOpt lets enclosing tokens map a NULL field
 * to no list.
 */
package com.garnetor.security.spkm;

import com.garnetor.security.asn1.Asn1Exception;
import com.garnetor.security.x509.AlgorithmId;
import com.garnetor.security.x509.Der;

/**
 * A list of algorithm identifiers, the preferred first.
 */
public class Algs
{
   private final AlgorithmId[] algs;

   public Algs(AlgorithmId[] algs)
   {
      // A null array becomes an empty list, so encode and getAlgs never see null; encode then
      // writes an empty SEQUENCE.
      this.algs = algs == null ? new AlgorithmId[0] : algs;
   }

   public Algs(byte[] encoded) throws Asn1Exception
   {
      byte[][] el = Der.elements(encoded);
      algs = new AlgorithmId[el.length];
      for (int i = 0; i < el.length; i++)
         algs[i] = AlgorithmId.decode(el[i]);
   }

   public AlgorithmId[] getAlgs()
   {
      return algs;
   }

   public byte[] encode()
   {
      byte[][] f = new byte[algs.length][];
      for (int i = 0; i < algs.length; i++)
         f[i] = algs[i].encode();
      return Der.tlv(Der.SEQUENCE, f);
   }

   static Algs decodeOpt(byte[] el) throws Asn1Exception
   {
      return SpkmDer.isNull(el) ? null : new Algs(el);
   }
}
