/*
 * Describes one file to be copied. It holds the file's slash-separated path, its native path, a
 * derived name, a list of target destinations and an external flag. The name keeps the leading
 * slash: "lib/a.jar" gives "/a.jar". A path with no slash, or whose only slash is at index 0,
 * keeps the whole path as its name.
 */
package com.ixretia.ifwk.main;

import com.ixretia.ifwk.util.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

class SourceFile
{
    private boolean externalFile     = false;
    private String srcName           = null;
    private String srcPath           = null;
    private String nativePath        = null;

    /**
     * Duplicates are allowed, so callers use containsDestination to avoid adding the same
     * destination twice.
     */
    private ArrayList destinations   = new ArrayList();

    protected SourceFile(String npath) {
        srcPath = StringUtils.replace(npath, File.separator, "/");
        nativePath = npath;

        if (srcPath.indexOf("/") > 0) {
            srcName = srcPath.substring(srcPath.lastIndexOf("/"));
        } else {
            srcName = srcPath;
        }

        externalFile = false;
    }

    /**
     * Unlike the other constructors, this one takes the descriptor path as given and does not
     * convert separators.
     */
    protected SourceFile(String path, String npath) {
        srcPath = path;
        nativePath = npath;

        if (srcPath.indexOf("/") > 0) {
            srcName = srcPath.substring(srcPath.lastIndexOf("/"));
        } else {
            srcName = srcPath;
        }

        externalFile = false;
    }

    protected SourceFile(String npath, boolean external) {
        srcPath = StringUtils.replace(npath, File.separator, "/");
        nativePath = npath;

        if (srcPath.indexOf("/") > 0) {
            srcName = srcPath.substring(srcPath.lastIndexOf("/"));
        } else {
            srcName = srcPath;
        }

        externalFile = external;
    }

    protected List getDestinationList() {
        return destinations;
    }

    protected String getName() {
        return srcName;
    }

    protected String getPath() {
        return srcPath;
    }

    protected String getNativePath() {
        return nativePath;
    }

    protected boolean containsDestination(String dest) {
        return destinations.contains(dest);
    }

    protected void addDestination(String dest) {
        destinations.add(dest);
    }

    protected boolean isExternalFile() {
        return externalFile;
    }
}
