package org.ixretia.wasp;

import com.ixretia.wasp.monitoring.events.LogEventServerStart;
import com.ixretia.wasp.monitoring.events.LogEventServerStop;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

import org.garnetor.config.Configurable;
import org.garnetor.transport.Transport;
import org.garnetor.transport.TransportStartException;
import org.garnetor.wasp.Context;
import org.garnetor.wasp.WaspInternalException;
import org.ixretia.monitoring.EventManager;

/** The class providing access to central Wasp class.
 *
 * Wasp class is a singleton accessible directly via this public static class. The only static class
 * which is needed to be accessed from outside of the framework is org.garnetor.wasp.Context.
 * That class provides all required methods needed to work with Wasp and provides access to distributed
 * environment.
 *
 */
public class Wasp {
    /**
     * Written only under the Context.class monitor. startServer reads it without the lock as a
     * fast path.
     */
    private static volatile boolean isInited = false;

    /**
     * Assigned before boot runs. The path and location getters test this field, not isInited.
     */
    private static volatile IWasp instance = null;

    private Wasp() {
        // Prevent creating of instances from outside.
    }

    /**
     * Initialize the Wasp static class.
     *
     * @throws WaspInternalException
     */
    public static final void init() throws WaspInternalException {
        // Capacity 17 is only a sizing hint; WaspDefaultSettings fills the map.
        init( new HashMap( 17 ) );
    }

    /**
     * Initialize the Wasp class with location of config.
     *
     * @param waspLocation location of config file.
     *
     * @throws WaspInternalException
     */
    public static final void init( final String waspLocation ) throws WaspInternalException {
        Map arguments = new HashMap( 17 );
        // This explicit location takes precedence over the wasp.location system property, because
        // defaults only fill absent keys.
        arguments.put( "wasp.location", waspLocation );

        init( arguments );
    }

    /**
     * Initialize the Wasp class.
     *
     * @param arguments properties used for accessing configuration, network parameters and environment.
     *
     * @throws WaspInternalException
     */
    public static final void init( final Map arguments ) throws WaspInternalException {
        // Same monitor as the inner block of destroy, so init and shutdown never overlap. A
        // repeated call returns at once.
        synchronized ( Context.class ) {
            if( isInited ) {
                // Wasp already initialized.
                return;
            }

            // Needs to be done first
            Context.doInitialization(false);

            // Init default settings if not set.
            WaspDefaultSettings.init( arguments );

            // We are using impl classpath to get implementation class of Wasp. The impl classloader is further
            // used for loading the Wasp.
            String implClass = (String) arguments.get( "wasp.impl.class" );
            // A null classpath means the implementation is loaded through this class's own loader.
            String implClassPath = (String) arguments.get( "wasp.impl.classpath" );

            // The classpath of the current classloader (iface classloader) is used for ensuring access to public API.
            try {
                ClassLoader ifaceClassLoader = Wasp.class.getClassLoader();
                ClassLoader implClassLoader;

                // Construct impl classloader form impl classpath or use iface classloader.
                implClassLoader = getImplClassLoader( ifaceClassLoader, implClassPath );

                // The implementation class needs an accessible no-argument constructor. Checked
                // exceptions from that constructor propagate through newInstance undeclared.
                instance = (IWasp) Class.forName( implClass, true, implClassLoader ).newInstance();

                // Boot the loaded implementation with both classloaders.
                instance.boot( arguments, ifaceClassLoader, implClassLoader );

                // Set only after boot returns. If boot throws, a later init starts over.
                isInited = true;

                // The mere presence of the key, whatever its value, suppresses the start event.
                if ( !arguments.containsKey( "start.event.delayed" ) )
                    EventManager.fireEvent( new LogEventServerStart() );
            } catch( IOException e ) {
                // A MalformedURLException from the impl classpath is an IOException and arrives
                // here.
                throw new WaspInternalException( e );
            } catch( ClassNotFoundException e ) {
                throw new WaspInternalException( e );
            } catch( InstantiationException e ) {
                throw new WaspInternalException( e );
            } catch( IllegalAccessException e ) {
                throw new WaspInternalException( e );
            }
        }
    }

    /**
     * Construct implementation ClassLoader according to given implClassPath. If implClassPath equal to null,
     * ifaceClassLoader is return.
     *
     * @param ifaceClassLoader ClassLoader used to find API classes.
     * @param implClassPath Classpath used to construct the returned classPath.
     * @return ClassLoader to be used when we want to load implementation classes.
     * @throws MalformedURLException if implClassPath is badly formed.
     */
    private static ClassLoader getImplClassLoader( ClassLoader ifaceClassLoader, String implClassPath ) throws MalformedURLException {
        if( implClassPath == null ) {
            return ifaceClassLoader;
        }

        // Splits on the platform separator, e.g. "lib/a.jar:lib/b.jar" on Unix gives two URLs.
        // StringTokenizer skips empty segments.
        StringTokenizer tokenizer = new StringTokenizer( implClassPath, File.pathSeparator );
        int numTokens = tokenizer.countTokens();
        URL[] urls = new URL[ numTokens ];

        for( int pos = 0; pos < numTokens; pos++ ) {
            String path = tokenizer.nextToken();
            urls[ pos ] = new File( path ).toURL();
        }

        // The iface loader is the parent, so API classes resolve from it first and both sides see
        // the same types.
        return new URLClassLoader( urls, ifaceClassLoader );
    }

    /**
     * The destructor of the GarneTor environment. Should be called from front application
     * when full shutdown is requested.
     */
    public static final void destroy() {
        // Lock order is destroyMutex, then Context.class. Taking them in the opposite order
        // elsewhere can deadlock.
        synchronized ( IWasp.destroyMutex ) {
            // announce the stop before shutting down
            EventManager.fireEvent( new LogEventServerStop() );
            
            // The stop event above fires even when Wasp was never initialized.
            synchronized ( Context.class ) {
                if( isInited ) {
                    // instance is kept after shutdown. Resetting isInited lets a later init boot a
                    // new one.
                    instance.shutdown();
                    
                    isInited = false;
                }

            }
       }
    }

    /*
     * Server API
     */

    /** Start Server Transport for the given endpoint. Initializes Wasp with default settings if needed.
      *
      * @param uri Transport URL
      * @return Transport
      * @throws org.garnetor.transport.TransportStartException
	  * @throws WaspInternalException
      * @throws java.net.MalformedURLException
      */
    public static final Transport startServer( final String uri ) throws TransportStartException, MalformedURLException, WaspInternalException {
        // Unsynchronized check. init repeats it under the lock, so concurrent first calls boot
        // only once.
        if (!isInited) {
            // auto-init with default settings
            Wasp.init();
        }
        return instance.startServer( uri );
    }

    /** Start Server Transport of specified type with given Configuration.
      * Initializes Wasp with default settings if needed.
      *
      * @param clazz
      * @param config description of transport which is used to get class name and initialize object
      * @return Transport
      * @throws org.garnetor.transport.TransportStartException
	  * @throws WaspInternalException
      */
    public static final Transport startServer( final String clazz, final Configurable config ) throws TransportStartException, WaspInternalException {
        if (!isInited) {
            Wasp.init();
        }
        return instance.startServer( clazz, config );
    }

    /**
	 * Given transport type and abstract location string provides local path i.e. file system independent
	 * path to working dir for given transport.
     * @throws MalformedURLException
	 *
	 * @return local path, or null if Wasp was not initialized
	 */
    public static final String getLocalPath(final String uri) throws MalformedURLException {
        // Returns null before init instead of initializing automatically, unlike startServer.
        if (instance==null) {
            return null;
        }
        else {
            return instance.getLocalPath(uri);
        }
    }

     public static final String  getAbsolutePath(final String proto, final String path) throws MalformedURLException {
         if (instance==null) {
            return null;
         }
         else {
            return instance.getAbsolutePath(proto, path);
         }
     }

     public static final String[] getAbsolutePath(final String path) throws MalformedURLException {
         if (instance==null) {
            return null;
         }
         else {
            return instance.getAbsolutePath(path);
         }
     }

    /**
     * Returns directory with wasp files. If Wasp were not initialized
     * returns null.
     *
     * @return String wasp location
     */
    public static final String getWaspLocation() {
        if (instance == null)
            return null;
        else
            return instance.getWaspLocation();
    }


    /**
     * Returns map of arguments passed to Wasp.init() or null if Wasp was not initialized.
     *
     * @return Map initial properties
     */
    public static final Map getInitialArguments() {
        if (instance == null)
            return null;
        else
            return instance.getInitialArguments();
    }
}
