package com.ixretia.ifwk.main;

import com.ixretia.ifwk.ifaces.IDocCopyProgressDialog;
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
 * DocExtractor - The class for running as separate thread
 * to extract documentation from a package to temporary dir.
 */
public class DocExtractor implements Runnable
 {
  // path of the temporary directory to extract the
  // documentation from sources
  private String tmpDir = null;
  private IDocCopyProgressDialog guiPanel = null;
  private Product installedProduct = null;
  private List filesToCopyList = null;

  /**
   * Creates the object to deal with copying of the documentation files.
   * @param guiPanel         The panel with progress bar and texts.
   * @param temporaryDir     The path of the directory for extracting docs.
   * @param product          The top object used to get access to the data sources.
   */
  public DocExtractor(IDocCopyProgressDialog guiPanel, String temporaryDir, Product product)
   {
    this.guiPanel = guiPanel;
    this.tmpDir = temporaryDir;
    this.installedProduct = product;
   }

  /**
   * This method should not be called, unless as a part of
   * prepared thread.
   */
  public void run()
   {
    // This runs on its own thread, and progress reaches guiPanel from that thread.
    extractDocumentation();
   }

  /**
   * The copy list must exist before copyDocumentation, because the total size is computed from it.
   */
  private void extractDocumentation()
   {
    // create the list of files to be copied
    filesToCopyList = createCopyList();

    // copy files with recalculating progress to main panel
    try
     {
      copyDocumentation();
     }
    catch (IOException e)
     {
      throw new RuntimeException(e);
     }
   }
 
  private List createCopyList()
   {
    ArrayList copyList = new ArrayList();
    //get all files
    String docPath = installedProduct.getDocumentationPath();
    Map sourceFiles = installedProduct.getProductSource().getMapOfDocumentationEntries();
    
    Iterator i = sourceFiles.keySet().iterator();

    while (i.hasNext())
     {
      String srcPath = (String) i.next();
      String fullSrcPath = new String(docPath + "/" + srcPath);
      String nativePath = (String) sourceFiles.get(srcPath);
      SourceFile srcFile = new SourceFile(srcPath, nativePath);
      String destination = null;

      // Only files are copied; directory entries get no SourceFile in the list.
      if (installedProduct.getProductSource().isSourcePathDirectory(fullSrcPath) == false)
       {
        // keep the relative directory of the file under the temporary documentation dir
        if (srcPath.indexOf("/") == -1)
         {
          // A top-level file such as "index.html" goes straight into tmpDir/docPath.
          destination = new String(tmpDir + "/" + installedProduct.getDocumentationPath());
         }
        else
         {
          // For "api/util/a.html" the destination is tmpDir + "/" + docPath + "/api/util", and the
          // file name is added by the copy.
          destination = new String(tmpDir + "/" + installedProduct.getDocumentationPath() + "/" + srcPath.substring(0, srcPath.lastIndexOf("/")));
         }
        // Each documentation file has exactly one destination.
        srcFile.addDestination(destination);
        copyList.add(srcFile);
       }
     }

    return copyList;
   }

  private long getDocumentationSize()
   {
    long distributionSize = 0;
    ProductSource source = installedProduct.getProductSource();
    String docPath = installedProduct.getDocumentationPath();

    // the source was jar file, so the general separator has to be used ('/')
    if (installedProduct.getProductSource().sourceIsJarFile() == true)
     {
      // Jar entry names use "/", so a docPath built with the platform separator has to be
      // converted before lookup.
      docPath = StringUtils.replace(docPath, File.separator, "/");
     }
    
    Iterator i = filesToCopyList.iterator();
    while (i.hasNext())
     {
      SourceFile sf = (SourceFile) i.next();

      if (source.sourceIsJarFile() == true)
       {
        JarEntry e = source.getSourceJar().getJarEntry(new String(docPath + "/" + sf.getPath()));
        // Size counts once per destination, matching how currentSize grows during the copy.
        distributionSize = distributionSize + (e.getSize() * sf.getDestinationList().size());
       }
      else
       {
        File f = new File(source.getSourceDir() + File.separator + sf.getNativePath());
        distributionSize = distributionSize + (f.length() * sf.getDestinationList().size());
       }
     }

    return distributionSize;
   }

  private void copyDocumentation() throws IOException
   {
    long currentSize = 0;
    long distributionSize = getDocumentationSize();
    ProductSource source = installedProduct.getProductSource();
    String docPath = installedProduct.getDocumentationPath();

    // the source was jar file, so the general separator has to be used ('/')
    if (installedProduct.getProductSource().sourceIsJarFile() == true)
     {
      // The same conversion is needed here, or getJarEntry would miss the entries that were sized
      // above.
      docPath = StringUtils.replace(docPath, File.separator, "/");
     }
    
    Iterator i = filesToCopyList.iterator();
    while (i.hasNext())
     {
      SourceFile sf = (SourceFile) i.next();
      int perc = 0;

      // jar file to copy from
      if (installedProduct.getProductSource().sourceIsJarFile() == true)
       {
        JarEntry e = source.getSourceJar().getJarEntry(new String(docPath + "/" + sf.getPath()));

        Iterator j = sf.getDestinationList().iterator();
        while (j.hasNext())
         {
          currentSize = currentSize + e.getSize();
           
          String d = (String) j.next();
          String dir = new String(StringUtils.replace(d, "/", File.separator));
          FileUtils.extractFileToDestination(source.getSourceJar(), e, sf.getName(), dir);

          // it is dividing by distribution size to get proper input percentage  
          double p = ((double) currentSize / (double) distributionSize) * 100;
          // Example: 250 of 1000 bytes copied gives 25.0, which is reported as 25.
          perc = (int) Math.round(p);
          guiPanel.setProgress(perc);
         }
       }
      else
      // normal file to copy from
       {
        File f = new File(source.getSourceDir() + File.separator + sf.getNativePath());

        Iterator j = sf.getDestinationList().iterator();
        while (j.hasNext())
         {
          currentSize = currentSize + f.length();
           
          String d = (String) j.next();
          String dir = new String(StringUtils.replace(d, "/", File.separator));

          FileUtils.copyFileToDestination(f, sf.getName(), dir);

          // it is dividing by distribution size to get proper input percentage  
          double p = ((double) currentSize / (double) distributionSize) * 100;
          perc = (int) Math.round(p);
          guiPanel.setProgress(perc);
         }
       }
     }
   }

 }
