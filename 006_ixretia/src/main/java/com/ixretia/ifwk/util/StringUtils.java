package com.ixretia.ifwk.util;

import java.io.File;

/**
 * String helpers of the installation framework.
 */
public class StringUtils
 {
  private StringUtils()
   {
   }

  /**
   * Replaces every occurrence of the pattern in the text.
   * @param text       The text, may be null.
   * @param pattern    The text to be replaced.
   * @param with       The replacement.
   * @return           The new text, or null for a null text.
   */
  public static String replace(String text, String pattern, String with)
   {
    if (text == null || pattern == null || pattern.length() == 0 || pattern.equals(with))
     {
      return text;
     }
    StringBuffer result = new StringBuffer();
    int start = 0;
    int i = text.indexOf(pattern);
    while (i >= 0)
     {
      result.append(text.substring(start, i));
      result.append(with);
      start = i + pattern.length();
      i = text.indexOf(pattern, start);
     }
    result.append(text.substring(start));
    return result.toString();
   }

  /**
   * Checks the destination path: it must be given, must not be an existing
   * file, a file system root, or inside the Java runtime running the
   * installation (the directories the framework never installs into).
   * @param path    The path to be checked.
   * @return        True if the path can be used as destination.
   */
  public static boolean checkDestinationPath(String path)
   {
    if (path == null || path.trim().length() == 0)
     {
      return false;
     }
    File f = new File(path.trim()).getAbsoluteFile();
    if (f.exists() && !f.isDirectory())
     {
      return false;
     }
    if (f.getParentFile() == null)
     {
      return false;
     }
    String javaHome = new File(System.getProperty("java.home")).getAbsolutePath();
    String p = f.getPath();
    return !(p.equals(javaHome) || p.startsWith(javaHome + File.separator));
   }
 }
