/*
 * SAX error handler that sends warnings to the log at warn level and both recoverable and fatal
 * errors at error level, prefixing each message with the document's system id.
 */
package com.garnetor.xml;

import com.garnetor.debug.Category;
import com.ixretia.wasp.errors.ErrorMsgHelper;

import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/*
  SAX error handler that logs warnings and errors
*/
public class ErrorHandlerImpl extends DefaultHandler {

    private static final Category  log = Category.getCategory("com.garnetor.xml.ErrorHandlerImpl");
    
    public void warning(SAXParseException e) throws SAXException {
        log.warn("URI=" + e.getSystemId()+ " "+ ErrorMsgHelper.printSaxException(e));
    }

    public void error(SAXParseException e) throws SAXException {
        log.error("URI=" + e.getSystemId()+ " "+ ErrorMsgHelper.printSaxException(e));
    }

    /**
     * Logs the failure like error() and does not rethrow it.
     */
    public void fatalError(SAXParseException e) throws SAXException {
        log.error("URI=" + e.getSystemId()+ " "+ ErrorMsgHelper.printSaxException(e));
    }
}
