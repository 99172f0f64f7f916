package org.garnetor.security.pstore;

/**
 * A key store entry seen by its alias: 1 for a key entry, 2 for a certificate-only entry.
 */
public interface AliasEntry
{
   public String getAlias();

   public int getEntryType();
}
