/*
 * Each initialization reads the condition from the property object, picks the true or false bean,
 * and makes it the only child before initializing it with the same object. The two candidate beans
 * are kept apart from the child list, so clone copies both and gives the copy an empty child list.
 */
package com.ixretia.web.webbean;

import com.ixretia.web.Context;
import com.ixretia.web.util.PropertyAccessException;

/**
 * Shows one of two web beans: the true one when the condition property of the object is true
 * (or equals the condition value when one is set), else the false one.
 */
public class ConditionalWebBean extends WebBeanImpl {

    private String conditionProperty;
    private Object conditionValue;
    private WebBean trueWebBean;
    private WebBean falseWebBean;

    public ConditionalWebBean(Context context) {
        super(context);
    }

    public void setConditionProperty(String conditionProperty) {
        this.conditionProperty = conditionProperty;
    }

    public void setConditionValue(Object conditionValue) {
        this.conditionValue = conditionValue;
    }

    public void setTrueWebBean(WebBean trueWebBean) {
        this.trueWebBean = trueWebBean;
    }

    public void setFalseWebBean(WebBean falseWebBean) {
        this.falseWebBean = falseWebBean;
    }

    protected void initializeBean(Context context, Object obj) throws InitializationException {
        this.context = context;
        initializePropertyObject(context, obj);
        Object o = getPropertyObject();
        Object v = null;
        // Without a property object or a condition property, v stays null, so the false bean is
        // chosen whether or not a condition value is set.
        if (o != null && conditionProperty != null) {
            try {
                v = context.getReflectionHelper().readPropertyObject(o, conditionProperty);
            } catch (PropertyAccessException e) {
                throw new InitializationException("Can't read condition " + conditionProperty, e);
            }
        }
        boolean cond;
        if (conditionValue != null) {
            // equals compares types too, so a condition value of "1" does not match Integer 1.
            cond = conditionValue.equals(v);
        } else {
            // Only Boolean.TRUE counts as true; the text "true" does not.
            cond = Boolean.TRUE.equals(v);
        }
        // Clearing drops the bean chosen by an earlier initialization, so only one child is shown.
        childList.clear();
        WebBean chosen = cond ? trueWebBean : falseWebBean;
        if (chosen != null) {
            addWebBean(chosen);
            chosen.initialize(context, o);
        }
    }

    public Object clone() throws CloneNotSupportedException {
        ConditionalWebBean c = (ConditionalWebBean) super.clone();
        // A fresh list keeps the copy from sharing children with the original.
        c.setChildList(new java.util.ArrayList());
        c.trueWebBean = trueWebBean == null ? null : (WebBean) trueWebBean.clone();
        c.falseWebBean = falseWebBean == null ? null : (WebBean) falseWebBean.clone();
        return c;
    }
}
