package org.ixretia.getopt.manager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.garnetor.util.RuntimeWrappedException;
import org.ixretia.getopt.Getopt;
import org.ixretia.getopt.LongOpt;

/**
 * Command line parsing bound to handler methods: each option is registered with the name of a
 * public method of the handler object taking one String (the option's argument, or null), which
 * is called for every occurrence of the option, in command line order. A malformed or unknown
 * option calls the error handler method, which takes two ints: the code returned by getopt
 * ('?' or ':') and the option character concerned (0 for a long option). Arguments "@file" are
 * replaced by the arguments written in the file.
 */
public class GetoptManager {

    /** first value given to long-only options (above every char value) */
    private static final int LONG_BASE = 0x10000;

    private String progName;
    private String[] args;
    private Object handler;
    private String errorHandler;

    /** short options, as for getopt */
    private StringBuffer shortOpts = new StringBuffer();
    /** LongOpt objects */
    private ArrayList longOpts = new ArrayList();
    /** Integer option value -> handler method name */
    private Map handlers = new HashMap();

    /**
     * @param progName the program name used in error messages
     * @param args the command line arguments
     * @param handler the object whose methods handle the options
     * @param errorHandler the name of the handler's method called on a bad option
     */
    public GetoptManager(String progName, String[] args, Object handler, String errorHandler) {
        this.progName = progName;
        this.args = args == null ? new String[0] : args;
        this.handler = handler;
        this.errorHandler = errorHandler;
    }

    /**
     * Registers a short option.
     * @param option the option character
     * @param hasArg 0 = no argument, 1 = optional argument, 2 = required argument
     * @param method the name of the handler method
     */
    public void addOption(char option, int hasArg, String method) {
        shortOpts.append(option);
        if (hasArg == 1) {
            shortOpts.append("::");
        } else if (hasArg == 2) {
            shortOpts.append(':');
        }
        handlers.put(new Integer(option), method);
    }

    /**
     * Registers a long option.
     * @param option the option name, without the leading dashes
     * @param hasArg 0 = no argument, 1 = optional argument, 2 = required argument
     * @param method the name of the handler method
     */
    public void addOption(String option, int hasArg, String method) {
        int val = LONG_BASE + longOpts.size();
        int kind = hasArg == 1 ? LongOpt.OPTIONAL_ARGUMENT
                : (hasArg == 2 ? LongOpt.REQUIRED_ARGUMENT : LongOpt.NO_ARGUMENT);
        longOpts.add(new LongOpt(option, kind, null, val));
        handlers.put(new Integer(val), method);
    }

    /**
     * Parses the arguments, calling the handler of each option as it comes.
     * @return the arguments that are not options, in their order
     */
    public String[] process() {
        LongOpt[] lopts = (LongOpt[]) longOpts.toArray(new LongOpt[longOpts.size()]);
        Getopt g = new Getopt(progName, args, shortOpts.toString(), lopts);
        String[] argv = g.includeArgFiles();
        int c;
        while ((c = g.getopt()) != -1) {
            String method = (String) handlers.get(new Integer(c));
            if (method == null) {
                invoke(errorHandler, new Class[] {int.class, int.class},
                       new Object[] {new Integer(c), new Integer(g.getOptopt())});
            } else {
                invoke(method, new Class[] {String.class}, new Object[] {g.getOptarg()});
            }
        }
        int first = g.getOptind();
        String[] rest = new String[Math.max(0, argv.length - first)];
        System.arraycopy(argv, first, rest, 0, rest.length);
        return rest;
    }

    private void invoke(String name, Class[] types, Object[] values) {
        Method m;
        try {
            m = handler.getClass().getMethod(name, types);
        } catch (NoSuchMethodException e) {
            throw new RuntimeWrappedException("No option handler " + name + " in "
                    + handler.getClass().getName(), e);
        }
        try {
            m.invoke(handler, values);
        } catch (InvocationTargetException e) {
            Throwable t = e.getTargetException();
            if (t instanceof RuntimeException) {
                throw (RuntimeException) t;
            }
            if (t instanceof Error) {
                throw (Error) t;
            }
            throw new RuntimeWrappedException("Option handler " + name + " failed", (Exception) t);
        } catch (IllegalAccessException e) {
            throw new RuntimeWrappedException("Option handler " + name + " is not accessible", e);
        }
    }
}
