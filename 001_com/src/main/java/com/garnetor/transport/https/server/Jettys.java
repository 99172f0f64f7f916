/*
 * Serves HTTPS on top of the Jetty HTTP server by using a JsseListenerImpl as its socket listener
 * and giving it a key alias, password and client-authentication flag. load reads these three
 * values from the configuration, with the "httpsPreferences"/"https" entry merged in as defaults,
 * and then hands the merged configuration to the superclass. createNewSocketListener copies the
 * stored values into every new listener. vetoableChange updates both the stored field and the
 * current listener, so the values also apply to later listeners.
 */
package com.garnetor.transport.https.server;

import com.garnetor.debug.Category;
import com.garnetor.transport.http.server.Jetty;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.io.IOException;

import org.garnetor.config.Configurable;
import org.garnetor.config.Configurator;
import org.garnetor.transport.TransportStartException;
import org.garnetor.transport.URI;
import org.garnetor.transport.config.HttpsServerConfig;
import org.garnetor.util.RuntimeWrappedException;
import org.garnetor.wasp.Context;

/**
 *  Jetty based HTTPS server
 */
public class Jettys extends Jetty implements VetoableChangeListener
{
    
    private String alias;
    private String password;
    private boolean needsClientAuth;
        
    /**
     * Creates the server with the HTTPS logging category.
     */
    public Jettys()
    {
        log = Category.getCategory("com.garnetor.transport.https.server");
    }

    /**
     * An IOException from the listener constructor is rethrown unchecked, so a failed listener is
     * never installed.
     */
    protected void createNewSocketListener() throws RuntimeWrappedException
    {
        JsseListenerImpl _socketListener;
        try
        {
            _socketListener = new JsseListenerImpl();
        }
        catch(IOException _ioe)
        {
            throw new RuntimeWrappedException(_ioe);
        }
        socketListener = _socketListener;
                 
        _socketListener.setAlias(alias);
        _socketListener.setPassword(password);
        _socketListener.setNeedsClientAuth(needsClientAuth);  
    }
    
    @Override
    public void load( Configurable conf )  
    {
        Configurator configurator = (  Configurator ) Context.getInstance( Configurator.class.getName() );
		Configurable confDefaults = configurator.getConfigurable( "httpsPreferences", "https" );

        // Defaults are merged only when the configurator has an "httpsPreferences" entry;
        // otherwise the given configuration is used as is.
        final Configurable  c  = null != confDefaults ? Configurator.setDefaultsOnConfigurable(conf, confDefaults) : conf;	
        
        final HttpsServerConfig config = (HttpsServerConfig) c.narrow(HttpsServerConfig.class);
        // Reset before reading, so client authentication stays off if reading fails. Alias and
        // password keep whatever values they had before the failing getter.
        needsClientAuth = false;
        try {
            alias             = config.getAlias();  
            password          = config.getPassword();  
            needsClientAuth   = config.getNeedsClientAuth();
        } catch (Exception e) {
            log.warn("Cannot read the HTTPS settings of " + config.getName() + "; client authentication is off", e);
        }
        // The superclass loads the merged configuration, not the raw one, so it sees the defaults
        // too.
        super.load(c);  
    }
    
    /** Start the server, stopping it first if it is already running.
     * @param endPoint 
     * @exception TransportStartException When the server cannot be started
     */
    @Override
    public void start( final URI endPoint ) throws TransportStartException  {

        // A running server is stopped first, so start also works as a restart.
        if( (server != null) && server.isStarted() )  {
            stop();
        }

        super.start( endPoint );

    }        
        
    @Override
    public void vetoableChange(PropertyChangeEvent evt) throws PropertyVetoException {
        // Each recognised property updates the field and pushes the value into the current
        // listener, which must be a JsseListenerImpl.
        if (evt.getPropertyName().equals("alias")) {
            alias = (String) evt.getNewValue();
            ((JsseListenerImpl) socketListener).setAlias(alias);
        }
        else if (evt.getPropertyName().equals("password")) {
            password = (String) evt.getNewValue();
            ((JsseListenerImpl) socketListener).setPassword(password);
        }
        else if (evt.getPropertyName().equals("needsClientAuth")) {
            // The new value must be a Boolean, or the cast throws ClassCastException.
            needsClientAuth = ((Boolean) evt.getNewValue()).booleanValue();
            ((JsseListenerImpl) socketListener).setNeedsClientAuth(needsClientAuth);
        }
        else {
            // Any other property name goes to Jetty's own handling.
            super.vetoableChange(evt);
        }
    }
}
