package com.garnetor.transport.pop.client;

import com.garnetor.transport.util.Headers;
import com.garnetor.transport.util.ReadLine;
import com.garnetor.transport.util.SocketEx;
import com.garnetor.transport.util.WriteLine;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Set;

import org.garnetor.transport.RawInputMessage;
import org.garnetor.util.RuntimeWrappedException;

/**
 * RawInputMessage
 */
public class PopMessage 
    extends RawInputMessage
{
    private SocketEx socket;
    
    /**
     * The headers  
     */
    private Headers headers;
    
    /**
     * Status code
     */
    private int statusCode = -1;
    
    /**
     * End of stream
     */
    private boolean endOfStream = false;
    
    /**
     * Number of bytes of the DOT sequence matched so far
     */
    private int reachedFromDot = 0;
    
    /**
     * Missed bytes index
     */
    private int missedIndex = 0;
    
    /**
     * Missed byte
     */
    private int missedByte = -1;
    
    /**
     * RETR
     */
    private static String RETR = "RETR ";
    
    /**
     * DELE
     */
    private static String DELE = "DELE ";
    
    /**
     * DOT
     */
    private static String DOT = "\r\n.";
    
    /**
     * DOT bytes
     */
    private static byte[] DOT_BYTES;
    
    static {
        try {
            // Every Java platform must support US-ASCII, so this catch is not expected to fire.
            DOT_BYTES = DOT.getBytes("US-ASCII"); 
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeWrappedException(e);
        }
    }
    
    /**
     * Constructor
     */
    public PopMessage(SocketEx socket)
        throws IOException
    {
        super(socket.input);
        this.socket = socket;
        
        // length is the message count from STAT, and index is the 1-based number of the next
        // message. Both live on the pooled socket, so successive messages on one socket walk
        // through the mailbox.
        int length = ((PopPool.PopSocketData)socket.ext).length;
        int i = ((PopPool.PopSocketData)socket.ext).index;
        
        // When no message is left, this one is empty with status 404. The socket is closed and
        // dropped, so close() will not release it to the pool.
        if (length > 0 && i <= length) {
            for (int attempt = 0; attempt < 2; attempt++) {
                // These are fetched inside the loop so the retry uses whatever socket.ext holds
                // after the socket is reopened.
                PopReadLine rl = ((PopPool.PopSocketData)socket.ext).readLine; 
                WriteLine wl = ((PopPool.PopSocketData)socket.ext).writeLine; 
                 
                try {
                    wl.write(RETR + i, true);
                    socket.output.flush();
        
                    rl.popRead();
                    break;
                } catch (IOException e) {
                    // After a first failure the socket is reopened and RETR is tried once more; a
                    // second failure propagates.
                    if (attempt == 0) {
                        try {
                            socket.close();
                        } catch (IOException ee) {}
                        this.socket.open();
                        
                        // Retry once over a reopened connection
                        setWrappedStream(this.socket.input);
                    } else {
                        throw e;
                    }
                }
            }
            
            headers = new Headers(13);
            // Headers are read through this stream, so terminator detection and dot unstuffing
            // already apply to them.
            headers.read(new ReadLine(this));
        } else {
            statusCode = 404;
            
            endOfStream = true;
            this.socket.close();
            this.socket = null;
        }
    }

    /**
     * Returns status (error) code
     * @return status
     */
    public int getStatusCode()
        throws IOException
    {
        if (headers != null) {
            // A retrieved message without an x-wasp-sc header counts as 200.
            int ssc = getIntHeader("x-wasp-sc");
            if (ssc == -1) {
                ssc = 200;
            }
            return ssc;
        } else {
            return statusCode;
        }
    }

    /**
     * Returns a Set of all headers names
     * @return header names
     */
    public Set getHeaderNames()
    {
        if (headers != null) {
            return headers.getNames();
        } else {
            return null;
        }
    }

    /**
     * Returns the String value for the specified header name
     * @param name header name
     * @return header value
     */
    public String getStringHeader(String name)
    {
        if (headers != null) {
            return headers.get(name);
        } else {
            return null;
        }
    }

    /**
     * Reads a byte from stream
     * @exception IOException error during reading data.
     */
    public int read()
        throws IOException
    {
        if (endOfStream) {
            return -1;
        }
        
        // A negative value means that many bytes of DOT_BYTES are still owed to the caller,
        // replayed from missedIndex.
        if (reachedFromDot < 0) {
            reachedFromDot++;
            return DOT_BYTES[missedIndex++];
        } else {
            // The byte that broke a partial match is re-examined after the replay. For example,
            // "\r\r\n." still ends the message.
            int r = missedByte;
            if (r >= 0) {
                missedByte = -1;
            } else {
                r = getWrappedStream().read();
            }
            
            // After CRLF and a dot, a CR or LF ends the message; a CR is followed by one more
            // byte, which is consumed. A second dot marks an escaped dot.
            if (reachedFromDot == DOT_BYTES.length) {
                // Check for end of message (DOT CRLF) or escaped dot
                if (r == PopReadLine.CR || r == PopReadLine.LF) {
                    if (r == PopReadLine.CR) {
                        getWrappedStream().read();
                    }
                    
                    reachedFromDot = 0;
                    
                    // This deletes the message on the server and advances the index before -1 is
                    // returned.
                    endOfStream();
                } else if (r == DOT_BYTES[2]) {
                    // Example: "\r\n.." replays "\r\n." and drops the second dot.
                    reachedFromDot = -DOT_BYTES.length;
                    missedIndex = 0;
                    return read();
                } else {
                    throw new IOException("Malformed escape sequence: " + DOT + (char)r);
                }
                
                return -1;
            } else if (r == DOT_BYTES[reachedFromDot]) {
                reachedFromDot++;
                return read();
            } else {
                if (reachedFromDot > 0) {
                    // Example: after "\r\n", an 'X' turns 2 into -2, so "\r\n" is replayed and
                    // then 'X' is returned.
                    reachedFromDot = -reachedFromDot;
                    missedIndex = 0;
                    missedByte = r;
                    
                    return read();
                } else {
                    reachedFromDot = 0;
                    return r;
                }
            }
        }
    }
    
    /**
     * End of stream
     */
    public void endOfStream() throws IOException
    {
        endOfStream = true;
        
        PopReadLine rl = ((PopPool.PopSocketData)socket.ext).readLine; 
        WriteLine wl = ((PopPool.PopSocketData)socket.ext).writeLine; 

        // DELE uses the current index and then increments it, so the next PopMessage on this
        // socket retrieves the following message.
        wl.write(DELE + (((PopPool.PopSocketData)socket.ext).index++), true);
        socket.output.flush();

        rl.popRead();
    }
    
    /**
     * Read data from stream 
     * @param b buffer
     * @return length of read data
     * @exception java.io.IOException error during read endpoint message
     */
    public int read(byte[] b)
        throws IOException
    {
        if (endOfStream) {
            return -1;
        }
        return read(b, 0, b.length);
    }
    
    /**
     * Read data from stream
     * @param b buffer
     * @return length of read data
     * @exception java.io.IOException error during read endpoint message
     */
    public int read(byte[] b, int off, int len)
        throws IOException
    {
        if (endOfStream) {
            return -1;
        }
        
        if (len == 0) {
            return 0;
        }
        
        int c = read();
        if (c == -1) {
            return -1;
        }
        
        b[off] = (byte)c;
        int i = 1;
        // An IOException after the first byte is swallowed, and the bytes already stored are
        // returned. An error on the first byte propagates.
        try {
            for (; i < len ; i++) {
                if ((c = read()) == -1) {
                    break;
                }
                b[off + i] = (byte)c;
            }
        } catch (IOException ee) {
        }
        return i;
    }
    
    /**
     * Close the message bean
     * @exception java.io.IOException error closing message stream
     */
    public void close()
        throws IOException
    {
        // Draining reaches the terminator, which sends DELE. So closing early still deletes the
        // message before the socket goes back to the pool.
        if (socket != null) {
            while (read() >= 0);
            socket.release();
        }
    }
}
