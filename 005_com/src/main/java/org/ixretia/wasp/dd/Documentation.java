package org.ixretia.wasp.dd;

import org.garnetor.transport.client.Endpoint;

/**
 * Human readable documentation of a deployment part.
 */
public interface Documentation {

    /**
     * Returns the display name.
     */
    String getDisplayName();

    /**
     * Sets the display name.
     */
    void setDisplayName(String displayName);

    /**
     * Returns the description, or null.
     */
    String getDescription();

    /**
     * Sets the description.
     */
    void setDescription(String description);

    /**
     * Returns the location of further documentation, or null.
     */
    Endpoint getURL();

    /**
     * Sets the location of further documentation.
     */
    void setURL(Endpoint url);

}
