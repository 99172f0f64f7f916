package com.garnetor.security.util;

import java.util.ArrayList;
import java.util.List;

import com.garnetor.security.asn1.Asn1Exception;
import com.garnetor.security.x509.AlgorithmId;

/**
 * The algorithms this side offers and accepts for a security context, by kind: 1
 * confidentiality (symmetric ciphers), 2 integrity (signatures), 3 one-way functions (digests);
 * the preferred first.
 */
public class Algorithms
{
   public static final int CONF = 1;
   public static final int INTG = 2;
   public static final int OWF = 3;

   private static final String[] CONF_ALGS = {"DESede"};
   private static final String[] INTG_ALGS = {"SHA1WithRSA", "MD5WithRSA"};
   private static final String[] OWF_ALGS = {"SHA1", "MD5"};

   private Algorithms()
   {
   }

   private static AlgorithmId[] ids(String[] names)
   {
      List list = new ArrayList(names.length);
      for (int i = 0; i < names.length; i++) {
         try {
            list.add(new AlgorithmId(OID.getAlgOid(names[i])));
         } catch (Asn1Exception e) {
            // a name without a known identifier is not offered
         }
      }
      return (AlgorithmId[]) list.toArray(new AlgorithmId[list.size()]);
   }

   public static AlgorithmId[] getConfAlgs()
   {
      return ids(CONF_ALGS);
   }

   public static AlgorithmId[] getIntgAlgs()
   {
      return ids(INTG_ALGS);
   }

   public static AlgorithmId[] getOWFAlgs()
   {
      return ids(OWF_ALGS);
   }

   /**
    * The offered algorithms of the kind that this side supports, in the order offered.
    */
   public static AlgorithmId[] getIntersection(AlgorithmId[] offered, int kind)
   {
      AlgorithmId[] mine = kind == CONF ? getConfAlgs() : kind == INTG ? getIntgAlgs() : getOWFAlgs();
      List list = new ArrayList();
      for (int i = 0; offered != null && i < offered.length; i++) {
         for (int j = 0; j < mine.length; j++) {
            if (mine[j].equals(offered[i])) {
               list.add(offered[i]);
               break;
            }
         }
      }
      return (AlgorithmId[]) list.toArray(new AlgorithmId[list.size()]);
   }
}
