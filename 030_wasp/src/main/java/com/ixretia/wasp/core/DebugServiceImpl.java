package com.ixretia.wasp.core;

import com.garnetor.debug.Category;
import com.garnetor.wasp.interceptor.DebugInterceptor;
import com.garnetor.wasp.interceptor.InterceptorRepository;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

import org.garnetor.transport.Connection;
import org.garnetor.transport.OutputMessage;
import org.garnetor.wasp.Context;
import org.garnetor.wasp.interceptor.Interceptor;
import org.ixretia.wasp.webservice.RawService;
import org.ixretia.wasp.webservice.Registry;

/**
 * Represents the service at '/debug' path, where a GET of '&lt;endpoint&gt;?debug' is answered the
 * endpoint's debug file (the requests and responses the debug interceptor "debugInterceptor"
 * wrote while debugging of the endpoint was on) as plain text.
 */
public class DebugServiceImpl implements RawService {
  protected final static Category cat = Category.getCategory("com.ixretia.wasp.core.DebugService");

  /**
   * Sends the debug file of the endpoint the request's path names, or 404 when it has none.
   *
   * @param connection the incoming connection
   */
  public void process(Connection connection) {
    String path = connection.getURI().getPath();
    OutputMessage out = connection.getOutputMessage();

    try {
      String fileName = null;
      InterceptorRepository repository = (InterceptorRepository) Context.getInstance("com.garnetor.wasp.interceptor.InterceptorRepository");
      Interceptor debug = repository == null ? null : repository.getInterceptor("debugInterceptor");
      if (debug instanceof DebugInterceptor && Registry.getServiceEndpoint(path) != null) {
        fileName = ((DebugInterceptor) debug).getFileUrl(path);
      }

      out.setContentType("text/plain; charset=utf-8");
      if (fileName == null || !new File(fileName).isFile()) {
        out.setStatusCode(HttpURLConnection.HTTP_NOT_FOUND);
        out.write(("No debug output of " + path).getBytes("UTF-8"));
        return;
      }

      InputStream in = new FileInputStream(fileName);
      try {
        byte[] buffer = new byte[4096];
        for (int n = in.read(buffer); n >= 0; n = in.read(buffer)) {
          out.write(buffer, 0, n);
        }
      } finally {
        in.close();
      }
    } catch (IOException e) {
      cat.error("Debug file of " + path + " can't be sent", e);
    }
  }
}
