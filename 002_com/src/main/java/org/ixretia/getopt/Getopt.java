package org.ixretia.getopt;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

import org.garnetor.util.RuntimeWrappedException;

/**
 * The GNU getopt command line parser (gnu.getopt.Getopt) with argument files: an argument
 * "@file" is replaced by the arguments written in that file.
 */
public class Getopt extends gnu.getopt.Getopt {

    /**
     * @param progname  the program name used in error messages
     * @param argv      the command line arguments
     * @param optstring the short options, as for GNU getopt
     * @param longopts  the long options
     */
    public Getopt(String progname, String[] argv, String optstring, LongOpt[] longopts) {
        super(progname, argv, optstring, longopts);
    }

    /**
     * As gnu.getopt.Getopt.getopt(), except that an option with an optional argument and no value
     * of its own ("--name=value", "-xvalue") takes the next argument as its value when that
     * argument is not an option: "--sbs document" is read as "--sbs=document".
     */
    public int getopt() {
        longopt_handled = false;
        int c = super.getopt();
        if (optarg != null || (nextchar != null && nextchar.length() > 0) || optind >= argv.length
                || (argv[optind].length() > 0 && argv[optind].charAt(0) == '-')) {
            return c;
        }
        boolean optional;
        if (longopt_handled) {
            optional = longind >= 0 && long_options[longind].getHasArg() == LongOpt.OPTIONAL_ARGUMENT;
        } else {
            int i = optstring.indexOf(c);
            optional = c != ':' && c != '?' && i >= 0 && optstring.startsWith("::", i + 1);
        }
        if (optional) {
            optarg = argv[optind++];
        }
        return c;
    }

    /**
     * Returns the arguments being parsed.
     */
    public String[] getArgv() {
        return argv;
    }

    /**
     * Replaces each argument "@file" by the arguments in the file and parses the result from now
     * on. In the file, arguments are separated by white space; text in double quotes is one
     * argument. Call it before the first {@link #getopt()}.
     *
     * @return the arguments after replacement
     * @exception RuntimeWrappedException an argument file cannot be read
     */
    public String[] includeArgFiles() {
        ArrayList result = new ArrayList();
        for (int i = 0; i < argv.length; i++) {
            String arg = argv[i];
            if (arg.length() > 1 && arg.charAt(0) == '@') {
                readArgFile(arg.substring(1), result);
            } else {
                result.add(arg);
            }
        }
        String[] expanded = (String[]) result.toArray(new String[result.size()]);
        setArgv(expanded);
        return expanded;
    }

    private static void readArgFile(String fileName, ArrayList result) {
        try {
            BufferedReader in = new BufferedReader(new FileReader(fileName));
            try {
                StringBuffer current = null;
                boolean quoted = false;
                int c;
                while ((c = in.read()) != -1) {
                    if (c == '"') {
                        quoted = !quoted;
                        if (current == null) {
                            current = new StringBuffer();
                        }
                    } else if (!quoted && Character.isWhitespace((char) c)) {
                        if (current != null) {
                            result.add(current.toString());
                            current = null;
                        }
                    } else {
                        if (current == null) {
                            current = new StringBuffer();
                        }
                        current.append((char) c);
                    }
                }
                if (current != null) {
                    result.add(current.toString());
                }
            } finally {
                in.close();
            }
        } catch (IOException e) {
            throw new RuntimeWrappedException("Cannot read argument file " + fileName, e);
        }
    }
}
