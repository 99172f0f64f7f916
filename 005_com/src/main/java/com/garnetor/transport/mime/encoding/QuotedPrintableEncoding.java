package com.garnetor.transport.mime.encoding;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.garnetor.transport.InputMessage;
import org.garnetor.transport.OutputMessage;

/**
 * Holds the quoted-printable encoder and decoder wrappers and the tables they share. It is
 * abstract with a private constructor, so it is never instantiated.
 */
abstract class QuotedPrintableEncoding {

   /*
     Default constructor -starts nothing
     **/
   private QuotedPrintableEncoding() {

   }

/**
 * constants needed to code/decode the input/output message.
 */
   private static final char[] hexadecimalTable = {'0','1', '2','3','4', '5', '6','7', '8', '9','A', 'B', 'C','D', 'E', 'F'};
   private static final int TAB = 9;
   private static final int SPACE = 32;
   private static final int CR = 13;
   private static final int LF = 10;
   private static final int EQUAL = 61;
   /**
    * Also marks "no held char" in the encoder.
    */
   private static final int EOF = -1;
   /**
    * Negative and distinct from EOF, so it can never collide with a decoded byte 0..255.
    */
   private static final int SOFT_LINE = -2;

   private static final byte[] CRLF = {CR, LF};

 /**
  Defines a class for QUOTED PRINTABLE encoding of the output MIME message
  **/
  final static class OutputMessageWrapper
    extends EncodingOutputMessageWrapper {

  /**
   variables needed you keep encoding state
   **/
   private boolean canFlush = false;
   private boolean writeCR = false;
   private int ultimateChar = EOF;
   private int penultimateChar = EOF;
   /**
    * Kept within 0..75, so a byte is enough.
    */
   private byte lineLength = 0;
   private boolean messageClosed = false;

  /**
   Constructor which initializes the unencoded message this encoder
   wraps.
   ****/
    /*package*/ OutputMessageWrapper(OutputMessage out)
   {
     super(out);
   }

  /**
   Sets the message that this wrapper encodes/decodes. All the state of
   this wrapper is reset with the new data.
   <br>
   After the call to this method is made it is possible to use this
   encoder again.
   ***/
   public final synchronized void setWrappedMessage(OutputMessage message)
   {
      // Every encoding field is reset, so leftover held chars or line length from a previous
      // message never reach the new one.
      super.setWrappedMessage(message);
      messageClosed = false;
      canFlush = false;
      writeCR = false;
      ultimateChar = EOF;
      penultimateChar = EOF;
      lineLength = 0;
      messageClosed = false;
   }
  /**
   private method for quoted-printable encoding of one character
   <br>
   one character at the input gives three characters (=HexHex)
   at the output
   **/
   private static final byte[] encode(int b)
   {
     byte[] retVal = new byte[3];
      retVal[0] = EQUAL;
      // Low nibble first, then high. For example 61 ('=') gives 61%16=13 -> 'D' and 61>>4=3 ->
      // '3', so the output is "=3D".
      b &= 0xff;
      retVal[2] = (byte)hexadecimalTable[b % 16];
      b >>= 4;
      retVal[1] = (byte)hexadecimalTable[b % 16];
     return retVal;
   }

  /**
   Helper method for shifting an octet and manipulating side variables needed
   for quoted printable encode process
  **/
  private void shift(int b)
  {
      penultimateChar = ultimateChar;
      ultimateChar = b;
  }

  /**
    Encodes a char byte
   **/
   public final synchronized void write(int b)
    throws IOException
   {
      if (messageClosed)
      {
        throw new IllegalStateException("Message is closed!");
      }
      OutputStream out = super.getWrappedStream();
      // if LF and previous symbol was CR - end of line
      if (b == LF && ultimateChar == CR)
      {
        // a trailing TAB or SPACE before the line end must be escaped
        if (penultimateChar == SPACE || penultimateChar == TAB)
        {
          // Only the whitespace char directly before CRLF is still held back. Earlier ones were
          // already written literally when the next char arrived.
          write(penultimateChar, true);
        }
        out.write(CRLF, 0, CRLF.length);
        shift(b);
        writeCR = false;
        lineLength = 0;
        canFlush = true;
        return;
      }
      if (b == CR)
      {
        // CR not followed by LF is treated as a regular message character
        if (ultimateChar == CR)
        {
          // A second CR means the first was not part of CRLF, so it is escaped as "=0D". The held
          // whitespace is followed by that CR, so it is not trailing and stays literal.
          if (penultimateChar == SPACE || penultimateChar == TAB)
          {
            write(penultimateChar, false);
          }
          write(ultimateChar, true);
        }
        shift(b);
        // The CR is held until the next byte shows whether it starts a CRLF.
        writeCR = true;
        return;
      }
      // A held CR followed by something other than LF is a bare CR and is escaped.
      if (ultimateChar == CR && writeCR)
      {
        //write trailing TABs or SPACEs if CR was not met
        //as part of EOL - write them in a regular way, not to be
        //soft-lines
        if (penultimateChar == SPACE || penultimateChar == TAB)
        {
          write(penultimateChar, false);
        }
        //treat CR as regular message CR because the message
        //contains CR sequence somewhere in it's body
        write(CR, true);
        writeCR = false;
      }
      else if (ultimateChar == TAB || ultimateChar == SPACE)
      {
        //TABs or SPACEs not at the end of line are written in a regular way
        write(ultimateChar, false);
      }
      // TABs and SPACEs are held back until the next character is known
      if (b == TAB || b == SPACE)
      {
        // Held back, because whether it must be escaped depends on whether CRLF follows.
        shift(b);
        return;
      }
      // write a normal character
      if (isSafeChar(b) && !isEBCDIC((char)b))
      {
        write(b, false);
      }
      else
      {
        // This escapes '=', control chars including a bare LF ("=0A"), bytes from 127 up, and the
        // EBCDIC-variant chars.
        write(b, true);
      }
      shift(b);
   }

  /**
   helper method for writing encoded bytes
   **/
   private final void write(int b, boolean escape)
    throws IOException
   {
       OutputStream out = super.getWrappedStream();
       if (escape)
       {
	 // lineLength never exceeds 75. With the "=" of a soft break, an output line is at most 76
	 // chars, the RFC 2045 limit.
	 byte[] escapedChar = encode(b);
	 //check wether we have enough space left on the line
	 //(75 characters) to write the escaped character
	 if (75 - lineLength >= 3)
	 {
	   //encode, increase line length
	   out.write(escapedChar, 0, escapedChar.length);
	   lineLength += 3;
	 }
	 else
	 {
	   //softline, encode, CRLF, new line 
	   out.write(EQUAL);
	   // For example, at lineLength 73 only 2 columns remain. The "=XX" triple is never split, so
	   // it moves to the next line.
	   out.write(CRLF, 0, CRLF.length);
	   out.write(escapedChar, 0, escapedChar.length);
	   lineLength = 3;
	 }
       }
       else
       {
	 //simply check the line length
	 if (lineLength == 75)
	 {
	   //softline, CRLF
	   out.write(EQUAL);
	   out.write(CRLF, 0, CRLF.length);
	   out.write(b);
	   lineLength = 1;
	 }
	 else
	 {
	   //write a character
	   out.write(b);
	   ++lineLength;
	 }
       }     
       // Any output makes the next flush() reach the wrapped message. Held-back chars are not
       // written by flush().
       canFlush = true;
   }

  /**
   Encodes all bytes of the array and passes them to the associated
   output message.
  *******/
   public final synchronized void write(byte[] b)
    throws IOException
   {
      if (messageClosed)
      {
        throw new IllegalStateException("Message is closed!");
      }
      if (b == null)
      {
        throw new NullPointerException("Method parameter can't be null!");
      }
     this.write(b, 0, b.length);
   }

  /**
   Encodes len bytes of the array starting at off.
  *******/
   public final synchronized void write(byte[] b,
          int off, int len)
    throws IOException
   {
      if (messageClosed)
      {
        throw new IllegalStateException("Message is closed!");
      }
      if (b == null)
      {
        throw new NullPointerException("Method parameter can't be null!");
      }
      // off + len < 0 catches int overflow when the sum wraps past Integer.MAX_VALUE.
      if( off < 0 || off > b.length || len < 0 ||
        off + len > b.length || off + len < 0 )
      {
        throw new IndexOutOfBoundsException();
      }
      else if( len == 0 )
      {
        return;
      }
     for (int i = 0; i < len; ++i)
     {
       // Masking maps a negative byte to 0..255, so encode() indexes the table with non-negative
       // values. For example, (byte)0xE9 becomes 233, which is written as "=E9".
       this.write(b[off + i] & 0xff);
     }
   }

  /***
   Flushes this message. Implementations are encouraged to call
   their wrapped message's flush() method to send all buffered data
   to its destination -the output message this decoder wraps.
  **/
   public final synchronized void flush()
    throws IOException
   {
      if (messageClosed)
      {
        throw new IllegalStateException("Message is closed!");
      }
     // Skips the wrapped flush when nothing new has been written since the last one.
     if (canFlush)
     {
       super.flush();
       canFlush = false;
     }
   }

  /***
   Closes this message - in QUOTED-PRINTABLE the last bytes should be
   wrote in this method 
  **/
   public final synchronized void close()
     throws IOException
   {
      if (messageClosed)
      {
        return;
      }
      // A char still held at close would be trailing whitespace or a bare CR, so it is escaped. A
      // space before a final CR is not trailing and stays literal.
      if (ultimateChar == CR || ultimateChar == TAB || ultimateChar == SPACE)
      {
        // trailing spaces and tabs need to be escaped
	//=20  is an encoded space =09  is an encoded tab
        if ((penultimateChar == SPACE || penultimateChar == TAB) && ultimateChar == CR)
        {
	  write(penultimateChar, false);
        } 
        write(ultimateChar, true);
      }
      this.flush();
      messageClosed = true;
   }
 }

 /**
  Defines a class for QUOTED PRINTABLE decoding of the input MIME message
  **/
  final static class InputMessageWrapper
    extends DecodingInputMessageWrapper
  {

    private static final String EMPTY_STRING = "";

  /**
  Constructor which simply initialises the associated MIME message
  it wraps
  ****/
    /*package*/ InputMessageWrapper(InputMessage in)
    {
      super(in);
    }

    // buffer hold read message line
    private String buffer = EMPTY_STRING;
    /**
     * This is the index of the next char in buffer. An empty buffer means the next read() fetches
     * a line.
     */
    private int bufferCursor = 0;
    private boolean eofReached = false;
    private boolean messageClosed = false;

    // line number used in error messages
    private int processedLine = 0;


  /**
   Sets the message on which this wrapper operates.
   All the state in this wrapper is reset when new
   message is set
   <br>
   This method makes the wrapper fully reuseable.
  ****/
   public final synchronized void setWrappedMessage(InputMessage message)
   {
      super.setWrappedMessage(message);
      buffer = EMPTY_STRING;
      bufferCursor = 0;
      eofReached = false;
      messageClosed = false;
      processedLine = 0;
   }

  /***
   Method that decodes several bytes at a time
   Line long decoded data is stored in an internal buffer
  *****/
   public final synchronized int read(byte b[])
     throws IOException
   {
      if (messageClosed)
      {
        throw new IllegalStateException("Message is closed!");
      }
      if (b == null)
      {
        throw new NullPointerException("Method parameter can't be null!");
      }
     return read(b, 0, b.length);
   }

  /***
   Method that decodes several bytes at a time
   Line long decoded data is stored in an internal buffer
   <br>
   The byte array is the buffer in which data is read.
   The offset argument is the offset into the buffer at which to store the first byte read.
   The len argument is the maximum number of bytes to read.
  *****/
   public final synchronized int read(byte[] b,
          int off, int len)
    throws IOException
   {
      if (messageClosed)
      {
        throw new IllegalStateException("Message is closed!");
      }
      if (b == null)
      {
        throw new NullPointerException("Method parameter can't be null!");
      }
      // off + len < 0 catches int overflow. For example, off=1 and len=Integer.MAX_VALUE pass the
      // other tests.
      if( off < 0 || off > b.length || len < 0 ||
        off + len > b.length || off + len < 0 )
      {
        throw new IndexOutOfBoundsException();
      }
      else if( len == 0 )
      {
        return 0;
      }
     // The first byte is read alone so that -1 means nothing was read. Otherwise the count stored
     // so far is returned, even when the input ends early.
     int c = read(); // try read first byte
     if (c == -1) return -1; // return EOF
     b[off] = (byte)c;
     int i = 1;
     for (i = 1; i < len; ++i)
     {
       c = read();
       if (c == -1) break;
       if (b != null)
       {
         b[off + i] = (byte)c;
       } 
     }
     return i;
   }

  /***
   Decodes a single byte, soft line breaks are skipped
  *****/
   public final synchronized int read()
    throws IOException
   {
      if (messageClosed)
      {
        throw new IllegalStateException("Message is closed!");
      }
     InputStream in = super.getWrappedStream();
     // read lines until there are bytes to be decoded
     // or EOF is reached
     while (!eofReached && buffer.length() == 0)
     {
       // A line ending in CRLF keeps its CRLF after optimize(), so an empty buffer here only
       // happens on a blank or whitespace-only last line.
       eofReached = readLine(in);
     } 
     if (eofReached && buffer.length() == 0)
     {
       return -1;
     }
     else if (eofReached)
     {
       int retVal = -1;
       try
       {
         retVal = decode();
       }
       catch (IOException iooe) 
       {
         // The error path clears the line and sets the end flag before rethrowing, so the rest of
         // a broken line is never decoded.
         finish(true);
         throw iooe;
       }
       catch (RuntimeException iooe) 
       {
         finish(true);
         throw iooe;
       }
       if (retVal == SOFT_LINE)
       {
         throw new IOException("Wrong QUOTED-PRINTABLE stream: Illegal input - soft line detected at the end of stream!");
       }
       else
       {
         return retVal;
       }
     }
     else
     {
       try
       {
         int retVal = decode();
         if (retVal == SOFT_LINE) 
         {
           // A soft break yields no byte. The recursive call fetches the next line and returns its
           // first decoded byte instead.
           return read();
         }
         else
         {
           return retVal;
         }
       }
       catch (IOException iooe) 
       {
         finish(true);
         throw iooe;
       }
       catch (RuntimeException iooe) 
       {
         finish(true);
         throw iooe;
       }
     }
   }

  /**
   private helper method used to indicate the decode() method
   it must not continue decoding
   **/
   private final void finish(boolean finished) 
   {
      // Empties the line, so the next read() fetches another line. With finished set, it also
      // marks the input as ended, so after a decoding error every later read() returns -1.
      buffer = EMPTY_STRING;
      bufferCursor = 0;
      if (!eofReached && finished) eofReached = finished;
   }

  /***
   Closes this wrapper - the wrapped message is left open
  ****/
   public final synchronized void close()
     throws IOException
   {
      if (messageClosed)
      {
        return;
      }
      // Only this wrapper is marked closed, so later calls throw, and a second close() does
      // nothing.
      messageClosed = true;
   }


   /**
    Method for decoding the current line buffer
    <br>
    <pre>
        =HexHex                --decoded to one byte
        =CRLF                  --soft line


       33 - 60, 62 - 126      --passed unchanged
    </pre>
    TAB and SPACE are passed unchanged, CRLF is only allowed
    at the end of the line.
    @return the decoded byte or SOFT_LINE
   **/
   private final int decode()
     throws IOException
   {
     if (buffer.equals(EMPTY_STRING))
     {
       throw new IllegalStateException("No data to be decoded!");
     }
     if (bufferCursor >= buffer.length())
     {
       throw new IllegalStateException("Buffer cursor overrun!");
     }
     if (bufferCursor < 0)
     {
       throw new IllegalStateException("Buffer cursor error!");
     }
     //read first char- note bufferCursor is to be advanced
     char  firstChar = buffer.charAt(bufferCursor++);
     // another case  - fist character is =
     if (firstChar == '=')
     {
       // case #1 - equal is at the end point of the string
       if (bufferCursor > buffer.length() - 2)
       {
         finish(true);
         throw new IOException("Wrong QUOTED-PRINTABLE stream: Line["+
                               processedLine+ "] Incorrect data to be decoded - = can't appear at the end of the stream!");
       }
       // case #2 - two characters remain in the buffer
       else if (bufferCursor == buffer.length() - 2)
       {
         // The pair after '=' ends the line either way, so the line is released before the pair is
         // checked.
         char secondChar = buffer.charAt(bufferCursor++);
         char thirdChar  = buffer.charAt(bufferCursor++);
         finish(false); // reset buffer pointers
        if (secondChar == '\r' && thirdChar == '\n') return SOFT_LINE;
        // Only the uppercase digits of hexadecimalTable are accepted. "=3d" is a decoding error.
        if (isHexaDecimalChar(secondChar) && isHexaDecimalChar(thirdChar))
        {
          return convert(secondChar, thirdChar);
        }
        else
        {
          finish(true);
          throw new IOException("Wrong QUOTED-PRINTABLE stream: Line["+
                                processedLine+ "] Incorrect data to be decoded - soft line or =HexHex expected!");
        }
       }
       // case #3 - more than two characters remain in the buffer
       else if (bufferCursor < buffer.length() - 2)
       {
         char secondChar = buffer.charAt(bufferCursor++);
         char thirdChar  = buffer.charAt(bufferCursor++);
         if (isHexaDecimalChar(secondChar) && isHexaDecimalChar(thirdChar))
         {
           return convert(secondChar, thirdChar);
         }
         else
         {
           finish(true);
           throw new IOException("Wrong QUOTED-PRINTABLE stream: Line["+
                                 processedLine+ "] Incorrect data to be decoded - =HexHex expected!");
         }
       }
     }
     // not an equal - must be LF CR TAB or SPACE
     // CR and LF are only allowed at the end of the line
     // all these characters are simply passed unchanged
     // into output message stream 
     else if (isControlChar(firstChar) || firstChar == SPACE)
     {
       // TAB and SPACE are never the last char of a line, because optimize() trimmed them. So no
       // finish() is needed here.
       if (firstChar == TAB) return TAB;
       else if (firstChar == SPACE) return SPACE;
       else if (firstChar == CR)
       {
       // case #1 there is no other char in buffer
       // per RFC2045 rule - CR must always appear as CRLF
         if (bufferCursor == buffer.length() - 1)
         {
           // A hard line break is returned as two bytes: CR here, then LF from the next call,
           // which also releases the line.
           if (  buffer.charAt(bufferCursor) == LF)
           {
             return CR;
           } 
           else
           {
             finish(true);
             throw new IOException("Wrong QUOTED-PRINTABLE stream: Line["+
                                   processedLine+ "] Incorrect data to be decoded - CRLF can appear at the end of the stream only!");
          }
        }
        else
        {
          finish(true);
          throw new IOException("Wrong QUOTED-PRINTABLE stream: Line["+
                                processedLine+ "] Incorrect data to be decoded - CR can't appear in the middle of the stream!");
         }
       }
       // final LF must appear as the last char in input buffer,
       // any other control char is a decoding error
       else if (firstChar == LF && bufferCursor == buffer.length())
       {
         finish(false);
         return LF;
       }
       else
       {
         finish(true);
         throw new IOException("Wrong QUOTED-PRINTABLE stream: Line["+
                               processedLine+ "] Incorrect data to be decoded - LF can't appear in the middle of the stream!");
       }
     }
     // 33 - 60 62 - 126 range
     else if (isSafeChar(firstChar))
     {
       // check whether the buffer is empty
       if (bufferCursor == buffer.length())
       {
         // A safe char is the last one only on a final line without CRLF.
         finish(false);
       }
       return firstChar;
     }
     finish(true);
     throw new IOException("Wrong QUOTED-PRINTABLE stream: Incorrect data to be decoded!");
   }

  /**
   Helper method for reading a line of quoted printable message into internal buffer
   - returns true if the end of the input stream was reached
   <br>
   A CRLF sequence is appropriately handles here.
  ****/
   private final boolean readLine(InputStream in)
    throws IOException
   {
     if (in == null || buffer == null)
     {
       throw new IllegalArgumentException("Method parameters can't be null!");
     }
     boolean detectedEOF = false;
     StringBuffer sb = new StringBuffer();
     // reading stage
     int readChar = -1;
     do
     {
       // Reads until CR immediately followed by LF. A lone CR does not end the line.
       readChar = in.read();
       if (readChar == -1)
       {
         detectedEOF = true;
         break;
       }
       sb.append((char)readChar);
     }
     while (!(sb.length() >= 2 && (sb.charAt(sb.length() - 2) == '\r' &&
                                    sb.charAt(sb.length() - 1) == '\n'))
            ); 
     // remove unwanted CRs and leave
     // only one CRLF sequence at the end
     this.buffer = optimize(sb);
     // This is a 1-based line count, used only in error messages.
     processedLine++;
     return detectedEOF;
   }

   /**
    Helper method for optimizing the String buffer to be stored.
    <br>
    Trailing whitespace is removed, "\r\r\n" is translated to CRLF
   **/
    private final static String optimize(StringBuffer sb)
    {
     // The leading "_" is a guard so that trim() strips only trailing whitespace. Leading spaces
     // and tabs of the line are content and must survive. For example "ab \r\n" becomes "_ab
     // \r\n", then "_ab", then "ab\r\n".
     String tmp = "_" + sb.toString();
     // This is checked before trimming, because trim() also removes the CR and LF. The "_" prefix
     // means the raw line needs at least two chars.
     boolean appendCRNL =  tmp.length() >= 3 &&
                            tmp.lastIndexOf("\r\n") == tmp.length() - 2;
     // This removes every trailing char up to 32, so "\r\r\n" and whitespace before a CRLF or a
     // soft break "= \r\n" disappear. A line of only whitespace at the end of input becomes empty.
     tmp = tmp.trim();
     if (appendCRNL) 
     {
       tmp = tmp.substring(1) + "\r\n";
     }
     else
     {
       tmp = tmp.substring(1);
     }
     return tmp;
   }
 };


/**
  helping methods - shall return true if a character is a hexadecimal digit
  **/
  private static final boolean isHexaDecimalChar(char b)
  {
    for (int i = 0; i < hexadecimalTable.length; ++i)
    {
      if (hexadecimalTable[i] == b) return true;
    }
    return false;
  }
 /**
  helping methods - shall return true if a character belongs to
   safe ranges - any printable character except equal-sign
  **/
  private static final boolean isSafeChar(int c)
  {
    // 61 ('=') is excluded because it introduces an escape.
    return c >= 33 && c <= 60 || 
      c >= 62 && c <= 126;
  }

 /**
  helping methods - shall return true if a character belongs
  to the characters that are escaped because of EBCDIC
  **/
  private static final boolean isEBCDIC(char b)
  {
    // These chars are escaped so they pass through EBCDIC gateways unchanged, even though they are
    // printable.
    switch (b)
    {
      case '!' : return true;
      case '\"' : return true;
      case '#' : return true;
      case '$' : return true;
      case '@' : return true;
      case '[' : return true;
      case '\\' : return true;
      case ']' : return true;
      case '^' : return true;
      case '`' : return true;
      case '{' : return true;
      case '|' : return true;
      case '}' : return true;
      case '~' : return true;
      default : return false;
    }	
  }


  /**
   Conver hexadecimal letter xy to byte 16xy
  **/
  private static final int convert(char s, char t)
  {
    // Each digit's index in hexadecimalTable is its value. For example 'A','0' gives 10*16+0=160.
    return getIndexOf(s) * 16 + getIndexOf(t);
  }

  private static final boolean isControlChar(int c)
  {
    // 32 (SPACE) falls in this range too, as does 127.
    return
      0 <= c && c <= 32 || c == 127;
  }
 /**
  private helper method getting the index of a 16 long digit
  **/
  private static final int getIndexOf(char c)
  {
    // Callers check isHexaDecimalChar first, so the throw below is not reached from them.
    for (int i = 0; i < hexadecimalTable.length; ++i)
    {
     if (hexadecimalTable[i] == c) return i;
    }
    // this method is only invoked for hexadecimal digits
    // so it must have hit an index in array
    throw new IllegalStateException("Should never happen!");
  } 

}
