package com.ixretia.wasp.management.console.web.task.serverpreferences;

import com.ixretia.web.Context;
import com.ixretia.web.parser.DefaultParser;
import com.ixretia.web.parser.ParseException;
import com.ixretia.web.parser.Parser;
import com.ixretia.web.webbean.WebBean;

/**
 * Parser for the tabbed box, delegating to DefaultParser.
 */
public class SPTabbedBoxParser extends DefaultParser implements Parser {
    
    /**
     * Parses the bean using the default parsing.
     * 
     * @see com.ixretia.web.parser.Parser#parse(com.ixretia.web.webbean.WebBean, com.ixretia.web.Context)
     */
    public void parse(WebBean webbean, Context context)
        throws ParseException {
        // Parsing is exactly that of DefaultParser. Tab switching is handled in
        // SPTabbedBox.initializeBean, not here.
        super.parse(webbean,context);
        
    }    
}
