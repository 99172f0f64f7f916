package com.garnetor.wasp.tools.httpproxyimpl;

import com.garnetor.wasp.tools.httpproxy.HttpCallContainer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.URL;

/**
 * This class is a Runnable that handles communication with one proxy's client.
 * It parses request from proxy's client and send it to server, then it waits for
 * response  and sends it back to proxy's client.
 */
public class SocketThread implements Runnable {
	// socket to the client
	private Socket client = null;
	// socket to the server
	private Socket server = null;
	// input stream to read data from client
	private InputStream from_client = null;
	// output stream to send data to client
	private OutputStream to_client = null;
	/**
	 * Matched against the upper-cased header; getContentLength expects exactly one character,
	 * normally a space, between this colon and the number.
	 */
	public static String CL = "CONTENT-LENGTH:";
	private String firstString = null;
	private String host = null;
	private String completeURL;
	private String partURL;
	private int port = 0;
	private byte[] client_buffer = null;
	private int ifirst = 0;
	private int ilast = 0;
	private String buffer = null;
	private String proxyHost;
	private int proxyPort;
	// input stream to read data from server
	private InputStream from_server = null;
	// output stream to send data to server
	private OutputStream to_server = null;
	// whole request
	private StringBuffer request = new StringBuffer();
	// whole response
	private StringBuffer response = new StringBuffer();
	// communication to fire
	public HttpCallImpl comm = null;
	private boolean processing;
	private boolean isLogging;
	private boolean saveGET;
	private HttpProxyImpl proxy;
	private HttpCallContainer container;

	/**
	 * Creates a handler for one client connection of the given proxy.
	 *
	 * @param proxy the proxy this handler belongs to
	 */
	public SocketThread(HttpProxyImpl proxy) {
		// Matches the 2048-byte cap in progressBody, so a single read never overruns this buffer.
		client_buffer    = new byte[2048];
		this.proxy       = proxy;
		isLogging        = proxy.isLogging();
		saveGET          = true;
		container        = proxy.getContainer();
		// Because saveGET is true here, processing starts true and requests without a body are
		// logged too.
		processing       = saveGET;
		reset();
	}



	/**
	 * Prepares a new call record and reads the upstream HTTP proxy settings.
	 */
	public void reset() {
		client      = null;
		server      = null;
		firstString = null;
		long key;
		if ( container != null )
			key = container.getUniqueKey();
		else
			key = HttpCallContainerImpl.getGlobalUniqueKey();
		// Every reset starts a new call record with its own key, taken from the container if there
		// is one, else from the global counter.
		comm = new HttpCallImpl( key );
		// Java HTTP proxy settings
		proxyHost = System.getProperty( "http.proxyHost" );

		// An empty http.proxyHost means no upstream proxy.
		if ( proxyHost != null && proxyHost.equals( "" ) ) {
			proxyHost = null;
			proxyPort = 0;
		} else
			try {
				// A missing or non-numeric http.proxyPort throws here, and the catch below then
				// disables the upstream proxy.
				proxyPort = Integer.parseInt( System.getProperty( "http.proxyPort" ) );

				// check if the configured proxy is not this proxy to avoid a loop
				if ( proxyPort == proxy.getProxyPort() && (proxyHost.equalsIgnoreCase( "localhost" ) || proxyHost.equalsIgnoreCase( proxy.
				getProxyHost() )) ) {
					// An upstream setting that points back at this proxy would forward requests to
					// itself forever, so it is dropped.
					proxyPort = 0;
					proxyHost = null;
				}
			} catch ( Exception e ) {
				proxyPort = 0;
				proxyHost = null;
			}
	}

	/**
	 * Returns request made on the proxy by client.
	 *
	 * @return request
	 */
	public String getRequest() {
		return request.toString();
	}

	/**
	 * Returns response returned by server to proxy.
	 *
	 * @return response
	 */
	public String getResponse() {
		return response.toString();
	}

	/**
	 * Getter for property host.
	 *
	 * @return Value of property host.
	 */
	public String getHost() {
		return host;
	}

	/**
	 * Setter for property host.
	 *
	 * @param host New value of property host.
	 */
	public void setHost(String host) {
		this.host = host;
	}

	/**
	 * Getter for property port.
	 *
	 * @return Value of property port.
	 */
	public int getPort() {
		return port;
	}

	/**
	 * Setter for property port.
	 *
	 * @param port New value of property port.
	 */
	public void setPort(int port) {
		this.port = port;
	}

	/**
	 * Closes the connection and reports the failed connection to the server
	 * as the response of the call.
	 *
	 * @param exception the connection error
	 */
	public void handleSocketError(Exception exception) {
		close();

		// The request is fired before the error text so listeners always see the pair in order 0
		// then 1.
		if ( isLogging && processing ) {
			comm.setMessage( request.toString(), 0 );
			// fire
			proxy.fireEvent( comm, 0 );
			comm.setMessage( "no response, connection error"
							 + System.getProperty( "line.separator" )
							 + exception.toString(), 1 );
			// fire
			proxy.fireEvent( comm, 1 );
		}
	}

	/**
	 * Runs a single request from client.
	 */
	public void run() {
		boolean to_process = true;
		init();

		// init leaves firstString null or empty when no request line could be parsed, so nothing
		// is connected.
		if ( firstString == null || "".equals( firstString ) ) {
			close();
			return;
		}

		try {
			// Local targets always bypass the upstream proxy.
			if ( proxyHost != null && !isLocalhostAddress( host ) )
				server = new Socket( proxyHost, proxyPort );
			else
				server = new Socket( host, port );
			from_server = server.getInputStream();
			to_server   = server.getOutputStream();
		} catch ( Exception exception ) {
			handleSocketError( exception );
			// handleSocketError has already closed; repeating is harmless because close ignores
			// every failure.
			close();
			return;
		}

		if ( to_process ) {
			try {
				// adjust the http
				String adjHead = adjustHTTP( buffer );
				// send the data
				to_server.write( adjHead.getBytes( "ISO-8859-1" ) );

				if ( saveGET && isLogging )
					request.append( adjHead );
				// -1 when the header has no usable length, so requests without a body skip the
				// copy below.
				long cl    = getContentLength( adjHead );
				if ( cl > 0 ) // if there is a body
				{

					processing = true;
					// Only reached when saveGET is false, so the header is never appended twice.
					if ( !saveGET && isLogging )
						request.append( adjHead );
				        try {
				            progressBody( from_client, cl, to_server, (isLogging && processing ? request : null) );
				        } catch (Exception e) {
				            e.printStackTrace();
				        }
				}
				to_server.flush();
			} catch ( IOException _ex ) {
				handleSocketError( _ex );
				return;
			}
			// The request event fires before the response is read, so it is reported even if the
			// server never answers.
			if ( isLogging && processing ) {
				// this is for communication to fire
				comm.setMessage( request.toString(), 0 );
				// fire
				proxy.fireEvent( comm, 0 );
			}
			try {
				// get the response from the server
				String rheader = readHeader( from_server );
				if ( isLogging && processing )
					response.append( rheader );
				// send the header to the client
				to_client.write( rheader.getBytes( "ISO-8859-1" ) );
				// now send down rest of data
				long cl    = getContentLength( rheader );

				// no content length: read until the server closes the connection
				if ( cl < 0 )
					cl = Long.MAX_VALUE;
				// With Long.MAX_VALUE this relies on the server closing the connection, which the
				// forced HTTP/1.0 and "close" in adjustHTTP ask for.
				progressBody( from_server, cl, to_client, (isLogging && processing ? response : null) );
			} catch ( IOException _ex ) {
				if ( isLogging && processing )
					response.append( System.getProperty( "line.separator" )
									 + "incomplete response, connection error"
									 + System.getProperty( "line.separator" )
									 + _ex.toString() );
			}
			// Closed before the response event, so listeners run after the client already has its
			// data.
			close();

			if ( isLogging && processing ) {
				// this is for communication to fire

				// the response message to the field of interface HttpCommunication
				comm.setMessage( response.toString(), 1 );
				//... the communication is complete, fire
				proxy.fireEvent( comm, 1 );
			}
		}
	}

	/**
	 * Reads input stream and returns it as string.
	 *
	 * @param in source input stream
	 * @return header as String
	 * @throws IOException if error occures
	 */

	public String readHeader( InputStream in ) throws IOException {
		StringBuffer sbuffer = new StringBuffer();
		boolean hasNewLine  = false;
		// Reads byte by byte up to and including the empty line that ends the header; on end of
		// stream it returns what it has, or an empty string.
		int chr             = in.read();
		while ( chr != -1 ) {
			char chrr = ( char ) chr;
			sbuffer.append( chrr );
			// CR is ignored for the state, so both "\n\n" and "\r\n\r\n" end the header.
			if ( chrr != '\r' ) {
				if ( chrr == '\n' )
					if ( hasNewLine )
						break;
					else
						hasNewLine = true;
				else if ( hasNewLine )
					hasNewLine = false;
			}
			chr = in.read();
		}

		return sbuffer.toString();
	}

	/**
	 * Reads data from input stream and sends it to output stream and to StringBuffer if specified. Data are read
	 *  from in until cl bytes are read.
	 *
	 * @param in source input stream
	 * @param cl content length (max. number of bytes to read)
	 * @param out destination output stream
	 * @param append destination StringBuffer
	 * @throws IOException if error occures
	 */
	public void progressBody( InputStream in, long cl, OutputStream out,
							  StringBuffer append ) throws IOException {
		long read = 0;
		// Capped at the buffer size; the int cast happens only when fewer than 2048 bytes remain.
		// For cl = 5000 the reads are 2048, 2048 and 904.
		int maxRead = cl - read > 2048 ? 2048 : ( int ) ( cl - read );
		int now_read;
		// Also stops when read returns -1 at end of stream, before cl bytes are reached.
		while ( ( read < cl ) && ( ( now_read = in.read( client_buffer, 0, maxRead ) ) > 0 ) )
		{
			read = read + now_read;
			maxRead = cl - read > 2048 ? 2048 : ( int ) ( cl - read );
			out.write( client_buffer, 0, now_read );
			if ( append != null ) {
				// Masks the buffer in place only after it was written to out, so forwarded bytes
				// are unchanged and only the logged text is masked.
				client_buffer = encodeBinary( client_buffer );
				String part = new String( client_buffer, 0, now_read, "UTF-8" );
				append.append( part );
			}
		}

		out.flush();
	}
        
        // replaces control characters except CR and LF with '?' for logging
        public byte[] encodeBinary(byte[] source) {
            byte[] data = source;
            for (int i=0;i<data.length;i++) {
                byte c = data[i];
                // Bytes are signed, so every byte of 128 or more is also below 32 and becomes '?'.
                if (c<32 && c!='\n' && c!='\r') { data[i] = (byte)'?'; }
            }
            return data;
        }

	/**
	 * Extracts content-length from given header.
	 *
	 * @param header header, content length should be there
	 * @return content length
	 */
	public long getContentLength( String header ) {
		// Returns -1 when the field is absent, when no "\r\n" follows it, or when the value is not
		// a number. Example: "Content-Length: 42\r\n" gives 42.
		int i = header.toUpperCase().indexOf( CL );
		if ( i < 0 )
			return -1;
		int j = header.indexOf( "\r\n", i );
		try {
			return Long.parseLong( header.substring( i + 1 + CL.length(), j ) );
		} catch ( Exception e ) {
			return -1;
		}
	}

	/**
	 * Sets the input stream from client to socket.
	 *
	 * @param socket
	 * @return true if everything was OK
	 */
	public boolean set( Socket socket ) {
		try {
			from_client = socket.getInputStream();
			to_client   = socket.getOutputStream();
			client      = socket;
			return true;
		} catch ( Exception e ) {
			return false;
		}
	}

	/**
	 * Reads the request header from the client and parses the requested URL
	 * from its first line.
	 *
	 * @return true if the request line was parsed
	 */
	public boolean init() {
		try {
			buffer = readHeader( from_client );

			if ( buffer.length() == 0 )
				return false;

			ifirst = buffer.indexOf( " " );
			ilast  = buffer.indexOf( " ", ifirst + 2 );

			if ( ilast < 0 || ifirst < 0 )
				return false;

			//take the address
			firstString = buffer.substring( 0, ilast );
			completeURL = firstString.substring( ifirst ).trim();

			URL url     = new java.net.URL( completeURL );
			host        = url.getHost();
			port        = url.getPort();
			partURL     = url.getFile(); // without reference
			String ref = url.getRef(); // reference (without #)
			if ( ref != null && ref.length() > 0 )
				partURL += ( "#" + ref );

			// No port in the URL means the HTTP default, 80.
			if ( port < 0 )
				port = 80;

			// set communication object
			comm.setProtocol( url.getProtocol() );
			comm.setHostName( host );
			comm.setHostPort( port );
			comm.setUrlPath( partURL );
			comm.setURL( completeURL );
		} catch ( Exception exception ) {
			// Null firstString tells run to close without connecting.
			firstString = null;
			return false;
		}
		return true;
	}

	/**
	 * Closes all opened sockets and streams.
	 */
	public void closeAll() {
		close();
	}

	/**
	 * Closes all opened socket and input and output streams.
	 */
	private void close() {
		// Each close has its own try so a null or failing stream does not keep the rest open.
		try {
			to_client.close();
		} catch ( Exception e ) {
		}
		try {
			to_server.close();
		} catch ( Exception e ) {
		}
		try {
			from_client.close();
		} catch ( Exception e ) {
		}
		try {
			from_server.close();
		} catch ( Exception e ) {
		}
		try {
			client.close();
		} catch ( Exception e ) {
		}
		try {
			server.close();
		} catch ( Exception e ) {
		}
	}

	/**
	 * Changes the request header to HTTP/1.0, replaces keep-alive by close and
	 * rewrites the absolute URL in the request line to the path only, or to a
	 * full URL with port when an upstream HTTP proxy is used.
	 *
	 * @param httpString
	 * @return adjusted string
	 */
	private String adjustHTTP( String httpString ) {
		String result;

		// Only the request line's version is changed; "keep-alive" below is replaced anywhere in
		// the header, case-sensitively.
		if ( httpString.indexOf( "HTTP/1.1" ) == -1 )
			result = httpString;
		else
			result = replaceInFirstLine( httpString, "HTTP/1.1", "HTTP/1.0" );

		if ( result.indexOf( "keep-alive" ) != -1 )
		{
			result = replace( result, "keep-alive", "close" );
		}

		if ( result.indexOf( completeURL ) > -1 ) {
			//to be sure if we have partURL = /
			if ( ( partURL == null ) | ( "".equals( partURL ) ) )
				partURL = "/";
			String addr;
			if ( proxyHost == null ) //no upper Java HTTP proxy
				addr = partURL;
			else if ( isLocalhostAddress( host ) )
				addr = partURL;
			else
				addr = "http://" + host + ":" + port + partURL;
			result = replaceInFirstLine( result, completeURL, addr );
		}
		return result;
	}

	/**
	 * Replaces every occurance of patern in txt by replacement.
	 *
	 * @param txt source String
	 * @param pat pattern to replace
	 * @param what String to replace with
	 * @return altered String
	 */
	private String replace( String txt, String pat, String what ) {
		int wl;
		int pl;
		int ii;
		wl = what.length();
		pl = pat.length();
		ii = txt.indexOf( pat );
		while ( ii >= 0 ) {
			txt = txt.substring( 0, ii ) + what + txt.substring( ii + pl );
			// The search resumes after the inserted text, so a replacement containing the pattern
			// cannot loop.
			ii = txt.indexOf( pat, ii + wl );
		}

		return txt;
	}

	/**
	 * Replaces every occurance of patern in txt by replacement. Only occurrences
	 * in the first line of txt are replaced.
	 *
	 * @param txt source String
	 * @param pat pattern to replace
	 * @param what String to replace with
	 * @return altered String
	 */
	private String replaceInFirstLine( String txt, String pat, String what ) {
		int wl;
		int pl;
		int ii;

		wl = what.length();
		pl = pat.length();

		// 10 is '\n'; matches at or after the first newline are left alone.
		int lineEnd = txt.indexOf( 10 );
		if ( lineEnd < 0 ) {
			ii = txt.indexOf( pat );
			while ( ii >= 0 ) {
				txt = txt.substring( 0, ii ) + what + txt.substring( ii + pl );
				ii = txt.indexOf( pat, ii + wl );
			}

		} else {
			ii = txt.indexOf( pat );
			while ( ( ii >= 0 ) && ( ii < lineEnd ) ) {
				txt = txt.substring( 0, ii ) + what + txt.substring( ii + pl );
				lineEnd += wl - pl;
				ii = txt.indexOf( pat, ii + wl );
			}

		}
		return txt;
	}

	/**
	 * Method compares string given as parameter with "localhost" and with "127.0.0.1"
	 * to make sure all localhost variants are recognized.
	 *
	 * @param addr host address to compare with localhost
	 * @return true if addr is localhost
	 */
	private boolean isLocalhostAddress( String addr ) {
		return addr.equalsIgnoreCase( "localhost" ) || ( host.equals(
		"127.0.0.1" ) );
	}
}
