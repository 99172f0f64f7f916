package com.garnetor.transport.pop.client;

import com.garnetor.transport.util.ReadLine;

import java.io.IOException;
import java.io.InputStream;

/**
 * Read line reader with POP error detecting
 */
public class PopReadLine
    extends ReadLine
{
    /**
     * Positive status indicator
     */
    public static byte PLUS = (byte)'+';
    
    /**
     * Error status indicator
     */
    public static byte MINUS = (byte)'-';
    
    /**
     * Delimiter
     */
    public static byte SPACE = (byte)' ';
    
    /**
     * Create new read line reader over the specified input stream
     * @param in input stream with data
     */
    public PopReadLine(InputStream in)
    {
        super(in);
    }
    
    /**
     * Read line. Sets result in the <tt>buffer</tt>
     * and line <tt>count</tt>, without the status indicator
     * @return line length
     * @exception IOException error during reading or error status
     */
    public int popRead()
        throws IOException
    {
        // buffer and count belong to ReadLine and are filled by this call.
        read();
        
        if (count > 0) {
            // A "-" reply becomes an IOException carrying the text after the first space.
            if (buffer[0] == MINUS) {
                int i = 1;
                for (; i < count && buffer[i - 1] != SPACE; i++);
                
                String el = new String(buffer, i, count - i, "US-ASCII");
                throw new IOException("POP server returned error: " + el);
            } else if (buffer[0] == PLUS) {
                // Example: "+OK 2 320" is shifted to "2 320" and count drops by 4; a bare "+OK"
                // leaves count 0. Lines starting with neither sign are returned unchanged.
                int i = 1;
                for (; i < count && buffer[i - 1] != SPACE; i++);
                
                System.arraycopy(buffer, i, buffer, 0, count - i);
                count -= i;
            }
        }
        
        return count;
    }
}
