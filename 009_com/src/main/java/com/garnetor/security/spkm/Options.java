/*
 * Holds seven context option flags, read from and written to a DER SEQUENCE of seven BOOLEANs in
 * field order: delegation, mutual, replay detection, sequence, confidentiality, integrity, and
 * target certification data required. Only some flags have setters, so delegation and replay
 * detection change only by decoding.
 */
package com.garnetor.security.spkm;

import com.garnetor.security.asn1.Asn1Exception;

/**
 * The options of an SPKM context: delegation, mutual authentication, replay and sequence
 * detection, confidentiality, integrity, and whether the target must send its certification
 * data.
 */
public class Options
{
   private boolean delegation;
   private boolean mutual;
   private boolean replayDet;
   private boolean sequence;
   private boolean conf;
   /**
    * Integrity is the one flag on by default in a new Options; decoding overwrites every flag,
    * including this one, with the encoded value.
    */
   private boolean integ = true;
   private boolean targetCertifDataRequired;

   public Options()
   {
   }

   public Options(byte[] encoded) throws Asn1Exception
   {
      // A SEQUENCE with any other field count fails in SpkmDer.fields, so a token with a missing
      // flag is rejected rather than defaulted.
      byte[][] f = SpkmDer.fields(encoded, 7);
      delegation = SpkmDer.boolOf(f[0]);
      mutual = SpkmDer.boolOf(f[1]);
      replayDet = SpkmDer.boolOf(f[2]);
      sequence = SpkmDer.boolOf(f[3]);
      conf = SpkmDer.boolOf(f[4]);
      integ = SpkmDer.boolOf(f[5]);
      targetCertifDataRequired = SpkmDer.boolOf(f[6]);
   }

   public byte[] encode()
   {
      return SpkmDer.seq(new byte[][]{SpkmDer.bool(delegation), SpkmDer.bool(mutual),
         SpkmDer.bool(replayDet), SpkmDer.bool(sequence), SpkmDer.bool(conf), SpkmDer.bool(integ),
         SpkmDer.bool(targetCertifDataRequired)});
   }

   public boolean getDelegationState() { return delegation; }
   public boolean getMutualState() { return mutual; }
   public void setMutualState(boolean b) { mutual = b; }
   public boolean getReplayDetState() { return replayDet; }
   public boolean getSequenceState() { return sequence; }
   public void setSequenceState(boolean b) { sequence = b; }
   public boolean getConfState() { return conf; }
   public void setConfState(boolean b) { conf = b; }
   public boolean getIntegState() { return integ; }
   public void setIntegState(boolean b) { integ = b; }
   public boolean getTargetCertifDataRequired() { return targetCertifDataRequired; }
   public void setTargetCertifDataRequired(boolean b) { targetCertifDataRequired = b; }
}
