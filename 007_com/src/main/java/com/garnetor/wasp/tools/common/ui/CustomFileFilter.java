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

   /** Accepts directories and the files with the extension. */
   public boolean accept(File f)
   {
      return f.isDirectory() || extension == null
             || f.getName().toLowerCase().endsWith("." + extension.toLowerCase());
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
