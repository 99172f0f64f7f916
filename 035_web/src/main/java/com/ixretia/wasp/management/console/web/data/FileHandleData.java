/*
 * Gives file handles a sort order for directory listings: compareTo ranks two wrapped handles by
 * kind first, then by the special names "." and "..", then by name ignoring case.
 */
package com.ixretia.wasp.management.console.web.data;

import org.ixretia.wasp.management.services.filesystem.FileHandle;

/**
 * Wraps a {@link FileHandle} and orders directories first, then "." and "..",
 * then the rest by name ignoring case.
 */
public class FileHandleData implements Comparable {
  public FileHandle fileHandle;

  public FileHandleData(FileHandle fileHandle) {
    this.fileHandle = fileHandle;
  }

  /**
   * Anything null or not a FileHandleData gets -1, so this object sorts before it.
   */
  public int compareTo(Object o) {
    if( o == null || !(o instanceof FileHandleData)) {
      return -1;
    } else {
      FileHandle otherFileHandle = ((FileHandleData)o).fileHandle;
      if( fileHandle.equals(otherFileHandle)) {
        return 0;
      } else {
        // Within one kind, "." wins over "..", which wins over any other name; for example "b",
        // "..", "A" sort as "..", "A", "b".
        if( fileHandle.isDirectory() == otherFileHandle.isDirectory()) {
          if( ".".equals(fileHandle.getName())) {
            return -1;
          }
          if( ".".equals(otherFileHandle.getName())) {
            return 1;
          }

          if( "..".equals(fileHandle.getName())) {
            return -1;
          }
          if( "..".equals(otherFileHandle.getName())) {
            return 1;
          }
          return fileHandle.getName().compareToIgnoreCase(otherFileHandle.getName());
        } else {
          if( fileHandle.isDirectory()) {
            return -1;
          }
          if( otherFileHandle.isDirectory()) {
            return 1;
          }
          return fileHandle.getName().compareToIgnoreCase(otherFileHandle.getName());
        }
      }
    }
  }

}
