/*
 * Ant task that copies its input file to its output file through StreamReplace. Each nested
 * replacefilter's token and value are used as a search string and its replacement. Both files use
 * the same encoding, UTF-8 unless set otherwise. The filters are turned into the pair table only
 * in execute, once Ant has set their attributes, and finally blocks close each opened stream even
 * when replacing fails.
 */
package com.garnetor.build.ant;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.Vector;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

public class StreamReplaceTask extends Task {
    private String input;      // name of input file
    private String output;     // name of output file
    private String encoding = "UTF-8";// encoding UTF-8, etc
    private Vector replacements = new Vector();
    private String[][] table;
    
    public void execute() throws BuildException {
        try {
            // This BuildException is not an IOException, so it passes the catch below unchanged.
            if (input == null || output == null) {
                throw new BuildException("Parameters have not been set properly.");
            }
            Reader in = new BufferedReader(new InputStreamReader(new FileInputStream(input), encoding));
            try {
                // The output is opened only after the input, so a missing input never creates or
                // truncates the output file.
                Writer out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(output), encoding));
                try {
                    prepareReplacements();
                    StreamReplace r = new StreamReplace();
                    r.replace(in, out, table);
                } finally {
                    // Closing also flushes the buffered writer, and it happens before the input is
                    // closed.
                    out.close();
                }
            } finally {
                in.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw new BuildException(e.getMessage(), e);
        }
    }

    /**
     * Pairs follow the order the filters were declared. Order matters only for duplicate tokens,
     * where the later value wins in the replacement tree.
     */
    protected void prepareReplacements() {
        Vector v = new Vector();
        for (int i = 0; i < replacements.size(); i++) {
            ReplaceFilter r = (ReplaceFilter)replacements.get(i);
            v.add(new String[] {r.getToken(), r.getValue()});
        }
        table = (String[][])(v.toArray(new String[][]{}));
    }

    /**
     * Ant calls this for each nested replacefilter element and then sets token and value on the
     * returned object through its setters.
     */
    public Object createReplacefilter() {
        ReplaceFilter r = new ReplaceFilter();
        replacements.add(r);
        return r;
    }

    /**
     * Only token and value are read from it; nothing here uses its Task behavior.
     */
    public class ReplaceFilter extends Task{
        private String token;
        private String value;
        public String getToken() {
            return token;
        }
        public void setToken(String token) {
            this.token = token;
        }
        public String getValue() {
            return value;
        }
        public void setValue(String value) {
            this.value = value;
        }
    }

    public String getEncoding() {
        return encoding;
    }
    public void setEncoding(String encoding) {
        // A null encoding keeps the current one rather than clearing it.
        if (encoding != null) {
            this.encoding = encoding;
        }
    }
    public String getInput() {
        return input;
    }
    public void setInput(String input) {
        this.input = input;
    }
    public String getOutput() {
        return output;
    }
    public void setOutput(String output) {
        this.output = output;
    }
}
