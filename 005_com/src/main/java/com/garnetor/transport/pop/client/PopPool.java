/*
 * Extends the generic socket pool with POP session handling. hello attaches per-socket state and
 * logs in with USER and PASS, then asks for STAT to record how many messages are waiting. quit
 * ends the session with QUIT. PopMessage later uses the recorded count and index to retrieve and
 * delete messages one at a time.
 */
package com.garnetor.transport.pop.client;

import com.garnetor.transport.util.SocketEx;
import com.garnetor.transport.util.WriteLine;
import com.garnetor.transport.util.socketpool.SocketPool;

import java.io.IOException;

/**
 * Pop connections pool, based on sockets pool
 */
public class PopPool
    extends SocketPool
{
    /**
     * State kept on each socket through socket.ext. index is the next message number, starting at
     * 1, and PopMessage advances it after each DELE. length is the message count taken from STAT.
     */
    public class PopSocketData
    {
        public PopReadLine readLine;
        
        public WriteLine writeLine;
        
        public int length;
        
        public int index;
        
        public PopSocketData(PopReadLine readLine, WriteLine writeLine)
        {
            this.readLine = readLine;
            this.writeLine = writeLine;
            
            length = 0;
            index = 1;
        }
    }
    
    /**
     * USER
     */
    private static String USER = "USER ";
    
    /**
     * PASS
     */
    private static String PASS = "PASS ";
    
    /**
     * QUIT
     */
    private static String QUIT = "QUIT";

    /**
     * STAT
     */
    private static String STAT = "STAT";

    /**
     * Create new pop connection pool
     * @param hashsize size of hash for sockets storing
     */
    public PopPool(int hashsize)
    {
        super(hashsize);
    }
    
    protected void hello(SocketEx socket, String userinfo, String host, int port)
        throws IOException
    {
        PopReadLine rl = new PopReadLine(socket.input); 
        WriteLine wl = new WriteLine(socket.output); 
        // The state is attached before any I/O takes place, so it already exists if the login
        // below fails.
        socket.ext = new PopSocketData(rl, wl);
        
        if (userinfo == null || userinfo.length() == 0) {
            throw new IOException("Username is not specified");
        }

        String user = USER + userinfo;
        // The password comes from the socket's properties, under the same key that newConnection
        // requires.
        String pass = PASS + socket.getProperties().get("mail.input.password");
        
        try {
            // The server greeting must be consumed first. Each popRead throws on a "-" status
            // line, which aborts the login at that step.
            rl.popRead();

            wl.write(user, true);
            socket.output.flush();
        
            rl.popRead();

            wl.write(pass, true);
            socket.output.flush();
        
            rl.popRead();

            wl.write(STAT, true);
            socket.output.flush();
        
            rl.popRead();
            
            // popRead has already removed the "+OK " prefix. For example, "3 420" stops the scan
            // at i=2, and parsing buffer[0..1) gives a count of 3.
            int i = 1;
            for (; i < rl.count && rl.buffer[i - 1] != PopReadLine.SPACE; i++);
            
            int length = Integer.parseInt(new String(rl.buffer, 0, i - 1, "US-ASCII"));
            ((PopSocketData)socket.ext).length = length;
        } catch (IOException e) {
            // The socket is closed on any failure, any error from close is ignored, and the
            // original exception is rethrown.
            try {
                socket.close();
            } catch (IOException ee) {}
            throw e;
        }
    }
    
    protected void quit(SocketEx socket) 
        throws IOException
    {
        PopReadLine rl = ((PopSocketData)socket.ext).readLine;
        WriteLine wl = ((PopSocketData)socket.ext).writeLine;
        
        // QUIT is sent only when a reader is present, and the server's reply is read before
        // returning.
        if (rl != null) {
            wl.write(QUIT, true);
            socket.output.flush();
    
            rl.popRead();
        }
    }
}
