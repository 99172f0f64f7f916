package com.ixretia.ifwk.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

/**
 * File helpers of the installation framework: copying, extracting and the
 * installation log.
 */
public class FileUtils
 {
  private FileUtils()
   {
   }

  /**
   * Copies the file into the directory under the given name.
   * @param source     The file to copy.
   * @param name       The name in the directory (may start with a separator).
   * @param dir        The destination directory, created when missing.
   * @exception        IOException when the file cannot be copied.
   */
  public static void copyFileToDestination(File source, String name, String dir) throws IOException
   {
    InputStream in = new FileInputStream(source);
    try
     {
      write(in, target(name, dir));
     }
    finally
     {
      in.close();
     }
   }

  /**
   * Extracts the entry of the jar into the directory under the given name.
   * @param jar        The jar with the entry.
   * @param entry      The entry to extract.
   * @param name       The name in the directory (may start with a separator).
   * @param dir        The destination directory, created when missing.
   * @exception        IOException when the entry cannot be extracted.
   */
  public static void extractFileToDestination(JarFile jar, ZipEntry entry, String name, String dir) throws IOException
   {
    InputStream in = jar.getInputStream(entry);
    try
     {
      write(in, target(name, dir));
     }
    finally
     {
      in.close();
     }
   }

  /**
   * Writes the installation log: the installed components and the part
   * (client or server) installed of each.
   * @param log           The log file.
   * @param components    The map of component names and parts.
   * @exception           IOException when the log cannot be written.
   */
  public static void createUninstallLog(File log, Map components) throws IOException
   {
    File parent = log.getAbsoluteFile().getParentFile();
    if (!parent.isDirectory() && !parent.mkdirs())
     {
      throw new IOException("Cannot create directory " + parent);
     }
    PrintWriter out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(log), "UTF-8"));
    out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
    out.println("<install-log>");
    Iterator i = new TreeMap(components).entrySet().iterator();
    while (i.hasNext())
     {
      Map.Entry e = (Map.Entry) i.next();
      out.println("  <component name=\"" + escape(String.valueOf(e.getKey()))
                  + "\" part=\"" + escape(String.valueOf(e.getValue())) + "\"/>");
     }
    out.println("</install-log>");
    out.close();
    if (out.checkError())
     {
      throw new IOException("Cannot write " + log);
     }
   }

  private static String escape(String s)
   {
    s = StringUtils.replace(s, "&", "&amp;");
    s = StringUtils.replace(s, "<", "&lt;");
    return StringUtils.replace(s, "\"", "&quot;");
   }

  private static File target(String name, String dir) throws IOException
   {
    File d = new File(dir);
    if (!d.isDirectory() && !d.mkdirs())
     {
      throw new IOException("Cannot create directory " + dir);
     }
    String n = StringUtils.replace(name, "/", File.separator);
    while (n.startsWith(File.separator))
     {
      n = n.substring(1);
     }
    return new File(d, n);
   }

  private static void write(InputStream in, File to) throws IOException
   {
    OutputStream out = new FileOutputStream(to);
    try
     {
      byte[] buffer = new byte[8192];
      int count;
      while ((count = in.read(buffer)) != -1)
       {
        out.write(buffer, 0, count);
       }
     }
    finally
     {
      out.close();
     }
   }
 }
