package org.garnetor.security.pstore;

/**
 * Converts one kind of user property (password, certificate, ...) to and from the bytes the
 * user store sources keep.
 */
public interface PropertySerializer
{
   /** Encodes the property value into bytes. */
   public byte[] encode(Object property);

   /** Decodes bytes written by {@link #encode}. */
   public Object decode(byte[] encoded);

   /** A human readable description of the property. */
   public String getPropertyDescription();

   /** The class of the values this serializer accepts. */
   public Class getAcceptingClass();

   /** The type (MIME-like) name of the property. */
   public String getType();
}
