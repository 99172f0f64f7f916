/*
 * Holds the not-before and not-after dates of a certificate. It writes them as the DER SEQUENCE of
 * two times that TBSCertificate embeds, choosing each time's ASN.1 type by its year in UTC.
 */
package com.garnetor.security.x509;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * The validity period of a certificate: from now for a number of days.
 */
public class Validity
{
   private static final long DAY = 24L * 60 * 60 * 1000;

   private final Date notBefore;
   private final Date notAfter;

   public Validity(int days)
   {
      // The time is truncated to whole seconds because the encoded times carry no fraction; for
      // example, 1700000000123 ms becomes 1700000000000.
      long now = (System.currentTimeMillis() / 1000) * 1000;
      notBefore = new Date(now);
      // Multiplying by DAY widens days to long, so large day counts do not overflow int.
      notAfter = new Date(now + days * DAY);
   }

   public Validity(Date notBefore, Date notAfter)
   {
      this.notBefore = notBefore;
      this.notAfter = notAfter;
   }

   public Date getNotBefore()
   {
      return notBefore;
   }

   public Date getNotAfter()
   {
      return notAfter;
   }

   private static byte[] time(Date d)
   {
      SimpleDateFormat f;
      int tag;
      SimpleDateFormat yf = new SimpleDateFormat("yyyy");
      yf.setTimeZone(TimeZone.getTimeZone("UTC"));
      int year = Integer.parseInt(yf.format(d));
      // Years 1950 through 2049 use UTCTime with a two-digit year, giving 13 characters. Other
      // years use GeneralizedTime with four digits, giving 15 characters.
      if (year >= 1950 && year < 2050) {
         f = new SimpleDateFormat("yyMMddHHmmss'Z'");
         tag = Der.UTC_TIME;
      } else {
         f = new SimpleDateFormat("yyyyMMddHHmmss'Z'");
         tag = Der.GENERALIZED_TIME;
      }
      f.setTimeZone(TimeZone.getTimeZone("UTC"));
      try {
         return Der.tlv(tag, f.format(d).getBytes("US-ASCII"));
      } catch (java.io.UnsupportedEncodingException e) {
         throw new IllegalStateException(e.toString());
      }
   }

   public byte[] encode()
   {
      return Der.tlv(Der.SEQUENCE, new byte[][]{time(notBefore), time(notAfter)});
   }
}
