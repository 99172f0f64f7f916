/*
 * Holds a string value for a bean, read from a named property of the object it is initialized with
 * and converted through its data type. Initialization stores the object, reads the value, then
 * passes the same object on to the children.
 */
package com.ixretia.web.webbean;

import com.garnetor.debug.Category;
import com.ixretia.web.Context;
import com.ixretia.web.util.PropertyAccessException;

public class WebBeanValue extends WebBeanImpl implements java.lang.Cloneable {

    protected static Category cat = Category.getCategory(WebBeanValue.class.getName());
    String value;
    String saveStatus;
    boolean required;
    public boolean disabled=false;
	
    public WebBeanValue(Context context){
        super(context);
    }

    public String getValue() {
        return value;
    }

    public void setValue(String newValue) {
        value = newValue;
    }

    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean newRequired) {
        required = newRequired;
    }

    /**
     * Leaves the value untouched when no property name is set. If reading the property fails, o
     * stays null, so the value becomes whatever the data type makes of null.
     */
    void initValueFromObject(Object obj) throws InitializationException {
        if (getPropertyName() == null) {
            return;
        }
        Object o = null;
        if(obj!=null) {
            try {
                o = getContext().getReflectionHelper().readPropertyObject(obj, getPropertyName());
            } catch (PropertyAccessException e) {
                    // ignored, value is taken from null
            }
        }
        String value = getDataType().objectToWeb(o);
        setValue(value);
    }

    public String getSaveStatus() {
        return saveStatus;
    }

    public void setSaveStatus(String newSaveStatus) {
        saveStatus = newSaveStatus;
    }

    /**
     * Unlike the parent version, the stored property object is not replaced by the named
     * property's value, so children get the object itself.
     */
    protected void initializeBean(Context context, Object obj) throws InitializationException {
        if (obj == null) {
            obj = getPropertyObject();
        }
        setPropertyObject(obj);
	
        initValueFromObject(obj);
	
        initializeChildrens(context, obj);

    }

    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public String toString() {
        StringBuffer buff = new StringBuffer();
        buff.append(super.toString());
        buff.append(" val:");
        // A value longer than ten characters shows nine plus "...", e.g. "abcdefghijk" gives
        // "abcdefghi...".
        if (value != null && value.length() > 10) {
            buff.append(value.substring(0, 9));
            buff.append("...");
        }
        else {
            buff.append(value);
        }
        return buff.toString();
    }

}
