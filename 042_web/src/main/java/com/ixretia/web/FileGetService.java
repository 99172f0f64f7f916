/*
 * Serves files from a directory on disk in answer to raw service connections. init resolves
 * documentRoot to a canonical, slash-terminated path and makes webRoot end with "/"; process
 * relies on both. Each request path below webRoot is mapped onto documentRoot. A directory without
 * a trailing slash is redirected, and a trailing slash gets indexFile appended. A missing or
 * unreadable file, or one whose canonical path lies outside documentRoot, gets 404, and a fresh
 * If-Modified-Since gets 304. Otherwise the file is streamed with Last-Modified, Content-Length
 * and a type looked up in mimeMap.
 */
package com.ixretia.web;

import com.garnetor.debug.Category;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.activation.MimetypesFileTypeMap;

import org.garnetor.config.Configurable;
import org.garnetor.transport.Connection;
import org.garnetor.transport.OutputMessage;
import org.garnetor.transport.URI;
import org.garnetor.util.RuntimeWrappedException;
import org.ixretia.wasp.webservice.IPersistentConfiguration;
import org.ixretia.wasp.webservice.Initializable;
import org.ixretia.wasp.webservice.RawService;
import org.ixretia.wasp.webservice.ServiceInstance;

/**
 * FileGetService serves files below a configured root directory over http.
 * The content type of a served file is derived from its extension.
 */

public class FileGetService implements RawService, Initializable {

    static Category cat = Category.getCategory(FileGetService.class.getName());

    /**
     * Shared by all instances; extensions not registered below fall back to the map's defaults,
     * application/octet-stream for unknown ones.
     */
    static MimetypesFileTypeMap mimeMap = new MimetypesFileTypeMap();

    static {
        // Registers the extensions these types are served for.
        mimeMap.addMimeTypes("text/xml xml xsl xslt");
        mimeMap.addMimeTypes("application/x-javascript js");
        mimeMap.addMimeTypes("text/css css");
    }

    /**
     * Canonical root with forward slashes and a trailing slash, set by init; null until then.
     */
    private String documentRoot = null;
    /**
     * Request-path prefix mapped to documentRoot; always ends with "/" after init.
     */
    private String webRoot = "/";

    private String indexFile = "index.html";

    /**
     * Reads this instance's persistent configuration, narrows it to FileGetServiceConfig and
     * derives documentRoot and webRoot from it; any failure throws, so the service never starts
     * with an unusable root.
     */
    public void init(ServiceInstance webServiceContext) {
        try {
            // We store the value in slashed format as it will be simpler
            // to handle it later in requests
            Configurable configurable = null;
            // get the persistent configuration of this service instance
            IPersistentConfiguration configuration
                = (IPersistentConfiguration)
                org.garnetor.wasp.Context.getInstance("org.ixretia.wasp.webservice.IPersistentConfiguration");
            configurable = configuration.getServiceInstanceConfiguration(webServiceContext);

            FileGetServiceConfig config
                = (FileGetServiceConfig) configurable.narrow(FileGetServiceConfig.class);
            // A missing setting means the service instance's own resource root.
            String relativeDocRoot = config.getFileGetServiceDocRoot().getDocumentRoot();
            if (relativeDocRoot == null) {
                relativeDocRoot = "";
            } 
            relativeDocRoot = relativeDocRoot.replace('\\','/');
            // The file part of the instance's "/" resource URL is the base for relative roots.
            URL url = new URL(webServiceContext.getContext().getServiceInstance().getResource("/"));
            this.documentRoot = url.getFile();

            this.webRoot = config.getFileGetServiceDocRoot().getWebRoot();

            if (this.webRoot == null) {
              this.webRoot = "/";
            }

            if (!this.webRoot.endsWith("/")) {
              this.webRoot = (this.webRoot + "/");
            }

            File rootFile = null;

            // A root beginning with "/" is taken as absolute; any other is resolved below the
            // instance base.
            if (relativeDocRoot.startsWith("/")) {
                rootFile = new File(relativeDocRoot);
            } else {
                rootFile = new File(this.documentRoot + "/" + relativeDocRoot);
            }

            // Canonicalizing here lets process compare canonical file paths against this prefix
            // with a plain string match.
            this.documentRoot = (rootFile.getCanonicalPath() + File.separator);
            this.documentRoot = this.documentRoot.replace('\\','/');
            // We should be able to read the root directory
            if (!rootFile.exists() || !rootFile.isDirectory() || !rootFile.canRead()) {
                System.out.println("root: " + rootFile.getAbsolutePath());
                cat.error("Can't initilaize service. Root directory is unreadable or doesn't exists");
                throw new RuntimeException("Can't initilaize service. Root directory is unreadable or doesn't exists");
            }
        } catch (IOException e) {
            // Errors resolving the canonical path surface as an unchecked exception, stopping
            // initialization.
            throw new RuntimeWrappedException("Can't initilaize service. Possible bad root directory.", e);
        }
        cat.debug("Init root directory:" + documentRoot);
    }

    public void destroy() {
    }

    /**
     * Every file request is just delegated to this method.
     */
    public void process(Connection connection) {
        // Maps the request URI onto documentRoot and writes a redirect, an error page, a 304, or
        // the file itself; every branch flushes the output before returning.
        OutputMessage out = connection.getOutputMessage();
        URI uri = connection.getURI();
        String fileName = null;

        try {
            // Cutting at webRoot.length() - 1 keeps the leading slash. For example, with webRoot
            // "/files/", "/files/a/b.css" becomes "/a/b.css", which is then appended to
            // documentRoot.
            fileName = uri.getPath();

            // Remove the webservice mapping from the filepath
            fileName = fileName.substring(webRoot.length() - 1);

            // Get absolute path of requested file
            fileName = documentRoot + fileName;
            fileName = fileName.replace('\\','/');

            // Cuts at the first '#', then at the first '?', so a fragment or query string never
            // reaches the file lookup.
            String endStrings = "#?";
            for (int i = 0; i< endStrings.length(); i++) {
                int index = fileName.indexOf(endStrings.charAt(i));
                if (index >= 0) {
                    fileName = fileName.substring(0, index);
                }
            }
            File testDir = new File(fileName);
            // Redirecting to the slashed URL keeps relative links in the served index page
            // resolving under the directory; the link text is escaped because it echoes the
            // request URI.
            if (testDir.isDirectory() && !fileName.endsWith("/")) {
                 out.setStatusCode(HttpURLConnection.HTTP_MOVED_TEMP); // redirect
                 out.setContentType("text/html");
                 out.setStringHeader("Location", uri.toExternalForm() + "/");
                 String target = escapeHtml(uri.toExternalForm());
                 out.write(("<html><body>Redirected to <a href='" + target + "/'>" + target + "/</a>.</body></html>").getBytes());
                 out.flush();
                 return;
            }

            // A path ending in "/" names a directory, so its index file is served instead.
            if (fileName.endsWith("/")) {
              fileName = fileName + indexFile;
            }

            if (fileName == null) {
                out.setStatusCode(HttpURLConnection.HTTP_BAD_REQUEST); // Bad request
                out.setContentType("text/html");
                out.write("<html><body><h1>400: Bad request file parameter missing</h1></body></html>".getBytes());
                out.flush();
                cat.debug("Bad request file parameter missing");
                return;
            }

            File f = new File(fileName);
            // Missing, non-regular and unreadable files all get the same 404 page.
            if (!f.exists() || !f.isFile() || !f.canRead()) {
                out.setStatusCode(HttpURLConnection.HTTP_NOT_FOUND); // File not found
                out.setContentType("text/html");
                out.write("<html><body><h1>404: File not found</h1></body></html>".getBytes());
                out.flush();
                cat.debug("File Not Found " + fileName);
                return;
            }

            // Better check if the requested file is below root directory
            String canPath = f.getCanonicalPath().replace('\\','/');
            // The canonical path resolves ".." and links, so any file that ends up outside
            // documentRoot is answered as not found.
            if (canPath.indexOf(documentRoot) != 0) {
                out.setStatusCode(HttpURLConnection.HTTP_NOT_FOUND); // File not found
                out.setContentType("text/html");
                out.write("<html><body><h1>404: File not found</h1></body></html>".getBytes());
                out.flush();
                cat.error("Requested file outside of root directory. " + f.getCanonicalPath());
                return;
            }
        
            // Modification time truncated to whole seconds
            long modified = f.lastModified() / 1000 * 1000;
            // Stays -1 when the header is absent or cannot be read, which disables the 304 branch.
            long modifiedSince = -1;
            try {
                modifiedSince = connection.getInputMessage().getDateHeader("If-Modified-Since");
            } catch (Exception e) {

            }
            // HTTP dates carry whole seconds, hence the truncation above; a file modified at
            // 1234567 ms is compared as 1234000.
            if (modifiedSince != -1 && modified <= modifiedSince) {
                out.setStatusCode(HttpURLConnection.HTTP_NOT_MODIFIED);
                out.flush();
                return;
            }

            // Send last modified time of the requested file
            out.setDateHeader("Last-Modified", modified);
            // Send length of file
            long length = f.length();
            // Content-Length is taken from the file size before the copy starts.
            out.setStringHeader("Content-Length", String.valueOf(length));
            // .. and send the content type of the file
            String contentType = mimeMap.getContentType(f);
            // Types come from the extension, via the shared map.
            out.setContentType(contentType);

            // now write file
            InputStream in = new FileInputStream(f);
            // The file is copied in 8 KB chunks until read returns -1; the finally block closes
            // the input even if writing fails.
            BufferedInputStream bis = new BufferedInputStream(in, 8 * 1024);
            try {

            byte[] bytes = new byte[8 * 1024];
            int len = 0;

            BufferedOutputStream bos = new BufferedOutputStream(out, 8 * 1024);
            synchronized (bos) {
                while ((len = bis.read(bytes)) != -1) {
                    bos.write(bytes, 0, len);
                }
            }
            bos.flush();
            bos.close();
            } finally {
                bis.close();
            }
        } catch (IOException e) {
            // IO failures are only logged, so a client may receive a partly written response.
            cat.debug("IO error occured " + e.getMessage());
        }
    }

    /**
     * Escapes characters that are special in HTML text and attribute values.
     */
    private static String escapeHtml(String text) {
        // Null passes through as null. For example, "a<b" becomes "a&lt;b" and "it's" becomes
        // "it&#39;s".
        if (text == null) {
            return null;
        }
        StringBuffer sb = new StringBuffer(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
