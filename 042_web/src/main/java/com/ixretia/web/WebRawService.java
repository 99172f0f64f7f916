/*
 * Serves web requests for one service instance. init places shared objects in the instance's
 * context data under the key constants: the configurator, task dispatcher, look-and-feel, resource
 * bundle, reflection helper, XSLT transformer and server session context. process then reads them
 * back for every connection. It rebuilds the client-carried session stack, finds or creates the
 * server session, and lets the task dispatcher fill a Page. The page is rendered through a sink
 * chosen by the look-and-feel value, with an optional XSLT step. On failure, process logs the
 * chain of nested exceptions and renders the configured error task, falling back to a fixed HTML
 * error page.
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
import com.ixretia.web.util.upload.MultipartRequest;
import com.ixretia.web.util.upload.RawMultipartParser;
import com.ixretia.web.webbean.Page;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.UndeclaredThrowableException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.garnetor.transport.Connection;
import org.garnetor.transport.InputMessage;
import org.garnetor.transport.OutputMessage;
import org.garnetor.transport.URI;
import org.garnetor.util.RuntimeWrappedException;
import org.ixretia.wasp.webservice.Current;
import org.ixretia.wasp.webservice.Initializable;
import org.ixretia.wasp.webservice.RawService;
import org.ixretia.wasp.webservice.ServiceInstance;

public class WebRawService implements RawService, Initializable  {

	/**
	 * Logger used by every method here for error, info and debug output.
	 */
	private static Category cat = Category.getCategory("com.ixretia.web.WebRawService");

	/**
	 * Keys shared by init, process and writeDebug for the context data map; a value stored under
	 * one name is read back by the same name, so these strings must stay in step.
	 */
	public static final String TASK_DISPATCHER = "taskDispatcher";
	public static final String LOOK_AND_FEEL = "lookAndFeel";
	public static final String REFLECTION_HELPER = "reflectionHelper";
	public static final String XSLT_TRANSFORMER = "xsltTransformer";
	public static final String CONFIGURATOR = "configurator";
	public static final String RESOURCE_BUNDLE = "resourceBundle";
	public static final String SESSION_CONTEXT = "sessionContext";

	/**
	 * Upload directory, resolved on the first multipart request and resolved again whenever it no
	 * longer exists on disk.
	 */
	private File tempDir;
	/**
	 * Created in init and closed in destroy; process reads the same object back from context data
	 * into a local of the same name.
	 */
	private ServerSessionContext httpSessionContext = null;

	/**
	 * Calls initApp first because everything below reads the configurator stored under
	 * CONFIGURATOR. Any failure is wrapped in RuntimeWrappedException, so initialization of the
	 * service fails as a whole.
	 */
	public void init(ServiceInstance serviceInstance) {
		initApp(serviceInstance);
		try {
			WebConfigurator configurator = (WebConfigurator)serviceInstance.getContext().getContextData().get(CONFIGURATOR);
			Configuration config = (Configuration)configurator.getConfiguration();

			// The dispatcher is built from the configurator, while the look-and-feel and resource
			// bundle are built from the configuration object it yields.
			TaskDispatcher taskDispatcher = TaskDispatcher.getInstance(configurator);
			serviceInstance.getContext().getContextData().put(TASK_DISPATCHER, taskDispatcher);

			LookAndFeel lookAndFeel = LookAndFeel.getInstance(config);
			serviceInstance.getContext().getContextData().put(LOOK_AND_FEEL, lookAndFeel);

			WebResourceBundle bundle = WebResourceBundle.getInstance(config);
			// Plugin resource bundles are loaded from the configurator before the bundle is
			// published under RESOURCE_BUNDLE.
			bundle.initPluginsResourceBundle(configurator);
			serviceInstance.getContext().getContextData().put(RESOURCE_BUNDLE, bundle);

			serviceInstance.getContext().getContextData().put(REFLECTION_HELPER, new ReflectionHelper());
			serviceInstance.getContext().getContextData().put(XSLT_TRANSFORMER, new XSLTTransformer());
			// A configured timeout of 0 is replaced by 10 before the session context is built; any
			// other value is passed through unchanged.
			int timeout = config.getWebFramework().getSessionTimeout();
			if (timeout == 0)
				timeout = 10;
			httpSessionContext = new ServerSessionContext(timeout);
			serviceInstance.getContext().getContextData().put(SESSION_CONTEXT, httpSessionContext);
		}
		catch(Exception e) {
			throw new RuntimeWrappedException("Can't initialize WebRawService.", e);
		}
	}

	/**
	 * Builds a configurator from the parent of the instance's configurable and stores it under
	 * CONFIGURATOR, replacing any earlier one; process calls this again when reloading. On failure
	 * the error is logged and a RuntimeException carrying only e.toString() is thrown.
	 */
	public void initApp(ServiceInstance serviceInstance) {
		try {
			WebConfigurator configurator = WebConfigurator.getInstance(serviceInstance.getConfigurable().getParent(), Configuration.class);
			serviceInstance.getContext().getContextData().put(CONFIGURATOR, configurator);
		}
		catch (Exception e) {
			cat.error("Can't initialize WebRawService", e);
			throw new RuntimeException(e.toString());
		}
	}


	/**
	 * Ends the session context that init created.
	 */
	public void destroy() {
		httpSessionContext.destroy();
	}

	/**
	 * The timestamps taken along the way split the total time into init, process, render and
	 * transform phases for the optional footer and the debug log.
	 */
	public void process(Connection connection) {
		long start = System.currentTimeMillis();
		// The service instance comes from the current thread's context rather than from the init
		// argument; a null instance stops the request at once.
		ServiceInstance ctx = Current.getServiceInstanceContext().getServiceInstance();

		if (ctx == null) {
			throw new RuntimeException("WebServiceContext cannot be NULL");
		}

		// Declared outside the try so the catch block can tell how far setup got: it renders the
		// error task only when config, context and resp are all set.
		Configuration config = null;
		Context context = null;
		// Records whether the main path already set an HTML content type, so the error path's
		// default branch does not set it a second time.
		boolean contentTypeSet = false;
		OutputMessage resp = null;

		try {
			String browserType = RawContextImpl.getBrowserType(connection);

			InputMessage in = connection.getInputMessage();
			resp = connection.getOutputMessage();
			URI request = connection.getURI();

			Exception initException = null;

			WebConfigurator configurator = (WebConfigurator)ctx.getContext().getContextData().get(CONFIGURATOR);
			config = (Configuration)configurator.getConfiguration();

			// Concatenating with "" turns a null content type into the string "null", so the
			// toLowerCase call below cannot fail on null.
			String type = "" + in.getContentType();
			MultipartRequest mprequest = null;
			String multipartType = in.getMultipartType();
			// A request counts as multipart only if the content type starts with
			// multipart/form-data in any letter case and the message also reports a multipart
			// type. For example, "Multipart/Form-Data; boundary=x" with a non-null multipart type
			// gives true.
			boolean multipart = type.toLowerCase().startsWith("multipart/form-data");
			if (multipartType != null && multipart)
				multipart = true;
			else
				multipart = false;
			if (multipart) {

				// The directory is the context root path with backslashes turned into slashes,
				// joined to the configured upload dir by exactly one slash. For example, "/app/"
				// or "/app" with "tmp" both give "/app/tmp". mkdir creates only the last level.
				if (tempDir == null || !tempDir.exists()) {
					String tempDirName = null;
					String contextRootPath = new URL(ctx.getResource("/")).getFile();
					contextRootPath = contextRootPath.replace('\\', '/');
					if (contextRootPath != null && contextRootPath.endsWith("/"))
						tempDirName = contextRootPath + config.getWebFramework().getUploadTempDir();
					else
						tempDirName = contextRootPath + "/" + config.getWebFramework().getUploadTempDir();
					tempDir = new File(tempDirName);
					// create it when doesn't exist
					if (!tempDir.exists())
						tempDir.mkdir();
				}

				// The same maximum size is given both to the parser and to the MultipartRequest.
				int maxPostSize = config.getWebFramework().getMaxUploadSize();
				mprequest = new MultipartRequest(new RawMultipartParser(in, maxPostSize), tempDir.getCanonicalPath(), maxPostSize );
			}

			TaskDispatcher taskDispatcher = (TaskDispatcher)ctx.getContext().getContextData().get(TASK_DISPATCHER);
			LookAndFeel lookAndFeel =  (LookAndFeel)ctx.getContext().getContextData().get(LOOK_AND_FEEL);
			ReflectionHelper reflectionHelper = (ReflectionHelper)ctx.getContext().getContextData().get(REFLECTION_HELPER);
			XSLTTransformer xsltTransformer = (XSLTTransformer)ctx.getContext().getContextData().get(XSLT_TRANSFORMER);
			WebResourceBundle resourceBundle = (WebResourceBundle)ctx.getContext().getContextData().get(RESOURCE_BUNDLE);
			ServerSessionContext httpSessionContext = (ServerSessionContext)ctx.getContext().getContextData().get(SESSION_CONTEXT);

			// Parameters of a multipart body can only be read through mprequest, so each parameter
			// lookup below picks mprequest when it exists and the URI otherwise.
			if (mprequest != null)
				ReloadConfig.clearStyleSheetCache(mprequest, config, xsltTransformer);
			else
				ReloadConfig.clearStyleSheetCache(request, config, xsltTransformer);

			String reloadConfig = null;

			if (mprequest != null)
				reloadConfig = mprequest.getParameter("reload-config");
			else
				reloadConfig = request.getParameter("reload-config");

			// A reload needs both the configuration flag and a reload-config parameter equal to
			// exactly "yes". It re-runs initApp, then re-initializes the dispatcher and the
			// look-and-feel, each under its own lock. The resource bundle, transformer and session
			// context are kept. A failed reload is logged and the request goes on.
			boolean canReload = config.getWebFramework().getInit().isReloadConfig();

			if ((canReload) && (reloadConfig != null) && reloadConfig.equals("yes")) {
				try {
					initApp(ctx);
					configurator = (WebConfigurator)ctx.getContext().getContextData().get(CONFIGURATOR);
					config = (Configuration)configurator.getConfiguration();
					synchronized(taskDispatcher) {
						taskDispatcher.init(configurator);
					}

					synchronized(lookAndFeel) {
						lookAndFeel.init(config);
					}

					cat.info("Config file was reloaded");

				}
				catch (Exception e) {
					cat.error("Config file cannot be reloaded", e);
				}
			}

			// The session stack travels in parameters carrybag0, carrybag1 and so on, read in
			// order until the first missing index. With carrybag0 and carrybag1 present and
			// carrybag2 absent, two parts are deserialized and any later index is ignored. Without
			// carrybag0, a fresh stack holding one new local session is used.
			SessionStack stack = null;

			// try to get SessionStack
			String encodedStack;
			// mprequest is non-null here whenever multipart is true, because both were set by the
			// same condition.
			if (multipart)
				encodedStack = mprequest.getParameter("carrybag0");
			else
				encodedStack = request.getParameter("carrybag0");

			if (encodedStack == null) {
				stack = new SessionStack();
				LocalSession ls = new LocalSessionImpl();
				stack.addSession(ls);
			} else {
				int i = 1;
				// 0 part found, getting all the parts
				List parts = new ArrayList();
				while (encodedStack != null) {
					parts.add(encodedStack);
					if (multipart)
						encodedStack = mprequest.getParameter("carrybag" + i);
					else
						encodedStack = request.getParameter("carrybag" + i);
					i++;
				}
				stack = SerializationHelper.deserializeSessionStack(parts.toArray());

			}

			// try to get HttpSession
			String sessionId = null;
			if (multipart)
				sessionId = mprequest.getParameter("sessionID");
			else
				sessionId = request.getParameter("sessionID");

		    // The value "NO_SESSION" forces a new server session. A missing parameter, or a lookup
		    // that returns null, also ends in a new session.
		    ServerSession httpSession = null;
		    if (sessionId != null) {
			    if (sessionId.equals("NO_SESSION"))
			        httpSession = httpSessionContext.newSession();
			    else
			        httpSession = httpSessionContext.getSession(sessionId);
		    }

		    if (httpSession == null)
		        httpSession = httpSessionContext.newSession();


			// mprequest is passed as null for non-multipart requests, and the context then reads
			// parameters from the connection.
			context = new RawContextImpl(connection, mprequest, stack, taskDispatcher, lookAndFeel, reflectionHelper, configurator, resourceBundle, httpSession, browserType);

			// Default server-side stylesheet path: the configured location appended to the context
			// root resource string, keeping only the URL's file part.
			String stylesheetLocation = new URL(ctx.getResource("/") + config.getWebFramework().getStylesheetLocation()).getFile();

			long afterInit = 0, afterProcess = 0, afterRender = 0;

			// throw init exception if there was some
			if (initException != null)
				throw initException;

			afterInit = System.currentTimeMillis();

			// The dispatcher fills the page from the context; rendering to output happens only
			// after the sink is chosen below.
			Page page = new Page(context);
			taskDispatcher.process(context, page);

			afterProcess = System.currentTimeMillis();

			Sink sink = null;

			// Client-side XSLT is on only when the configured string equals exactly "true"; null
			// or any other text leaves it off.
			boolean xsltOnCilent = false;
			if (config.getWebFramework().isXsltOnClient() != null) {
				if (config.getWebFramework().isXsltOnClient().equals("true"))
					xsltOnCilent = true;
			}

			// LAF 1 streams the output raw without setting a content type. LAF 2 either sends XML
			// for the client to transform or builds an XSLTSink for server-side transformation.
			// Any other value streams HTML.
			switch (context.getLAF()) {
			    case 1:
			        sink = new OutputStreamSink(resp);
			        break;
			    case 2:
			        String currentTask = TaskDispatcher.getCurrentTask(context);
			        String pluginName = taskDispatcher.getTaskPluginName(currentTask);
			        if (xsltOnCilent) {
						// On the client path the href is the configured stylesheet text as is,
						// plugin first, without being resolved against the context root.
						resp.setContentType("text/xml; charset=UTF-8");
					    String styleSheet = null;
						if (pluginName != null)
				            styleSheet = configurator.getPluginConfiguration(pluginName).getPluginStyleSheet();
						if (styleSheet == null)
							styleSheet = config.getWebFramework().getStylesheetLocation();

						sink = new OutputStreamSink(resp);
						// The processing instruction is written before render so it comes ahead of
						// the page's XML.
						sink.getXmlWriter().println("<?xml-stylesheet type=\"text/xsl\" href=\"" + styleSheet + "\"?>");
					}
					else {
						resp.setContentType("text/html; charset=UTF-8");
				        contentTypeSet = true;

						String dtdURL = config.getWebFramework().getDtdUrl();

						if (pluginName != null) {
			            	// A plugin stylesheet, if configured, replaces the default path,
			            	// resolved against the context root the same way.
			            	String pluginStyleSheet = configurator.getPluginConfiguration(pluginName).getPluginStyleSheet();
			            	if (pluginStyleSheet != null)
	            				stylesheetLocation = new URL(ctx.getResource("/") + pluginStyleSheet).getFile();
						}

						sink = new XSLTSink(resp, stylesheetLocation, dtdURL, xsltTransformer);
					}
			        break;
			    default:
			    	resp.setContentType("text/html; charset=UTF-8");
			    	contentTypeSet = true;
			        sink = new OutputStreamSink(resp);
			        break;
			}

			page.render(sink);

			afterRender = System.currentTimeMillis();

			// The cast holds because exactly this condition created an XSLTSink above. The XML can
			// be dumped to a file before it is transformed into the response.
			if ((context.getLAF() == 2) && !xsltOnCilent ) {
				// use sink to do xslt transformation
				XSLTSink xsink = (XSLTSink)sink;

				if (config.getWebFramework().getDebug().isWriteOutputXML()) {
			    	writeDebug(xsink.getDebugInstance());
			    }

				xsink.transform();
			}

			long finish = System.currentTimeMillis();

			 // output informations
			if (config.getWebFramework().getDebug().isDisplayTimeInfo()) {
			    // The footer is written only for LAF values 0 and 2. For example, start 1000,
			    // afterInit 1010, afterProcess 1050, afterRender 1070 and finish 1100 give "Total
			    // generation time 100 ms (init:10,process:40,render:20,transform:30)".
			    switch (context.getLAF()) {
			        case 0:
			        case 2:
			        	resp.write(("<hr><center><font size='-1' color='gray'>" +
			        			  "Total generation time " + (finish - start) + " ms" +
			        			  " (init:" + (afterInit - start) +
			        			  ",process:" + (afterProcess - afterInit) +
			        			  ",render:" + (afterRender - afterProcess) +
			        			  ",transform:" + (finish - afterRender) + ")" +
			        			  "</center></font>").getBytes("UTF-8"));
			        	break;
			    }
			}

			cat.debug("Total generation time " + (finish - start) + " ms" +
							" (init:" + (afterInit - start) +
							",process:" + (afterProcess - afterInit) +
							",render:" + (afterRender - afterProcess) +
							",transform:" + (finish - afterRender) + ")");

			// Flush errors are ignored here; the finally block flushes resp once more.
			try {sink.flush(); } catch (IOException e1) {}
		}
		catch (Throwable e) {
			try
			{
				// Walks the wrapper chain: the nested exception of a WebException, the target of
				// an InvocationTargetException, the undeclared throwable of an
				// UndeclaredThrowableException. It logs each inner throwable after a separator and
				// stops at any other type or at null.
				Throwable t = e;
				logError("Web Framework exception", e);
				while (true)
				{
					if (WebException.class.isAssignableFrom(t.getClass()))
						t = ((WebException)t).getNestedException();
					else if (InvocationTargetException.class.isAssignableFrom(t.getClass()))
						t = ((InvocationTargetException)t).getTargetException();
					else if (UndeclaredThrowableException.class.isAssignableFrom(t.getClass()))
						t = ((UndeclaredThrowableException)t).getUndeclaredThrowable();
					else
					{
						break;
					}
					if (t != null)
					{
						logError("=======================================================================", null);
						logError("", t);
					}
					else
					{
						break;
					}
				}

				if ((config != null) && (context != null) && (resp != null))
				{
					Configuration.TaskDispatcher tdConfig = config.getWebFramework().getTaskDispatcher();
					Page page = new Page(context);
                    // An unknown error task id throws WebException, which the outer catch turns
                    // into the fixed fatal page.
                    if (!context.getTaskDispatcher().checkTaskId(tdConfig.getErrorTaskId()))
                        throw new WebException("Error task doesn't exist, taskName: " + tdConfig.getErrorTaskId());

                    // The error task class is created by reflection through its no-argument
                    // constructor on every error, and it receives the original throwable e rather
                    // than an unwrapped one.
                    ErrorTask error = (ErrorTask)Class.forName(context.getTaskDispatcher().getTaskClassName(tdConfig.getErrorTaskId())).newInstance();
					error.process(context, page, e);

					boolean xsltOnCilent = false;
					if (config.getWebFramework().isXsltOnClient() != null) {
						if (config.getWebFramework().isXsltOnClient().equals("true"))
							xsltOnCilent = true;
					}

					Sink sink = null;
					TaskDispatcher taskDispatcher = (TaskDispatcher)ctx.getContext().getContextData().get(TASK_DISPATCHER);
					WebConfigurator configurator = (WebConfigurator)ctx.getContext().getContextData().get(CONFIGURATOR);

					// This switch mirrors the main one, except that LAF 1 falls into the default
					// branch. There resp is wrapped in a PrintStream and the HTML content type is
					// set only if the main path had not already set it.
					switch (context.getLAF()) {
					    case 2:
					        String currentTask = TaskDispatcher.getCurrentTask(context);
					        String pluginName = taskDispatcher.getTaskPluginName(currentTask);
					        if (xsltOnCilent) {
								resp.setContentType("text/xml; charset=UTF-8");
							    String styleSheet = null;
								if (pluginName != null)
						            styleSheet = configurator.getPluginConfiguration(pluginName).getPluginStyleSheet();
								if (styleSheet == null)
									styleSheet = config.getWebFramework().getStylesheetLocation();

								sink = new OutputStreamSink(resp);
								sink.getXmlWriter().println("<?xml-stylesheet type=\"text/xsl\" href=\"" + styleSheet + "\"?>");
							}
							else {
								resp.setContentType("text/html; charset=UTF-8");
						        contentTypeSet = true;

								String dtdURL = config.getWebFramework().getDtdUrl();
								// Recomputed here because the main path's stylesheetLocation is
								// out of scope in the catch block.
								String stylesheetLocation = new URL(ctx.getResource("/") + config.getWebFramework().getStylesheetLocation()).getFile();

								if (pluginName != null) {
					            	String pluginStyleSheet = configurator.getPluginConfiguration(pluginName).getPluginStyleSheet();
					            	if (pluginStyleSheet != null)
					            		stylesheetLocation = new URL(ctx.getResource("/") + pluginStyleSheet).getFile();
								}

								XSLTTransformer xsltTransformer = (XSLTTransformer)ctx.getContext().getContextData().get(XSLT_TRANSFORMER);
								sink = new XSLTSink(resp, stylesheetLocation, dtdURL, xsltTransformer);
							}
					        break;
					    default:
					    	if (!contentTypeSet)
                                resp.setContentType("text/html; charset=UTF-8");
					        sink = new OutputStreamSink(new PrintStream(resp));
					        break;
					}

					page.render(sink);

					if ((context.getLAF() == 2) && !xsltOnCilent) {
						// use sink to do xslt transformation
						XSLTSink xsink = (XSLTSink)sink;
						if (config.getWebFramework().getDebug().isWriteOutputXML()) {
			            	writeDebug(xsink.getDebugInstance());
			            }
						xsink.transform();
					}

					// Flush errors are ignored, as on the main path.
					try {sink.flush(); } catch (IOException e2) {}
				}
				else
				{
					logError("Can't display error page", null);

					writeFatalErrorPage(connection);
				}
			}
			catch (Throwable ex)
			{
				// Any failure while building the error page ends here. If writing the fatal page
				// fails as well, its RuntimeWrappedException leaves process after the finally
				// block runs.
				logError("Internal error", ex);

				writeFatalErrorPage(connection);
			}
		}
		finally {
			 // Runs on every path through process; IOException from the final flush is ignored.
			 try {resp.flush();} catch (IOException e3) {}
		}
	}

	/**
	 * Logs the bare message when there is no throwable, otherwise the message with its stack
	 * trace; subclasses may override it.
	 */
	protected void logError(String message, Throwable t)
	{
    	if (t == null)
    		cat.error(message);
    	else
    		cat.error(message, t);
	}

    /**
     * Writes the fixed page with no stack traces; every call shown in process uses this overload.
     */
    private void writeFatalErrorPage(Connection connection)
    {
    	writeFatalErrorPage(connection, null, null);
    }

    /**
     * Builds a small HTML page with a heading and, for each non-null throwable, its stack trace in
     * a pre block. The bytes use the platform default charset and the content type names no
     * charset. Any failure is wrapped in RuntimeWrappedException.
     */
    private void writeFatalErrorPage(Connection connection, Throwable mainError, Throwable error)
    {
        try
        {
			OutputMessage out = connection.getOutputMessage();
			out.setContentType("text/html");
			StringBuffer sb = new StringBuffer();
			sb.append("<html>");
			sb.append("<h1>Web Application Internal Error</h1>");
			if (mainError != null)
			{
				sb.append("<hr>");
				sb.append("<pre>");
				StringWriter sw = new StringWriter();
				mainError.printStackTrace(new PrintWriter(sw));
				sb.append(sw.toString());
				sb.append("</pre>");
			}
	    	if (error != null)
	    	{
	    		sb.append("<hr>");
				sb.append("<pre>");
				StringWriter sw = new StringWriter();
				error.printStackTrace(new PrintWriter(sw));
				sb.append(sw.toString());
				sb.append("</pre>");
	    	}
			sb.append("</html>");
	    	out.write(sb.toString().getBytes());
	    	out.flush();
        }
        catch (Throwable e)
        {
 			throw new RuntimeWrappedException(e);
        }
    }

    /**
     * Writes the XML instance as UTF-8 to a file at the context root plus the configured output
     * path, joined by one slash as for the upload dir, and overwrites any file already there.
     * Errors are logged and swallowed, so a failed dump never changes the response.
     */
    private void writeDebug(String instance) {
        try {
			ServiceInstance ctx = Current.getServiceInstanceContext().getServiceInstance();
			WebConfigurator configurator = (WebConfigurator)ctx.getContext().getContextData().get(CONFIGURATOR);
			Configuration config = (Configuration)configurator.getConfiguration();

			URL url = new URL(ctx.getResource("/"));
            String debugFilePath = url.getFile();
            if (debugFilePath == null)
                return;

            debugFilePath = debugFilePath.replace('\\', '/');
            if (debugFilePath != null && debugFilePath.endsWith("/"))
                debugFilePath += config.getWebFramework().getDebug().getOutputXMLPath();
            else
                debugFilePath +=  "/" + config.getWebFramework().getDebug().getOutputXMLPath();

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
