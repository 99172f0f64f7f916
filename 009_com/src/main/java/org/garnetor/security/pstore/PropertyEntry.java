package org.garnetor.security.pstore;

/**
 * One encoded user property as a user store source writes it: its key and its serialized value.
 */
public class PropertyEntry
{
   public String key;
   public byte[] value;

   public PropertyEntry(String key, byte[] value)
   {
      this.key = key;
      this.value = value;
   }
}
