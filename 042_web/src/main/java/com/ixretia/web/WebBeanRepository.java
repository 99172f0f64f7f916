/*
 * Keeps, for each look-and-feel index and web bean class name, the renderer and parser class names
 * registered per type, and creates a new renderer or parser instance by reflection on each lookup.
 * When no exact entry exists, renderer lookup climbs the bean's superclasses, then tries the
 * DEFAULT entry of the requested look-and-feel and then index 0. Parser lookup climbs superclasses
 * only up to Object and then uses the DEFAULT entry of the same look-and-feel. Look-and-feel
 * indexes must lie in 0..4, because the array has five slots.
 */
package com.ixretia.web;

import com.ixretia.web.parser.ParseException;
import com.ixretia.web.parser.Parser;
import com.ixretia.web.renderer.RenderException;
import com.ixretia.web.renderer.Renderer;
import com.ixretia.web.webbean.InitializationException;

import java.util.HashMap;

/**
 * A Repository for Renderers and Parsers for lafType 
 * 
 */

public class WebBeanRepository {
    
    public static final String DEFAULT = "default";

    /**
     * Indexed by look-and-feel; each slot maps a bean class name, or DEFAULT, to an Entry and is
     * created on first registration.
     */
    public HashMap[] map;
    
    public WebBeanRepository() {
        map = new HashMap[5]; 
    }
    
    /**
     * Adds or replaces the renderer class name for one type of a bean. A second registration with
     * the same type overwrites the first.
     */
    public void addRenderer(int LAF, String webBeanName, String rendererName, String type) {
        if (map[LAF] == null) {
            map[LAF] = new HashMap();
        }
	    Entry e = (Entry)map[LAF].get(webBeanName);

	    if (e == null) {
	        e = new Entry(webBeanName);
	    }
	    e.renderers.put(type, rendererName);
	    map[LAF].put(webBeanName, e);
    }

    public void addParser(int LAF, String webBeanName, String parserName, String type) {
        if (map[LAF] == null) {
            map[LAF] = new HashMap();
        }
	    Entry e = (Entry)map[LAF].get(webBeanName);

	    if (e == null) {
	        e = new Entry(webBeanName);
	    }
	    e.parsers.put(type, parserName);
	    map[LAF].put(webBeanName, e);
    }

    /**
     * Resolves a renderer class name and instantiates it. A bean with no entry of its own inherits
     * the entry of its nearest registered superclass. The exact type is tried with no DEFAULT-type
     * fallback, and a null type means DEFAULT. Example: B extends A with A registered in index 2
     * under DEFAULT; getRenderer(2, B, null) finds A's entry through getEntry.
     */
    public Renderer getRenderer(int LAF, String webBeanName, String type) throws RenderException {
	    Entry e = null;
        try { 
	        e = getEntry(LAF, webBeanName);
        } catch (InitializationException e1) {
            throw new RenderException(e1.toString(), e1);
        }

	    if (type == null) {
	        type = DEFAULT;
	    }
	    
	    String className = null;
	    
        // Looking up in the current laf for an appropriate renderer
	    if (e != null) {
	        className = (String)e.renderers.get(type);            
	    }
        // If not found up to the superclasses
        if (className == null) {
            Class superClass = null;
            try {
                // The bean name must be a loadable class. The recursion ends at java.lang.Object,
                // whose superclass is null, so the fallbacks below then run with java.lang.Object
                // as the bean name.
                superClass = Class.forName(webBeanName).getSuperclass();
            } catch (ClassNotFoundException e1) {
                throw new RenderException(e1.toString(), e1);
            }
            if (superClass != null) { 
                return getRenderer(LAF, superClass.getName(), type);
            }
        }

        // If not found get the default in the current laf
        if (className == null) {
	        // DEFAULT is looked up as a plain key here, without the superclass walk of getEntry.
	        e = map[LAF] == null ? null : (Entry)map[LAF].get(DEFAULT);
	        if (e != null) {
	            className = (String)e.renderers.get(type);
	        }
        }
        // If not found look up in the default laf
        if (className == null && map[0] != null) {
            e = (Entry)map[0].get(webBeanName);
            if (e != null) {
                className = (String)e.renderers.get(type);
            }
            // If not found get the defailt in the default laf
            if (className == null) {
                e = (Entry)map[0].get(DEFAULT);
                if (e != null) {
                    className = (String)e.renderers.get(type);
                }
            }
        }
        
        if (className == null) {
            throw new RenderException("Can't find renderer for bean:"+webBeanName+" laf:"+LAF+" type:"+type); 
        }

	    // get an instance
	    try {
	        // A new renderer is created on each call, so instances are never shared between
	        // callers.
	        Renderer r = (Renderer)Class.forName(className).newInstance();
	        return r;
	    } catch (Exception ex) {
		    throw new RenderException("Error in Renderer registration :"+webBeanName, ex); 
	    }
    }
    
    /**
     * Unlike getRenderer, this tries the DEFAULT type inside each entry, stops climbing below
     * Object and then uses the DEFAULT entry of the same look-and-feel, and never falls back to
     * index 0.
     */
    public Parser getParser(int LAF, String webBeanName, String type) throws ParseException {
	    Entry e = null;
        try { 
	        e = getEntry(LAF, webBeanName);
        } catch (InitializationException e1) {
            throw new ParseException(e1.toString(), e1);
        }

	    if (type == null) {
	        type = DEFAULT;
	    }
	    
	    String className = null;
	    
        // Looking up in the current laf for an appropriate parser
	    if (e != null) {
	        className = (String)e.parsers.get(type);            
	        if (className == null) {
	            className = (String)e.parsers.get(DEFAULT);            
	        }
	    }
        // If not found up to the superclasses
        if (className == null) {
            Class superClass = null;
            try {
                superClass = Class.forName(webBeanName).getSuperclass();
            } catch (ClassNotFoundException e1) {
                throw new ParseException(e1.toString(), e1);
            }
            // A bean whose direct superclass is Object gets no further recursion; the DEFAULT
            // entry is used instead.
            if (!superClass.equals(java.lang.Object.class)) { 
                return getParser(LAF, superClass.getName(), type);
            } else {
                try {
                    // If the look-and-feel has no DEFAULT entry, getEntry tries to load a class
                    // named DEFAULT, and that failure surfaces as a ParseException.
                    e = getEntry(LAF, DEFAULT);
                } catch (InitializationException e1) {
                    throw new ParseException(e1.toString(), e1);
                }
                if (e != null) {
                    className = (String)e.parsers.get(type);
                    if (className == null) {
                        className = (String)e.parsers.get(DEFAULT);
                    }
                }
            }
        }
        
        if (className == null) {
            throw new ParseException("Can't find parser for bean:"+webBeanName+" laf:"+LAF+" type:"+type); 
        }

	    // get an instance
	    Parser p = null;
	    try{
	        p = (Parser)Class.forName(className).newInstance();
	        return p;
	    } catch (Exception ex) {
		    throw new ParseException("Can't get instance of parser class " + className, ex); 
	    }
    }

    
    /**
     * Returns null when the look-and-feel slot is empty or the superclass chain runs out.
     * Otherwise it returns the entry of the class or its nearest registered superclass. A name
     * that cannot be loaded raises InitializationException.
     */
    public Entry getEntry(int LAF, String webbeanClassName) throws InitializationException {
	    if (map[LAF] == null) return null;
	    Entry e = (Entry)map[LAF].get(webbeanClassName);
	    if (e == null) {
	        Class cl = null;
            try {
                cl = Class.forName(webbeanClassName).getSuperclass();
            } catch (ClassNotFoundException e1) {
                throw new InitializationException(e1.toString(), e1);
            }
            if (cl == null) return null;
	        e = getEntry(LAF, cl.getName());
	    }
	    return e;
    }
    
    class Entry {
        /**
         * Both maps are keyed by type and hold class names, which are instantiated only at lookup
         * time.
         */
        public String webBeanName;
        public HashMap renderers;
        public HashMap parsers;
        public Entry(String webBeanName) {
            this.webBeanName = webBeanName;
            renderers = new HashMap();
            parsers = new HashMap();
        }
    }    
}
