package com.ixretia.web.webbean;

import com.ixretia.web.Context;
import com.ixretia.web.Sink;
import com.ixretia.web.TaskDispatcher;
import com.ixretia.web.config.WebBeanConfig;
import com.ixretia.web.parser.ParseException;
import com.ixretia.web.parser.Parser;
import com.ixretia.web.renderer.RenderException;
import com.ixretia.web.renderer.Renderer;
import com.ixretia.web.util.PropertyAccessException;
import com.ixretia.web.util.WebResourceBundle;
import com.ixretia.web.webbean.datatype.DataType;
import com.ixretia.web.webbean.datatype.TypeString;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Node of a bean tree. Each node is identified by an id and a name, and it renders and parses
 * through parsers and renderers looked up by class name. clone() copies the whole subtree.
 */
public class WebBeanImpl
implements WebBean, java.lang.Cloneable {

    private int idCounter;

    protected WebBean parent;
    protected List childList = new ArrayList();
    protected DataType dataType;
    protected Context context;
    protected String caption;
    protected String description;
    protected String hint;
    protected boolean ischanged;

    private String parserType;
    String rendererType = "default";
    boolean parseAble = false;
    private String id = null; // parent ID + id counter (except of root bean)
    private Object initializationObject;
    private Object propertyObject;
    private String propertyName;
    private String name = "";

    Map events;
    private String configurationId;

    /**
     * Keys are target WebBeanValues and values are Object[]{name} or {name, message}. Weak keys
     * let an entry vanish once its target is no longer strongly referenced.
     */
    protected WeakHashMap javaCheckers;
    public static final String NOGLOBALJAVASCRIPTCHECKER = "noGlobalJavaScriptChecker";


    public WebBeanImpl(Context context) {
        setContext(context);
        events = new HashMap(0);
        ischanged = false;
        javaCheckers = new WeakHashMap();
    }

    public DataType getDataType() {
        // With no type set, a TypeString is created on first access and kept.
        if (dataType == null) {
            dataType = new TypeString();
            return dataType;
        } else {
            return dataType;
        }
    }

    public void setDataType(DataType newDataType) {
        dataType = newDataType;
    }

    /**
     removeWebBean should be used preferably
     */
    public List getChildList() {
        return childList;
    }

    /**
     addWebBean should be used preferably
     */
    public void setChildList(List newChildList) {
        // The new list is stored without setting any parent. clone calls addWebBean afterwards for
        // that reason.
        childList = newChildList;
    }

    /**
     @param webbean 
     */
    public void removeWebBean(WebBean webbean) {
        // The removed bean keeps its parent reference.
        getChildList().remove(webbean);
    }

    /**
     @param webbean 
     */
    public void addWebBean(WebBean webbean) {
        getChildList().add(webbean);
        webbean.setParent(this);
    }

    public WebBean getParent() {
        return parent;
    }

    /**
     addWebBean implicitly calls setParent so it is unnecessary to call
     this operation separately
     see addWebBean
     */
    public void setParent(WebBean newParent) {
        parent = newParent;
    }

    public Context getContext() {
        return context;
    }

    /**
     @param newContext 
     */
    public void setContext(Context newContext) {
        context = newContext;
    }

    /**
     @param sink 
     */
    public void render(Sink sink) throws RenderException {
        // Checkers are pushed to the controls before the renderer runs, so rendered controls
        // include them.
        initJavaCheckers();

        // render
        Context context = getContext();
        Renderer renderer = context.getLookAndFeel().getRenderer(context, getClass().getName(), rendererType);
        renderer.render(sink, this);
    }

    /**
     * Adds all global javascript validators to each Control in browser
     */
    protected void initJavaCheckers() {
	    // Locking on the map keeps additions from addGlobalJavaScriptChecker out while it is being
	    // iterated.
	    synchronized (javaCheckers) {
	    // add global javascript checkers
		    List allcontrols = getAllControls();
		    Iterator itcont = allcontrols.iterator();
		    while (itcont.hasNext()) {
				Control wb = (Control) itcont.next();
				// Any non-null value for this parameter opts the control out of all global
				// checkers.
				if (wb.getParameters().get(NOGLOBALJAVASCRIPTCHECKER) != null) continue;

				Iterator itcheck = javaCheckers.keySet().iterator();
				while (itcheck.hasNext()) {
				    WebBeanValue target = (WebBeanValue) itcheck.next();
				    Object o[] = (Object[]) javaCheckers.get(target);

				    String checker = (String) o[0];
				    // A one-element array means the checker was registered without a message.
				    if (o.length == 1) {
					    wb.addJavaScriptChecker(target, checker);
					} else {
					    wb.addJavaScriptChecker(target, checker, (String)o[1]);
					}
				}
			}
	    }
    }

    /**
     * returns all controls that are in inner structure (recursively)
     */
    protected List getAllControls() {
		// Post-order: descendants come before this bean. Every child must extend WebBeanImpl, or
		// the cast fails.
		List cnt = new LinkedList();
		Iterator it = childList.iterator();
		while (it.hasNext()) {
		    cnt.addAll(((WebBeanImpl)it.next()).getAllControls());
		}
		if (this instanceof Control) {
		    cnt.add(this);
		}
		return cnt;
    }

    public void parse(Context context) throws ParseException {
        // When the context disallows parsing, nothing in this subtree is parsed.
        if (!context.isParseAllowed()) {
            return;
        }

        // An explicitly set parser overrides both parseAble and parserType. Children are reached
        // only if that parser visits them.
        if (parser != null) {
            parser.parse(this, context);
            return;
        }

        // A bean that is not parseAble only forwards to its children. A parseAble bean uses the
        // look-and-feel parser and does not visit children here.
        if (!isParseAble()) {
            //If bean is not parseAble we call parse on childs.
            List children = getChildList();
            if (children != null) {
                for (Iterator i = children.iterator(); i.hasNext();) {
                    WebBean bean = (WebBean) i.next();
                    bean.parse(context);
                }
            }
        } else {
            Parser p = context.getLookAndFeel().getParser(context, getClass().getName(), parserType);
            p.parse(this, context);
        }
    }

    public Parser getParser() {
        return parser;
    }
    public void setParser(Parser parser) {
        this.parser = parser;
    }

    Parser parser;

    public String getRendererType() {
        return rendererType;
    }

    public void setRendererType(String newRendererType) {
        rendererType = newRendererType;
    }

    public boolean isParseAble() {
        return parseAble;
    }

    public void setParseAble(boolean newParseAble) {
        parseAble = newParseAble;
    }

    /**
     * The id is set before initializeBean so that children can derive their ids from it. idCounter
     * resets to 1, so initializing again reproduces the same child ids. The root gets "i", its
     * children "i.1" and "i.2", and a grandchild "i.1.1".
     */
    public final void initialize(final Context context, final Object obj) throws InitializationException {
        initializationObject = obj;
        idCounter = 1;
        if (getParent() != null) {
            // This advances the parent's counter, so the order in which siblings are initialized
            // decides their numbers. The parent must already have an id, or the result starts with
            // "null".
            id = getParent().getNextChildId();
        } else {
            id = "i"; // root bean
        }
        initializeBean(context, obj);
    }

    protected void initializeBean(final Context context, final Object obj) throws InitializationException {
        this.context = context;

        // This must run before the children, because they receive the resolved propertyObject.
        initializePropertyObject(context, obj);

        initializeChildrens(context, propertyObject);
    }

    /**
     * A null obj falls back to the current propertyObject. When propertyName is set, that property
     * is read from it, and the result replaces propertyObject. Read failures become an
     * InitializationException.
     */
    protected void initializePropertyObject(final Context context, final Object obj) throws InitializationException {
        Object propObject = obj;
        if (propObject == null) {
            propObject = propertyObject;
        }
        if (propertyName != null && propObject != null) {
            try {
                propObject = context.getReflectionHelper().readPropertyObject(propObject, propertyName);
            } catch (PropertyAccessException e) {
                throw new InitializationException(e.toString(), e);
            }
        }
        propertyObject = propObject;
    }

    protected void initializeChildrens(final Context context, final Object obj) throws InitializationException {
        if (childList != null) {
            for (Iterator i = childList.iterator(); i.hasNext();) {
                WebBean bean = (WebBean) i.next();
                bean.initialize(context, obj);
            }
        }
    }

    /**
     * This throws until initialize or generateId has set an id. A null name gives a trailing
     * colon, for example "i.2:" instead of "i.2:street".
     */
    public String getId() throws InitializationException {
        if (id == null) {
            throw new InitializationException("WebBean " + getClass().getName() + " '" + getName() + "' wasn't initialized");
        }
        String name = this.name;
        if (name == null) {
            name = "";
        }
        return id + ":" + name;
    }

    public String getNextChildId() {
        // The post-increment makes the first call return id + ".1", then ".2", and so on.
        return id + "." + (idCounter++);
    }

    /**
     * Hierarchical ids are replaced with ids issued by the context, for the whole subtree.
     * idCounter is left unchanged.
     */
    public void generateId() {
        id = context.getNextId();
        if (childList != null) {
            for (Iterator i = childList.iterator(); i.hasNext();) {
                WebBean bean = (WebBean) i.next();
                bean.generateId();
            }
        }
    }

    public Object getPropertyObject() {
        return propertyObject;
    }

    public void setPropertyObject(Object newPropertyObject) {
        propertyObject = newPropertyObject;
    }

    public String getPropertyName() {
        return propertyName;
    }

    public void setPropertyName(String newPropertyName) {
        propertyName = newPropertyName;
    }

    public String getName() {
        return name;
    }

    public void setName(String newName) {
        name = newName;
    }

    public Object clone() throws CloneNotSupportedException {
        // The superclass copy is shallow, so the clone shares dataType and parent with the
        // original. The events and javaCheckers maps are copied and the child list is rebuilt.
        WebBean webbean = (WebBean) super.clone();
        WebBeanImpl copy = (WebBeanImpl) webbean;
        copy.events = new HashMap(events);
        synchronized (javaCheckers) {
            copy.javaCheckers = new WeakHashMap(javaCheckers);
        }
        webbean.setChildList(new java.util.ArrayList());
        List children = getChildList();
        if (children != null) {
            for (int i = 0; i < children.size(); i++) {
                WebBean bean = (WebBean) children.get(i);
                // addWebBean makes each cloned child point to the clone, not to the original.
                webbean.addWebBean((WebBean) bean.clone());
            }
        }
        return webbean;
    }

    /**
     * The key is "<task>.<name>_C"; for task "edit" and name "street" it is "edit.street_C". If
     * that key is missing, the internal caption is itself passed to the bundle.
     */
    public String getCaption() {
        // look into context for resource bundle for value
        String caption = TaskDispatcher.getCurrentTask(context) + "." + name + "_C";
        WebResourceBundle bundle = context.getResourceBundle();
        caption = bundle.getProperty(caption);
        if (caption == null) { // nothing found in the resource bundle, use the internal value
            caption = bundle.getString(this.caption);
        }
        return caption;
    }

    public void setCaption(String newCaption) {
        caption = newCaption;
    }

    /**
     * Same lookup as getCaption, with the "_D" suffix and the internal description.
     */
    public String getDescription() {
        WebResourceBundle bundle = context.getResourceBundle();
        String description = TaskDispatcher.getCurrentTask(context) + "." + name + "_D";
        description = bundle.getProperty(description);
        if (description == null) { // nothing found in the resource bundle, use the internal value
            description = bundle.getString(this.description);
        }
        return description;

    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Context sensitive hint value.
     * Method looks whether there is value per key current_task.bean_name_H
     * in the resource bundle, if not, the internal hint value is used
     * instead.
     */
    public String getHint() {
        WebResourceBundle bundle = context.getResourceBundle();
        String hint = TaskDispatcher.getCurrentTask(context) + "." + name + "_H";
        hint = bundle.getProperty(hint);
        if (hint == null) { // nothing found in the resource bundle, use the internal value
            hint = bundle.getString(this.hint);
        }
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public WebBean getChildByName(String name) {
        List childs = getChildList();
        if (childs == null) {
            return null;
        }
        for (Iterator i = childs.iterator(); i.hasNext();) {
            WebBean bean = (WebBean) i.next();
            // Beans with a null name are skipped and the first match wins. A null argument never
            // matches.
            if ((bean.getName() != null) && bean.getName().equals(name)) {
                return bean;
            }
        }
        return null;
    }

    public void saveState() {
    }

    public void loadState() {
    }

    public String getParserType() {
        return parserType;
    }

    public void setParserType(String parserType) {
        this.parserType = parserType;
    }

    public void printStructure(StringBuffer buff, int level) {
        // Two spaces per level. The key lines below are indented one extra level.
        StringBuffer indent = new StringBuffer(2 * level + 10);
        for (int i = 0; i < level; ++i) {
            indent.append("  ");
        }
        buff.append(indent);
        buff.append(toString());
        buff.append("\n");
        indent.append("  ");
        buff.append(indent);
        buff.append("RB Caption     Key:" + TaskDispatcher.getCurrentTask(context) + "." + name + "_C" + "\n");
        buff.append(indent);
        buff.append("RB Description Key:" + TaskDispatcher.getCurrentTask(context) + "." + name + "_D" + "\n");
        buff.append(indent);
        buff.append("RB Hint        Key:" + TaskDispatcher.getCurrentTask(context) + "." + name + "_H" + "\n");

        if (this instanceof Control) {
            buff.append(indent);
            buff.append("RB Label       Key:" + TaskDispatcher.getCurrentTask(context) + "." + name+"_L"+"\n");
        }

        // Besides printing, this registers the bean with the bundle's property generator.
        context.getResourceBundle().getBundlePropertyGenerator().addProperty(this);

        List children = getChildList();
        if (children != null) {
            for (Iterator i = childList.iterator(); i.hasNext();) {
                WebBean bean = (WebBean) i.next();
                bean.printStructure(buff, level + 1);
            }
        }
    }

    public String toString() {
        StringBuffer buff = new StringBuffer();
        // Swallowing the exception lets toString work before initialization; the id is then left
        // out.
        try {
            buff.append(getId());
        } catch (InitializationException ie) {
        }
        buff.append("  ");
        buff.append(getClass().getName());
        buff.append("  ");
        buff.append(getName());
        buff.append("  ");
        if (propertyName != null) {
            buff.append("propName:");
            buff.append(propertyName);
            buff.append("  ");
        }
        if (propertyObject != null) {
            buff.append(" propObjClass:");
            buff.append(propertyObject.getClass().getName());
        }
        return buff.toString();
    }

    public Map getEvents() {
        return events;
    }

    public void addEvent(String eventName, String action) {
        // Check if there is already event with that name.
        String script = (String) events.get(eventName);
        if (script != null) {
            // Actions accumulate in order: "a()" then "b()" gives "a(); b()".
            action = script + "; " + action;
        }
        events.put(eventName, action);
    }

    public WebBeanConfig.WebBean getWebBeanConfig()
    {
        // configurationId, when set, takes precedence over name as the lookup key.
        if(configurationId != null)
            return context.getWebConfigurator().getWebBeanConfigurator().getWebBeanConfig(configurationId);
        else
            return context.getWebConfigurator().getWebBeanConfigurator().getWebBeanConfig(name);
    }



    /**
     * Returns true if this bean was marked as changed or
     * one of the inner structures was changed.
     */
    public boolean isChanged() {
        boolean changed = ischanged;
        if (childList != null) {
            for (Iterator i = childList.iterator(); i.hasNext();) {
                WebBean bean = (WebBean) i.next();
                // The |= operator does not short-circuit, so every descendant's isChanged is still
                // called. setChanged touches only this bean's own flag.
                changed |= bean.isChanged();
            }
        }
        return changed;
    }

    /**
     * Helper method to set the changed flag of this webbean.
     */
    public void setChanged(boolean changed) {
        ischanged = changed;
    }


    /** 
     * Adds javascript validator that works with current WebBean(needs value).
     * This validator is passed to the Controls and works with datavalues
     * of Control.
     *
     * @param target Control the validator works with.
     * @param checkerName Name of javascript function.
     */
    public void addGlobalJavaScriptChecker(WebBeanValue target, String checkerName) {
	// add to local store, checker will be added when rendered 
	synchronized(javaCheckers) {
	    // Registering again for the same target replaces the earlier checker, so each target keeps
	    // one.
	    javaCheckers.put(target, new Object[] {checkerName});
	}
    }

    /** 
     * Adds javascript validator that works with current WebBean(needs value).
     * This validator is passed to the Controls and works with datavalues
     * of Control.
     *
     * @param target Control the validator works with.
     * @param checkerName Name of javascript function.
     * @param checkerMessage Message passed along with the validator.
     */
    public void addGlobalJavaScriptChecker(WebBeanValue target, String checkerName, String checkerMessage) {
	// add to local store, checker will be added when rendered
	synchronized(javaCheckers) {
	    javaCheckers.put(target, new Object[] {checkerName, checkerMessage});
	}
    }

	/**
	 * A method to get the appropriate resource from the resource bundle. Method creates the key from the current task and webBean name.
	 *
	 @param wbname name of the webBean where to get ....
	 @param suffix one of L(abel), C(aption),  H (hint) and D (description)
	 @return resource from resource bundle if exist or null if no such resource
	 */
    public String getResource(String wbname, String suffix){
        return getResource(TaskDispatcher.getCurrentTask(context), wbname, suffix);
    }

    /**
     * A method to get the appropriate resource from the resource bundle.
     * @param taskName is task  where to look for resource
     * @param wbname name of the webBean where to get ....
     * @param suffix one of L(abel), C(aption),  H (hint) and D (description)
     * @return resource from resource bundle if exist or null if no such resource
     */
    public String getResource(String taskName, String wbname, String suffix){
        // The suffix is appended without a separator. To match the keys read by getCaption and the
        // others, pass it with the underscore, such as "_C".
        String key = taskName + "." + wbname + suffix;
        WebResourceBundle bundle = context.getResourceBundle();
        return bundle.getProperty(key);
    }

	public String getConfigurationId() {
        return configurationId;
	}

    public void setConfigurationId(String configurationId) {
        this.configurationId = configurationId;
    }

    /** Hook for subclasses to set values from the configuration; does nothing here.
     */
    public void initWebBeanFromConfig() {
       
    }

    public Object getInitializationObject() {
        return initializationObject;
    }

    public void setInitializationObject(Object initializationObject) {
        this.initializationObject = initializationObject;
    }




}
