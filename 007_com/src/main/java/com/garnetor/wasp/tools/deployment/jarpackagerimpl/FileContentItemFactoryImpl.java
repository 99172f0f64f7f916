package com.garnetor.wasp.tools.deployment.jarpackagerimpl;

import com.garnetor.wasp.tools.deployment.jarpackager.ContentItem;

/**
 * Creates file items.
 */
public class FileContentItemFactoryImpl {

    private static final FileContentItemFactoryImpl INSTANCE = new FileContentItemFactoryImpl();

    public static FileContentItemFactoryImpl instance() {
        return INSTANCE;
    }

    /**
     * A file, or a whole folder tree, with nothing excluded.
     * @param path the file or folder
     * @param context the folder of the package it goes to, or null
     * @param pathInPackage used instead of the context when given
     * @param excluded exclude patterns, or null
     */
    public ContentItem create(String path, String context, String pathInPackage, String excluded) {
        return create(path, context, pathInPackage, excluded, null, true);
    }

    /**
     * @param path the file or folder
     * @param context the folder of the package it goes to, or null
     * @param pathInPackage used instead of the context when given
     * @param excluded exclude patterns, or null
     * @param included include patterns, or null for all
     * @param recursive true to take subfolders too
     */
    public ContentItem create(String path, String context, String pathInPackage, String excluded,
                              String included, boolean recursive) {
        return new FileContentItemImpl(path, pathInPackage != null ? pathInPackage : context,
                excluded, included, recursive);
    }
}
