package org.garnetor.transport.config;

/**
 * Configuration of a registered transport: its name, the URI scheme it serves and the class
 * that implements it. Obtained by narrowing a transport's Configurable.
 */
public interface TransportConfig
{
    /** Returns the unique name of the transport. */
    public String getName();

    /** Sets the unique name of the transport. */
    public void setName(String name);

    /** Returns the URI scheme the transport serves, such as "http". */
    public String getScheme();

    /** Sets the URI scheme the transport serves. */
    public void setScheme(String scheme);

    /** Returns the name of the class space the transport class is loaded from, or null. */
    public String getClassSpaceName();

    /** Returns the name of the class implementing the transport. */
    public String getClassName();

    /** Tells whether the transport is created (and a server started) when registered. */
    public boolean getPreload();

    /** Sets whether the transport is created when registered. */
    public void setPreload(boolean preload);

    /** Tells whether this server gives the defaults for new servers of its scheme. */
    public boolean getDefaultServer();

    /** Sets whether this server gives the defaults for new servers of its scheme. */
    public void setDefaultServer(boolean defaultServer);
}
