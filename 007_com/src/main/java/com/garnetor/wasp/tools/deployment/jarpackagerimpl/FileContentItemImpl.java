package com.garnetor.wasp.tools.deployment.jarpackagerimpl;

import com.garnetor.wasp.tools.deployment.jarpackager.ContentItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.jar.JarOutputStream;

/**
 * A file, or the files of a folder (with its subfolders when recursive), picked by include and
 * exclude patterns ("*" and "?" wildcards, comma separated) matched against file names.
 */
public class FileContentItemImpl implements ContentItem {

    private File file;
    private String folder;
    private String[] excluded;
    private String[] included;
    private boolean recursive;

    /**
     * @param path the file or folder
     * @param folder the folder of the package its files go to (null: the root)
     * @param excluded exclude patterns, or null
     * @param included include patterns, or null for all
     * @param recursive true to take the subfolders of a folder too
     */
    public FileContentItemImpl(String path, String folder, String excluded, String included, boolean recursive) {
        this.file = new File(path);
        this.folder = folder;
        this.excluded = patterns(excluded);
        this.included = patterns(included);
        this.recursive = recursive;
    }

    private static String[] patterns(String list) {
        if (list == null) {
            return null;
        }
        StringTokenizer st = new StringTokenizer(list, ",");
        String[] p = new String[st.countTokens()];
        for (int i = 0; i < p.length; i++) {
            p[i] = st.nextToken().trim();
        }
        return p;
    }

    public void write(JarOutputStream out, String base, Set written) throws IOException {
        String target = ContentItemSupport.join(base, folder == null ? "" : folder);
        if (file.isDirectory()) {
            writeDir(out, file, target, written);
        } else if (accept(file.getName())) {
            ContentItemSupport.writeEntry(out, ContentItemSupport.join(target, file.getName()),
                    new FileInputStream(file), written);
        }
    }

    private void writeDir(JarOutputStream out, File dir, String target, Set written) throws IOException {
        File[] files = dir.listFiles();
        if (files == null) {
            throw new IOException("Cannot list " + dir);
        }
        Arrays.sort(files);
        for (int i = 0; i < files.length; i++) {
            if (files[i].isDirectory()) {
                if (recursive) {
                    writeDir(out, files[i], ContentItemSupport.join(target, files[i].getName()), written);
                }
            } else if (accept(files[i].getName())) {
                ContentItemSupport.writeEntry(out, ContentItemSupport.join(target, files[i].getName()),
                        new FileInputStream(files[i]), written);
            }
        }
    }

    boolean accept(String name) {
        if (excluded != null) {
            for (int i = 0; i < excluded.length; i++) {
                if (excluded[i].length() > 0 && matches(excluded[i], name, 0, 0)) {
                    return false;
                }
            }
        }
        if (included == null) {
            return true;
        }
        for (int i = 0; i < included.length; i++) {
            if (included[i].length() > 0 && matches(included[i], name, 0, 0)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Wildcard match: '*' any run of characters, '?' one character.
     */
    static boolean matches(String p, String s, int pi, int si) {
        while (pi < p.length()) {
            char c = p.charAt(pi);
            if (c == '*') {
                for (int k = si; k <= s.length(); k++) {
                    if (matches(p, s, pi + 1, k)) {
                        return true;
                    }
                }
                return false;
            }
            if (si >= s.length() || (c != '?' && c != s.charAt(si))) {
                return false;
            }
            pi++;
            si++;
        }
        return si == s.length();
    }
}
