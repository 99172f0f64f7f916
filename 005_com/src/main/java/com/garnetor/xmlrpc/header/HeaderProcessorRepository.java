package com.garnetor.xmlrpc.header;

import org.garnetor.config.Configurable;

/**
 * Holds the header processor instances and, per processing ID, the chains of header processors
 * run for incoming, outgoing and fault messages.
 */
public interface HeaderProcessorRepository {

    /**
     * Adds a header processor instance described by a configuration.
     *
     * @param configurable the HeaderInstance configuration
     */
    public void addHeaderProcessor(Configurable configurable);

    /**
     * Forgets the header processor instance of the given name.
     *
     * @param name the instance name
     */
    public void removeHeaderProcessor(String name);

    /**
     * Adds the header processor chains described by a Headers configuration.
     *
     * @param configurable the Headers configuration
     */
    public void addHeaderProcessorDeclaration(Configurable configurable);

    /**
     * Removes the header processor chains of the given processing ID.
     *
     * @param name the processing ID
     */
    public void removeHeaderProcessorDeclaration(String name);
}
