/*
 * Finds configuration files on disk by trying each configured name in an application directory and
 * in every directory beneath it. Each file found is recorded with its last-modified time, and
 * listeners are told when a file first appears or later disappears. init must run first, because
 * it fixes the root directory, the root's canonical path and the name list that every scan,
 * relative-path calculation and suffix match depends on. Scans run through update or
 * processConfigFiles, and each event goes first to global listeners and then to listeners
 * registered for that exact file. The listener and scan methods synchronize on the instance.
 */
package com.garnetor.config.accessor.file;

import com.garnetor.config.accessor.ConfigAccessor;
import com.garnetor.config.accessor.ConfigAccessorEvent;
import com.garnetor.config.accessor.ConfigAccessorListener;
import com.garnetor.debug.Category;
import com.garnetor.debug.IndentCategory;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.garnetor.util.RuntimeWrappedException;

/**
 * FileConfigAccessor, implements ConfigAccessor
 * to retrieve config files from filesystem
 *
 */


public class FileConfigAccessor implements ConfigAccessor{
    private static final IndentCategory cat =
            new IndentCategory(
                Category.getCategory(
                    "com.garnetor.config.accessor.file.FileConfigAccessor"
                )
            );

    /**
     * Root of every full scan, built from the path part of the URL passed to init.
     */
    File applicationDirectory;

    /**
     * Canonical root path that getConfigRelativePath strips from the front of a directory path.
     */
    String waspAppDirectoryCanonicalPath;

    // cached files list
    HashMap configFiles = new HashMap();

    /**
     * global listeners for all events
     */
    ArrayList globalListeners = new ArrayList();

    // listeners for particular files
    HashMap localListeners = new HashMap();

    /**
     * Names or relative paths resolved against each scanned directory with new File(dir, name);
     * they match exactly and are not wildcards. guessAppDir also uses them as path suffixes.
     */
    String[] configFilePatterns;

    /**
     * init FileConfigAccessor
     * @param applicationURL
     * @throws IOException
     */
     @Override
     public void init(URL applicationURL, String[] configFilePatterns) throws IOException{
         // Defaults updateConfig to true, so a scan runs at once and fires added events only to
         // listeners already registered. Files found here are recorded, so later scans do not
         // announce them again.
         init(applicationURL, configFilePatterns, true);
    }

    /**
     * init FileConfigAccessor
     * @param applicationURL
     * @throws IOException
     */
     @Override
     public void init(URL applicationURL, String[] configFilePatterns, boolean updateConfig) throws IOException{
        // Only file: URLs are accepted; any other protocol fails with an unchecked
        // RuntimeException rather than an IOException.
        if ( !applicationURL.getProtocol().equals("file") ) {
            throw new RuntimeException(
                "Trying to use FileAccessor to access general URLs"
            );
        }
        applicationDirectory = new File(applicationURL.getFile());

        // The canonical form matches what getCanonicalPath returns for the scanned subdirectories,
        // which the prefix test in getConfigRelativePath relies on.
        waspAppDirectoryCanonicalPath = applicationDirectory.getCanonicalPath();

        this.configFilePatterns = configFilePatterns;

        for (int i = 0; i < configFilePatterns.length; i++) {
        }

        // With false, nothing is recorded and no event fires until update is called.
        if ( updateConfig ) {
            update();
        }
    }

    /**
     * add FileConfigAccessorListener
     * @param listener
     */
    @Override
    public synchronized void addConfigAccessorListener(
        ConfigAccessorListener listener,
        URL config
    ) {
        File configFile=null;
        if (config != null) {
            if ( !config.getProtocol().equals("file") ) {
                throw new RuntimeException(
                    "Trying to use FileAccessor to access general URLs"
                );
            }
            configFile = new File(config.getFile());
        }

        // A null URL registers a global listener, which hears the events for every file.
        if ( configFile == null ) {
            globalListeners.add(listener);
        } else {
             // Keys are File objects, which compare by path string. A per-file listener fires only
             // when the scan builds a File with exactly the same path; for example,
             // file:/app/conf/x.xml matches the File built from directory /app/conf and the name
             // x.xml.
             ArrayList l = (ArrayList)localListeners.get(configFile);

             // A per-file list is created the first time it is needed and is kept even after it
             // becomes empty.
             if ( l == null ) {
                l = new ArrayList();

                localListeners.put(configFile, l);
             }

             l.add(listener);
        }
    }


    /**
     * remove ConfigAccessorListener
     * @param listener
     */
    @Override
    public synchronized void removeConfigAccessorListener(
        ConfigAccessorListener listener,
        URL config
    ) {
        File configFile=null;
        if (config != null) {
            if ( !config.getProtocol().equals("file") ) {
                throw new RuntimeException(
                    "Trying to use FileAccessor to access general URLs"
                );
            }
            configFile = new File(config.getFile());
        }

        if ( configFile == null ) {
            // ArrayList.remove drops only the first equal entry, so a listener added twice is
            // notified twice and must be removed twice.
            globalListeners.remove(listener);
        } else {
            ArrayList l = (ArrayList)localListeners.get(configFile);
            // Removing a listener for a file that never had one does nothing.
            if ( l == null ) {
                return ;
            }

            l.remove(listener);
        }
    }

    @Override
    public Iterator getConfigFiles() {
        // Iterates the recorded files, including those added through addWatchedFile;
        // Iterator.remove on it deletes entries from the table.
        return configFiles.keySet().iterator();
    }

    /**
     * update file list
     * @throws IOException
     */
    public synchronized void update() throws IOException{
        processConfigFiles();
    }

    public synchronized void update(File config) throws IOException{
        // Unlike update(), this only adds: a missing or already recorded file is ignored, and no
        // removal pass runs.
        processConfigFileInternal(config);
    }

    private HashMap changedMap = new HashMap();

    public synchronized void processConfigFiles() throws IOException {
        File f;
        long t;

        // The discovery pass runs before the removal pass, so a file found now is recorded before
        // the table is walked.
        processConfigFilesInternal(applicationDirectory);

        for ( Iterator i = configFiles.entrySet().iterator(); i.hasNext(); ) {
            Map.Entry entry = (Map.Entry)i.next();
            f = (File)entry.getKey();
            t = ((Long)entry.getValue()).longValue();

            if ( !f.exists() ) {
                // Removal goes through the iterator because the map is being iterated; the entry
                // is gone before listeners hear about it.
                i.remove();
                // The directory is guessed from the file path. For example, /app/mod/conf.xml with
                // the name conf.xml gives "/app/mod/", and the event then carries "mod". A watched
                // file that matches no name gives null.
                fireConfigAccessorEvent(
                    ConfigAccessorEvent.EVENT_REMOVED,
                    f,
                    guessAppDir(f)
                );
            } else if ( t != f.lastModified() ) {
                // changes of existing files are not reported
            }
        }
    }

    public void addWatchedFile(URL watchedURL) {
        File watchedFile = new File(watchedURL.getFile());
        // Records a file outside the name-based scan without firing an added event. A missing file
        // gets time 0 and is reported as removed on the next full scan.
        configFiles.put(watchedFile, new Long(watchedFile.lastModified()));
    }

    /**
     * Register one config file of the application directory
     * @param file
     * @throws IOException
     */
    private void processConfigFileInternal(File file) throws IOException {
        // Directories and missing paths fail isFile and are skipped silently.
        if ( !file.isFile() ) {
            return ;
        }

        // The event's directory is the root itself, so its relative path becomes the empty string.
        if ( !configFiles.containsKey(file) ) {
            // save config file
            configFiles.put(file, new Long(file.lastModified()));

            // fire ConfigAccessorEvent
            fireConfigAccessorEvent(
                ConfigAccessorEvent.EVENT_ADDED,
                file,
                applicationDirectory.getCanonicalPath()
            );
        }
    }

    /**
     * read config files in current dir
     */
    private synchronized void processConfigFilesInternal(File directory) throws IOException {
        // containsKey keeps rescans from announcing the same file twice. Each file is put in the
        // table before its event fires, so a listener that throws is not given that event again.
        for (int i = 0; i < configFilePatterns.length; i++) {
            File file = new File(directory, configFilePatterns[i]);
            if ( !file.isFile() ) {
                continue;
            }

            // The directory where the file was found is passed on. For example, with root /app and
            // a file found in /app/mod, the relative path is "mod"; a file found in the root gives
            // "".
            if ( !configFiles.containsKey(file) ) {
                // save config file
                configFiles.put(file, new Long(file.lastModified()));

                // fire ConfigAccessorEvent
                fireConfigAccessorEvent(
                    ConfigAccessorEvent.EVENT_ADDED,
                    file,
                    directory.getCanonicalPath()
                );
            }
        }

        // listFiles returns null for a non-directory or on an I/O error, which ends the descent
        // here.
        File[] subs = directory.listFiles();
        if ( subs == null ){
            return;
        }

        // Descends depth-first into every subdirectory, with no depth limit.
        for (int i = 0; i < subs.length; i++) {

            // process sub dir
            if ( subs[i].isDirectory() ) {

                //TODO: context dirs should be skipped by this configAccssor

                // process sub dir
                processConfigFilesInternal(subs[i]);
            }
        }
    }


    /**
     * Fire ConfigAccessorEvent
     * @param type
     * @param f
     * @param appDir
     */
    private void fireConfigAccessorEvent(int type, File f, String appDir) {
        // Any failure, from URL conversion, path calculation or a listener, is wrapped with the
        // file name and propagates. It stops the remaining notifications and the rest of the scan
        // that called this method.
        try {
            //HACK: remove ending slash
            if (appDir!=null && (appDir.endsWith("/") || appDir.endsWith("\\"))) {
                // Drops one trailing separator, so "/app/mod/" becomes "/app/mod" and the relative
                // path has no trailing slash.
                appDir = appDir.substring(0, appDir.length()-1);
            }

            ConfigAccessorEvent e = new ConfigAccessorEvent(
                type,
                f.toURL(),
                getConfigRelativePath(appDir)
            );

            int s = globalListeners.size();
            for ( int i=0; i<s; i++ ) {
                switch(type) {
                case ConfigAccessorEvent.EVENT_ADDED:
                    ((ConfigAccessorListener)globalListeners.get(i)).configAdded(e);
                    break;
                case ConfigAccessorEvent.EVENT_CHANGED:
                    ((ConfigAccessorListener)globalListeners.get(i)).configChanged(e);
                    break;
                case ConfigAccessorEvent.EVENT_REMOVED:
                    ((ConfigAccessorListener)globalListeners.get(i)).configRemoved(e);
                }
            }

            // Per-file listeners are found by the same path-string equality of File that
            // addConfigAccessorListener used.
            ArrayList l = (ArrayList)localListeners.get(f);
            if ( l == null ) {
                return ;
            }

            s = l.size();

            for ( int i=0; i<s; i++ ) {
                switch(type) {
                case ConfigAccessorEvent.EVENT_ADDED:
                    ((ConfigAccessorListener)l.get(i)).configAdded(e);
                    break;
                case ConfigAccessorEvent.EVENT_CHANGED:
                    ((ConfigAccessorListener)l.get(i)).configChanged(e);
                    break;
                case ConfigAccessorEvent.EVENT_REMOVED:
                    ((ConfigAccessorListener)l.get(i)).configRemoved(e);
                }
            }
        } catch (Exception e) {
            throw new RuntimeWrappedException(
                "Exception during parsing config file " + f,
                e
            );
        }
    }



    /**
     * Returns null for null input or a path that does not start with the root. Otherwise it strips
     * the root and one leading separator, so root "/app" with "/app/mod" gives "mod" and "/app"
     * gives "".
     */
    private String getConfigRelativePath(String configCanonical) throws IOException {
        String relativePath = null;
        if (configCanonical==null) {
            return null;
        }

        if ( configCanonical.startsWith(waspAppDirectoryCanonicalPath) ) {
            relativePath = configCanonical.substring(
                waspAppDirectoryCanonicalPath.length()
            );
            // cut leading '/'
            if (relativePath.startsWith("/") || relativePath.startsWith("\\")) {
                relativePath = relativePath.substring(1);
            }
        }

        return relativePath;
    }

    /**
     * try to find application directory for FileAccessor
     * using suffixes of particular accessors
     * returns null if can't guess
     * @param f
     * @return guessed application directory path, or null
     */
    private String guessAppDir(File f) throws IOException{
        String canonicalPath = f.getCanonicalPath();

        // The first name that is a suffix of the path wins, so order matters. For example, with
        // names {"conf.xml", "a/conf.xml"}, "/app/a/conf.xml" matches the first and gives
        // "/app/a/".
        for (int i = 0; i < configFilePatterns.length; i++) {
            if ( canonicalPath.endsWith(configFilePatterns[i]) ) {
                return canonicalPath.substring(
                    0,
                    canonicalPath.length() - configFilePatterns[i].length()
                );
            }
        }

        // With null, the event's relative path is null as well.
        return null;
    }
}
