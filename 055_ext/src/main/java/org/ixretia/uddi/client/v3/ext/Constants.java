package org.ixretia.uddi.client.v3.ext;

/**
 * System constants for Ixretia extensions.
 * 
 */
public class Constants extends org.ixretia.uddi.client.v3.Constants {

    /**
     * Match type that indicates that search pattern has to be greater to match
     * the value in registry.
     * 
     */
    public static final String FQ_GREATER_THAN_MATCH_SHORT_NAME = "greaterThan";
    /**
     * Each key is the common findQualifier prefix plus its short name, e.g.
     * "uddi:ixretia.com:findQualifier:" + "greaterThan" gives
     * "uddi:ixretia.com:findQualifier:greaterThan". Changing a short name therefore changes its
     * key as well.
     */
    public static final String FQ_GREATER_THAN_MATCH_KEY = "uddi:ixretia.com:findQualifier:"
	    + FQ_GREATER_THAN_MATCH_SHORT_NAME;

    /**
     * Match type that indicates that search pattern has to be lesser to match
     * the value in registry.
     * 
     */
    public static final String FQ_LESSER_THAN_MATCH_SHORT_NAME = "lesserThan";
    /**
     * Built the same way: the prefix plus "lesserThan".
     */
    public static final String FQ_LESSER_THAN_MATCH_KEY = "uddi:ixretia.com:findQualifier:"
	    + FQ_LESSER_THAN_MATCH_SHORT_NAME;

    /**
     * Match type that indicates that search pattern has to be equal to match the
     * value in registry.
     * 
     */
    public static final String FQ_EQUAL_MATCH_SHORT_NAME = "equal";
    public static final String FQ_EQUAL_MATCH_KEY = "uddi:ixretia.com:findQualifier:"
	    + FQ_EQUAL_MATCH_SHORT_NAME;

    /**
     * Search qualifier that indicates that specified qualified name must not
     * exists.
     * 
     */
    public static final String FQ_NOT_EXISTS_MATCH_SHORT_NAME = "notExists";
    /**
     * The short name and the key must stay in step, because the key is derived from the short
     * name.
     */
    public static final String FQ_NOT_EXISTS_MATCH_KEY = "uddi:ixretia.com:findQualifier:"
	    + FQ_NOT_EXISTS_MATCH_SHORT_NAME;

    /**
     * Match type that indicates that specified qualified name must exists.
     * 
     */
    public static final String FQ_MUST_EXIST_MATCH_SHORT_NAME = "mustExist";
    public static final String FQ_MUST_EXIST_MATCH_KEY = "uddi:ixretia.com:findQualifier:"
	    + FQ_MUST_EXIST_MATCH_SHORT_NAME;

    /** Match type that indicates to discover for maximum value */
    public static final String FQ_MAX_MATCH_SHORT_NAME = "max";
    public static final String FQ_MAX_MATCH_KEY = "uddi:ixretia.com:findQualifier:"
	    + FQ_MAX_MATCH_SHORT_NAME;

    /** Match type that indicates to discover for minimum value */
    public static final String FQ_MIN_MATCH_SHORT_NAME = "min";
    public static final String FQ_MIN_MATCH_KEY = "uddi:ixretia.com:findQualifier:"
	    + FQ_MIN_MATCH_SHORT_NAME;

}
