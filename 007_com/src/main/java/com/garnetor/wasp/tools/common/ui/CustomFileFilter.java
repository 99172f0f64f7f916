package com.garnetor.wasp.tools.common.ui;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * A file chooser filter of the files with one extension, named so the
 * chooser's caller can tell which filter was picked.
 */
public class CustomFileFilter extends FileFilter
{
   private String name;
   private String extension;
   private String description;
   private String[] extensions;

   /**
    * @param name          the name of the filter
    * @param extension     the extension, without the dot
    * @param description   the text shown in the chooser
    */
   public CustomFileFilter(String name, String extension, String description)
   {
      this.name = name;
      this.extension = extension;
      this.description = description;
   }

   /**
    * A filter of the files with any of the extensions (without the dot), named by its
    * description; the first extension is the one {@link #getExtension} gives.
    */
   public CustomFileFilter(String[] extensions, String description)
   {
      this(description, extensions == null || extensions.length == 0 ? null : extensions[0], description);
      this.extensions = extensions;
   }

   /** Accepts directories and the files with the extension (one of the extensions). */
   public boolean accept(File f)
   {
      if (f.isDirectory() || extension == null)
         return true;
      String[] exts = extensions != null ? extensions : new String[] {extension};
      for (int i = 0; i < exts.length; i++)
         if (f.getName().toLowerCase().endsWith("." + exts[i].toLowerCase()))
            return true;
      return false;
   }

   public String getDescription()
   {
      return extension == null ? description : description + " (*." + extension + ")";
   }

   public String getName()
   {
      return name;
   }

   public String getExtension()
   {
      return extension;
   }
}
