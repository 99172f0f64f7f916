/*
 * Records the chain of currently open elements: enter pushes a prefix and local name, leave pops
 * the newest entry, and getXMLStackDump renders the chain outermost first.
 */
package com.ixretia.wasp.xml.trace;

import java.util.Iterator;
import java.util.LinkedList;

import org.ixretia.wasp.xml.trace.XMLTrace;

public class XMLTraceImpl implements XMLTrace {

    private static class ElemInfo {
        String prefix;

        String localname;

        public ElemInfo(String prefix, String localname) {
            this.prefix = prefix;
            this.localname = localname;
        }

        public String toString() {
            return "<" + prefix + ":" + localname + " ...>";
        }

        public String getPrefix() {
            return prefix;
        }

        public String getLocalname() {
            return localname;
        }
    }

    LinkedList stack = new LinkedList();

    public void enter(String prefix, String localname) {
        stack.addLast(new ElemInfo(prefix, localname));
    }

    /**
     * The arguments are ignored; on an empty stack removeLast throws NoSuchElementException, so
     * each call must follow a matching enter.
     */
    public void leave(String prefix, String localname) {
        stack.removeLast();
    }

    /**
     * Each line is indented one tab deeper than the one before. enter("a","x") then enter("b","y")
     * gives "<a:x ...>\n\t<b:y ...>\n", and an empty stack gives "".
     */
    public String getXMLStackDump() {
        StringBuffer buff = new StringBuffer();
        StringBuffer tabs = new StringBuffer();
        for (Iterator it = stack.iterator(); it.hasNext();) {
            ElemInfo el = (ElemInfo) it.next();
            buff.append(tabs.toString()).append(el.toString()).append('\n');
            tabs.append('\t');
        }
        return buff.toString();
    }

}
