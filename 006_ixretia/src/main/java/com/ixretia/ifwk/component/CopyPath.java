package com.ixretia.ifwk.component;

/**
 * A path of the distribution copied (or deleted) by a component: a file, or
 * a directory whose files keep their relative directories.
 */
public class CopyPath
 {
  public static final int FILE = 0;
  public static final int DIR = 1;

  private String source = null;
  private String destination = null;
  private int type = FILE;

  /**
   * Creates the path.
   * @param source         The path in the distribution ("/" separated).
   * @param destination    The directory in the installation for a file.
   * @param type           FILE or DIR.
   */
  protected CopyPath(String source, String destination, int type)
   {
    this.source = source;
    this.destination = destination == null ? "" : destination;
    this.type = type;
   }

  public String getSource()
   {
    return source;
   }

  public String getDestination()
   {
    return destination;
   }

  public int getType()
   {
    return type;
   }
 }
