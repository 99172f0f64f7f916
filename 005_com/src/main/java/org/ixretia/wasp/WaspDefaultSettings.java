/*
 * Fills in the argument map that Wasp.init passes on to the implementation, in a fixed order of
 * precedence. Entries the caller already put win, then matching JVM system properties, then
 * entries from a META-INF/wasp.properties resource, then built-in defaults for the configurator
 * class, implementation class, config location and shutdown hook flag. The given map is changed in
 * place, and the wasp.config.include list is normalized last, after all sources are merged.
 */
package org.ixretia.wasp;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;

import org.garnetor.wasp.Context;
import org.garnetor.wasp.WaspInternalException;

final class WaspDefaultSettings {
    /**
     * Fallback values, used only when no caller entry, system property or resource entry supplied
     * the key.
     */
    private static final String WASP_CONFIGURATOR_CLASS = "com.garnetor.config.xml.XMLConfigurator";
    private static final String WASP_IMPL_CLASS = "com.ixretia.wasp.WaspImpl";
    private static final String WASP_CONFIG_LOCATION = "conf/clientconf.xml";
    private static final String WASP_SHUTDOWNHOOK = "true";

    private WaspDefaultSettings() {
        // prevents creating an instance of this class
    }

    /**
     * The map must be mutable. Each key is copied only if absent, so a second call on the same map
     * keeps earlier choices, except for the four wasp.default entries, which are overwritten each
     * time.
     */
    static void init( Map arguments ) throws WaspInternalException {
        try {
            String param;

            param = System.getProperty( "wasp.location" );

            // Here and in each check below, containsKey is tested rather than get, so a key the
            // caller mapped to null still blocks the system property.
            if( param != null && !arguments.containsKey( "wasp.location" ) ) {
                arguments.put( "wasp.location", param );
            }

            param = System.getProperty( "wasp.config.location" );

            if( param != null && !arguments.containsKey( "wasp.config.location" ) ) {
                arguments.put( "wasp.config.location", param );
            }

            param = System.getProperty( "wasp.soap.caching" );

            if( param != null && !arguments.containsKey( "wasp.soap.caching" ) ) {
                arguments.put( "wasp.soap.caching", param );
            }

            param = System.getProperty( "wasp.configurator.class" );

            if( param != null && !arguments.containsKey( "wasp.configurator.class" ) ) {
                arguments.put( "wasp.configurator.class", param );
            }

            param = System.getProperty( "wasp.config.include" );

            if( param != null && !arguments.containsKey( "wasp.config.include" ) ) {
                arguments.put( "wasp.config.include", param );
            }

            param = System.getProperty( "garnetor.debug.level" );

            if( param != null && !arguments.containsKey( "garnetor.debug.level" ) ) {
                arguments.put( "garnetor.debug.level", param );
            }

            param = System.getProperty( "garnetor.debug.logger" );

            if( param != null && !arguments.containsKey( "garnetor.debug.logger" ) ) {
                arguments.put( "garnetor.debug.logger", param );
            }

            param = System.getProperty( "wasp.impl.class" );

            if( param != null && !arguments.containsKey( "wasp.impl.class" ) ) {
                arguments.put( "wasp.impl.class", param );
            }

            param = System.getProperty( "wasp.impl.classpath" );

            if( param != null && !arguments.containsKey( "wasp.impl.classpath" ) ) {
                arguments.put( "wasp.impl.classpath", param );
            }

            param = System.getProperty( "wasp.shutdownhook" );

            if ( param != null && !arguments.containsKey( "wasp.shutdownhook" ) ) {
                arguments.put( "wasp.shutdownhook", param );
            }

            param = System.getProperty( "log4j.configuration" );

            if ( param != null && !arguments.containsKey( "log4j.configuration" ) ) {
                arguments.put( "log4j.configuration", param );
            }

            param = System.getProperty( "wasp.instance.name" );

            if ( param != null && !arguments.containsKey( "wasp.instance.name" ) ) {
                arguments.put( "wasp.instance.name", param );
            }

            // These four are put unconditionally and replace any value the caller set under the
            // same keys. The encoding style is stored as a null value, so containsKey reports it
            // as present.
            arguments.put( "wasp.default.xml.protocol", new String[] {"soap11"} );
            arguments.put( "wasp.default.binding.style", "document" );
            arguments.put( "wasp.default.attachment.type", "multipart/related" );
            arguments.put( "wasp.default.encoding.style", null );
        } catch(Exception e) {
    		//ignore
		}

        // Any exception in the block above is swallowed, so a failure partway leaves the later
        // system properties uncopied. From here on, an IOException from reading the resource is
        // wrapped in WaspInternalException.
        try {
            Properties prop = new Properties();
            // Looked up through Context's class loader. If the resource is absent it is skipped,
            // and only the hard-coded defaults fill the remaining gaps.
            InputStream resource = Context.class.getClassLoader().getResourceAsStream( "META-INF/wasp.properties" );

            if( resource != null ) {
                // The stream is closed even when load fails, and the IOException then reaches the
                // outer handler.
                try {
                    prop.load( resource );
                } finally {
                    resource.close();
                }

                Set entries = prop.entrySet();

                for( Iterator iterator = entries.iterator(); iterator.hasNext(); ) {
                    Map.Entry property = (Map.Entry) iterator.next();

                    // Resource entries never override system properties or caller entries, because
                    // those were merged first.
                    if( !arguments.containsKey( property.getKey() ) ) {
                        arguments.put( property.getKey(), property.getValue() );
                    }
                }
            }

            if( !arguments.containsKey( "wasp.configurator.class" ) ) {
                arguments.put( "wasp.configurator.class", WASP_CONFIGURATOR_CLASS );
            }

            if( !arguments.containsKey( "wasp.impl.class" ) ) {
                arguments.put( "wasp.impl.class", WASP_IMPL_CLASS );
            }

            if( !arguments.containsKey( "wasp.config.location" ) ) {
                arguments.put( "wasp.config.location", WASP_CONFIG_LOCATION );
            }

            if ( !arguments.containsKey( "wasp.shutdownhook" ) ) {
                arguments.put( "wasp.shutdownhook", WASP_SHUTDOWNHOOK );
            }

            String includes = (String) arguments.get( "wasp.config.include" );

            // StringTokenizer skips empty tokens, so for example a,,b, becomes a,b. Whitespace
            // around names is kept as it is.
            if( includes != null ) {
                // rebuild the comma separated list, dropping empty entries
                StringTokenizer tokenizer = new StringTokenizer( includes, "," );
                StringBuffer buffer = new StringBuffer( 2 * includes.length() );
                boolean outputComma = false;

                while( tokenizer.hasMoreTokens() ) {
                    String include = tokenizer.nextToken();

                    if( outputComma ) {
                        buffer.append( "," );
                    } else {
                        outputComma = true;
                    }

                    buffer.append( include );
                }

                // Replaces the original value; an input made only of commas yields an empty
                // string.
                arguments.put( "wasp.config.include", buffer.toString() );
            }
        } catch( IOException e ) {
            throw new WaspInternalException( e );
        }
    }
}
