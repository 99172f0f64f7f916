package com.garnetor.security.pstore.ext;

/**
 * A user property holding an image (a photo), as its encoded bytes (GIF, JPEG, PNG).
 */
public class ImageProperty
{
   private final byte[] image;

   public ImageProperty(byte[] image)
   {
      this.image = image;
   }

   public byte[] getImage()
   {
      return image;
   }
}
