/*
 * Defines a page element as a node of a tree, linked by parent and child list and found by name.
 * Each node has an id, is bound to a property object and property name, and has a data type that
 * converts the property to and from text. It also has events and resource texts. A bean is
 * initialized with an object, parses its input from a request and renders itself to a sink. Clone
 * lets one bean serve as a pattern that is copied many times, as a table does for its rows.
 */
package com.ixretia.web.webbean;

import com.ixretia.web.Context;
import com.ixretia.web.Sink;
import com.ixretia.web.parser.ParseException;
import com.ixretia.web.renderer.RenderException;
import com.ixretia.web.webbean.datatype.DataType;

import java.util.List;
import java.util.Map;

/**
 * A part of a page: it is initialized from a property of an object, parses its input from a
 * request and is rendered by the renderer its look and feel registers for its class.
 */
public interface WebBean extends Cloneable {

    public DataType getDataType();

    public void setDataType(DataType dataType);

    public List getChildList();

    public void setChildList(List childList);

    public void addWebBean(WebBean webbean);

    public void removeWebBean(WebBean webbean);

    public WebBean getParent();

    public void setParent(WebBean parent);

    public Context getContext();

    public void setContext(Context context);

    public void render(Sink sink) throws RenderException;

    public void parse(Context context) throws ParseException;

    public void initialize(Context context, Object obj) throws InitializationException;

    /**
     * Callers must handle InitializationException when asking for an id.
     */
    public String getId() throws InitializationException;

    public String getNextChildId();

    public void generateId();

    public Object getPropertyObject();

    public void setPropertyObject(Object propertyObject);

    public String getPropertyName();

    public void setPropertyName(String propertyName);

    public String getName();

    public void setName(String name);

    /**
     * Redeclared public so that callers outside the bean can copy it; GroupList copies each
     * pattern bean into every row this way.
     */
    public Object clone() throws CloneNotSupportedException;

    public String getCaption();

    public void setCaption(String caption);

    public String getDescription();

    public void setDescription(String description);

    public String getHint();

    public void setHint(String hint);

    public WebBean getChildByName(String name);

    public boolean isChanged();

    public void setChanged(boolean changed);

    public void printStructure(StringBuffer buff, int level);

    public String getResource(String wbname, String suffix);

    public String getResource(String taskName, String wbname, String suffix);

    public Map getEvents();

    public void addEvent(String eventName, String action);

    public Object getInitializationObject();

    public void setInitializationObject(Object initializationObject);

    /**
     * The text fields, selections and file upload fields of this package switch this on in their
     * constructors, because their value is read back from the request.
     */
    public boolean isParseAble();

    public String getRendererType();
}
