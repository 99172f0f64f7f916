package com.garnetor.wasp.tools.ant;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

/**
 * The base of the tool tasks: execute runs {@link #processWaspTool()} with the tools' class
 * loader as the thread's context class loader, and the helpers turn attribute lists and nested
 * elements into the collections the tools take.
 */
public abstract class Template extends Task {

    /**
     * Does the task's work.
     */
    abstract void processWaspTool() throws BuildException;

    public void execute() throws BuildException {
        Thread t = Thread.currentThread();
        ClassLoader old = t.getContextClassLoader();
        t.setContextClassLoader(Template.class.getClassLoader());
        try {
            processWaspTool();
        } finally {
            t.setContextClassLoader(old);
        }
    }

    /**
     * Splits a list given in an attribute at commas and white space.
     */
    protected List parseList(String list) {
        List result = new ArrayList();
        if (list == null) {
            return result;
        }
        StringTokenizer st = new StringTokenizer(list, ", \t\r\n");
        while (st.hasMoreTokens()) {
            result.add(st.nextToken());
        }
        return result;
    }

    /**
     * Parses "key=value" pairs separated by commas or white space.
     * @exception BuildException a pair without '='
     */
    protected Map parseMapping(String mapping) {
        Map result = new HashMap();
        Iterator i = parseList(mapping).iterator();
        while (i.hasNext()) {
            String pair = (String) i.next();
            int eq = pair.indexOf('=');
            if (eq <= 0) {
                throw new BuildException("Bad mapping '" + pair + "', key=value expected");
            }
            result.put(pair.substring(0, eq), pair.substring(eq + 1));
        }
        return result;
    }

    /**
     * Puts the key and value of each {@link MapElement} into the map.
     */
    protected void mapElement2Map(Vector elements, Map map) {
        for (Iterator i = elements.iterator(); i.hasNext();) {
            MapElement e = (MapElement) i.next();
            if (e.getKey() == null || e.getValue() == null) {
                throw new BuildException("A mapping element needs both key and value");
            }
            map.put(e.getKey(), e.getValue());
        }
    }

    /**
     * Adds the name of each {@link NameElement} to the set.
     */
    protected void nameElement2Set(Vector elements, Set set) {
        set.addAll(nameElements2Strings(elements));
    }

    /**
     * Returns the names of the elements: a {@link NameElement} gives its name, a string itself.
     */
    protected Collection nameElements2Strings(Vector elements) {
        List result = new ArrayList();
        for (Iterator i = elements.iterator(); i.hasNext();) {
            Object o = i.next();
            String name = o instanceof NameElement ? ((NameElement) o).getName() : (String) o;
            if (name == null) {
                throw new BuildException("A name element needs a name");
            }
            result.add(name);
        }
        return result;
    }
}
