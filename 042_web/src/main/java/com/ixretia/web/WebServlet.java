/*
 * Serves every GET and POST through one pipeline built from shared static collaborators that init
 * creates from config.xml. initApp must set webConfigurator first, because the rest of init reads
 * it. For each request, doPost parses a multipart body when there is one and clears the stylesheet
 * cache on request. It then rebuilds the SessionStack from the numbered carrybag parameters, finds
 * or opens a ServerSession and wraps everything in a Context. Next, TaskDispatcher fills a Page,
 * which is rendered through a sink chosen by context.getLAF(). Any failure inside the main try is
 * routed to the configured error task, which renders its own Page through a sink chosen the same
 * way.
 */
package com.ixretia.web;

import com.garnetor.debug.Category;
import com.ixretia.web.config.Configuration;
import com.ixretia.web.config.WebConfigurator;
import com.ixretia.web.util.ReflectionHelper;
import com.ixretia.web.util.ReloadConfig;
import com.ixretia.web.util.SerializationHelper;
import com.ixretia.web.util.WebResourceBundle;
import com.ixretia.web.util.session.ServerSession;
import com.ixretia.web.util.session.ServerSessionContext;
import com.ixretia.web.util.upload.HttpMultipartParser;
import com.ixretia.web.util.upload.MultipartParser;
import com.ixretia.web.util.upload.MultipartRequest;
import com.ixretia.web.webbean.Page;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.UndeclaredThrowableException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The main servlet.
 *
 * It works with the following classes:
 * - TaskDispatcher - performing task
 * - LookAndFeel  - transforming pages
 * - XSLTTransformer
 *
 */
public class WebServlet extends HttpServlet {

  static Category cat = Category.getCategory(WebServlet.class.getName());
  
  /**
   * These statics are shared by all instances of this servlet class; init assigns them and doPost
   * only reads them.
   */
  protected static TaskDispatcher taskDispatcher = null;
  protected static LookAndFeel lookAndFeel = null;
  protected static ReflectionHelper reflectionHelper = null;
  protected static XSLTTransformer xsltTransformer = null;
  protected static WebConfigurator webConfigurator = null;
  protected static WebResourceBundle resourceBundle = null;
  /**
   * All web servlet sessions are stored in the ServerSessionContext.
   */
  protected static ServerSessionContext httpSessionContext = null;

  public void init(ServletConfig config) throws ServletException {
    super.init(config);

    // A subclass overriding initApp must still leave webConfigurator set, or getConfiguration
    // below throws and init fails with a ServletException.
    initApp(config);

    try {
      Configuration cfg = (Configuration) webConfigurator.getConfiguration();

      taskDispatcher = TaskDispatcher.getInstance(webConfigurator);

      lookAndFeel = LookAndFeel.getInstance(cfg);

      reflectionHelper = new ReflectionHelper();
      xsltTransformer = new XSLTTransformer();

      httpSessionContext = new ServerSessionContext(30);
      resourceBundle = WebResourceBundle.getInstance(cfg);
      // Plugin bundles are loaded after the main bundle and need the configurator for their
      // locations.
      resourceBundle.initPluginsResourceBundle(webConfigurator);
    } catch (Exception e) {
      cat.error("WebServlet initialization error.", e);
      throw new ServletException(e);
    }
  }

  /**
   * Creates the web configurator from the configuration file. Subclasses may
   * override this method.
   *
   * @param config
   * @throws javax.servlet.ServletException
   */
  public void initApp(ServletConfig config) throws ServletException {
    try {
      // The configuration root is the web application's real path, so config.xml and the later
      // upload and debug paths resolve against it.
      webConfigurator = WebConfigurator.getInstance(config.getServletContext().getRealPath("") , "config.xml", Configuration.class);
    } catch (Exception e) {
      cat.error("WebServlet initialization error.", e);
      throw new ServletException(e);
    }
  }

  /**
   * GET is handled exactly like POST, so parameters from either method reach the same code.
   */
  protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
    doPost(req, resp);
  }

  protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {

    // The start time feeds the generation-time footer written at the end.
    long time = System.currentTimeMillis();
    Sink sink = null;
    Exception e1 = null;
    Configuration config = null;
    MultipartRequest mprequest = null;
    int maxSize;

    config = (Configuration) webConfigurator.getConfiguration();

    //
    // handle multipart requests
    //
    String type = req.getContentType() + "";

    boolean multipart = type.toLowerCase().startsWith("multipart/form-data");

    //
    // get max upload size
    //
    maxSize = config.getWebFramework().getMaxUploadSize();
    if (multipart) {
      mprequest = null;
      try {
        String saveDirectory = webConfigurator.getConfigRoot() + "/" + config.getWebFramework().getUploadTempDir();

        int maxPostSize = config.getWebFramework().getMaxUploadSize();

        MultipartParser parser = new HttpMultipartParser(req, maxPostSize);

        mprequest = new MultipartRequest(parser, saveDirectory, maxPostSize);
      } catch (Exception e) {
        cat.error("Multipart request error", e);
        multipart = false;
        e1 = e;
      }
    }

    try {
      // mprequest is non-null only when multipart parsing succeeded.
      if (mprequest != null) {
        ReloadConfig.clearStyleSheetCache(mprequest, config, xsltTransformer);
      } else {
        ReloadConfig.clearStyleSheetCache(req.getParameter("clear-stylesheet-cache"), config, xsltTransformer);
      }
    } catch (Exception e) {
      cat.error("Internal error", e);
      throw new ServletException(e);
    }


    //
    // prepare SessionStack
    //    

    SessionStack stack = null;
    String encodedStack;
    if (multipart) {
      encodedStack = mprequest.getParameter("carrybag0");
    } else {
      encodedStack = req.getParameter("carrybag0");
    }

    // Without carrybag0 the stack starts fresh with one local session.
    if (encodedStack == null) {
      // it is a first request
      stack = new SessionStack();
      // create a local session
      LocalSession ls = new LocalSessionImpl();
      stack.addSession(ls);

    } else {

      // Parts are collected as carrybag0, carrybag1 and so on until the first missing index; with
      // carrybag0, carrybag1 and carrybag3 sent, only the first two are read.
      int i = 1;
      List parts = new ArrayList();

      // get all serialized parts of session stack
      while (encodedStack != null) {
        parts.add(encodedStack);
        if (multipart) {
          encodedStack = mprequest.getParameter("carrybag" + i);
        } else {
          encodedStack = req.getParameter("carrybag" + i);
        }
        i++;
      }

      // deserialize context
      stack = SerializationHelper.deserializeSessionStack(parts.toArray());
    }

    //
    // prepare ServerSession
    //
    
    String sessionId = null;
    if (multipart) {
      sessionId = mprequest.getParameter("sessionID");
    } else {
      sessionId = req.getParameter("sessionID");
    }

    ServerSession httpSession = null;
    // The value NO_SESSION forces a new session even if one could be found; otherwise the id is
    // looked up.
    if (sessionId != null) {
      if (sessionId.equals("NO_SESSION")) {
        httpSession = httpSessionContext.newSession();
      } else {
        httpSession = httpSessionContext.getSession(sessionId);
      }
    }

    // With no sessionID parameter, or a lookup that yields null, a new session is opened, so
    // httpSession is never null below.
    if (httpSession == null) {
      httpSession = httpSessionContext.newSession();
    }


    //
    // create context
    //
    Context context = new ContextImpl(req, resp, mprequest, stack,
        taskDispatcher, lookAndFeel, reflectionHelper, webConfigurator, resourceBundle, httpSession);

    String stylesheetLocation = null;
    // The stylesheet path is resolved before the try so the error handler can reuse it.
    stylesheetLocation = getServletContext().getRealPath(config.getWebFramework().getStylesheetLocation());

    try {

      /**
       * At first, let's process the exception from multipart request.
       */
      if (e1 != null) {
        throw e1;
      }
      //
      // check content length
      //
      if (req.getContentLength() > maxSize) {
        throw new WebException("Uploaded file is too long.");
      }

      Page page = new Page(context);
      // getLAF is read only after processing, so the value left in the context by the dispatch
      // decides the output format.
      taskDispatcher.process(context, page);

      switch (context.getLAF()) {
        case 1:
          // This case writes raw output and leaves the response content type unchanged.
          sink = new OutputStreamSink(new PrintStream(resp.getOutputStream()));
          break;
        case 2:
          // !!! content type changed to text/html
          resp.setContentType("text/html");
          String dtdURL = config.getWebFramework().getDtdUrl();
          // The XSLT sink buffers everything; nothing reaches the response until its flush.
          sink = new XSLTSink(new PrintStream(resp.getOutputStream()), stylesheetLocation, dtdURL, xsltTransformer);
          break;
        default:
          resp.setContentType("text/html");
          sink = new OutputStreamSink(new PrintStream(resp.getOutputStream()));
      }

      // disable caching for the OS proxy servers and the browser
      resp.setHeader("Expires", "Mon, 06 May 1999 01:01:01 GMT");
      resp.setHeader("Pragma", "no-cache");
      resp.addHeader("Pragma", "no-proxy");

      // Rendering writes into the sink; for the XSLT case this is the untransformed XML.
      page.render(sink);

      // transform and write the output stream
      if (context.getLAF() == 2) {
        // The cast holds because this branch runs only when the switch above built an XSLTSink.
        XSLTSink xsink = (XSLTSink) sink;

        // The dump is taken before transform, so it holds the XML the stylesheet receives.
        if (config.getWebFramework().getDebug().isWriteOutputXML()) {
          // save the XML document to the debug file
          writeDebug(xsink.getDebugInstance());
        }

        xsink.transform();
      }
      sink.flush();

      // Rendering time
      if (config.getWebFramework().getDebug().isDisplayTimeInfo()) {
        // The footer is appended only for values 0 and 2; a value of 3 gets text/html from the
        // default branch above but no footer.
        switch (context.getLAF()) {
          case 0:
          case 2:
            resp.getOutputStream().println(
                "<hr><center><font size='-1' color='gray'>Total generation time " + (System.currentTimeMillis() - time) +
                    " ms</center>");
            Runtime runtime = Runtime.getRuntime();
            resp.getOutputStream().println("<pre>Total memory:" + runtime.totalMemory() + "");
            resp.getOutputStream().println("Free  memory:" + runtime.freeMemory() + "</pre>");
            resp.getOutputStream().println("</font>");
            break;
          default:
            break;
        }
      }
      resp.flushBuffer();
    }

    catch (Exception e) {
      try {
        Throwable t = e;
        cat.error("Web Framework exception", e);
        // Nested causes are unwrapped and logged one by one; a WebException around an
        // InvocationTargetException around an IOException logs the second and then the third,
        // stopping at the first non-wrapper or null cause.
        while (t != null) {
          if (WebException.class.isAssignableFrom(t.getClass())) {
            t = ((WebException) t).getNestedException();
          } else if (InvocationTargetException.class.isAssignableFrom(t.getClass())) {
            t = ((InvocationTargetException) t).getTargetException();
          } else if (UndeclaredThrowableException.class.isAssignableFrom(t.getClass())) {
            t = ((UndeclaredThrowableException) t).getUndeclaredThrowable();
          } else {
            break;
          }

          if (t == null) {
            break;
          }

          cat.error("=======================================================================");
          cat.error("", t);
        }

        // prepare error task
        Configuration.TaskDispatcher tdConfig = config.getWebFramework().getTaskDispatcher();
        Page page = new Page(context);
        // The error task id must be registered with the dispatcher, otherwise a WebException is
        // thrown and ends up wrapped in a ServletException.
        if (context.getTaskDispatcher().checkTaskId(tdConfig.getErrorTaskId())) {
          // A new error task instance is created by reflection for every failure and receives the
          // original exception.
          ErrorTask error = (ErrorTask) Class.forName(context.getTaskDispatcher().getTaskClassName(tdConfig.getErrorTaskId())).newInstance();
          error.process(context, page, e);

          // Unlike the normal path, this sink choice never sets a content type.
          switch (context.getLAF()) {
            case 2:
              String dtdURL = config.getWebFramework().getDtdUrl();
              sink = new XSLTSink(new PrintStream(resp.getOutputStream()), stylesheetLocation, dtdURL, xsltTransformer);
              break;
            default:
              sink = new OutputStreamSink(new PrintStream(resp.getOutputStream()));
          }
          page.render(sink);

          // transform and write the output stream
          if (context.getLAF() == 2) {
            XSLTSink xsink = (XSLTSink) sink;
            xsink.transform();
          }
          sink.flush();
        } else {
          throw new WebException("Error task doesn't exist, taskName: " + tdConfig.getErrorTaskId());
        }

      } catch (Exception ex) {
        cat.error("Internal error", e);
        throw new ServletException(ex);
      }
    }
  }

  /**
   * Writes the XML as UTF-8 to the debug path under the configuration root, replacing any earlier
   * file; errors are only logged so they never fail the request.
   */
  private void writeDebug(String instance) {
    try {
      Configuration c = (Configuration) webConfigurator.getConfiguration();

      String debugFilePath = webConfigurator.getConfigRoot();

      debugFilePath += "/" + c.getWebFramework().getDebug().getOutputXMLPath();


      FileOutputStream fos = new FileOutputStream(debugFilePath);
      BufferedOutputStream bos = new BufferedOutputStream(fos);
      OutputStreamWriter out = new OutputStreamWriter(bos, "UTF-8");

      out.write(instance);

      out.close();
      bos.close();
      fos.close();

    } catch (Exception e) {
      cat.error("Error while writting debug.", e);
    }
  }
}
