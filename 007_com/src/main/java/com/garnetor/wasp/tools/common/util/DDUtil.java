/*
 * Reads a deployment descriptor from a file path and picks one Processing out of it. The file-name
 * overloads first call the single-argument parseDDFile to build the descriptor, then pass it to
 * the descriptor overload, which chooses a Processing by name or, when no name is given, takes the
 * only one present.
 */
package com.garnetor.wasp.tools.common.util;

import com.ixretia.wasp.admin.PackageRepositoryImpl;

import java.io.File;
import java.net.MalformedURLException;
import java.util.Map;

import org.garnetor.wasp.Context;
import org.ixretia.wasp.dd.Builder;
import org.ixretia.wasp.dd.DeploymentDescriptor;
import org.ixretia.wasp.dd.DeploymentException;
import org.ixretia.wasp.dd.Processing;

public final class DDUtil {

  /**
   * Uses the Builder that the package repository returns for the empty context name, and creates a
   * fresh one only when that is null. The path is turned into a URL string because read takes a
   * location, and a malformed URL is rethrown as DeploymentException.
   */
  public static DeploymentDescriptor parseDDFile(String fileName) throws DeploymentException {
    DeploymentDescriptor dd;
    try {
      PackageRepositoryImpl pr = (PackageRepositoryImpl) Context.getInstance("org.ixretia.wasp.admin.PackageRepository");
      Builder b = pr.getContextBuilder("");
      if (b == null) {
        b = Builder.createBuilder();
      }
      b.setResolvingMode(2);
      dd = b.read(new File(fileName).toURL().toExternalForm());
    } catch (MalformedURLException e) {
      throw new DeploymentException(e);
    }
    return dd;
  }

  public static Processing parseDDFile(String fileName, String processingName) throws DeploymentException {
    DeploymentDescriptor dd = parseDDFile(fileName);
    return parseDDFile(dd, processingName, "");
  }

  /**
   * A null name is accepted only when the descriptor holds exactly one Processing; zero or several
   * both throw, with helpMsg spliced into the message. A name that finds nothing also throws
   * instead of returning null.
   */
  public static Processing parseDDFile(DeploymentDescriptor dd, String processingName, String helpMsg) throws DeploymentException {
    Processing p;
    Map processings = dd.getProcessings();
    if (processingName == null) {
      if (processings.size() == 1) {
        p = (Processing) processings.values().iterator().next();
      } else {
        throw new DeploymentException("Please, specify a Processing " +
                                      helpMsg +
                                      ". There are many Processings in the Descriptor, " +
                                      "don't know which one to choose.");
      }
    } else {
      p = (Processing) processings.get(processingName);
      if (p == null) {
        throw new DeploymentException("Processing \"" + processingName + "\" doesn't exist.");
      }
    }
    return p;
  }

  public static Processing parseDDFile(String fileName, String processingName, String helpMsg) throws DeploymentException {
    DeploymentDescriptor dd = parseDDFile(fileName);
    return parseDDFile(dd, processingName, helpMsg);
  }

}
