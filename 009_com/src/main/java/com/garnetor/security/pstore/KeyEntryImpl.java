/*
 * Stores one key store entry: an encrypted key with its format, algorithm and salt, plus an
 * optional certificate chain. The entry keeps its fields in a mutable Data holder. Getters and
 * setters read and write that holder directly, so CryptoTool can fill the same Data that the entry
 * exposes.
 */
package com.garnetor.security.pstore;

import java.security.cert.Certificate;

import org.garnetor.security.pstore.KeyEntry;

public class KeyEntryImpl implements KeyEntry
{
   public static class Data
   {
      public byte[] encodedKey;
      public byte[] format;
      public byte[] algorithm;
      /**
       * Eight bytes are allocated up front because CryptoTool writes a new salt into this array in
       * place.
       */
      public byte[] salt = new byte[8];
      public Certificate[] certChain;
   }
   
   /**
    * Shared by reference with whoever passed it in, so changes made through the Data object show
    * up in this entry.
    */
   private Data data;
   
   /**
    * The Data is used as given, not copied.
    */
   public KeyEntryImpl(Data d)
   {
      data = d;
   }
   
   public byte[] getEncodedKey()
   {
      return data.encodedKey;
   }

   public byte[] getFormat()
   {
      return data.format;
   }
   
   public byte[] getAlgorithm()
   {
      return data.algorithm;
   }
   
   public byte[] getSalt()
   {
      return data.salt;
   }
   
   public Certificate[] getCertificateChain()
   {
      return data.certChain;
   }
   
   // 1 for a key entry, 2 for a certificate-only entry
   int entryType()
   {
      // Having a key depends only on encodedKey being non-null, and format or algorithm are not
      // checked.
      if(data.encodedKey!=null) return 1;
      return 2;
   }
   
   public KeyEntryImpl()
   {
      data = new Data();
   }
   
   public void setEncodedKey(byte[] encodedKey)
   {
      data.encodedKey = encodedKey;
   }

   public void setFormat(byte[] format)
   {
      data.format = format;
   }
   
   public void setAlgorithm(byte[] algorithm)
   {
      data.algorithm = algorithm;
   }
   
   /**
    * Replaces the array itself, so the next in-place salt write goes into the caller's array.
    */
   public void setSalt(byte[] salt)
   {
      data.salt = salt;
   }
   
   public void setCertificateChain(Certificate[] certChain)
   {
      data.certChain = certChain;
   }
}
