package com.ixretia.ifwk.util;

import java.io.File;

/**
 * String helpers of the installation framework.
 */
public class StringUtils
 {
  /**
   * Directories of the framework itself, which cannot be an installation destination.
   */
  private static final String[] BANNED = { "META-INF", "com" + File.separator + "ixretia" };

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
   * Checks the destination path: it must be given and must not name one of the
   * framework's own directories or an existing file.
   * @param path    The path to be checked.
   * @return        True if the path can be used as destination.
   */
  public static boolean checkDestinationPath(String path)
   {
    if (path == null || path.trim().length() == 0)
     {
      return false;
     }
    File f = new File(path);
    if (f.exists() && !f.isDirectory())
     {
      return false;
     }
    String p = replace(path, "/", File.separator);
    for (int i = 0; i < BANNED.length; i++)
     {
      if (p.endsWith(File.separator + BANNED[i]) || p.equals(BANNED[i]))
       {
        return false;
       }
     }
    return true;
   }
 }
