package org.garnetor.util;

import java.io.UnsupportedEncodingException;

/**
 * Base64 encoding and decoding of byte arrays (RFC 2045 alphabet, with '=' padding).
 */
public class Base64 {

  /** Number of characters on one encoded line when line breaks are asked for. */
  private static final int LINE_LENGTH = 76;

  private static final byte[] ALPHABET = {
    'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P',
    'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z', 'a', 'b', 'c', 'd', 'e', 'f',
    'g', 'h', 'i', 'j', 'k', 'l', 'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'u', 'v',
    'w', 'x', 'y', 'z', '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '+', '/'
  };

  /** Value of each alphabet character; -1 for characters outside the alphabet. */
  private static final byte[] VALUES = new byte[256];

  static {
    for (int i = 0; i < VALUES.length; i++) {
      VALUES[i] = -1;
    }
    for (int i = 0; i < ALPHABET.length; i++) {
      VALUES[ALPHABET[i]] = (byte) i;
    }
  }

  private Base64() {
  }

  /**
   * Encodes len bytes of data from off. With lineBreaks, the output is cut into lines of 76
   * characters and every line, the last one too, ends with CRLF.
   */
  public static byte[] encode(byte[] data, int off, int len, boolean lineBreaks) {
    int chars = (len + 2) / 3 * 4;
    int lines = lineBreaks ? (chars + LINE_LENGTH - 1) / LINE_LENGTH : 0;
    byte[] out = new byte[chars + 2 * lines];
    int o = 0;
    int onLine = 0;
    for (int i = 0; i < len; i += 3) {
      int rest = len - i;
      int b0 = data[off + i] & 0xff;
      int b1 = rest > 1 ? data[off + i + 1] & 0xff : 0;
      int b2 = rest > 2 ? data[off + i + 2] & 0xff : 0;
      out[o++] = ALPHABET[b0 >> 2];
      out[o++] = ALPHABET[((b0 & 0x03) << 4) | (b1 >> 4)];
      out[o++] = rest > 1 ? ALPHABET[((b1 & 0x0f) << 2) | (b2 >> 6)] : (byte) '=';
      out[o++] = rest > 2 ? ALPHABET[b2 & 0x3f] : (byte) '=';
      onLine += 4;
      if (lineBreaks && (onLine == LINE_LENGTH || i + 3 >= len)) {
        out[o++] = '\r';
        out[o++] = '\n';
        onLine = 0;
      }
    }
    return out;
  }

  /** Encodes all of data; see {@link #encode(byte[], int, int, boolean)}. */
  public static byte[] encode(byte[] data, boolean lineBreaks) {
    return encode(data, 0, data.length, lineBreaks);
  }

  /** Encodes data into a single line of text. */
  public static String encodeToString(byte[] data) {
    return toAscii(encode(data, 0, data.length, false));
  }

  /**
   * Decodes the first len bytes of encoded. Characters outside the alphabet (line breaks,
   * spaces) are skipped; decoding stops at the first '='.
   */
  public static byte[] decode(byte[] encoded, int len) {
    byte[] out = new byte[len / 4 * 3 + 3];
    int o = 0;
    int bits = 0;
    int count = 0;
    for (int i = 0; i < len; i++) {
      int c = encoded[i] & 0xff;
      if (c == '=') {
        break;
      }
      int v = VALUES[c];
      if (v < 0) {
        continue;
      }
      bits = (bits << 6) | v;
      count++;
      if (count == 4) {
        out[o++] = (byte) (bits >> 16);
        out[o++] = (byte) (bits >> 8);
        out[o++] = (byte) bits;
        bits = 0;
        count = 0;
      }
    }
    if (count == 2) {
      out[o++] = (byte) (bits >> 4);
    } else if (count == 3) {
      out[o++] = (byte) (bits >> 10);
      out[o++] = (byte) (bits >> 2);
    } else if (count == 1) {
      throw new IllegalArgumentException("Truncated Base64 data");
    }
    byte[] result = new byte[o];
    System.arraycopy(out, 0, result, 0, o);
    return result;
  }

  /** Decodes all of encoded; see {@link #decode(byte[], int)}. */
  public static byte[] decode(byte[] encoded) {
    return decode(encoded, encoded.length);
  }

  /** Decodes Base64 text; see {@link #decode(byte[], int)}. */
  public static byte[] decode(String encoded) {
    try {
      return decode(encoded.getBytes("ISO-8859-1"));
    } catch (UnsupportedEncodingException e) {
      throw new RuntimeWrappedException(e);
    }
  }

  /**
   * Tells whether b is a character of encoded data: a letter of the alphabet or the pad '='.
   */
  public static boolean isValidBase64Byte(byte b) {
    return b == '=' || VALUES[b & 0xff] >= 0;
  }

  private static String toAscii(byte[] data) {
    try {
      return new String(data, "US-ASCII");
    } catch (UnsupportedEncodingException e) {
      throw new RuntimeWrappedException(e);
    }
  }
}
