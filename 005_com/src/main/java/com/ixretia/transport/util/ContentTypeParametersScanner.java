package com.ixretia.transport.util;

/**
 * Helper class to work with the content-type header.
 *
 */
public final class ContentTypeParametersScanner {

   private final static char SP = ' ';
   private final static char HT = '\t';
   private final static char CR = '\r';
   private final static char LF = '\n';
   private final static char SEMICOLON = ';';
   private final static char EQ = '=';
   private final static char QUOT = '"';

   private ContentTypeParametersScanner() { }

   /**
    * Returns the value of attribute from the content type header.
    * @param contentType a content type header.
    * @param attribute an attribute to be tested.
    * @return a value of given attribute or null if the attribute was not found inside the header.
    */
   public static String attributeValue(String contentType, String attribute) {
      return processAttValue(contentType, attribute, null);
   }

   /**
    * Sets/Replaces the attribute with new value.
    * @param contentType a content type header.
    * @param attribute the attribute to be replaced of the content header.
    * @param newValue the new value for the attribute
    * @return new content type header in which the attribute is replaced and new value is set.
    */
   public static String setAttributeValue(String contentType, String attribute, String newValue) {
      return processAttValue(contentType, attribute, newValue);
   }

   /**
    * A null replaceValue means read: the found value is returned unquoted and unescaped, or null
    * if absent. Otherwise the value is replaced, or the parameter is appended when missing.
    */
   private static String processAttValue(String contentType, String attribute, String replaceValue) {
      char[] chars = contentType.toCharArray();
      char[] attr = attribute.toCharArray();

      int pos = skipToFirstAttribute(chars);

      // No ';' after the media type means the header has no parameters.
      if (pos == chars.length) {
         return notFoundReturnValue(contentType, attribute, replaceValue);
      }

      // main loop
      // on every cycle, pos contains position, there rest of the next attribute starts.
      while (true) {
         // Names match case-insensitively and must be followed by SP, HT, CR or '='. So "charset"
         // does not match "charsetx".
         boolean match = matchName(chars, pos, attr);
         if (match) {
            pos += attr.length;
         }
         // Throws IllegalArgumentException when no '=' follows the current name.
         pos = skipToValue(chars, pos);
         if (match) {
            return returnFoundReturnValue(contentType, replaceValue, chars, pos);
         } else {
            // value mismatched needs to be skipped for the next cycle.
            pos = skipValue(chars, pos);

            // move to next attribute and skip white space
            pos = skipAfterSemicolon(chars, pos);
            if (pos == chars.length) {
               return notFoundReturnValue(contentType, attribute, replaceValue);
            }
            pos = skipWhiteSpace(chars, pos);
         }
      }
   }


   /**
    * The whole old value, quotes included, is replaced by the new value in quotes, without
    * escaping. For example, "text/xml; charset=utf-8" with "iso" gives "text/xml;
    * charset=\"iso\"".
    */
   private static String returnFoundReturnValue(String contentType, String replaceValue, char[] chars, int pos) {
      if (replaceValue == null) {
         return readValue(chars, pos);
      } else {
         int startPos = pos;
         int endPos = skipValue(chars, pos);
         StringBuffer sb = new StringBuffer(contentType);
         sb.replace(startPos, endPos, QUOT + replaceValue + QUOT);
         return sb.toString();
      }
   }

   private static String notFoundReturnValue(String contentType, String attribute, String replaceValue) {
      if (replaceValue == null) {
         return null;
      } else {
         // Appended with no space: "text/xml", "charset", "a" gives "text/xml;charset=\"a\"".
         return contentType + SEMICOLON + attribute + EQ + QUOT + replaceValue + QUOT;
      }
   }

   private static String readValue(char[] chars, int pos) {
      if (pos < chars.length && chars[pos] == QUOT) { // value is quoted
         return readQuotedString(pos, chars);
      } else { // value is a token
         return readToken(pos, chars);
      }
   }

   /**
    * A backslash escapes the next character, so \\ yields one backslash and \" yields a quote. An
    * unterminated quote throws IllegalArgumentException.
    */
   private static String readQuotedString(int pos, char[] chars) {
      pos++;
      StringBuffer sb = new StringBuffer(chars.length - pos);
      boolean escape = false;
      while (pos < chars.length) {
         char ch = chars[pos];
         switch (ch) {
            case '\\':
               escape = !escape;
               if (!escape) {
                  sb.append('\\');
               }
               break;
            case QUOT:
               if (!escape) {
                  return sb.toString();
               }
            // An escaped quote falls through to here and is kept as a literal character.
            default:
               escape = false;
               sb.append(ch);
         }
         pos++;
      }
      throw new IllegalArgumentException("No closing quote found in the content type value for " + sb.toString());
   }

   /**
    * The token ends before the first SP, HT, CR, LF or ';'. end-- leaves end on the last token
    * character, inclusive. An empty value such as "a=;b" yields "".
    */
   private static String readToken(int pos, char[] chars) {
      int end = pos;
      while (end < chars.length) {
         switch (chars[end]) {
            case SP:
            case HT:
            case CR:
            case LF:
            case SEMICOLON:
               end--;
               break;
            default:
               end++;
               continue;
         }
         break;
      }
      // the token runs up to the end of the header
      if (end == chars.length) {
         end--;
      }
      return new String(chars, pos, end - pos + 1);
   }

   /**
    * Returns the index just past the closing quote, or of the next ';' (chars.length if none) for
    * a token.
    */
   private static int skipValue(char[] chars, int pos) {
      if (pos < chars.length && chars[pos] == QUOT) { // value is quoted
         pos++;
         boolean escape = false;
         while (pos < chars.length) {
            switch (chars[pos]) {
               case QUOT:
                  if (!escape) {
                     pos++;
                     return pos;
                  }
               default:
                  escape = false;
                  break;
               case '\\':
                  escape = !escape;
                  break;
            }
            pos++;
         }
         pos++;
         return pos;
      } else { // value is token
         return skipToSemicolon(chars, pos);
      }
   }


   private static int skipToValue(char[] chars, int pos) {
      pos = skipToEq(chars, pos);
      if (pos == chars.length) {
         throw new IllegalArgumentException("Wrong content-type, expected = not found");
      }
      pos++;
      pos = skipWhiteSpace(chars, pos);
      return pos;
   }

   // check if current position match attribute equals
   private static boolean matchName(char[] chars, int pos, char[] attr) {
      int oneAfterPos = pos + attr.length;

      // A name that would reach the end of the header never matches, because a value must still
      // follow it.
      if (oneAfterPos >= chars.length) {
         return false;
      }

      int attsPos;
      // Compares from the last character of the name backwards.
      int charsPos = attsPos = attr.length - 1;
      charsPos += pos;
      while (attsPos >= 0) {
         if (Character.toLowerCase(chars[charsPos]) != Character.toLowerCase(attr[attsPos])) {
            return false;
         }
         charsPos--;
         attsPos--;
      }

      if (oneAfterPos < chars.length) {
         char oneAfterChar = chars[oneAfterPos];
         switch (oneAfterChar) {
            case SP:
            case HT:
            case CR:
            case EQ:
               return true;
            default:
               return false;
         }
      } else {
         return true;
      }
   }


   private static int skipToFirstAttribute(char[] chars) {
      // the search for the first semicolon starts after the first three characters of the media type
      int pos = skipAfterSemicolon(chars, 3);
      if (pos == chars.length) {
         return pos;
      }

      pos = skipWhiteSpace(chars, pos);
      return pos;
   }


   private static int skipAfterSemicolon(char[] chars, int pos) {
      int newPos = skipToSemicolon(chars, pos);
      // Returns the index after the ';', or chars.length when there is none.
      return newPos == chars.length ? newPos : newPos + 1;
   }

   private static int skipToEq(char[] chars, int pos) {
      return skipToCharacter(chars, pos, EQ);
   }

   private static int skipToSemicolon(char[] chars, int pos) {
      return skipToCharacter(chars, pos, SEMICOLON);
   }

   private static int skipToCharacter(char[] chars, int pos, char ch) {
      while (pos < chars.length) {
         if (chars[pos] == ch) {
            return pos;
         }
         pos++;
      }

      // Callers test against chars.length to detect "not found".
      return chars.length;
   }


   /**
    * Returns the first index holding neither SP, HT nor CR, or chars.length.
    */
   private static int skipWhiteSpace(char[] chars, int pos) {
      boolean ok = true;
      // if we have white space prepend the CR/LF
      // guy obviously skips even CR without LF following
      char crOrLf = CR;

      while (ok && pos < chars.length) {
         ok = false;
         char c = chars[pos];
         if (c == SP || c == HT) {
            ok = true;
         } else if (c == crOrLf) {
            crOrLf = switchCRLF(crOrLf);
            ok = true;
         }

         if (ok) pos++;
      }
      return pos;
   }

   private static char switchCRLF(char crOrLf) {
      switch (crOrLf) {
         case LF:
            return CR;
         case CR:
            return LF;
         default:
            throw new IllegalStateException("Internal Error while parsing value of the Content-type header");
      }
   }

}
