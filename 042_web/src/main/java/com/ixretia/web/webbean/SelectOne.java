package com.ixretia.web.webbean;

import com.ixretia.web.Context;

/**
 * A choice of one of several values, each shown with its label.
 */
public class SelectOne extends WebBeanValue {

    private String[] values = new String[0];
    private String[] labels;
    private String defaultValue;

    public SelectOne(Context context) {
        super(context);
        setParseAble(true);
    }

    public String[] getValues() {
        return values;
    }

    public void setValues(String[] values) {
        this.values = values == null ? new String[0] : values;
    }

    /** The labels of the values (the values themselves when not set). */
    public String[] getLabels() {
        return labels == null ? values : labels;
    }

    public void setLabels(String[] labels) {
        this.labels = labels;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    /** The chosen value: the value read or parsed, else the default one. */
    public String getValue() {
        String v = super.getValue();
        if (v == null || v.length() == 0) {
            return defaultValue;
        }
        return v;
    }
}
