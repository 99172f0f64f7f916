package org.garnetor.xml;

/**
 * A growable stack of namespace declarations that tokenizers push for each start tag. Entry i is
 * prefixes[i] bound to prefixValues[i]; previousPrefixValues[i] holds the binding it replaced. A
 * null prefix stands for the default namespace. The first used entries are valid.
 */
public class DeclaredPrefixesStack {

    /** The declared prefixes. */
    public String[] prefixes;

    /** The namespaces the prefixes are bound to. */
    public String[] prefixValues;

    /** The namespaces the prefixes were bound to before, or null. */
    public String[] previousPrefixValues;

    /** The number of entries in use. */
    public int used;

    /**
     * Creates an empty stack.
     */
    public DeclaredPrefixesStack() {
        prefixes = new String[8];
        prefixValues = new String[8];
        previousPrefixValues = new String[8];
    }

    /**
     * Makes room for count more entries above the used ones.
     */
    public void enlarge(int count) {
        int need = used + count;
        if (need <= prefixes.length) {
            return;
        }
        int size = prefixes.length * 2;
        if (size < need) {
            size = need;
        }
        prefixes = copy(prefixes, size);
        prefixValues = copy(prefixValues, size);
        previousPrefixValues = copy(previousPrefixValues, size);
    }

    private String[] copy(String[] src, int size) {
        String[] ret = new String[size];
        System.arraycopy(src, 0, ret, 0, used);
        return ret;
    }
}
