package org.ixretia.wasp.webservice;

import javax.xml.namespace.QName;

import org.garnetor.xmlrpc.header.Header;
import org.garnetor.xmlrpc.header.HeaderProcessor;
import org.garnetor.xmlrpc.header.Schema;

/**
 * The chain of header processors of a service client or endpoint. Directions are bit masks:
 * 1 incoming, 2 outgoing, 4 incoming fault, 8 outgoing fault.
 */
public interface HeaderProcessors {
    /**
     * @param position the position in the chain
     * @return the header processor at the position
     * @throws IndexOutOfBoundsException when there is no processor at the position
     */
    HeaderProcessor get(int position) throws IndexOutOfBoundsException;

    /**
     * @param position the position in the chain
     * @return the directions of the header processor at the position
     * @throws IndexOutOfBoundsException when there is no processor at the position
     */
    int getDirection(int position) throws IndexOutOfBoundsException;

    /**
     * Changes the directions of the header processor at a position.
     *
     * @param position the position in the chain
     * @param newDirections the new directions
     * @throws IndexOutOfBoundsException when there is no processor at the position
     */
    void setDirection(int position, int newDirections) throws IndexOutOfBoundsException;

    /**
     * Inserts a header processor at a position.
     *
     * @param index the position in the chain
     * @param instance the header processor
     * @param directions the directions it runs in
     * @param understoodHeaders the headers it understands
     * @param needsBody whether it needs the message body
     * @throws IndexOutOfBoundsException when the position is out of the chain
     */
    void insert(int index, HeaderProcessor instance, int directions, QName[] understoodHeaders, boolean needsBody)
        throws IndexOutOfBoundsException;

    /**
     * Inserts a header processor at a position.
     *
     * @param index the position in the chain
     * @param instance the header processor
     * @param directions the directions it runs in
     * @param needsBody whether it needs the message body
     * @param headers the headers it processes
     * @param schemata the schemas of those headers
     * @throws IndexOutOfBoundsException when the position is out of the chain
     */
    void insert(int index, HeaderProcessor instance, int directions, boolean needsBody, Header[] headers, Schema[] schemata)
        throws IndexOutOfBoundsException;

    /**
     * Appends a header processor to the chain.
     *
     * @param instance the header processor
     * @param directions the directions it runs in
     * @param understoodHeaders the headers it understands
     * @param needsBody whether it needs the message body
     */
    void insert(HeaderProcessor instance, int directions, QName[] understoodHeaders, boolean needsBody);

    /**
     * Appends a header processor to the chain.
     *
     * @param instance the header processor
     * @param directions the directions it runs in
     * @param needsBody whether it needs the message body
     * @param headers the headers it processes
     * @param schemata the schemas of those headers
     */
    void insert(HeaderProcessor instance, int directions, boolean needsBody, Header[] headers, Schema[] schemata);

    /**
     * Removes the header processor at a position.
     *
     * @param position the position in the chain
     * @throws IndexOutOfBoundsException when there is no processor at the position
     */
    void remove(int position) throws IndexOutOfBoundsException;

    /**
     * Removes a header processor.
     *
     * @param instance the header processor
     * @return true when it was in the chain
     */
    boolean remove(HeaderProcessor instance);

    /**
     * @return the number of header processors in the chain
     */
    int size();
}
