package com.garnetor.wasp.tools.deployment.jarpackagerimpl;

import com.garnetor.wasp.tools.deployment.jarpackager.ContentItem;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Set;
import java.util.jar.JarOutputStream;

/**
 * A resource found through a class loader, e.g. "com/x/Svc.class".
 */
public class ResourceContentItemImpl implements ContentItem {

    private String resource;
    private String pathInPackage;
    private String context;
    private ClassLoader loader;

    /**
     * @param resource the resource name the loader finds it by
     * @param pathInPackage its path in the package (null: the resource name)
     * @param context a folder before that path, or null
     * @param loader the class loader
     */
    public ResourceContentItemImpl(String resource, String pathInPackage, String context, ClassLoader loader) {
        this.resource = resource;
        this.pathInPackage = pathInPackage == null ? resource : pathInPackage;
        this.context = context;
        this.loader = loader == null ? ResourceContentItemImpl.class.getClassLoader() : loader;
    }

    public void write(JarOutputStream out, String base, Set written) throws IOException {
        InputStream in = loader.getResourceAsStream(resource);
        if (in == null) {
            throw new FileNotFoundException("Resource " + resource + " not found");
        }
        ContentItemSupport.writeEntry(out,
                ContentItemSupport.join(base, ContentItemSupport.join(context, pathInPackage)), in, written);
    }
}
