package org.ixretia.getopt;

/**
 * A long option ("--name") for {@link Getopt}; see gnu.getopt.LongOpt.
 */
public class LongOpt extends gnu.getopt.LongOpt {

    /**
     * @param name    the option name, without the leading "--"
     * @param hasArg  NO_ARGUMENT, REQUIRED_ARGUMENT or OPTIONAL_ARGUMENT
     * @param flag    if not null, receives val when the option is found and getopt returns 0
     * @param val     the value getopt returns (or puts into flag) for this option
     */
    public LongOpt(String name, int hasArg, StringBuffer flag, int val) {
        super(name, hasArg, flag, val);
    }
}
