package com.ixretia.web;

import com.ixretia.web.config.Configuration;
import com.ixretia.web.parser.ParseException;
import com.ixretia.web.parser.Parser;
import com.ixretia.web.renderer.RenderException;
import com.ixretia.web.renderer.Renderer;

/**
 * Renderers and parsers of the web beans for each look and feel (0 HTML, 1 XML, 2 XML through
 * the XSL stylesheet), as the configuration registers them.
 */
public class LookAndFeel {

    private WebBeanRepository repository;
    private int defaultLAF = 2;

    private LookAndFeel(Configuration config) {
        init(config);
    }

    public static LookAndFeel getInstance(Configuration config) {
        return new LookAndFeel(config);
    }

    /** Reads the registrations of the configuration again. */
    public synchronized void init(Configuration config) {
        WebBeanRepository r = new WebBeanRepository();
        for (int i = 0; i < r.map.length; i++) {
            r.map[i] = new java.util.HashMap();
        }
        Configuration.LookAndFeel laf = config.getWebFramework().getLookAndFeel();
        if (laf != null) {
            defaultLAF = laf.getDefaultLAF();
            Configuration.Renderer[] rs = laf.getRenderer();
            for (int i = 0; rs != null && i < rs.length; i++) {
                r.addRenderer(rs[i].getLaf(), rs[i].getWebBean(), rs[i].getClassName(), type(rs[i].getType()));
            }
            Configuration.Parser[] ps = laf.getParser();
            for (int i = 0; ps != null && i < ps.length; i++) {
                r.addParser(ps[i].getLaf(), ps[i].getWebBean(), ps[i].getClassName(), type(ps[i].getType()));
            }
        }
        repository = r;
    }

    private static String type(String t) {
        return (t == null || t.length() == 0) ? WebBeanRepository.DEFAULT : t;
    }

    public int getDefaultLAF() {
        return defaultLAF;
    }

    /** The renderer of the web bean class for the context's look and feel. */
    public Renderer getRenderer(Context context, String webBeanClassName, String type) throws RenderException {
        return repository.getRenderer(context.getLAF(), webBeanClassName, type);
    }

    /** The parser of the web bean class for the context's look and feel. */
    public Parser getParser(Context context, String webBeanClassName, String type) throws ParseException {
        return repository.getParser(context.getLAF(), webBeanClassName, type);
    }
}
