package com.ixretia.transport.util;

import java.io.Serializable;
import java.util.Iterator;
import java.util.StringTokenizer;

/**
 * This StringTokenizer-like class is not thread-safe.
 * This class allows performance optimization during getValueFor.
 */
public class ContentTypeParametersTokenizer implements Iterator {

   private StringBuffer buffer;
   private String contentType;
   private int pos;
   private int end;
   private int length;
   /**
    * Number of escaping backslashes removed from the buffer. Added to positions in error messages
    * so they refer to the original header.
    */
   private int deleted;

   private final static char SP = ' ';
   private final static char HT = '\t';
   private final static char CR = '\r';
   private final static char LF = '\n';

   /**
    * Separators plus space and tab. An attribute or token value ends at any of them.
    */
   private static final String TOKEN_DELIM = "()<>@,;:\\\"/[]?={} \t";

   /**
    * One instance is returned by every next() call on this tokenizer, and its fields hold only
    * the latest parameter. Read them before calling next() again.
    */
   private final Parameter TMP_PARAM = new Parameter();

   public ContentTypeParametersTokenizer() {
   }

   public ContentTypeParametersTokenizer(String contentTypeString) {
      init(contentTypeString);
   }

   /**
    * Resets all state, discarding earlier buffer edits. pos starts just after the first ';'. With
    * no ';', pos equals length and hasNext() is false.
    */
   public void init(String contentTypeString) {
      if (contentTypeString == null) {
         throw new IllegalArgumentException("Content Type string MUST NOT be null!");
      }
      deleted = 0;
      buffer = null;
      contentType = contentTypeString;
      length = contentTypeString.length();
      pos = contentTypeString.indexOf(";");
      end = 0;
      if (pos < 0) {
         pos = length;
      } else {
         pos++;
      }
   }

   public boolean hasNext() {
      return pos < length;
   }

   /**
    * Parses attr=value at pos and leaves pos on the character after the value's terminator. For
    * "a=\"xy\";b=1", pos moves from 'a' to 'b'.
    */
   public Object next() {
      if (buffer == null) {
         buffer = new StringBuffer(contentType);
      }
      skipWhiteSpace();
      String attr = getParameter();
      pos = end;
      if (pos >= length) {
         throw new IllegalStateException("'=' expected in Content-type header (" + contentType
                 + ") at position " + (pos + deleted) + " but found end of the header!");
      }
      if (buffer.charAt(pos) != '=') {
         throw new IllegalStateException("'=' expected in Content-type header (" + contentType
                 + ") at position " + (pos + deleted) + " but found end of the header!");
      }
      pos++;
      String value = getValue();
      pos += value.length() + 1;

      TMP_PARAM.attribute = attr;
      TMP_PARAM.value = value;
      return TMP_PARAM;
   }

   /**
    * Optimized way to scan content type parameters. It can throw IllegalStateException in case
    * the method can't properly determine the value. When the fast paths do not apply, the method
    * iterates using {@link #next() next} to retrieve the parameter.
    * @param attribute a string (e.g. charset) under which the value is stored in parameter
    * @return the parameter value's retrieved from the content type
    */
   public String getValueFor(String attribute) {
      // The fast paths use case-sensitive indexOf, while the fallback compares names ignoring
      // case.
      int semicolonPos = contentType.indexOf(';', pos);
      int attrPos = contentType.indexOf(attribute, pos);
      // Assumption: If we have attribute before ; (found in the "Content-type: text/xml;charset=xx...") we are o.k.
      if (semicolonPos > attrPos && attrPos >= 0 && isAttributeAt(attrPos, attribute.length())) {
         pos = attrPos + attribute.length();
         if (contentType.charAt(pos) != '=') {
            throw new IllegalStateException("'=' expected in Content-type header ("
               + contentType + ") at position " + (pos + deleted));
         }
         pos++;

         return getValueFast();
      } else {
         if (semicolonPos < 0) {
            semicolonPos = pos;
         }
         // Assumption: If we have attribute after ; " (found in e.g. "Content-type: text/xml; param="attr"; charset=xx...")
         end = contentType.indexOf('"', semicolonPos);
         // Second fast path: the attribute occurs before the first quote after the next ';'.
         if (end > 0 && attrPos > 0 && attrPos < end && isAttributeAt(attrPos, attribute.length())) {
            pos = attrPos + attribute.length();
            if (contentType.charAt(pos) != '=') {
               throw new IllegalStateException("'=' expected in Content-type header ("
                  + contentType + ") at position " + (pos + deleted));
            }
            pos++;

            return getValueFast();
         } else {
            // Fallback to slow implementation
            while (pos < length) {
               Parameter par = (Parameter) next();
               if (par.attribute.equalsIgnoreCase(attribute)) {
                  if (buffer.charAt(end - 1) == '"') {
                     end--;
                  }
                  pos = end - par.value.length();
                  return par.value;
               }
            }
            // not found
            return null;
         }
      }
   }

   /**
    * True when a name found at attrPos starts outside any quoted value after pos, follows a
    * separator or white space, and is directly followed by '='.
    */
   private boolean isAttributeAt(int attrPos, int attrLen) {
      int eqPos = attrPos + attrLen;
      if (attrPos <= 0 || eqPos >= contentType.length() || contentType.charAt(eqPos) != '='
            || contentType.lastIndexOf('"', attrPos) >= pos) {
         return false;
      }
      char c = contentType.charAt(attrPos - 1);
      return c == ';' || c == SP || c == HT || c == CR || c == LF;
   }

   /**
    * A quoted value is cut out directly only when no backslash appears anywhere in the header
    * before its closing quote. Otherwise pos-- restores the opening quote so getValue() reparses
    * it.
    */
   protected String getValueFast() {
      // A quoted value without escaping characters is cut out directly; anything else goes through the buffer.
      if (contentType.charAt(pos) == '"') {
         pos++;
         end = contentType.indexOf('"', pos);
         if (end < 0) {
            throw new IllegalStateException("Quote '\"' at position " + (pos - 1)
               + " of the Content-type header (" + contentType + ") is not terminated.");
         }
         // Now check if there is not a escaping charater somewhere - in such case use fallback to buffer.
         int backslashPos = contentType.indexOf('\\');
         if (backslashPos < 0 || backslashPos > end) {
            return contentType.substring(pos, end);
         } else {
            pos--;
         }
      }
      if (buffer == null) {
         buffer = new StringBuffer(contentType);
      }
      return getValue();
   }


   protected String getParameter() {

      // The attribute is the first token at pos. end is set to pos plus its length.
      StringTokenizer tokenizer = new StringTokenizer(buffer.substring(pos), TOKEN_DELIM, false);
      if (!tokenizer.hasMoreTokens()) {
         throw new IllegalStateException("Attribute  expected in Content-type header ("
                 + contentType + ") at position " + (pos + deleted));
      }

      String result = tokenizer.nextToken();
      int resLen = result.length();

      if (resLen == 0) {
         throw new IllegalStateException("Attribute  of the Content-type header ("
                 + contentType + ") at position " + (pos + deleted) + " cannot be empty string");
      }

      end = pos + resLen;
      return result;
   }

   /**
    * Unquoted values are read as tokens. For quoted values, backslashes are deleted from the
    * buffer in place, shrinking length. end is left past the closing quote.
    */
   protected String getValue() {
      if (buffer.charAt(pos) != '"') {
         return getParameter();
      }
      pos++;
      end = pos;

      char c = 0;
      // After a backslash is deleted, end++ skips the escaped character, so \" does not end the
      // value.
      while ((end < length) && ((c = buffer.charAt(end)) != '"')) {
         if (c == '\\') {
            // drop the escaping backslash; the escaped character is kept and skipped
            buffer.deleteCharAt(end);
            deleted++;
            length--;
         }
         end++;
      }
      if (c != '"') {
         throw new IllegalStateException("Expecting \" at Content-type header("
                 + contentType + ") at position " + (end + deleted));
      }
      return buffer.substring(pos++, end++);
   }

   protected void skipWhiteSpace() {
      boolean ok = true;
      // if we have white space prepend the CR/LF
      // guy obviously skips even CR without LF following
      char crOrLf = CR;

      while (ok && pos < length) {
         ok = false;
         char c = buffer.charAt(pos);
         if (c == SP || c == HT) {
            ok = true;
         } else if (c == crOrLf) {
            crOrLf = switchCRLF(c);
            ok = true;
         }

         if (ok) pos++;
      }
   }

   private char switchCRLF(char crOrLf) {
      switch (crOrLf) {
         case LF:
            return CR;
         case CR:
            return LF;
         default:
            throw new RuntimeException("Internal Error while parsing value of the Content-type header ("
                    + contentType + ") at position " + (pos + deleted));
      }
   }

   public void remove() {
      throw new UnsupportedOperationException("Content Type Parameters Tokenizer"
              + "does not allow modifications.");
   }

   /**
    * Replaces buffer range [pos, end) with value exactly as given, unquoted, and adopts the result
    * as the new content type. For example, "text/xml;charset=utf-8" with "iso" gives
    * "text/xml;charset=iso".
    */
   public String setValueFor(String parameter, String value) {
      getValueFor(parameter);
      // pos and end now delimit the value found by getValueFor - e.g. text/xml;charset="Windows-1250"
      if (buffer == null) {
         buffer = new StringBuffer(contentType);
      }
      buffer.replace(pos, end, value);
      contentType = buffer.toString();
      return contentType;
   }


   private static class Parameter implements Serializable {
      protected String attribute;
      protected String value;

      protected Parameter() {
      }

      public Parameter(String attribute, String value) {
         if (attribute == null || value == null) {
            throw new IllegalArgumentException("Nor attribute neither value of the Parameter can be null");
         }
         this.attribute = attribute;
         this.value = value;
      }

      public String getAttribute() {
         return attribute;
      }

      public String getValue() {
         return value;
      }

      public String toString() {
         return attribute + "=\"" + value + "\"";
      }

      public int hashCode() {
         return attribute.hashCode();
      }

      public boolean equals(Object obj) {
         if (obj == this) {
            return true;
         }
         if (obj == null) {
            return false;
         }
         if (obj instanceof Parameter) {
            Parameter p = (Parameter) obj;
            return (p.attribute.equals(attribute)) && (p.value.equals(value));
         }
         return false;
      }
   }
}
