package org.ixretia.wasp.xml.trace;

/**
 * Follows the elements being read or written, so the current element path can be shown when
 * something fails.
 */
public interface XMLTrace {

    /**
     * Records that an element was entered.
     */
    public void enter(String prefix, String localname);

    /**
     * Records that the current element was left.
     */
    public void leave(String prefix, String localname);

    /**
     * Returns the open elements, outermost first, one a line.
     */
    public String getXMLStackDump();
}
