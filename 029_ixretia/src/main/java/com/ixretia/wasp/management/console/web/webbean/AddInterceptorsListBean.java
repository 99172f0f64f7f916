/*
 * Builds a table with one row per interceptor, each row showing the interceptor's name and an Add
 * control. The rows come from the array handed to the setter, not from the object passed to
 * initialization.
 */
package com.ixretia.wasp.management.console.web.webbean;

import com.ixretia.web.Context;
import com.ixretia.web.webbean.Control;
import com.ixretia.web.webbean.GroupList;
import com.ixretia.web.webbean.InitializationException;
import com.ixretia.web.webbean.WebBeanImpl;
import com.ixretia.web.webbean.WebBeanValue;

import org.ixretia.wasp.admin.InterceptorInfo;

/**
 * All interceptors the server has, each with a control that adds it to the service endpoint (ADD_INTERCEPTOR with the interceptor's info as INTERCEPTOR_INFO_OBJECT).
 */
public class AddInterceptorsListBean extends WebBeanImpl {

    private InterceptorInfo[] interceptorInfos = new InterceptorInfo[0];

    public AddInterceptorsListBean(Context context) {
        super(context);
    }

    public void setInterceptorInfos(InterceptorInfo[] interceptorInfos) {
        // Null becomes an empty array, so the table is built with no rows.
        this.interceptorInfos = interceptorInfos == null ? new InterceptorInfo[0] : interceptorInfos;
    }

    protected void initializeBean(Context context, Object obj) throws InitializationException {
        this.context = context;
        // Clearing first keeps a repeated initialization from stacking a second table.
        childList.clear();
        GroupList list = new GroupList(context);
        list.setName(getName() + "Table");
        list.setCaption(getName());
        WebBeanValue name = new WebBeanValue(context);
        name.setName("interceptorName");
        name.setCaption("Interceptor");
        name.setPropertyName("name");
        list.addPaternWebBean(name);
        Control control = new Control(context);
        control.setName("AddInterceptor");
        control.setLabel("GL_Add");
        control.setActionName("ADD_INTERCEPTOR");
        // The property path "." binds the row object itself rather than one of its fields.
        control.addPropertyParameter("INTERCEPTOR_INFO_OBJECT", ".");
        list.addPaternWebBean(control);
        addWebBean(list);
        // Initializing the list with the array makes each element a row rendered from the two
        // pattern beans added above.
        list.initialize(context, interceptorInfos);
    }
}
