package com.garnetor.build.ant;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.Provider;
import java.security.Security;
import java.util.Vector;

/**
 * Main class for the runner.
 *
 *  main method does work:
 *   - get all properties (-D), but in format -Dkey=value, do not use blank after -D,
 *     and set them as system properties; other arguments are passed on
 *   - -Dtorun=<classname> - run this class with ('main') method
 *   - wasp.security.provider - optional security provider class inserted first
 *
 */

public class Runner {
  public static void main(String[] argv) {
    // system properties start by -D
    Vector naVect = new Vector();
    for (int i = 0; i < argv.length; ++i) {
      String arg = argv[i];
      if (arg.startsWith("-D")) {
        String key = arg.substring(2, arg.length());
        String value = null;
        // we should have some value
        int pos = key.indexOf("=");
        // The split is at the first '=': "-Da=b=c" sets a to "b=c". "-Dflag" and "-D=x" are passed
        // on to the target unchanged.
        if (pos > 0) { // -Dx=a
          value = key.substring(pos + 1);
          key = key.substring(0, pos);
          // set system wide properties
          System.setProperty(key, value);
        } else
          naVect.add(arg);
      } else
        naVect.add(arg);
    }

    // get this system property; read after the loop, so it can also be given as a program argument
    String maincls = System.getProperty("torun");
    if (maincls == null) {
      String msg = "No main class to run specified (use 'torun' property).";
      System.err.println(msg);
      throw new RuntimeException(msg);
    }

    String[] newargv = new String[naVect.size()];
    for (int i = 0; i < naVect.size(); ++i) {
      newargv[i] = (String)naVect.get(i);
    }
    
    // This is read after the loop, so it can also be given as a program argument.
    String securityProvider = System.getProperty("wasp.security.provider");
    if(securityProvider != null) {
        try {
            Class clazz = Class.forName(securityProvider);
            Provider provider = (Provider)clazz.newInstance();
            // Position 1 makes it the most preferred provider. A failure is only printed, and the
            // run goes on.
            Security.insertProviderAt(provider, 1);
        } catch(ClassNotFoundException e) {
            System.err.println("Could not load security provider " + securityProvider);
        } catch(Exception exc) {
            System.err.println("Could not instanciate security provider " + securityProvider);
        }
    }

    // get main() method
    Method mainMethod = null;
    try {
      Class runclass = Class.forName(maincls);

      Class[] argsClass = new Class[1];
      argsClass[0] = newargv.getClass();

      mainMethod = runclass.getMethod("main", argsClass);
    } catch (ClassNotFoundException e) {
      String msg = "Cannot find class: " + e.getMessage();
      System.err.println(msg);
      throw new RuntimeException(msg);
    } catch (NoSuchMethodException nsme) {
      String msg = "No main method: " + nsme.getMessage();
      System.err.println(msg);
      throw new RuntimeException(msg);
    }

    // run main() method
    try {
      // The array is wrapped so that it reaches main as one String[] argument, not as separate
      // strings.
      Object arglist[] = new Object[1];
      arglist[0] = newargv;
      mainMethod.invoke(null, arglist);
    } catch (IllegalAccessException e) {
      String msg = "Cannot invoke main method: " + e.getMessage();
      System.err.println(msg);

      e.printStackTrace();
      throw new RuntimeException(msg);
    } catch (InvocationTargetException ee) {
      // The target's own exception is unwrapped so that its message and trace are the ones
      // reported.
      Throwable tt = ee.getTargetException();
      String msg = "Exception: " + tt.getMessage();
      System.err.println(msg);

      tt.printStackTrace();
      throw new RuntimeException(msg);
    }

  }
}
