/*
 * Answers each request passed to process with a temporary redirect to a configured path below the
 * request path. init reads the redirect target from the parent configurable and builds the HTML
 * body once, so it must run before process. process joins the context path and path, adds a
 * trailing slash, then writes the status, headers and prepared body.
 */
package com.ixretia.web;

import com.garnetor.debug.Category;

import java.io.IOException;
import java.net.HttpURLConnection;

import org.garnetor.config.Configurable;
import org.garnetor.transport.Connection;
import org.garnetor.transport.OutputMessage;
import org.ixretia.wasp.webservice.Initializable;
import org.ixretia.wasp.webservice.RawService;
import org.ixretia.wasp.webservice.ServiceInstance;

public class RedirectGetService implements RawService, Initializable {

    static Category cat = Category.getCategory(RedirectGetService.class.getName());
    
    private String redirectUrl = null;
    private byte[] redirectBytes = null;
    
    public void process(Connection connection) {
        OutputMessage out = connection.getOutputMessage();
        
        String getUri = connection.getURI().getPath();
        
        if (connection.getURI().getContextPath() != null) {
            // With context path "/ctx" and path "/app" the base becomes "/ctx/app"; without a
            // context path only "/app" is used.
            getUri = connection.getURI().getContextPath() + connection.getURI().getPath();
        }
        
        try {
            //redirect relative to this service's path, treated as a directory
            if (!getUri.endsWith("/")) {
                getUri = getUri + "/";
            }
            
            out.setStatusCode(HttpURLConnection.HTTP_MOVED_TEMP);    
            out.setContentType("text/html");
            // Continuing the example, a redirect URL of "index.html" gives Location
            // "/ctx/app/index.html".
            out.setStringHeader("Location", getUri + redirectUrl);
            out.write(redirectBytes);
            out.flush();
            
            
        } catch (IOException e) {
            // The error is logged and not rethrown, so the caller of process gets no exception.
            cat.error("IO error occured " + e.getMessage(), e);
        }
    }

    /**
     * sets the url to be redirected to from the configuration
     * @param container
     */
    public void init(ServiceInstance container) {
        Configurable configurable = container.getConfigurable().getParent();
        RedirectGetServiceConfig config = 
                (RedirectGetServiceConfig) configurable.narrow(RedirectGetServiceConfig.class);
        redirectUrl = config.getRedirectUrl();        
        // Failing here stops the service at init instead of letting process send "null" in the
        // Location header.
        if(redirectUrl == null) {
            throw new RuntimeException ("Unable to read redirect URL from configuration");
        }       
        // Built once and reused for every response; getBytes uses the platform default charset.
        redirectBytes = ("<html><body>Redirected to <a href='" + redirectUrl + 
                "'>" + redirectUrl + "</a>.</body></html>").getBytes();
    }

    public void destroy() {
    }

    /**
    * Service configuration.
    * @.knead
    */
    public interface RedirectGetServiceConfig {
        /**
        * Returns path to redirect to, relative to the service path.
        */
        public String getRedirectUrl();
    }
}
