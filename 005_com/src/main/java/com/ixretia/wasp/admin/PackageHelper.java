/*
 * Supplies static helpers for managing package directories and jar archives on disk: choosing an
 * unused name, packing a directory tree into a jar stream and unpacking one back, copying, moving
 * and deleting trees, and renaming descriptor and config files to their cache names. With
 * timestamp checking on, unpack and copyDir skip targets newer than the source, collect each
 * non-excluded source file path in a set, and then prune target entries outside that set through
 * updateDirectory, sparing wasp.xml and wasp.cache. A file-based lock scheme lets concurrent
 * clients queue on a directory: lock creates lock.N with N one above the highest existing suffix
 * and waits for lower numbers to vanish, and unlock deletes that file. Other helpers resolve the
 * application directory from configuration, derive a package context from descriptor URIs and
 * build file URLs.
 */
package com.ixretia.wasp.admin;

import com.garnetor.debug.Category;
import com.ixretia.wasp.PreferencesConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;
import java.util.jar.JarOutputStream;

import org.garnetor.config.Configurable;
import org.garnetor.config.Configurator;
import org.garnetor.config.IConfigurator;
import org.garnetor.wasp.WaspInternalException;
import org.ixretia.wasp.dd.Builder;
import org.ixretia.wasp.dd.DeploymentDescriptor;
import org.ixretia.wasp.dd.DeploymentException;

public class PackageHelper {
  private static final Category log = Category.getCategory("com.ixretia.wasp.admin.PackageHelper");

  /**
   * The FILE_PATH forms use the platform separator for File lookups inside a package directory,
   * while the URL_PATH forms always use '/' for jar and URL lookups such as
   * getDeploymentDescriptorFromJar.
   */
  public static final String DD_FILE_PATH = "WASP-INF" + File.separator + "package.xml";
  public static final String DD_CACHE_FILE_PATH = "WASP-INF" + File.separator + "package.cache";
  public static final String DD_IGNORE_FILE_PATH = "WASP-INF" + File.separator + "package.ignore";
  public static final String DD_URL_PATH = "WASP-INF/package.xml";
  public static final String DD_CACHE_URL_PATH = "WASP-INF/package.cache";
  public static final String DD_FILE_NAME = "package.xml";
  public static final String DD_CACHE_FILE_NAME = "package.cache";

  public static final String WASP_CONFIG_FILE_PATH = "WASP-INF" + File.separator + "wasp.xml";
  public static final String WASP_CACHE_CONFIG_FILE_PATH = "WASP-INF" + File.separator + "wasp.cache";
  public static final String WASP_IGNORE_CONFIG_FILE_PATH = "WASP-INF" + File.separator + "wasp.ignore";
  public static final String WASP_CONFIG_URL_PATH = "WASP-INF/wasp.xml";
  public static final String WASP_CONFIG_FILE_NAME = "wasp.xml";
  public static final String WASP_CACHE_CONFIG_FILE_NAME = "wasp.cache";
  
  public static final String WASP_CLASSES_FILE_PATH = "WASP-INF" + File.separator + "classes";
  public static final String WASP_CLASSES_URL_PATH = "WASP-INF/classes";
  public static final String WASP_LIB_FILE_PATH = "WASP-INF" + File.separator + "lib";
  public static final String WASP_LIB_URL_PATH = "WASP-INF/lib";
  public static final String WASP_WSDL_FILE_PATH = "WASP-INF" + File.separator + "wsdl";
  public static final String WASP_WSDL_URL_PATH = "WASP-INF/wsdl";

  public static final String WASP_INF_URL_PATH = "WASP-INF/";
  
  public static final String POLICY_FILE_PATH = "WASP-INF" + File.separator + "policy.xml";
  public static final String POLICY_URL_PATH = "WASP-INF/policy.xml";

  public static final String PACKAGE_REPOSITORY_MODULE_NAME = "PackageRepository";
  public static final String CLIENT_LOCK_FILE_NAME = "lock";
  
  /**
   * Lock waits are bounded to MAX_TIME_WAIT milliseconds in total, polled every STEP_TIME_WAIT
   * milliseconds, so at most 6000 sleeps per wait.
   */
  private static final int MAX_TIME_WAIT = 60000;
  private static final int STEP_TIME_WAIT = 10;

  public static final String CLIENT_CACHE_LOCK = "ClientCacheLock";

  public static String newName(String directory, String packageName) throws FileNotFoundException, IOException {
    return newName(new File(directory), packageName);
  }

  /**
   * Returns packageName if neither a directory nor a .jar of that name exists in dir, otherwise
   * appends 1, 2, ... until both are free; e.g. with app and app.jar present and app1 absent,
   * packageName app yields app1. The name is only checked; nothing is created.
   */
  public static String newName(File dir, String packageName) throws FileNotFoundException, IOException {
    if (!dir.exists()) {
      throw new FileNotFoundException("" + dir + " wasn't found");
    }
    if (!dir.isDirectory()) {
      throw new FileNotFoundException("" + dir + " isn't directory");
    }
    String itemName = packageName;
    File dirItem = new File(dir, itemName);
    File jarItem = new File(dir, itemName + ".jar");

    int iterator = 1;
    while (dirItem.exists() || jarItem.exists()) {
      itemName = packageName + Integer.toString(iterator);
      dirItem = new File(dir, itemName);
      jarItem = new File(dir, itemName + ".jar");
      iterator++;
    }
    return itemName;
  }

  /**
   * Same search as the two-argument form, but a candidate must be unused both as directory and as
   * .jar in dir1 and in dir2, so the result fits either location.
   */
  public static String newName(File dir1, File dir2, String packageName) throws FileNotFoundException, IOException {
    if (!dir1.exists() || !dir2.exists()) {
      throw new FileNotFoundException("" + dir1 + " or " + dir2 + " wasn't found");
    }
    if (!dir1.isDirectory() || !dir2.isDirectory()) {
      throw new FileNotFoundException("" + dir1 + " or " + dir2 + " isn't directory");
    }
    String itemName = packageName;
    File dir1Item = new File(dir1, itemName);
    File jar1Item = new File(dir1, itemName + ".jar");
    File dir2Item = new File(dir2, itemName);
    File jar2Item = new File(dir2, itemName + ".jar");

    int iterator = 1;
    while (dir1Item.exists() || jar1Item.exists() || dir2Item.exists() || jar2Item.exists()) {
      itemName = packageName + Integer.toString(iterator);
      dir1Item = new File(dir1, itemName);
      jar1Item = new File(dir1, itemName + ".jar");
      dir2Item = new File(dir2, itemName);
      jar2Item = new File(dir2, itemName + ".jar");
      iterator++;
    }
    return itemName;
  }

  public static void pack(String fromDirectory, JarOutputStream toStream, String[] excludeEntries) throws FileNotFoundException, IOException {
    pack(new File(fromDirectory), toStream, excludeEntries);
  }

  /**
   * Validates the source and starts the recursion with an empty entry prefix and one 1000-byte
   * buffer shared by every file copied.
   */
  public static void pack(File fromDirectory, JarOutputStream toStream, String[] excludeEntries) throws FileNotFoundException, IOException {
    if (!fromDirectory.exists()) {
      throw new FileNotFoundException(fromDirectory + " wasn't found");
    }
    if (!fromDirectory.isDirectory()) {
      throw new FileNotFoundException(fromDirectory + " isn't directory");
    }
    pack(fromDirectory, toStream, excludeEntries, "", new byte[1000]);
  }

  /**
   * Writes dir's children as jar entries named context plus child name; a directory becomes a
   * '/'-terminated entry written before its contents. An excluded directory is skipped with its
   * whole subtree, because the recursion happens only in the not-excluded branch.
   */
  private static void pack(File dir, JarOutputStream toStream, String[] excludeEntries, String context, byte[] buffer) throws IOException {
    File entries[] = dir.listFiles();
    for (int i = 0; i < entries.length; i++) {
      if (entries[i].isDirectory()) {
        String newEntry = context + entries[i].getName() + '/';
        // Exclusion compares the full entry path, so a directory must be listed with its trailing
        // '/', e.g. "WASP-INF/" excludes the directory but "WASP-INF" does not.
        if (!testExclude(excludeEntries, newEntry)) {
          toStream.putNextEntry(new JarEntry(newEntry));
          // Directory entries carry no data, so they are closed straight away.
          toStream.closeEntry();
          pack(entries[i], toStream, excludeEntries, newEntry, buffer);
        }
      } else {
        String newEntry = context + entries[i].getName();
        if (!testExclude(excludeEntries, newEntry)) {
          toStream.putNextEntry(new JarEntry(newEntry));
          FileInputStream fromStream = new FileInputStream(entries[i]);
          try {
            int length;
            while ((length = fromStream.read(buffer)) > 0) {
              toStream.write(buffer, 0, length);
            }
          } finally {
            fromStream.close();
          }
          toStream.closeEntry();
        }
      }
    }
  }

  /**
   * Matches only whole entry paths, ignoring case; a null list or a null entry excludes nothing.
   */
  private static boolean testExclude(String[] excludeEntries, String entry) {
    if ((excludeEntries != null) && (entry != null)) {
      for (int i = 0; i < excludeEntries.length; i++) {
        if (entry.equalsIgnoreCase(excludeEntries[i])) {
          return true;
        }
      }
    } else {
      return false;
    }
    return false;
  }

  public static void unpack(JarInputStream fromStream, String toDirectory) throws FileNotFoundException, IOException {
    unpack(fromStream, new File(toDirectory));
  }

  public static void unpack(JarInputStream fromStream, File toDirectory) throws FileNotFoundException, IOException {
    unpack(fromStream, toDirectory, false, null);
  }

  /**
   * Creates toDirectory with a single mkdir when missing, so its parent must already exist. Files
   * whose names end in any excludeSuffix are skipped; directory entries are never excluded.
   */
  public static void unpack(JarInputStream fromStream, File toDirectory, boolean checkTimeStamps, String[] excludeSuffix) throws FileNotFoundException, IOException {
    if (!toDirectory.exists()) {
      toDirectory.mkdir();
    }
    if (!toDirectory.isDirectory()) {
      throw new FileNotFoundException(toDirectory + " isn't directory or can't be created");
    }
    // Absolute paths of the stream's files, filled only when checkTimeStamps is set and used
    // afterwards to decide what to prune.
    Set fromStreamFiles = new HashSet();
    // Directory times are applied after all entries, because writing files into a directory
    // afterwards would move its modification time forward.
    HashMap directories = new HashMap();
    byte[] buffer = new byte[1000];
    JarEntry entry;
    while ((entry = fromStream.getNextJarEntry()) != null) {
      // Throws IOException for an entry whose canonical path escapes toDirectory, e.g. ../x,
      // before anything of it is written; entries processed earlier stay on disk.
      checkEntryLocation(toDirectory, entry.getName());
      if (entry.isDirectory()) {
        File dir = new File(toDirectory, entry.getName());
        // getTime returns -1 when the entry has no time, so such directories keep their current
        // time.
        if (entry.getTime() != -1) {
          directories.put(dir, new Long(entry.getTime()));
        }
      } else {
        if (testExcludeForUnpack(excludeSuffix, entry.getName()))
          continue;
        if (checkTimeStamps) {
          File oldFile = new File(toDirectory, entry.getName().replace('/', File.separatorChar));
          // Recorded even when the copy is skipped below, so an existing newer file survives the
          // pruning pass.
          fromStreamFiles.add(oldFile.getAbsolutePath());
          // A local file modified after the entry's time is kept as is; equal or older files are
          // overwritten.
          if (oldFile.exists() && (oldFile.lastModified() > entry.getTime())) {
            continue;
          }
        }
        // Creates parent directories as needed; an existing file is reused and then truncated by
        // FileOutputStream.
        File newFile = createFileWithDirectories(entry.getName().replace('/', File.separatorChar), toDirectory);
        FileOutputStream toStream = new FileOutputStream(newFile);
        try {
          int length;
          // JarInputStream.read returns data of the current entry only and reports -1 at its end,
          // so this loop copies exactly one entry.
          while ((length = fromStream.read(buffer)) > 0) {
            toStream.write(buffer, 0, length);
          }
        } finally {
          toStream.close();
        }
        if (entry.getTime() != -1) {
          newFile.setLastModified(entry.getTime());
        }
      }
    }
    Iterator iterator = directories.entrySet().iterator();
    while (iterator.hasNext()) {
      Map.Entry dir = (Map.Entry) iterator.next();
      ((File) dir.getKey()).setLastModified(((Long) dir.getValue()).longValue());
    }
    // Runs only after every entry is read, because the set of stream files must be complete before
    // anything is deleted.
    if (checkTimeStamps) {
      File[] entries = toDirectory.listFiles();
      for (int i = 0; i < entries.length; i++) {
        updateDirectory(entries[i], fromStreamFiles);
      }
    }
  }

  /**
   * Compares canonical paths, which resolve '..' segments and, where the file system has them,
   * symbolic links. The separator appended to basePath stops a sibling such as /out2 from passing
   * as inside /out; the base itself is allowed, e.g. for an entry "./".
   */
  private static void checkEntryLocation(File toDirectory, String entryName) throws IOException {
    File base = toDirectory.getCanonicalFile();
    File target = new File(base, entryName.replace('/', File.separatorChar)).getCanonicalFile();
    String basePath = base.getPath();
    if (!basePath.endsWith(File.separator)) {
      basePath = basePath + File.separator;
    }
    if (!target.equals(base) && !target.getPath().startsWith(basePath)) {
      throw new IOException("Entry " + entryName + " is outside of directory " + toDirectory);
    }
  }

  /**
   * Unlike testExclude this matches by suffix and is case-sensitive, e.g. suffix .class excludes
   * a/B.class but not a/B.CLASS.
   */
  private static boolean testExcludeForUnpack(String[] excludeEntries, String entry) {
    if ((excludeEntries != null) && (entry != null)) {
      for (int i = 0; i < excludeEntries.length; i++) {
        if (entry.endsWith(excludeEntries[i])) {
          return true;
        }
      }
    } else {
      return false;
    }
    return false;
  }

  // Deletes everything not listed in fromJarFiles, except the wasp config files.
  private static void updateDirectory(File directory, Set fromJarFiles) {
    // Children are handled first so that kept children can mark this directory as kept before it
    // is tested itself.
    if (directory.isDirectory()) {
      File entries[] = directory.listFiles();
      for (int i = 0; i < entries.length; i++) {
        updateDirectory(entries[i], fromJarFiles);
      }
    }
    if (fromJarFiles.contains(directory.getAbsolutePath())) {
      // A kept entry adds its parent's path, so every ancestor of a kept file is kept as well;
      // without this, directories holding only kept files would be deleted along with them.
      if (!fromJarFiles.contains(directory.getParentFile().getAbsolutePath())) {
        fromJarFiles.add(directory.getParentFile().getAbsolutePath());
      }
    } else {
      // Matched by path suffix, so any path ending in wasp.xml or wasp.cache is kept, wherever it
      // sits in the tree.
      if ((!directory.getAbsolutePath().endsWith(WASP_CONFIG_FILE_NAME)) && (!directory.getAbsolutePath().endsWith(WASP_CACHE_CONFIG_FILE_NAME))) {
        deleteDir(directory);
      }
    }
  }

  /**
   * Splits filePath at its last separator: a name with none becomes a file, a path ending in a
   * separator becomes directories, and otherwise the parent part is made with mkdirs and the last
   * part created as a file. E.g. a/b/c.txt with '/' as separator creates a/b and then c.txt.
   * Existing files and directories are returned unchanged; only a failed creation throws.
   */
  public static File createFileWithDirectories(String filePath, File directory) throws FileNotFoundException, IOException {
    if ((directory != null) && (!directory.exists())) {
      throw new FileNotFoundException("Directory " + directory.getAbsolutePath() + " doesn't exist");
    }
    File file = directory;
    String token;
    int index = filePath.lastIndexOf(File.separatorChar);
    if (index == -1) {
      file = new File(file, filePath);
      if (!file.exists() && (!file.createNewFile())) {
        throw new IOException("File " + file.getAbsolutePath() + " can't be created");
      }
    } else if (index == (filePath.length() - 1)) {
      file = new File(file, filePath);
      if (!file.exists() && (!file.mkdirs())) {
        throw new IOException("Directory " + file.getAbsolutePath() + " can't be created");
      }
    } else {
      token = filePath.substring(0, index);
      file = new File(file, token);
      if (!file.exists() && (!file.mkdirs())) {
        throw new IOException("Directory " + file.getAbsolutePath() + " can't be created");
      }
      token = filePath.substring(index + 1, filePath.length());
      file = new File(file, token);
      if (!file.exists() && (!file.createNewFile())) {
        throw new IOException("File " + file.getAbsolutePath() + " can't be created");
      }
    }
    return file;
  }

  /**
   * Deletes depth-first so each directory is empty by the time its own delete runs; File.delete
   * failures are not reported.
   */
  public static void deleteDir(File directory) {
    if (directory.isDirectory()) {
      File[] entries = directory.listFiles();
      for (int i = 0; i < entries.length; i++) {
        deleteDir(entries[i]);
      }
    }
    directory.delete();
  }

  /**
   * Deletes a directory only after its children, and File.delete fails on a non-empty directory,
   * so directories still holding files remain; plain files are never touched.
   */
  public static void deleteEmptyDir(File directory) {
    if (directory.isDirectory()) {
      File[] entries = directory.listFiles();
      for (int i = 0; i < entries.length; i++) {
        deleteEmptyDir(entries[i]);
      }
      directory.delete();
    }
  }

  /**
   * Copies fromDir's tree into toDir with the same newer-target and suffix-exclusion rules as
   * unpack, then, with checkTimeStamps, prunes from toDir whatever fromDir didn't supply.
   */
  public static void copyDir(File fromDir, File toDir, boolean checkTimeStamps, String[] excludeSuffix) throws IOException {
    Set fromDirFiles = new HashSet();
    copyDir(fromDir, toDir, fromDirFiles, checkTimeStamps, excludeSuffix);
    if (checkTimeStamps) {
      File[] entries = toDir.listFiles();
      for (int i = 0; i < entries.length; i++) {
        updateDirectory(entries[i], fromDirFiles);
      }
    }
  }

  /**
   * Target directories are created only when a file is about to be written into them, so source
   * directories holding no files or only excluded ones get no target directory here.
   */
  private static void copyDir(File fromDir, File toDir, Set fromDirFiles, boolean checkTimeStamps, String[] excludeSuffix) throws IOException {
    File entries[] = fromDir.listFiles();
    byte[] buffer = new byte[1000];
    for (int i = 0; i < entries.length; i++) {
      if (entries[i].isDirectory()) {
        copyDir(entries[i], new File(toDir, entries[i].getName()), fromDirFiles, checkTimeStamps, excludeSuffix);
      } else {
        File entry = entries[i];
        if (testExcludeForUnpack(excludeSuffix, entries[i].getName())) {
          continue;
        }
        if (!toDir.exists()) {
          toDir.mkdirs();
        }
        if (!toDir.isDirectory()) {
          throw new FileNotFoundException(toDir + " isn't directory or can't be created");
        }
        if (checkTimeStamps) {
          // Same skip rule as unpack: an existing target newer than the source is kept, and its
          // path still goes into the set so pruning spares it.
          File oldFile = new File(toDir, entry.getName());
          fromDirFiles.add(oldFile.getAbsolutePath());
          if (oldFile.exists() && (oldFile.lastModified() > entry.lastModified())) {
            continue;
          }
        }
        File newFile;
        FileInputStream fromStream = new FileInputStream(entry);
        try {
          // entry.getName() has no separator, so this creates or reuses the file directly in
          // toDir.
          newFile = createFileWithDirectories(entry.getName(), toDir);
          FileOutputStream toStream = new FileOutputStream(newFile);
          try {
            int length;
            while ((length = fromStream.read(buffer)) > 0) {
              toStream.write(buffer, 0, length);
            }
          } finally {
            toStream.close();
          }
        } finally {
          fromStream.close();
        }
        // Copying the modification time keeps later timestamp comparisons between source and
        // target consistent.
        newFile.setLastModified(entry.lastModified());
      }
    }
    // Set after the files are written, since writing them would otherwise move the directory's
    // time forward.
    toDir.setLastModified(fromDir.lastModified());
  }

  /**
   * Walks every entry of the application directory and renames each wasp.xml to wasp.cache and
   * each package.xml to package.cache, matching names ignoring case.
   */
  public static void cacheClientPackages(IConfigurator configurator) throws WaspInternalException {
    File appDir = getApplicationDirectory(configurator);
    File[] entries = appDir.listFiles();
    for (int i = 0; i < entries.length; i++) {
      renameToCache(entries[i]);
    }
  }

  /**
   * Recurses into children before renaming the entry itself; renameTo results are not checked, so
   * a failed rename leaves the file under its old name.
   */
  private static void renameToCache(File directory) {
    if (directory.isDirectory()) {
      File entries[] = directory.listFiles();
      for (int i = 0; i < entries.length; i++) {
        renameToCache(entries[i]);
      }
    }
    if (directory.getName().equalsIgnoreCase(WASP_CONFIG_FILE_NAME)) {
      directory.renameTo(new File(directory.getParentFile(), WASP_CACHE_CONFIG_FILE_NAME));
    }
    if (directory.getName().equalsIgnoreCase(DD_FILE_NAME)) {
      directory.renameTo(new File(directory.getParentFile(), DD_CACHE_FILE_NAME));
    }
  }

  public static DeploymentDescriptor getDeploymentDescriptorFromJar(Builder builder, File jar) throws DeploymentException {
    try {
      return builder.read("jar:" + jar.toURL() + "!/" + DD_URL_PATH);
    } catch (MalformedURLException e) {
      throw new DeploymentException(e);
    }
  }

  // Derives the context of the unknown package from its location relative to the application root of the known package.
  public static String getContextFromLocation(String uriPackage, String contextPackage, String uriUnknownPackage) {
    try {
      int index = uriPackage.indexOf(PackageHelper.DD_URL_PATH);
      if (index == -1) {
        return contextPackage;
      }
      // Drops the descriptor path and the '/' before it, leaving the package location; the last
      // segment cut off next is the package's own directory.
      String locationUriPackage = uriPackage.substring(0, index - 1);
      index = locationUriPackage.lastIndexOf("/");
      if (index == -1) {
        return contextPackage;
      }
      String app;
      String appWithContext = locationUriPackage.substring(0, index);
      app = appWithContext;
      // With a non-empty context the application root is the location minus '/' and the context;
      // e.g. file:/srv/app/ctx with context ctx gives root file:/srv/app. A location not ending in
      // the context returns the given context.
      if (!"".equals(contextPackage)) {
        if (!appWithContext.endsWith(contextPackage)) {
          return contextPackage;
        }
        index = appWithContext.lastIndexOf(contextPackage);
        if (index == -1) {
          return contextPackage;
        }
        app = appWithContext.substring(0, index - 1);
      }
      index = uriUnknownPackage.indexOf(PackageHelper.DD_URL_PATH);
      if (index == -1) {
        return contextPackage;
      }
      String locationUriUnknownPackage = uriUnknownPackage.substring(0, index - 1);
      index = locationUriUnknownPackage.lastIndexOf("/");
      if (index == -1) {
        return contextPackage;
      }
      String appUnknownWithContext = locationUriUnknownPackage.substring(0, index);
      // Trailing slashes make the prefix test match whole segments, so root /srv/app doesn't claim
      // /srv/app2.
      appUnknownWithContext = appUnknownWithContext + "/";
      app = app + "/";
      // A package outside the root gets the empty context, as does one placed directly in the
      // root.
      if (!appUnknownWithContext.startsWith(app)) {
        return "";
      }
      if (appUnknownWithContext.length() == app.length()) {
        return "";
      }
      if (!(appUnknownWithContext.length() > app.length())) {
        return contextPackage;
      }
      // E.g. unknown descriptor file:/srv/app/other/pkg2/WASP-INF/package.xml gives
      // file:/srv/app/other/, and with root file:/srv/app/ the result is other; deeper nesting
      // keeps inner slashes, as in a/b.
      return appUnknownWithContext.substring(app.length(), appUnknownWithContext.length() - 1);
    } catch (IndexOutOfBoundsException e) {
    }
    return contextPackage;
  }
  
  /**
   * Client mode comes from the PackageRepository module's useClasspath setting; a missing module,
   * a null narrow result, or an exception from the getter all give false.
   */
  public static boolean isClient(Configurator configurator) throws WaspInternalException {
    Configurable module = Configurator.getConfigurable("module", PACKAGE_REPOSITORY_MODULE_NAME);
    if (module == null) {
      return false;
    }
    boolean isClient = false;
    PackageRepositoryConfig config = (PackageRepositoryConfig) module.narrow(PackageRepositoryConfig.class);
    if (config != null) {
      try {
        isClient = config.isUseClasspath();
      } catch (Exception e) {
        isClient = false;
      }
    }
    return isClient;
  }

  /**
   * Requires wasp.location to be a file: URL; the application directory is the preferences value,
   * or app_classpath when unset, resolved under that location and created with mkdirs if absent.
   */
  public static File getApplicationDirectory(IConfigurator configurator) throws WaspInternalException {
    URL waspUrl;
    try {
      waspUrl = new URL(configurator.getWaspLocation());
    } catch (MalformedURLException e) {
      throw new WaspInternalException(e);
    }
    if (!waspUrl.getProtocol().equalsIgnoreCase("file")) {
      throw new WaspInternalException("Ixretia Server location (wasp.location) is different than file path: " + waspUrl.toExternalForm());
    }
    PreferencesConfig preferencesConfig = (PreferencesConfig) configurator.getConfigurable("preferences", "main").narrow(PreferencesConfig.class);
    String waspLocation = waspUrl.getFile();
    String appLocation = preferencesConfig.getApplicationDirectory();
    if (appLocation == null) {
      appLocation = "app_classpath";
    }
    appLocation.replace('/', File.separatorChar);
    File appDir = new File(waspLocation, appLocation);
    if (!appDir.exists() && (!appDir.mkdirs())) {
      throw new WaspInternalException("Ixretia Server application directory " + appDir + " doesn't exist or can't be created");
    }
    return appDir;
  }

  /**
   * Polls every STEP_TIME_WAIT ms while the lock file exists, for at most MAX_TIME_WAIT ms; an
   * interrupt ends the wait early, and a lock still present afterwards raises
   * WaspInternalException.
   */
  public static void waitingForUnlock(File lock) throws WaspInternalException {
    long wait = 0;
    try {
      while (lock.exists() && wait < MAX_TIME_WAIT) {
        wait = wait + STEP_TIME_WAIT;
        Thread.sleep(STEP_TIME_WAIT);
      }
    } catch (InterruptedException e) {

    }
    if (lock.exists()) {
      throw new WaspInternalException("Read timed out. Another client application locks the cache. Delete lock file " + lock.getAbsolutePath() + " and try to run client again");
    }
  }

  /**
   * File.createNewFile checks and creates in one atomic step, so only one caller gets true for a
   * given name; an IOException counts as not acquired.
   */
  public static boolean createLock(File lock) {
    boolean isLock = false;
    try {
      isLock = lock.createNewFile();
    } catch (IOException e) {
      isLock = false;
    }
    return isLock;
  }

  // Creates a numbered lock file and waits until no lock with a lower number remains;
  // after the timeout all other locks are removed.
  public static File lock(File directory) {
    // A failed createNewFile means another client took this number first, so the suffix is
    // recomputed from the now larger set of lock files and the creation retried.
    long suffix = createSuffix(directory);
    File lock;
    for (lock = new File(directory, CLIENT_LOCK_FILE_NAME + "." + suffix); !createLock(lock); lock = new File(directory, CLIENT_LOCK_FILE_NAME + "." + suffix)) {
      suffix = createSuffix(directory);
    }
    LockFilter filter = new LockFilter();
    boolean locked = true;
    long wait = 0;
    // The loop ends once a listing holds no suffix lower than ours; sleeping happens only when a
    // lower lock is found, so wait counts just the time spent queued.
    while (locked && wait < MAX_TIME_WAIT) {
      String[] locks = directory.list(filter);
      for (int i = 0; i < locks.length; i++) {
        String name = locks[i];
        long lockSuffix = Long.valueOf(name.substring(name.indexOf(".") + 1, name.length())).longValue();
        if (lockSuffix < suffix) {
          try {
            wait = wait + STEP_TIME_WAIT;
            Thread.sleep(STEP_TIME_WAIT);
          } catch (InterruptedException e) {

          }
          locked = true;
          break;
        } else {
          locked = false;
        }
      }
    }
    // After the timeout, locks of other clients are deleted and this caller proceeds holding its
    // own; a lock is kept when its name ends with our suffix text.
    if (wait >= MAX_TIME_WAIT) {
      File[] locks = directory.listFiles(new LockFilter());
      for (int i = 0; i < locks.length; i++) {
        File lockFile = locks[i];
        if (!lockFile.getName().endsWith(String.valueOf(suffix))) {
          lockFile.delete();
        }
      }
    }
    return lock;
  }

  /**
   * Returns one more than the largest suffix among current lock files, or 0 when there are none;
   * e.g. lock.0 and lock.3 give 4.
   */
  private static long createSuffix(File directory) {
    long suffix = 0;
    String[] locks = directory.list(new LockFilter());
    ArrayList list = new ArrayList();
    for (int i = 0; i < locks.length; i++) {
      String name = locks[i];
      list.add(Long.valueOf(name.substring(name.indexOf(".") + 1, name.length())));
    }
    if (list.size() > 0) {
      Long maxSuffix = (Long) Collections.max(list);
      suffix = maxSuffix.longValue();
      suffix++;
    }
    return suffix;
  }

  /**
   * A null lock is ignored.
   */
  public static void unlock(File lock) {
    if (lock != null) {
      lock.delete();
    }
  }

  /**
   * Deletes every file whose name starts with lock, whichever client created it.
   */
  public static void removeAllLocks(File directory) {
    File[] locks = directory.listFiles(new LockFilter());
    for (int i = 0; i < locks.length; i++) {
      File lock = locks[i];
      lock.delete();
    }
  }
  
  /**
   * A null argument or a move onto the same path does nothing. A rename is tried first; if it
   * fails, a file is copied byte for byte and the source deleted, and a directory is copied with
   * copyDir, without timestamp checks or exclusions, and then deleted.
   */
  public static void moveTo(File source, File dest) throws IOException{
    if(dest == null || source == null){
      return;
    }
    if(source.getAbsolutePath().equals(dest.getAbsolutePath())){
      return;
    }
    if(source.renameTo(dest)){
      return;
    }
    if(source.isFile()){
      // An existing destination is kept and then overwritten from the start by FileOutputStream.
      if(!dest.exists()){
        if(!dest.createNewFile()){
          throw new IOException("File " + dest.getAbsolutePath() + " can't be created");
        }
      }
		  FileInputStream inputStream = null;
		  FileOutputStream outputStream = null;
		  try{
			  inputStream = new FileInputStream(source);
			  outputStream = new FileOutputStream(dest);
			  byte[] buffer = new byte[1024];
			  int length;		
			  while((length = inputStream.read(buffer)) > 0){
			  	outputStream.write(buffer, 0, length);
			  }
		  } finally {
			  if(inputStream != null){
			  	inputStream.close();
			  }
			  if(outputStream != null){
			  	outputStream.close();
			  }
		  }
		  // Reached only when both streams closed without an exception, so a failed copy leaves
		  // the source in place.
		  source.delete();
    } else if (source.isDirectory()) {
      PackageHelper.copyDir(source, dest, false, null);
      PackageHelper.deleteDir(source);
    } else {
      throw new IOException("Can't move file to directory or vice versa " + source + " " + dest);
    }
  }

  /**
   * Builds a file: URL from the absolute path with '/' separators, a leading '/', and a trailing
   * '/' for directories, e.g. directory C:\a\b becomes file:/C:/a/b/. A path starting with '//'
   * gets two more slashes so its host part stays in the URL path rather than becoming the
   * authority.
   */
  public static URL toURL(File file) throws MalformedURLException {
    File f = file.getAbsoluteFile();
    String sp = slashify(f.getPath(), f.isDirectory());
    if (sp.startsWith("//")) {
      sp = "//" + sp;
    }
    return new URL("file", "", sp);
  }

  private static String slashify(String path, boolean isDirectory) {
    String p = path;
    if (File.separatorChar != '/') {
      p = p.replace(File.separatorChar, '/');
    }
    if (!p.startsWith("/")) {
      p = "/" + p;
    }
    if (!p.endsWith("/") && isDirectory) {
      p = p + "/";
    }
    return p;
  }
  
  /**
   * Accepts any name starting with lock; lock and createSuffix parse the text after the first '.'
   * as a number, so every such file in a lock directory must be named lock.<number>.
   */
  static class LockFilter implements FilenameFilter {
    public boolean accept(File dir, String name) {
      if (name.startsWith(PackageHelper.CLIENT_LOCK_FILE_NAME)) {
        return true;
      } else {
        return false;
      }
    }
   }

}
