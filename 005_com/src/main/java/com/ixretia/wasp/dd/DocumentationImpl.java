/*
 * Stores a deployment part's documentation as three fields set independently, each getter
 * returning the value its setter last stored, or null if it was never set.
 */
package com.ixretia.wasp.dd;

import org.garnetor.transport.client.Endpoint;
import org.ixretia.wasp.dd.Documentation;

/**
 * Documentation of a deployment part: display name, description and a link to more.
 */
public class DocumentationImpl implements Documentation {

    private String displayName;

    private String description;

    /**
     * The link is held as an Endpoint, not as a string.
     */
    private Endpoint url;

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Endpoint getURL() {
        return url;
    }

    public void setURL(Endpoint url) {
        this.url = url;
    }
}
