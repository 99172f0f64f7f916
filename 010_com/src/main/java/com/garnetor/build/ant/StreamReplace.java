package com.garnetor.build.ant;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PushbackReader;
import java.io.Reader;
import java.io.Writer;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Properties;
import java.util.Vector;

public class StreamReplace {
    public static final String replacePropertyPrefix = "replace.";
    protected static final boolean debug = true;

    /**
     * Copy the input stream to the output stream, replacing all
     * findWhat[x][0] with findWhat[x][1]
     */
    public void replace(Reader in,Writer out, String[][] findWhat) throws IOException {
        FindNode startNode = prepareTable(findWhat);
        FindNode currentNode = startNode;
        FindNode nextNode = null;
        // A mismatch pushes back bufferRider-1 buffered characters plus the current one, at most
        // maxLength in total, which fits the pushback capacity of maxLength+1.
        int maxLength = getMaxLength(findWhat);
        // Holds the characters of a partial match, at most as many as the longest search string.
        int[] buffer = new int[maxLength + 1];
        int bufferRider = 0;
        PushbackReader pin = new PushbackReader(in, maxLength + 1);
        int c = pin.read();
        while (c != -1) {
            nextNode = currentNode.getChild(c);
            // On a mismatch outside a partial match the character is written unchanged. Inside one,
            // only its first character is written, and the rest and the current one are read again
            // from the root, so a match starting inside them is still found.
            if (nextNode == null) {
                if (bufferRider == 0) {
                    out.write(c);
                } else {
                    out.write(buffer[0]);
                    pin.unread(c);
                    // Pushed back in reverse so they are read again in their original order. With
                    // "abc" and "bd" sought, input abd writes a, then re-reads b and d and matches
                    // "bd".
                    for (int i = bufferRider - 1; i > 0; i--) {
                        pin.unread(buffer[i]);
                    }
                }
                bufferRider = 0;
                currentNode = startNode;
            } else {
                currentNode = nextNode;
                buffer[bufferRider++] = c;
            }
            // The replacement is checked after every step, so the shortest search string ending
            // here wins. With "ab" and "abc" sought, input abc gives ab's replacement followed by
            // a plain c.
            String newString = currentNode.getReblaceWith();
            if (newString != null) {
                out.write(newString);
                currentNode = startNode;
                bufferRider = 0;
            }
            c = pin.read();
        }
        // Writes out a partial match cut off by the end of input, such as a trailing ab when "abc"
        // is sought.
        writeBuffer(out, buffer, bufferRider);
    }

    private int getMaxLength(String[][] findWhat) {
        int maxLength = 0;
        for (int i = 0; i < findWhat.length; i++) {
            int length = findWhat[i][0].length();
            if (length > maxLength) {
                maxLength = length;
            }
        }
        return maxLength;
    }

    protected void writeBuffer(Writer out, int[] buffer, int bufferRider) throws IOException {
        for (int i = 0; i < bufferRider; i++) {
            out.write(buffer[i]);
        }
    }

    /**
     * Search strings that share a prefix share its nodes, so "abc" and "abd" reuse a and b and
     * branch at the third level. A duplicate search string reaches the same end node, so the later
     * replacement wins.
     */
    protected FindNode prepareTable(String[][] findWhat) {
        FindNode startFindNode = new FindNode(0);
        for (int i = 0; i < findWhat.length; i++) {
            String oldString = findWhat[i][0];
            String newString = findWhat[i][1];
            FindNode currentFindNode = startFindNode;
            for (int j = 0; j < oldString.length(); j++) {
                int c = oldString.charAt(j);
                FindNode nextFindNode = currentFindNode.getChild(c);
                if (nextFindNode == null) {
                    nextFindNode = new FindNode(c);
                    currentFindNode.addChild(nextFindNode);
                }
                currentFindNode = nextFindNode;
            }
            currentFindNode.setReblaceWith(newString);
        }
        return startFindNode;
    }

    protected String[][] parseParameters() {
        Vector result = new Vector();
        Properties props = System.getProperties();
        Enumeration enumeration = props.keys();
        print("  parseParameters()");
        while (enumeration.hasMoreElements()) {
            String key = (String) enumeration.nextElement();
            if (key.startsWith(replacePropertyPrefix)) {
                String value = props.getProperty(key);
                // The find string is the key with "replace." removed, so -Dreplace.foo=bar gives
                // the pair foo, bar; pairs come in the order the Properties enumeration yields
                // them.
                result.add(new String[] {key.substring(replacePropertyPrefix.length()), value});
                print("    " + key + " --> \t" + value);
            }
        }
        return (String[][]) (result.toArray(new String[][] {}));
    }

    protected void print(String s) {
        if (debug) {
            System.out.println(s);
        }
    }

    protected void printUsage() {
        String className = getClass().getName();
        System.out.println("\n This is a tool for replacement. You must specify input and output files and set of couples (findWhat, replaceWith).");
        System.out.println("\nUsage:");
        System.out.println("\n  java -Dinput=<filename> -Doutput=<filename> [-Dencoding=<encoding>] ");
        System.out.println("        [-Dreplace.<findWhat>=<replaceWith> ...] " + className);
        System.out.println();
    }

    /**
     * main() method to call from command line
     */
    public static void main(String[] args) {
        StreamReplace r = new StreamReplace();
        try {
            String inputString = System.getProperty("input");
            String outputString = System.getProperty("output");
            String encoding = System.getProperty("encoding", "UTF-8");
            // Without input or output, usage is printed and the exit status is 2. Any later
            // failure prints its stack trace and exits with 1.
            if (inputString == null
                            || outputString == null) {
                r.printUsage();
                System.exit(2);
            }
            // The one encoding, UTF-8 unless set, is used for both reading and writing.
            Reader in = new BufferedReader(new InputStreamReader(new FileInputStream(inputString), encoding));
            Writer out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(outputString), encoding));
            String[][] table = r.parseParameters();
            r.replace(in, out, table);
            // Closing flushes the BufferedWriter; without it the tail of the output could stay
            // unwritten.
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
            System.exit(1);
        }
    }

    /**
     * Tree node: character is the one leading here from the parent, and children are keyed by the
     * next character. A non-null reblaceWith marks the end of a search string.
     */
    public class FindNode {
        private int character;
        private HashMap children = new HashMap();
        private String reblaceWith = null;

        public FindNode(int character) {
            this.character = character;
        }

        public int getCharacter() {
            return character;
        }

        public void setCharacter(int character) {
            this.character = character;
        }

        public void addChild(FindNode child) {
            // A child whose character is already present replaces the existing subtree, which is
            // why prepareTable looks a child up before adding one.
            children.put(new Integer(child.getCharacter()), child);
        }

        public Collection getChildren() {
            return children.values();
        }

        public FindNode getChild(int c) {
            return (FindNode) children.get(new Integer(c));
        }

        public String getReblaceWith() {
            return reblaceWith;
        }

        public void setReblaceWith(String reblaceWith) {
            this.reblaceWith = reblaceWith;
        }
    }
}
