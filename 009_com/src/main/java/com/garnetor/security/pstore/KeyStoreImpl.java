package com.garnetor.security.pstore;

import java.security.Key;
import java.security.cert.Certificate;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.garnetor.security.pstore.AliasEntry;
import org.garnetor.security.pstore.BadPasswordException;
import org.garnetor.security.pstore.KeyEntry;
import org.garnetor.security.pstore.KeyStore;
import org.garnetor.security.pstore.KeyStoreException;
import org.garnetor.security.pstore.KeyStoreSource;

/**
 * An in-memory key store of KeyEntry objects keyed by alias, with an optional KeyStoreSource that
 * mirrors each change. Every write updates the map first and then calls the source's add, edit or
 * delete method, holding the source's lock. Readers that need the alias to exist go through
 * checkAlias, which raises KeyStoreException for an unknown alias. Entry contents are built by
 * KeyEntryManager from the current entry and the new data. The store only records the result.
 */
public class KeyStoreImpl implements KeyStore
{
   /**
    * Single calls are synchronized by the wrapper, but iterating its views is not, so every loop
    * over keys holds the map's own lock.
    */
   private Map keys = Collections.synchronizedMap(new HashMap());
   /**
    * Null until setKeyStoreSoure is called; while null, changes stay only in memory.
    */
   private KeyStoreSource source = null;
   
   public KeyStoreImpl(String passwd)
   {
      
   }
   
   public KeyStoreImpl()
   {
      
   }
   
   public boolean containsAlias(String alias)
   {
      return keys.containsKey(alias);
   }
   
   public void deleteEntry(String alias) throws KeyStoreException
   {
      // The in-memory entry is removed even if the alias does not exist, and the source is then
      // asked to delete it.
      keys.remove(alias);
      if(source!=null) synchronized(source) {
         source.deleteKey(alias);
      }
   }
   
   /**
    * checkAlias makes an unknown alias an exception, while an alias mapped to null gives a null
    * chain.
    */
   public Certificate[] getCertificateChain(String alias) throws KeyStoreException
   {
      checkAlias(alias);
      KeyEntry entry = getKeyEntry(alias);
      if(entry==null) return null;
      return entry.getCertificateChain();
   }
   
   private void checkAlias(String alias) throws KeyStoreException
   {
      if(!containsAlias(alias)) throw new KeyStoreException("alias "
         + alias + " doesn't exist.");
   }
   
   public String getAlias(Certificate cert)
   {
      // Scans every entry and returns the first alias whose chain holds a certificate equal to
      // cert. Map order is not fixed, so when several entries match, the alias returned is
      // arbitrary; null means no match.
      synchronized(keys) {
      for( Iterator it = keys.keySet().iterator(); it.hasNext(); )
      {
         String alias = (String) it.next();
         Certificate[] certs = ((KeyEntry)keys.get(alias)).getCertificateChain();
         if(certs==null) continue;
         for(int i=0; i<certs.length; i++)
         {
             if(certs[i]!=null && certs[i].equals(cert))
                 return alias;
         }
      }
      }
      return null;
   }
   
   public String[] getAliases()
   {
      synchronized(keys) {
      String[] aliases = new String[keys.size()];
      keys.keySet().toArray(aliases);
      return aliases;
      }
   }

   /**
    * Each value is cast to KeyEntryImpl, so entries of any other KeyEntry type added through the
    * setters make this throw ClassCastException.
    */
   public AliasEntry[] getAliasEntries()
   {
      synchronized(keys) {
      Set set = keys.entrySet();
      AliasEntry[] retVal = new AliasEntry[set.size()];
      int vals = 0;
      for(Iterator iter = set.iterator(); iter.hasNext(); )
      {
         Map.Entry entry = (Map.Entry) iter.next();
         if (entry!=null)
         {
            AliasEntry val = new AliasEntryImpl(entry.getKey().toString(), (KeyEntryImpl)entry.getValue());
            retVal[vals++] = val;
         }
      }
      // If any slot was skipped, the array is copied to its filled length so that the result holds
      // no null slots.
      if (vals != retVal.length)
      {
         AliasEntry[] newVal = new AliasEntry[vals];
         System.arraycopy(retVal, 0, newVal, 0, vals);
         retVal = newVal;
      }
      return retVal;
      }
   }
   
   public Key getKey(String alias, String password) throws BadPasswordException, KeyStoreException
   {
      checkAlias(alias);
      KeyEntry entry = getKeyEntry(alias);
      if(entry==null) return null;
      return KeyEntryManager.getKey(entry,password);
   }
   
   public boolean isKeyEntry(String alias)
   {
      // Both an unknown alias and a null value give false instead of the exception getKey would
      // throw.
      if(!keys.containsKey(alias)) return false;
      KeyEntry entry = (KeyEntry)keys.get(alias);
      if(entry==null) return false;
      return KeyEntryManager.isKeyEntry(entry);
   }
   
   /**
    * Passes the current entry, or null for a new alias, so the existing key data can be kept or
    * replaced with only the chain changed.
    */
   public void setCertificateEntry(String alias, Certificate[] chain)
      throws BadPasswordException, KeyStoreException
   {
      KeyEntry newEntry = KeyEntryManager.modifyEntry(
          (KeyEntry)keys.get(alias), chain);
      setKeyEntry(alias,newEntry);
   }
   
   private void editKey(String alias, KeyEntry entry)
      throws KeyStoreException, BadPasswordException
   {
      if(source==null) return;
      synchronized(source){
         source.editKey(alias,entry);
      }
   }
   
   private void addKey(String alias, KeyEntry entry)
      throws KeyStoreException, BadPasswordException
   {
      if(source==null) return;
      synchronized(source){
         source.addKey(alias,entry);
      }
   }
   
   public KeyEntry getKeyEntry(String alias)
      throws KeyStoreException
   {
      checkAlias(alias);
      return (KeyEntry) keys.get(alias);
   }
   
   public void setKeyEntry(String alias, String srcPasswd, Key key, Certificate[] chain)
      throws BadPasswordException, KeyStoreException
    {
      KeyEntry newEntry = KeyEntryManager.modifyEntry(
         (KeyEntry)keys.get(alias), srcPasswd, key, chain);
      setKeyEntry(alias,newEntry);
   }
   
   private void setKeyEntry(String alias, KeyEntry entry)
      throws BadPasswordException, KeyStoreException
   {
      // Whether the alias existed before the put decides whether the source sees an edit or an
      // add. The map is updated first, so it changes even if the source call then throws.
      boolean toModify = false;
      if(keys.containsKey(alias)) toModify=true;
      keys.put(alias,entry);
      if(toModify) editKey(alias,entry);
      else addKey(alias,entry);
   }
   
   public void setKeyEntry(String alias, byte[] encKey,
      byte[] keyAlg, byte[] keyFormat, byte[] salt, Certificate[] chain)
      throws BadPasswordException, KeyStoreException
   {
      KeyEntry newEntry = KeyEntryManager.modifyEntry(
         (KeyEntry)keys.get(alias),
         encKey,keyAlg,keyFormat,salt,chain);
      setKeyEntry(alias,newEntry);
   }

   /**
    * Has no effect on entries already in the map; only later changes reach the new source.
    */
   public void setKeyStoreSoure(KeyStoreSource source)
   {
      this.source = source;
   }
}
