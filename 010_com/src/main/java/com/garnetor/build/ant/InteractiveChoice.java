/*
 * Ant task that asks the user to pick one of a fixed set of choices and stores the answer in a
 * project property. It logs a prompt and reads lines from standard input until one equals a
 * choice. Choices come from a comma-separated tokens attribute. A default that is one of the
 * choices is shown in brackets and is taken on an empty line or at end of input.
 */
package com.garnetor.build.ant;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.StringTokenizer;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;

public class InteractiveChoice extends Task {
    private String message;
    private String property;
    private String[] tokens;
    private String defaultChoice;
    
    public void setMessage( String message ) {
        this.message = message;
    }

    public void setProperty( String property ) {
        this.property = property;
    }

    public void setTokens( String choice )
                    throws Exception {
        int i = 0;
        // Only the whole string is trimmed, so "yes, no" gives "yes" and " no", and typing no then
        // matches neither; adjacent commas give no empty token.
        StringTokenizer st = new StringTokenizer(new String(choice.trim()), ",");
        int c = st.countTokens();
        if (c == 0) throw new Exception("Number of choices is 0.");
        tokens = new String[c];
        while (st.hasMoreTokens()) {
            tokens[i++] = st.nextToken();
        }
        property = property;
    }
    
    public void setDefault(String s) {
        defaultChoice = s;
    }


    // returns the 1-based index of the matching token, 0 if none matches
    private int findIndex(String s) {
        boolean bFound = false;
        int i = 0;
        int retV = 0;

        // Equal length plus containment amounts to equality. The loop's i++ still runs on the
        // matching pass, so i ends one past the match; for tokens a,b and input b it returns 2.
        for (; i < tokens.length && !bFound; i++)
            if ((tokens[ i ].length() == s.length()) && 
                    !(tokens[ i ].indexOf(s) == -1)) bFound = true;
        if (bFound) retV = i;
        return retV;
    }
    
    private String getPossibilities() {                    
        String retV = new String("");
        if (tokens.length == 0) return retV;
        String fmtS = new String();
        String delS = new String();
        for (int i = 0; i < tokens.length; i++) {
       
            fmtS = tokens[i];
            if ((defaultChoice != null) && 
                         (defaultChoice.length() == tokens[i].length()) &&
                         !(defaultChoice.indexOf(tokens[i]) == -1)) fmtS = "[" + tokens[i] + "]";
        
            // " or " goes after the second-to-last token and ", " after every other; the trailing
            // separator is cut off afterwards. So tokens a,b,c with default b give "a, [b] or c".
            if ((i + 2) == tokens.length)
                delS = " or ";
            else
                delS = ", ";
            retV += (fmtS + delS);
        }       
        retV = retV.substring(0, (retV.length() - delS.length()));
        return retV;
    }

    public void execute()
                    throws BuildException {
        // System.in is wrapped again on each run and the reader is never closed, so standard input
        // stays open for later prompts.
        BufferedReader br = new BufferedReader(new InputStreamReader(System.in));
        String out = new String();
        int idx = 0;
        boolean bChosen = false;
        String msg1 = new String("Possible value is ");

        if (tokens.length > 1)
            msg1 = "Possible values are ";

        try {
            while (!bChosen) {
                log(message + " (" + getPossibilities() + "):", Project.MSG_ERR);
                out = br.readLine();
                // End of input is fatal only when there is no usable default, meaning none was set
                // or it is not among the tokens.
                if ((out == null) && ((defaultChoice == null) || (findIndex(defaultChoice) == 0)))
                    throw new BuildException("Cannot read user input: end of input reached");
                // An empty line, or the end of the input, takes the default. Without a default an
                // empty line never matches, since tokens are never empty, and the prompt repeats.
                if (((out == null) || (out.length() == 0)) && (defaultChoice != null))
                    out = defaultChoice;
                idx = findIndex(out);
                if (idx != 0) bChosen = true;
            }
        } catch (IOException e) {
            throw new BuildException("Cannot read user input", e);
        }
        if (out.length() != 0)
            project.setProperty(property, out);
    }
}
