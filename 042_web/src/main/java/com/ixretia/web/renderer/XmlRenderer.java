/*
 * Turns a tree of web beans into page-language XML through the sink's XmlWriter. A page with a
 * Download child streams only that content, any other page goes through writePage, and every other
 * bean goes through write. Both methods open an element, add attributes and events, then call
 * renderChildren, so the children are written between the parent's enter and leave. I/O and
 * initialization failures surface as RenderException naming the bean.
 */
package com.ixretia.web.renderer;

import com.ixretia.web.Context;
import com.ixretia.web.Sink;
import com.ixretia.web.TaskDispatcher;
import com.ixretia.web.util.SerializationHelper;
import com.ixretia.web.util.XmlWriter;
import com.ixretia.web.webbean.Control;
import com.ixretia.web.webbean.Download;
import com.ixretia.web.webbean.Image;
import com.ixretia.web.webbean.InitializationException;
import com.ixretia.web.webbean.Page;
import com.ixretia.web.webbean.Script;
import com.ixretia.web.webbean.SelectMany;
import com.ixretia.web.webbean.SelectOne;
import com.ixretia.web.webbean.StaticLink;
import com.ixretia.web.webbean.TabbedBox;
import com.ixretia.web.webbean.WebBean;
import com.ixretia.web.webbean.WebBeanValue;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Writes a web bean as an element of the web framework's page language (namespace NS, prefix
 * wf): the element is named after the nearest framework class of the bean (wf:group, wf:input,
 * wf:control, ...), with the bean's id, name, class, caption, description and hint, the
 * attributes of its kind and its children. The page element also carries the events and the
 * state the next request sends back (wf:state: the server session id and the session stack).
 * A page holding a Download writes only the downloaded content.
 */
public class XmlRenderer implements Renderer {

    /** Namespace of the page language. */
    public static final String NS = "http://ixretia.com/web/framework";

    /**
     * elementName looks for this prefix while walking up a bean's superclasses; subpackages match
     * too, since the test is startsWith.
     */
    private static final String FRAMEWORK_PACKAGE = "com.ixretia.web.webbean.";

    /**
     * Only a Page is flushed, by writePage; any other bean is written without a flush.
     */
    public void render(Sink sink, WebBean webbean) throws RenderException {
        try {
            if (webbean instanceof Page) {
                // A Download among the page's direct children replaces the whole page, so no XML
                // is written at all.
                Download d = findDownload(webbean);
                if (d != null) {
                    writeDownload(sink, d);
                    return;
                }
                writePage(sink, (Page) webbean);
                return;
            }
            write(sink.getXmlWriter(), webbean, sink);
        } catch (IOException e) {
            throw new RenderException("Can't write " + webbean.getName(), e);
        } catch (InitializationException e) {
            throw new RenderException("Web bean not initialized: " + webbean.getName(), e);
        }
    }

    /**
     * The page element gets its task, translated caption, browser, events and children, with
     * wf:state last. The two final leave calls close state and then page before the flush.
     */
    private void writePage(Sink sink, Page page) throws IOException, InitializationException, RenderException {
        Context context = page.getContext();
        XmlWriter w = sink.getXmlWriter();
        w.enter(NS, "page");
        w.setPrefixForNamespace("wf", NS);
        String task = TaskDispatcher.getCurrentTask(context);
        w.writeAttribute(null, "task", task);
        // The dispatcher gives the current task's caption key, and the resource bundle turns that
        // key into the shown text.
        w.writeAttribute(null, "taskCaption", context.getResourceBundle().getString(context.getTaskDispatcher().getTaskCaption(task)));
        w.writeAttribute(null, "browser", context.getBrowserType());
        Map events = page.getEvents();
        for (Iterator i = events.keySet().iterator(); i.hasNext();) {
            String name = (String) i.next();
            w.enter(NS, "event");
            w.writeAttribute(null, "name", name);
            w.writeAttribute(null, "action", (String) events.get(name));
            w.leave();
        }
        renderChildren(sink, page);
        w.enter(NS, "state");
        w.writeAttribute(null, "sessionID", context.getHttpSession().getId());
        // Each serialized part of the session stack becomes its own carrybag numbered from zero,
        // so three parts give carrybag0, carrybag1 and carrybag2.
        String[] parts = SerializationHelper.serializeSessionStack(context.getSessionStack());
        for (int i = 0; i < parts.length; i++) {
            w.enter(NS, "carrybag");
            w.writeAttribute(null, "name", "carrybag" + i);
            w.writeAttribute(null, "value", parts[i]);
            w.leave();
        }
        w.leave();
        w.leave();
        w.flush();
    }

    /**
     * Writes the common attributes first, then those of each kind the bean is an instance of. Each
     * kind is tested on its own, so a bean of several kinds gets all of their attributes.
     */
    private void write(XmlWriter w, WebBean bean, Sink sink) throws IOException, InitializationException, RenderException {
        w.enter(NS, elementName(bean.getClass()));
        String id = null;
        try {
            id = bean.getId();
        } catch (InitializationException e) {
            // A bean added after its parent was initialized (a script) has no id: only a bean
            // that sends input or actions needs one.
            if (bean instanceof WebBeanValue) {
                throw e;
            }
        }
        w.writeAttribute(null, "id", id);
        w.writeAttribute(null, "name", bean.getName());
        // The element is named after the nearest framework class, but class holds the bean's own
        // class. A subclass MyInput of the framework's Input gives wf:input with class MyInput.
        w.writeAttribute(null, "class", shortName(bean.getClass()));
        w.writeAttribute(null, "caption", bean.getCaption());
        w.writeAttribute(null, "description", bean.getDescription());
        w.writeAttribute(null, "hint", bean.getHint());
        if (bean instanceof WebBeanValue) {
            WebBeanValue v = (WebBeanValue) bean;
            // A Secret's value is never written, so what was entered is not sent back in the page.
            if (!(bean instanceof com.ixretia.web.webbean.Secret)) {
                w.writeAttribute(null, "value", v.getValue());
            }
            if (v.isRequired()) {
                w.writeAttribute(null, "required", "true");
            }
            if (v.disabled) {
                w.writeAttribute(null, "disabled", "true");
            }
        }
        if (bean instanceof com.ixretia.web.webbean.Form) {
            w.writeAttribute(null, "enctype", ((com.ixretia.web.webbean.Form) bean).getEnctype());
        }
        if (bean instanceof Control) {
            Control c = (Control) bean;
            c.registerAction();
            w.writeAttribute(null, "label", c.getLabel());
            w.writeAttribute(null, "action", c.getActionName());
            w.writeAttribute(null, "targetTask", c.getTargetTaskId());
            w.writeAttribute(null, "targetDepth", c.getTargetDepth() == null ? null : c.getTargetDepth().toString());
            w.writeAttribute(null, "targetURL", c.getTargetURL());
            for (Iterator i = c.getCheckers().keySet().iterator(); i.hasNext();) {
                String name = (String) i.next();
                w.enter(NS, "check");
                w.writeAttribute(null, "name", name);
                w.writeAttribute(null, "message", (String) c.getCheckers().get(name));
                w.leave();
            }
        }
        // A null value chooses nothing. A SelectMany's value is split on commas, the reverse of
        // DefaultFormFieldParser's join, so "a,c" marks options a and c. A single select marks
        // only its whole value.
        if (bean instanceof SelectOne) {
            SelectOne s = (SelectOne) bean;
            String[] values = s.getValues();
            String[] labels = s.getLabels();
            String value = s.getValue();
            Set chosen = new HashSet();
            if (value != null) {
                chosen.addAll(bean instanceof SelectMany ? Arrays.asList(value.split(",")) : Arrays.asList(new String[] {value}));
            }
            for (int i = 0; i < values.length; i++) {
                w.enter(NS, "option");
                w.writeAttribute(null, "value", values[i]);
                // A missing label falls back to the value as the bundle key: with values x and y
                // and labels L1 only, y is looked up as "y".
                w.writeAttribute(null, "label", bean.getContext().getResourceBundle().getString(i < labels.length ? labels[i] : values[i]));
                if (chosen.contains(values[i])) {
                    w.writeAttribute(null, "selected", "true");
                }
                w.leave();
            }
        }
        if (bean instanceof Script) {
            w.writeAttribute(null, "type", ((Script) bean).getType());
            if (((Script) bean).getContent() != null) {
                w.writeContent(((Script) bean).getContent());
            }
        }
        if (bean instanceof Image) {
            w.writeAttribute(null, "src", ((Image) bean).getSrc());
        }
        if (bean instanceof StaticLink) {
            w.writeAttribute(null, "href", ((StaticLink) bean).getTargetUrl());
            w.writeAttribute(null, "label", ((StaticLink) bean).getLabel());
        }
        if (bean instanceof TabbedBox) {
            w.writeAttribute(null, "activeTab", ((TabbedBox) bean).getActiveTab());
        }
        Map events = bean.getEvents();
        for (Iterator i = events.keySet().iterator(); i.hasNext();) {
            String name = (String) i.next();
            w.enter(NS, "event");
            w.writeAttribute(null, "name", name);
            w.writeAttribute(null, "action", (String) events.get(name));
            w.leave();
        }
        renderChildren(sink, bean);
        w.leave();
    }

    /**
     * Calls each child's own render with the same sink, in list order; a null list renders
     * nothing.
     */
    private void renderChildren(Sink sink, WebBean bean) throws RenderException {
        List children = bean.getChildList();
        if (children == null) {
            return;
        }
        for (int i = 0; i < children.size(); i++) {
            ((WebBean) children.get(i)).render(sink);
        }
    }

    /**
     * Looks only at direct children and returns the first Download, or null, so a Download nested
     * deeper is not found.
     */
    private static Download findDownload(WebBean bean) {
        List children = bean.getChildList();
        for (int i = 0; children != null && i < children.size(); i++) {
            if (children.get(i) instanceof Download) {
                return (Download) children.get(i);
            }
        }
        return null;
    }

    /**
     * Sets the content type, and an attachment header when a file name is given. It then copies
     * the stream to the sink's output in 4096-byte blocks and closes only the input; with no
     * stream, only the headers are set.
     */
    private void writeDownload(Sink sink, Download d) throws IOException {
        Context context = d.getContext();
        context.setResponseContentType(d.getContentType());
        if (d.getFileName() != null) {
            // Double quotes in the file name become apostrophes so the quoted filename stays
            // closed: a"b.txt is sent as a'b.txt.
            context.addResponseHeader("Content-Disposition", "attachment; filename=\"" + d.getFileName().replace('"', '\'') + "\"");
        }
        InputStream in = d.getInputStream();
        if (in == null) {
            return;
        }
        try {
            OutputStream out = sink.getOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        } finally {
            in.close();
        }
    }

    /** wf element name: the nearest framework class, its first letter small. */
    static String elementName(Class c) {
        // Walks up to the first superclass in the framework package, or falls back to the bean's
        // own class. WebBeanImpl maps to WebBean and the first letter is lowered, so a subclass of
        // Input gives "input" and WebBeanImpl gives "webBean".
        Class k = c;
        while (k != null && !k.getName().startsWith(FRAMEWORK_PACKAGE)) {
            k = k.getSuperclass();
        }
        if (k == null) {
            k = c;
        }
        String n = shortName(k);
        if (n.equals("WebBeanImpl")) {
            n = "WebBean";
        }
        return Character.toLowerCase(n.charAt(0)) + n.substring(1);
    }

    /**
     * Keeps the text after the last dot, or all of it when there is none, and turns $ into _, so
     * Outer$Inner gives Outer_Inner.
     */
    private static String shortName(Class c) {
        String n = c.getName();
        return n.substring(n.lastIndexOf('.') + 1).replace('$', '_');
    }
}
