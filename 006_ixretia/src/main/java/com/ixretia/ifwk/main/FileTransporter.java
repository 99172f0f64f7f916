package com.ixretia.ifwk.main;

import com.ixretia.ifwk.IfwkException;
import com.ixretia.ifwk.component.CopyPath;
import com.ixretia.ifwk.ifaces.IProgressPanel;
import com.ixretia.ifwk.util.FileUtils;
import com.ixretia.ifwk.util.StringUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;

/**
 * FileTransporter - the class to use for all copy and delete
 * operations during the installation.
 */
public class FileTransporter
 {
  private long distributionSize = 0;
  private List filesToCopyList = new ArrayList();
  private List filesToDeleteList = new ArrayList();
  
  ProductSource installationSource = null;
  IProgressPanel copyPanel = null;
   
  /**
   * Creates the object to deal with copying of the product files.
   * @param source          The top object used to get access to the data sources.
   */
  protected FileTransporter(ProductSource source)
   {
    this.installationSource = source;
   }

  /**
   * Sets the GUI interface to interactive frame.
   *
   * @param guiPanel    The progress panel of the frame to set progress to.
   */
  protected void setGUIInterface(IProgressPanel guiPanel)
   {
    this.copyPanel = guiPanel;
   }

  /**
   * Prepare the already specified paths or their combinations
   * to internal file copy list for later use.
   * @param paths    The list of predefined paths.
   */
  protected void prepareCopyList(List paths)
   {
    // Each call appends, so several path lists accumulate, and a file matched by two calls appears
    // twice.
    filesToCopyList.addAll(createCopyList(paths));
   }
    
  /**
   * Prepare the already specified paths or their combinations
   * to internal file delete list for later use.
   * @param paths    The list of predefined paths.
   */
  protected void prepareDeleteList(List paths)
   {
    filesToDeleteList.addAll(createDeleteList(paths));
   }
    
  /**
   * Gets the size of the distribution to copy according to
   * the parsed components.
   * @return         The size of the distribution on disk.
   */
  protected long getDistributionSize()
   {
    // This resets and stores the total. copyDistribution divides by this field, so this must run
    // before copying.
    distributionSize = 0;
    Iterator i = filesToCopyList.iterator();

    while (i.hasNext())
     {
      SourceFile sf = (SourceFile) i.next();

      // External files are read from the source directory even when the source is a jar.
      if ((installationSource.sourceIsJarFile() == true) &&
          (sf.isExternalFile() == false))
// only for files which are in JAR
       {
        // Entry names are the distribution prefix plus "/" plus the source path.
        JarEntry e = installationSource.getSourceJar().
                      getJarEntry(installationSource.getDistributionPrefix() + "/" + sf.getPath());
        // Bytes count once per destination; for example, a 10 kB file with three destinations adds
        // 30 kB.
        distributionSize = distributionSize + (e.getSize() * sf.getDestinationList().size());
       }
      else  // for INSTALLDIR files
       {
        File f = new File(installationSource.getSourceDir() + File.separator + sf.getNativePath());
        distributionSize = distributionSize + (f.length() * sf.getDestinationList().size());
       }
        
     }

    return distributionSize;
   }
    

  /**
   * Copies the distribution to the final destination.
   *
   * @exception IfwkException for the case of File-IO error.
   */
  protected void copyDistribution() throws IfwkException
   {
    long currentSize = 0;

    copyPanel.setStartOfCopying();

    try
     {
      Iterator i = filesToCopyList.iterator();
      while (i.hasNext())
       {
        SourceFile sf = (SourceFile) i.next();
        int perc = 0;

        if ((installationSource.sourceIsJarFile() == true) &&
            (sf.isExternalFile() == false))
// only for files which are in JAR
         {
          JarEntry e = installationSource.getSourceJar().
                        getJarEntry(installationSource.getDistributionPrefix() + "/" + sf.getPath());

          Iterator j = sf.getDestinationList().iterator();
          while (j.hasNext())
           {
            currentSize = currentSize + e.getSize();
            
            String d = (String) j.next();
            String dir = new String(installationSource.getDestination() + File.separator + StringUtils.replace(d, "/", File.separator));
            FileUtils.extractFileToDestination(installationSource.getSourceJar(), e, sf.getName(), dir);

            // it is dividing by distribution size to get proper input percentage  
            double p = ((double) currentSize / (double) distributionSize) * 100;
            // Example: 300 of 1200 bytes done gives 25.
            perc = (int) Math.round(p);
            copyPanel.setProgress(perc);
            // Cancel is checked after each copied destination and blocks on Product.lock rather
            // than stopping.
            if (copyPanel.cancelButtonPressed()) lockInstallation();
           }
         }
        else  // for INSTALLDIR files
        // normal file to copy from
         {
          File f = new File(installationSource.getSourceDir() + File.separator + sf.getNativePath());

          Iterator j = sf.getDestinationList().iterator();
          while (j.hasNext())
           {
            currentSize = currentSize + f.length();
              
            String d = (String) j.next();
            String dir = new String(installationSource.getDestination() + File.separator + StringUtils.replace(d, "/", File.separator));
            FileUtils.copyFileToDestination(f, sf.getName(), dir);
            
            // it is dividing by distribution size to get proper input percentage  
            double p = ((double) currentSize / (double) distributionSize) * 100;
            perc = (int) Math.round(p);
            copyPanel.setProgress(perc);
            if (copyPanel.cancelButtonPressed()) lockInstallation();
           }
         }
       }
     }
    catch (IOException e)
     {
      // The first IOException ends the whole copy, and files already copied stay in place.
      copyPanel.showErrorMessage(e.getMessage(), "Error");
      throw new IfwkException(e.getMessage());
     }

    // The step and end of copying are signalled only after a full run without error.
    copyPanel.setNextStep();
    copyPanel.setEndOfCopying();
   }
   
  /**
   * Deletes the distribution from the final destination.
   */
  protected void deleteFromDistribution()
   {
    copyPanel.setStartOfRemoving();
    long currentCount = 0;
    // Progress here is by file count; for example, 3 of 4 files gives 75. An empty list skips the
    // loop, so there is no division.
    long totalCount = filesToDeleteList.size();
    
    Iterator i = filesToDeleteList.iterator();
    while (i.hasNext())
     {
      SourceFile sf = (SourceFile) i.next();
      int perc = 0;

      File f = new File(installationSource.getDestination() + File.separator + sf.getNativePath());
      f.delete();
      f = null;

      currentCount = currentCount + 1;

      double p = ((double) currentCount / (double) totalCount) * 100;
      perc = (int) Math.round(p);
      copyPanel.setProgress(perc);
      if (copyPanel.cancelButtonPressed()) lockInstallation();
     }

    copyPanel.setNextStep();
    copyPanel.setEndOfRemoving();
   }
   
  // creates the list of files to copy according to given definitions
  private List createCopyList(List paths)
   {
    ArrayList copyList = new ArrayList();
    //get all files
    Map sourceFiles = installationSource.getMapOfEntries();
    
    Iterator i = sourceFiles.keySet().iterator();

    while (i.hasNext())
     {
      String srcPath = (String) i.next();
      SourceFile srcFile = new SourceFile(srcPath, (String) sourceFiles.get(srcPath));

      Iterator j = paths.iterator();
      while (j.hasNext())
       {
        CopyPath p = (CopyPath) j.next();

        // if the source (full path) file is matching current path
        if (isSourceFileFromPath(srcPath, p.getSource()) == true)
         {
          // destination of the copy path by default
          String destination = p.getDestination();

          // if the current source file is FILE, but the copy
          // definition says the directory is expected
          if (p.getType() == CopyPath.DIR)
           {
            // For a DIR definition a file keeps its own relative directory and p.getDestination()
            // is not used. For example, "lib/a/x.jar" goes to "lib/a", and a top-level file goes
            // to "".
            if (installationSource.isSourcePathDirectory(srcPath) == false)
             {
              // keep the relative directory of the file
              if (srcPath.indexOf("/") > 0)
               {
                destination = srcPath.substring(0, srcPath.lastIndexOf("/"));
               }
              else
               {
                destination = "";
               }
             }
           }

          // add source file only if the destination is not already used
          if (srcFile.containsDestination(destination) == false)
           {
            // A destination reached by several matching paths is recorded once.
            srcFile.addDestination(destination);
           }
         }
       }

      // add the file into list just if there is any destionation
      if (srcFile.getDestinationList().size() > 0)
       {
        // Files matching no path are left out of the list.
        copyList.add(srcFile);
       }
     }

    // if there are external files
    // they have to be added to copy list too
    if (installationSource.getMapOfExternalFiles().size() > 0)
     {
      // External files are added as a whole, regardless of the given paths.
      copyList.addAll(installationSource.getMapOfExternalFiles().values());
     }
    
    return copyList;
   }

  // creates the list of files to delete according to given definitions
  private List createDeleteList(List paths)
   {
    ArrayList deleteList = new ArrayList();
    //get all files
    Map sourceFiles = installationSource.getMapOfEntries();
    
    Iterator i = sourceFiles.keySet().iterator();

    while (i.hasNext())
     {
      String srcPath = (String) i.next();
      SourceFile srcFile = new SourceFile(srcPath, (String) sourceFiles.get(srcPath));

      Iterator j = paths.iterator();
      while (j.hasNext())
       {
        CopyPath p = (CopyPath) j.next();

        // find if the source (full path) file is matching current path
        // and if it is, add it to delete list
        if (isSourceFileFromPath(srcPath, p.getSource()) == true)
         {
          // Matching here is the same as in isSourceFileFromPath, so "lib" does not match
          // "library/x".
          deleteList.add(srcFile);
          // the file is added only once, for the first matching path
          break;
         }
       }
     }

    return deleteList;
   }

  private boolean isSourceFileFromPath(String src, String path)
   {
    // A match is the path itself or anything under path + "/". So "lib" matches "lib/x.jar" but
    // not "library/x.jar".
    if (src.startsWith(path) == false) return false;
    if (src.equals(path)) return true;
    if (src.startsWith(path + "/")) return true;

    return false;
   }

  private void lockInstallation()
   {
    synchronized (Product.lock)
     {
      try
       {
        // An interrupt ends the wait silently, and the copy or delete continues.
        Product.lock.wait();
       }
      catch (InterruptedException e)
       {
       }
     }
   }

 }
