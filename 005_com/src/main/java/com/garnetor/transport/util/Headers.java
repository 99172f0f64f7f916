package com.garnetor.transport.util;

import java.io.EOFException;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/**
 * Headers of a MIME or HTTP message. Names are case insensitive: they are looked up and reported
 * in lower case, and written as they were first set. Values are strings; ints and dates are
 * converted on the way in and out.
 */
public class Headers {
   /**
    * Date formats accepted by parseDate; the first one is the one createDate writes.
    */
   private static final String[] DATE_FORMATS = {
      "EEE, dd MMM yyyy HH:mm:ss zzz",
      "EEEE, dd-MMM-yy HH:mm:ss zzz",
      "EEE MMM d HH:mm:ss yyyy"
   };

   /**
    * Lower-case name to a two-element array: the name as set and the value.
    */
   private Map headers;

   /**
    * Creates empty headers sized for the expected number of entries.
    */
   public Headers(int size) {
      headers = new LinkedHashMap(size < 1 ? 4 : size * 2);
   }

   /**
    * Creates headers holding a copy of the map's name to value entries.
    */
   public Headers(Map values) {
      this(values.size());
      for (Iterator i = values.entrySet().iterator(); i.hasNext();) {
         Map.Entry entry = (Map.Entry) i.next();
         if (entry.getValue() != null)
            set(String.valueOf(entry.getKey()), entry.getValue().toString());
      }
   }

   /**
    * Returns the value of the header, or null.
    */
   public String get(String name) {
      String[] entry = (String[]) headers.get(name.toLowerCase());
      return entry == null ? null : entry[1];
   }

   /**
    * Returns the header as an int, or -1 if it is absent.
    *
    * @exception NumberFormatException if the value is not a number
    */
   public int getInt(String name) {
      String value = get(name);
      if (value == null)
         return -1;
      return Integer.parseInt(value.trim());
   }

   /**
    * Returns the header as a date in milliseconds, or -1 if it is absent or not a date.
    */
   public long getDate(String name) {
      return parseDate(get(name));
   }

   /**
    * Sets the header, replacing its former value; a null value removes it.
    */
   public void set(String name, String value) {
      if (value == null) {
         remove(name);
         return;
      }
      String key = name.toLowerCase();
      String[] entry = (String[]) headers.get(key);
      if (entry == null)
         headers.put(key, new String[] {name, value});
      else
         entry[1] = value;
   }

   /**
    * Sets the header to a date given in milliseconds.
    */
   public void setDate(String name, long date) {
      set(name, createDate(date));
   }

   /**
    * Removes the header.
    */
   public void remove(String name) {
      headers.remove(name.toLowerCase());
   }

   /**
    * Removes all headers.
    */
   public void clear() {
      headers.clear();
   }

   /**
    * Returns the lower-case names of the headers.
    */
   public Set getNames() {
      return headers.keySet();
   }

   /**
    * Reads header lines up to and including the empty line that ends them, or to the end of the
    * stream. A line starting with a space or tab continues the previous header; a header that
    * appears twice gets both values joined by ", ".
    */
   public void read(ReadLine line) throws IOException {
      String lastKey = null;
      while (true) {
         int count;
         try {
            count = line.read();
         } catch (EOFException e) {
            return;
         }
         if (count == 0)
            return;

         if ((line.buffer[0] == ' ' || line.buffer[0] == '\t') && lastKey != null) {
            String[] entry = (String[]) headers.get(lastKey);
            entry[1] = entry[1] + ' ' + new String(line.buffer, 0, 0, count).trim();
            continue;
         }

         int colon = Bytes.indexOf(line.buffer, 0, count, (byte) ':');
         if (colon <= 0)
            continue;
         String name = new String(line.buffer, 0, 0, colon).trim();
         String value = new String(line.buffer, 0, colon + 1, count - colon - 1).trim();
         String old = get(name);
         set(name, old == null ? value : old + ", " + value);
         lastKey = name.toLowerCase();
      }
   }

   /**
    * Writes each header as a "Name: value" line, then the empty line that ends the headers.
    */
   public void write(WriteLine line) throws IOException {
      for (Iterator i = headers.values().iterator(); i.hasNext();) {
         String[] entry = (String[]) i.next();
         line.writeHeader(entry[0], entry[1]);
      }
      line.write("", true);
   }

   /**
    * Formats a date in milliseconds as an HTTP date, such as "Sun, 06 Nov 1994 08:49:37 GMT".
    */
   public static String createDate(long date) {
      return newFormat(DATE_FORMATS[0]).format(new Date(date));
   }

   /**
    * Parses an HTTP date into milliseconds; returns -1 for null or a value in no known format.
    */
   public static long parseDate(String value) {
      if (value == null)
         return -1;
      value = value.trim();
      for (int i = 0; i < DATE_FORMATS.length; i++) {
         try {
            return newFormat(DATE_FORMATS[i]).parse(value).getTime();
         } catch (ParseException e) {
            // try the next format
         }
      }
      return -1;
   }

   private static SimpleDateFormat newFormat(String pattern) {
      SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
      format.setTimeZone(TimeZone.getTimeZone("GMT"));
      return format;
   }
}
