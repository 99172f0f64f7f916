/*
 * Lists the current server's service instances in a sortable table, optionally filtered by a
 * context chosen earlier. The filter lives in the local session: a request with SELECTED_CONTEXT
 * stores the contextName parameter there, and later requests without it reuse the stored value.
 * Each row gets a name, a context and a control that opens ServiceManagementTask with that row's
 * service instance.
 */
package com.ixretia.wasp.management.console.web.task.applications;

import com.ixretia.wasp.management.console.web.data.ServiceInfoData;
import com.ixretia.wasp.management.console.web.webbean.datatype.TypeContextName;
import com.ixretia.web.WebException;
import com.ixretia.web.webbean.Control;
import com.ixretia.web.webbean.SortedGroupList;
import com.ixretia.web.webbean.WebBeanValue;

import java.util.ArrayList;
import java.util.List;

/**
 * The services running on the current server: all of them, or those of one context (the
 * contextName parameter with SELECTED_CONTEXT), each with a control to its management.
 */
public class RuntimeTask extends ApplicationsTask {

    public static final String ID = "applications.RuntimeTask";

    public void processPage() throws WebException {
        Object selected = request.getParameter(SELECTED_CONTEXT);
        String contextName = request.getParameter(CONTEXT_NAME);
        if (selected != null) {
            // A missing contextName is stored as the empty string, which matches services whose
            // context is null. For example, SELECTED_CONTEXT with no contextName shows only
            // services without a context.
            localSession.putValue(SELECTED_CONTEXT, contextName == null ? "" : contextName);
        }
        String chosen = (String) localSession.getValue(SELECTED_CONTEXT);
        List rows = new ArrayList();
        try {
            ServiceInfoData[] all = ServiceInfoData.getServiceInfosData(context, false);
            for (int i = 0; i < all.length; i++) {
                String c = all[i].serviceInstanceInfo.serviceInstance.context;
                // A null chosen value, meaning nothing was ever selected, keeps every service.
                if (chosen == null || chosen.equals(c == null ? "" : c)) {
                    rows.add(all[i].serviceInstanceInfo.serviceInstance);
                }
            }
        } catch (Exception e) {
            // A lookup failure is stored under EXCEPTION in the context, and the list is still
            // drawn with the rows collected before the failure.
            context.putValue(EXCEPTION, e);
        }
        SortedGroupList list = new SortedGroupList(context);
        list.setName("servicesList");
        list.setCaption("AT_All_services");
        list.setDefaultSortingField("name");
        WebBeanValue name = new WebBeanValue(context);
        name.setName("serviceName");
        name.setCaption("Service");
        name.setPropertyName("name");
        list.addPaternWebBean(name);
        WebBeanValue ctx = new WebBeanValue(context);
        ctx.setName("serviceContext");
        ctx.setCaption("Context");
        ctx.setPropertyName("context");
        ctx.setDataType(new TypeContextName());
        list.addPaternWebBean(ctx);
        Control manage = new Control(context);
        manage.setName("manageService");
        manage.setLabel("GL_Detail");
        manage.setTargetTaskId(ServiceManagementTask.ID);
        // The . property hands each row's own object, a ServiceInstance, to the control under the
        // name serviceObject.
        manage.addPropertyParameter("serviceObject", ".");
        list.addPaternWebBean(manage);
        container.getMainGroup().addWebBean(list);
        list.setPropertyObject(rows);
        super.processPage();
    }
}
