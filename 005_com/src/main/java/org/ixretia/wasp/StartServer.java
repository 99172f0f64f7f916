package org.ixretia.wasp;

import java.util.HashMap;
import java.util.Map;

/**
 * Starts a standalone server from a server home. The runtime is booted through
 * {@link Wasp#init(Map)}, which loads the modules of the server configuration and starts the
 * server transports marked to preload; the server then runs until the virtual machine is stopped,
 * when the shutdown hook of the runtime calls {@link Wasp#destroy()}.
 *
 * Usage: <code>StartServer [serverHome [port]]</code>. The server home is the first argument or
 * the <code>wasp.location</code> system property. The configuration is the file that
 * <code>wasp.config.location</code> names, by default <code>conf/serverconf.xml</code> in the
 * server home. With a port, a further HTTP server is started on that port through
 * {@link Wasp#startServer(String)}; it takes its settings from the configured default HTTP server.
 */
public class StartServer {
    /**
     * The main configuration of a server home, relative to the home.
     */
    private static final String SERVER_CONFIG_LOCATION = "conf/serverconf.xml";

    private StartServer() {
        // Only the static main is used.
    }

    /**
     * Boots the server and waits until the virtual machine is stopped.
     *
     * @param args the server home and an optional port
     */
    public static void main( String[] args ) {
        String home = ( args.length > 0 ) ? args[0] : System.getProperty( "wasp.location" );

        if( home == null || home.length() == 0 ) {
            System.err.println( "Usage: StartServer <server home> [port]" );
            System.err.println( "       (or give the server home as -Dwasp.location=<server home>)" );
            System.exit( 1 );
        }

        Map arguments = new HashMap( 17 );
        arguments.put( "wasp.location", home );

        // A wasp.config.location system property is taken by Wasp.init; without one the server
        // configuration of the home is used instead of the client default.
        if( System.getProperty( "wasp.config.location" ) == null ) {
            arguments.put( "wasp.config.location", SERVER_CONFIG_LOCATION );
        }

        // The shutdown hook is the only way the server is stopped.
        arguments.put( "wasp.shutdownhook", "true" );

        try {
            Wasp.init( arguments );

            if( args.length > 1 ) {
                int port = Integer.parseInt( args[1] );
                Wasp.startServer( "http://localhost:" + port + "/" );
            }
        } catch( Exception e ) {
            System.err.println( "The server could not be started:" );
            e.printStackTrace();
            // The shutdown hook releases whatever was started.
            System.exit( 1 );
        }

        Object forever = new Object();

        synchronized( forever ) {
            while( true ) {
                try {
                    forever.wait();
                } catch( InterruptedException e ) {
                    // keep waiting; only the virtual machine stops the server
                }
            }
        }
    }
}
