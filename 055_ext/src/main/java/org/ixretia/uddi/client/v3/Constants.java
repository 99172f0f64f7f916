/*
 * Gathers the UDDI v3 find qualifier names as string constants, each given as a pair of its short
 * name and its full tModel key.
 */
package org.ixretia.uddi.client.v3;

/**
 * Values of the UDDI v3 specification the client uses: the find qualifiers, by their tModel keys
 * and short names.
 */
public class Constants {

    /**
     * Each key below is this prefix plus the short name in lower case; for example
     * FQ_SORT_BY_NAME_ASC_KEY is uddi:uddi.org:findqualifier:sortbynameasc.
     */
    public static final String FQ_PREFIX = "uddi:uddi.org:findqualifier:";

    /**
     * Short names such as exactMatch keep their inner capitals, so they equal the key's last
     * segment only when case is ignored.
     */
    public static final String FQ_EXACT_MATCH_SHORT_NAME = "exactMatch";
    public static final String FQ_EXACT_MATCH_KEY = FQ_PREFIX + "exactmatch";

    public static final String FQ_APPROXIMATE_MATCH_SHORT_NAME = "approximateMatch";
    public static final String FQ_APPROXIMATE_MATCH_KEY = FQ_PREFIX + "approximatematch";

    public static final String FQ_CASE_INSENSITIVE_MATCH_SHORT_NAME = "caseInsensitiveMatch";
    public static final String FQ_CASE_INSENSITIVE_MATCH_KEY = FQ_PREFIX + "caseinsensitivematch";

    public static final String FQ_CASE_SENSITIVE_MATCH_SHORT_NAME = "caseSensitiveMatch";
    public static final String FQ_CASE_SENSITIVE_MATCH_KEY = FQ_PREFIX + "casesensitivematch";

    public static final String FQ_AND_ALL_KEYS_SHORT_NAME = "andAllKeys";
    public static final String FQ_AND_ALL_KEYS_KEY = FQ_PREFIX + "andallkeys";

    public static final String FQ_OR_ALL_KEYS_SHORT_NAME = "orAllKeys";
    public static final String FQ_OR_ALL_KEYS_KEY = FQ_PREFIX + "orallkeys";

    public static final String FQ_SORT_BY_NAME_ASC_SHORT_NAME = "sortByNameAsc";
    public static final String FQ_SORT_BY_NAME_ASC_KEY = FQ_PREFIX + "sortbynameasc";

    public static final String FQ_SORT_BY_NAME_DESC_SHORT_NAME = "sortByNameDesc";
    public static final String FQ_SORT_BY_NAME_DESC_KEY = FQ_PREFIX + "sortbynamedesc";
}
