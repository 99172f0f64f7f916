/*
 * Pairs an alias with its KeyEntryImpl so a listing can show the alias and ask the entry for its
 * type; toString gives just the alias, so lists display entries by name.
 */
package com.garnetor.security.pstore;

import org.garnetor.security.pstore.AliasEntry;

/**
 * An entry of {@link KeyStoreImpl} with its alias.
 */
public class AliasEntryImpl implements AliasEntry
{
   private final String alias;
   private final KeyEntryImpl entry;

   public AliasEntryImpl(String alias, KeyEntryImpl entry)
   {
      this.alias = alias;
      this.entry = entry;
   }

   public String getAlias()
   {
      return alias;
   }

   public int getEntryType()
   {
      return entry.entryType();
   }

   public String toString()
   {
      return alias;
   }
}
