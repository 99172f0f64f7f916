/*
 * Copies one request parameter into a value web bean and, through the bean's data type, into its
 * bound property. A bean that holds no value goes to DefaultParser, so its children are parsed
 * instead. A parameter with several values is joined with commas, the same form XmlRenderer splits
 * to mark the chosen options.
 */
package com.ixretia.web.parser;

import com.ixretia.web.Context;
import com.ixretia.web.util.PropertyAccessException;
import com.ixretia.web.webbean.InitializationException;
import com.ixretia.web.webbean.SelectMany;
import com.ixretia.web.webbean.WebBean;
import com.ixretia.web.webbean.WebBeanValue;

/**
 * Parses a form field: the request parameter named by the field's id becomes its value and,
 * converted by its data type, the value of its property in the property object.
 */
public class DefaultFormFieldParser implements Parser {

    public void parse(WebBean webbean, Context context) throws ParseException {
        if (!(webbean instanceof WebBeanValue)) {
            new DefaultParser().parse(webbean, context);
            return;
        }
        WebBeanValue field = (WebBeanValue) webbean;
        String value;
        try {
            Object o = context.getParams().getParameterAsObject(field.getId());
            // Several values are joined in order with commas, so a, b and c become "a,b,c".
            if (o instanceof String[]) {
                String[] vs = (String[]) o;
                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < vs.length; i++) {
                    if (i > 0) {
                        sb.append(',');
                    }
                    sb.append(vs[i]);
                }
                value = sb.toString();
            } else {
                value = (String) o;
            }
        } catch (InitializationException e) {
            throw new ParseException(e.toString(), e);
        }
        // An absent parameter leaves the bean untouched, except for a SelectMany. A SelectMany
        // goes on with null and sets both its value and its property from it.
        if (value == null && !(webbean instanceof SelectMany)) {
            return;
        }
        // Only a non-null value that differs from the current one marks the bean changed, and the
        // flag is never reset here.
        if (value != null && !value.equals(field.getValue())) {
            field.setChanged(true);
        }
        field.setValue(value);
        Object obj = field.getPropertyObject();
        String property = field.getPropertyName();
        if (obj != null && property != null) {
            try {
                context.getReflectionHelper().setObjectProperty(obj, property, field.getDataType().webToObject(value));
            } catch (PropertyAccessException e) {
                throw new ParseException("Can't set " + property, e);
            }
        }
    }
}
