/*
 * Sets up and starts an install run, but only when launched from the directory holding
 * Install.class. It records the parent of the working directory as wasp.home and the local host
 * name as real.hostname in system properties. It then passes Ant a -buildfile option (install.xml
 * unless install.file is set), followed by the caller's own arguments unchanged.
 */
import com.garnetor.build.ant.AntRunner;

import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;

public class Install {
  public static void main(String[] argv) {
    File f = new File("Install.class");
    if (f.exists()) {
      String userDir = System.getProperty("user.dir");
      String parent = new File(userDir).getParent();
      System.out.println("user.dir : " + userDir);

      // A path that starts with a drive letter gets that letter upper-cased, so c:\wasp becomes
      // C:\wasp.
      if (parent.length() >= 2 && parent.charAt(1) == ':') {
        parent = parent.substring(0,1).toUpperCase() + parent.substring(1);
      }

      System.out.println("wasp.home: " + parent);
      System.setProperty("wasp.home", parent);

      String realHostName = null;
      try {
        try {
          realHostName = InetAddress.getLocalHost().getHostName();      
        } catch (UnknownHostException e) { 
            realHostName = "localhost"; 
        } 
      // host name lookup may be forbidden by a security manager
      } catch (SecurityException e) { 
          realHostName = "localhost";
      }
      System.out.println("real.hostname: " + realHostName);
      System.setProperty("real.hostname", realHostName);

      // Two extra slots hold -buildfile and its file, which keeps the caller's arguments behind
      // them.
      String[] args = new String[argv.length+2];
      args[0] = "-buildfile";
      args[1] = System.getProperty("install.file","install.xml");
      if (argv.length > 0)
          System.arraycopy(argv, 0, args, 2, argv.length);

      AntRunner.main(args);
    }
    else {
      System.err.println("Run Install in the bin directory.");
      System.exit(1);
    }
  }
}
