/*
 * Indexes a product's files from either a JAR, using entries under the distribution prefix, or a
 * directory tree. The index is mapOfEntries, keyed by slash-separated descriptor path. The
 * constructor chooses the mode and builds this index at once, while documentation entries are
 * indexed only when readDocumentationEntries is called. The class also reads the license text,
 * tells whether a source path is a directory, and stores the destination, installed components and
 * included/external file maps for use by other classes in the package.
 */
package com.ixretia.ifwk.main;

import com.ixretia.ifwk.IfwkException;
import com.ixretia.ifwk.util.StringUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

public class ProductSource
{
    private boolean sourceIsJar = true;
    private File sourceDir = null;
    private JarFile sourceJar = null;

    /**
     * Set only in JAR mode; it stays null for a directory source.
     */
    private String distributionPrefix     = null;
    private String documentationPrefix    = null;
    private String destination            = null;

    /**
     * Maps a descriptor path to the real name. In JAR mode both sides are the prefix-stripped
     * entry name, and in directory mode the value is the native relative path.
     */
    private HashMap mapOfEntries          = new HashMap();
    private HashMap mapOfDocumentationEntries = new HashMap();

    private Map mapOfInstalledComponents    = null;
    private HashMap mapOfIncludedFiles      = new HashMap();
    private HashMap mapOfExternalFiles      = new HashMap();

    /**
     * Scratch list shared by both directory scans; each scan clears it before refilling it.
     */
    private ArrayList tmpList             = new ArrayList();

    protected ProductSource(File source) {
        sourceIsJar = false;
        sourceDir = source;
        readDirectoryEntries();
    }

    protected ProductSource(JarFile source, String prefix) {
        sourceIsJar = true;
        sourceJar = source;
        distributionPrefix = prefix;
        readJarFileEntries();
    }

    protected void setDestination(String dest) {
        destination = dest;
    }

    protected String getDestination() {
        return destination;
    }

    protected boolean sourceIsJarFile() {
        return sourceIsJar;
    }

    protected String getDistributionPrefix() {
        return distributionPrefix;
    }

    protected String getDocumentationPrefix() {
        return documentationPrefix;
    }

    protected JarFile getSourceJar() {
        return sourceJar;
    }

    protected File getSourceDir() {
        return sourceDir;
    }

    protected Map getMapOfEntries() {
        return mapOfEntries;
    }

    protected Map getMapOfDocumentationEntries() {
        return mapOfDocumentationEntries;
    }

    protected void setMapOfInstalledComponents(Map components) {
        mapOfInstalledComponents = components;
    }

    protected Map getMapOfInstalledComponents() {
        return mapOfInstalledComponents;
    }

    protected Map getMapOfIncludedFiles() {
        return mapOfIncludedFiles;
    }

    protected Map getMapOfExternalFiles() {
        return mapOfExternalFiles;
    }

    /**
     * The destination is normalised to slashes. Because the map is keyed by the path, adding the
     * same path again replaces the earlier SourceFile and its destination.
     */
    protected void addExternalFile(String path, String destination) {
        SourceFile f = new SourceFile(path, true);
        f.addDestination(StringUtils.replace(destination, File.separator, "/"));
        mapOfExternalFiles.put(f.getPath(), f);
    }

    /**
     * Directory mode resolves licensePath through mapOfEntries to a native relative path under
     * sourceDir. Each line gets the platform line separator appended, so the text ends with one.
     */
    protected StringBuffer getLicenseText(String licensePath) throws IfwkException {
        if (sourceIsJar) {
            return getLicenseFromJar(licensePath);
        } else {
            try {
                StringBuffer licenseText = new StringBuffer();
                String term = System.getProperty("line.separator");
                String strBuff = null;

                BufferedReader lr = new BufferedReader(
                        new FileReader(
                        new File(sourceDir.getAbsolutePath() + File.separator +
                        StringUtils.replace((String)mapOfEntries.get(licensePath), "/", File.separator))));
                while ((strBuff = lr.readLine()) != null) {
                    licenseText.append(strBuff);
                    licenseText.append(term);
                }
                return licenseText;
            } catch (IOException e) {
                throw new IfwkException(e.getMessage());
            }
        }
    }

    /**
     * In JAR mode this looks for a directory entry with a trailing slash; prefix "dist" and source
     * "lib" give "dist/lib/". Directory mode asks the file system instead.
     */
    protected boolean isSourcePathDirectory(String source) {
        if (sourceIsJar) {
            ZipEntry e = getSourceJar().getEntry(new String(getDistributionPrefix() + "/" + source + "/"));
            if (e != null) {
                return true;
            }
            return false;
        } else {
            File e = new File(getSourceDir() + File.separator + StringUtils.replace(source, "/", File.separator));
            if (e.isDirectory()) {
                return true;
            }
            return false;
        }
    }

    protected void readDocumentationEntries(String documentationPrefix) {
        this.documentationPrefix = documentationPrefix;
        
        if (sourceIsJar) {
            readJarFileDocEntries(documentationPrefix);
        } else {
            readDirectoryDocEntries(documentationPrefix);
        }
    }

    /**
     * licensePath is used directly as the full JAR entry name, without adding the prefix, and an
     * absent entry yields null. The entry is copied to a temporary file, which is read line by
     * line and then deleted.
     */
    protected StringBuffer getLicenseFromJar(String licensePath) throws IfwkException {
        try {
            if (sourceJar.getJarEntry(licensePath) == null) {
                return null;
            }

            File licenseFile = File.createTempFile("wasp", "lic");

            InputStream in = sourceJar.getInputStream(sourceJar.getJarEntry(licensePath));
            FileOutputStream out = new FileOutputStream(licenseFile);

            byte[] buffer = new byte[8192];
            int count = 0;

            // The first pass writes zero bytes. After that, each write outputs the chunk from the
            // previous read, and the loop stops once read returns -1.
            do {
                out.write(buffer, 0, count);
                count = in.read(buffer, 0, buffer.length);
            } while (count != -1);

            in.close();
            out.close();

            // read license as text from file

            StringBuffer licenseText = new StringBuffer();
            String term = System.getProperty("line.separator");
            String strBuff = null;

            BufferedReader lr = new BufferedReader(new FileReader(licenseFile));
            while ((strBuff = lr.readLine()) != null) {
                licenseText.append(strBuff);
                licenseText.append(term);
            }
            lr.close();

            licenseFile.delete();

            return licenseText;
        } catch (IOException e) {
            throw new IfwkException(e.getMessage());
        }
    }

    /**
     * Directory entries are skipped.
     */
    private void readJarFileEntries() {
        Enumeration e = sourceJar.entries();
        while (e.hasMoreElements()) {
            ZipEntry z = (ZipEntry)e.nextElement();
            if (!z.isDirectory()) {
                String s = z.getName();

                if (s.startsWith(distributionPrefix)) {
                    // The prefix is stripped along with its following separator, so with prefix
                    // "dist" the entry "dist/lib/a.jar" becomes "lib/a.jar".
                    s = s.substring(distributionPrefix.length() + 1);
                    mapOfEntries.put(s, s); // (path, real entry name)
                }
            }
        }
    }

    private void readDirectoryEntries() {
        tmpList.clear();
        setTmpEntryList(sourceDir);

        Iterator i = tmpList.iterator();
        while (i.hasNext()) {
            String nativePath = (String)i.next();
            String descriptorPath = StringUtils.replace(nativePath, File.separator, "/");
            mapOfEntries.put(descriptorPath, nativePath);
        }
    }

    /**
     * Recurses through sub-directories and records each file's path relative to sourceDir. For
     * example, sourceDir /src and file /src/lib/a.jar give "lib/a.jar".
     */
    private void setTmpEntryList(File dir) {
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0 ; i < children.length ; i++) {
                File entryFile = new File(dir, children[i]);
                if (entryFile.isDirectory()) {
                    setTmpEntryList(entryFile);
                } else {
                    String fullPath = entryFile.getAbsolutePath();
                    String entryPath = fullPath.substring(sourceDir.getAbsolutePath().length() + 1);
                    tmpList.add(entryPath);
                }
            }
        }
    }

    /**
     * Keys here are relative to the documentation prefix, because the prefix and one separator are
     * cut off.
     */
    private void readJarFileDocEntries(String documentationPrefix) {
        Enumeration e = sourceJar.entries();
        while (e.hasMoreElements()) {
            ZipEntry z = (ZipEntry)e.nextElement();
            if (!z.isDirectory()) {
                String s = z.getName();

                if (s.startsWith(documentationPrefix)) {
                    s = s.substring(documentationPrefix.length() + 1);
                    mapOfDocumentationEntries.put(s, s); // (path, real entry name)
                }
            }
        }
    }

    /**
     * Unlike the JAR variant, these keys keep the full relative path, prefix included, and only
     * filter on it.
     */
    private void readDirectoryDocEntries(String documentationPrefix) {
        tmpList.clear();
        setTmpEntryList(sourceDir);

        Iterator i = tmpList.iterator();
        while (i.hasNext()) {
            String nativePath = (String)i.next();
            String descriptorPath = StringUtils.replace(nativePath, File.separator, "/");

            if (descriptorPath.startsWith(documentationPrefix)) {
                mapOfDocumentationEntries.put(descriptorPath, nativePath);
            }
        }
    }
}
