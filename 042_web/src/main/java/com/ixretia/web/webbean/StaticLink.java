package com.ixretia.web.webbean;

import com.ixretia.web.Context;
import com.ixretia.web.util.PropertyAccessException;
import com.ixretia.web.webbean.datatype.DataType;

/**
 * A link to a URL: the value of its property (or the fixed target URL), with a label read from
 * another property.
 */
public class StaticLink extends WebBeanValue {

    private String targetUrl;
    private String propertyLabel;
    private DataType propertyLabelDataType;
    private String label;

    public StaticLink(Context context) {
        super(context);
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    /** The URL: the fixed one, else the value read from the property. */
    public String getTargetUrl() {
        return targetUrl != null ? targetUrl : getValue();
    }

    public void setPropertyLabel(String propertyLabel) {
        this.propertyLabel = propertyLabel;
    }

    public void setPropertyLabelDataType(DataType dataType) {
        this.propertyLabelDataType = dataType;
    }

    public String getLabel() {
        return label;
    }

    protected void initializeBean(Context context, Object obj) throws InitializationException {
        super.initializeBean(context, obj);
        label = getTargetUrl();
        if (propertyLabel != null && getPropertyObject() != null) {
            try {
                Object o = context.getReflectionHelper().readPropertyObject(getPropertyObject(), propertyLabel);
                label = propertyLabelDataType != null ? propertyLabelDataType.objectToWeb(o) : String.valueOf(o);
            } catch (PropertyAccessException e) {
                throw new InitializationException("Can't read " + propertyLabel, e);
            }
        }
    }
}
