/*
 * Splits the command line in two and starts Ant with the first part only. The second part is
 * turned into system properties before Ant starts, so build files can read them as properties. A
 * security provider named by wasp.security.provider is installed just before the launch.
 */
package com.garnetor.build.ant;

import java.security.Provider;
import java.security.Security;
import java.util.Vector;

import org.apache.tools.ant.Main;

/**
 * Main class to execute Ant. Arguments before "--" are passed to Ant Main;
 * arguments after it are set as system properties (-Dkey=value) or as
 * numbered "arg.N" properties.
 */

public class AntRunner {
    public static void main(String[] argv) {
        Vector antargs = new Vector();
        int arg = 0;
        // separate ant args from the args after --
        for (; arg < argv.length; arg++) {
            if (argv[arg].equals("--")) break;
            antargs.add(argv[arg]);
        }
        // Steps over the "--" itself. Without any "--", arg is already argv.length, so after this
        // step the second loop does not run at all.
        arg++;

        // process arguments after --
        int argnum = 1;
        for (; arg < argv.length; arg++) {
            String args = argv[arg];
            if (args.startsWith("-D")) {
              String key = args.substring(2, args.length());
              String value = null;
              int pos = key.indexOf("=");
              // pos > 0 requires a non-empty key. So -D=x or a bare -Dflag falls through and is
              // stored whole, including the -D, as a numbered argument.
              if (pos > 0) {
                  value = key.substring(pos + 1);
                  key = key.substring(0, pos);
                  System.setProperty(key, value);
              }
              else {
                  System.setProperty("arg." + Integer.toString(argnum), argv[arg]);
                  argnum++;
              }
            }
            else {
                  System.setProperty("arg." + Integer.toString(argnum), argv[arg]);
                  argnum++;
            }
        }


        // adding security provider if given
        String securityProvider = System.getProperty("wasp.security.provider");
        if (securityProvider != null) {
            try {
                Class clazz = Class.forName(securityProvider);
                Provider provider = (Provider) clazz.newInstance();
                // Position 1 makes the new provider preferred over every provider already
                // installed.
                Security.insertProviderAt(provider, 1);
            }
            catch (ClassNotFoundException e) {
                System.err.println("Could not load security provider " + securityProvider);
            }
            catch (Exception e) {
                System.err.println("Could not instanciate security provider " + securityProvider);
            }
        }

        // argnum starts at 1 and grows after each numbered argument, so argnum-1 is their count.
        // For example, a -Dx=1 b gives arg.1=a, arg.2=b, x=1 and args=2.
        System.setProperty("args", Integer.toString(argnum-1));

        // launch ant
        String[] antargv = new String[antargs.size()];
        for (int i = 0; i < antargs.size(); i++)
            antargv[i] = (String)antargs.get(i);
        Main.main(antargv);
    }
}
