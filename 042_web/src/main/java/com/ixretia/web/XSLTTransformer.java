/*
 * Compiles XSLT stylesheets into Templates once per file path and reuses them, creating a new
 * Transformer for every apply call. Lookup, compilation and clearCache are synchronized on the
 * instance, so the shared map is only touched under that lock. Any failure during apply is
 * rethrown as a TransformerException.
 */
package com.ixretia.web;

import com.garnetor.debug.Category;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.util.HashMap;

import javax.xml.transform.Templates;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

/**
 * XSLT cached transformer. XSLTransformer is instantiated in WebServlet.
 *
 */
public class XSLTTransformer {

  Category cat = Category.getCategory(XSLTTransformer.class.getName());
  /**
   * The key is the stylesheet path and the value is its compiled Templates.
   */
  private HashMap cache = new HashMap();

  /**
   * On a cache miss the file is compiled while the lock is held, so other callers wait for it even
   * when they need other paths.
   */
  private synchronized Templates tryCache(String path) throws TransformerException, IOException {

    if (path == null) {
      throw new TransformerException("Stylesheet " + path + " not found");
    }

    Templates x = (Templates) cache.get(path);

    if (x == null) {
      //
      // Using Trax with a translet
      //
      if (System.getProperty("ixretia.wasp.web.useTranslet") != null) {
        // The translet name and package come from system properties, with built-in defaults when
        // those are unset.
        String transletName =  System.getProperty("ixretia.web.translet-name","XSLTranslet");
        String transletPackageName = System.getProperty("ixretia.web.translet-package-name","com.ixretia.web.translet");
        long start = System.currentTimeMillis();
        cat.debug("Prepare XSLTC Translet");
        TransformerFactory factory = TransformerFactory.newInstance();
        if (transletName!=null||transletPackageName!=null){
          factory.setAttribute("use-classpath", Boolean.TRUE);
          factory.setAttribute("translet-name",transletName);
          factory.setAttribute("package-name",transletPackageName);
        }
        x = factory.newTemplates(new StreamSource(new File(path)));
        cache.put(path, x);
        cat.debug("XSLT Translet '" + transletPackageName +"."+transletName+"' created. [" + (System.currentTimeMillis() - start) + "ms]");
      } else {
        //
        // using Trax
        //
        TransformerFactory factory = TransformerFactory.newInstance();

        x = factory.newTemplates(new StreamSource(new File(path)));
        cache.put(path, x);
      }
    }

    return x;
  }

  public void apply(String style, Reader in, OutputStream out) throws TransformerException {

    try {

      Templates pss = tryCache(style);
      // Each call gets its own Transformer from the shared Templates, so the cached object holds
      // no per-request state.
      Transformer transformer = pss.newTransformer();

      long start = System.currentTimeMillis();

      transformer.transform(
                      new StreamSource(in),
                      new StreamResult(out));

      cat.debug("XSLT processed in [" + (System.currentTimeMillis() - start) + "ms]");
    } catch (Exception err) {
      // Errors such as a null path, an unreadable file or a failed transform all arrive here
      // wrapped with a common message.
      throw new TransformerException("Can't perform XSLT transformation.", err);
    }
  }

  /**
   * This method remove all cached the compiled XSL stylesheets.
   *
   */
  public synchronized void clearCache() {
    // After clearing, the next apply for each path recompiles it from disk.
    cache.clear();
  }
}
