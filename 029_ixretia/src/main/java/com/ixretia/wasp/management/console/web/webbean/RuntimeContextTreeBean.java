/*
 * Builds the navigation tree for the runtime view. The tree starts with a fixed "all services"
 * link, followed by one group per service context; each context group holds one group per service
 * instance, and each instance group has a link for every endpoint. initializeBean fetches the
 * service data and sorts it so that entries with the same context, and then the same instance, sit
 * next to each other. It then walks the data once and opens a new group whenever the context or
 * instance differs from the previous entry. If the fetch fails, the tree stays empty and the
 * exception is stored in the context under "EXCEPTION".
 */
package com.ixretia.wasp.management.console.web.webbean;

import com.ixretia.wasp.management.console.web.data.ServiceInfoData;
import com.ixretia.wasp.management.console.web.task.applications.RuntimeTask;
import com.ixretia.wasp.management.console.web.task.applications.ServiceManagementTask;
import com.ixretia.wasp.management.console.web.webbean.datatype.TypeContextName;
import com.ixretia.web.Context;
import com.ixretia.web.util.PropertyComparator;
import com.ixretia.web.webbean.Control;
import com.ixretia.web.webbean.Group;
import com.ixretia.web.webbean.InitializationException;
import com.ixretia.web.webbean.WebBeanImpl;

import java.util.Arrays;

import org.ixretia.wasp.admin.ServiceEndpoint;
import org.ixretia.wasp.admin.ServiceEndpointInfo;
import org.ixretia.wasp.admin.ServiceInstance;
import org.ixretia.wasp.admin.ServiceInstanceInfo;

public class RuntimeContextTreeBean extends WebBeanImpl {

	public RuntimeContextTreeBean(Context context) {
		super(context);
	}

	protected void initializeBean(Context context, Object data)
			throws InitializationException {
		// Children from an earlier initialization are dropped so the tree is rebuilt from the
		// current data.
		childList.clear();
		ServiceInfoData[] serviceInstanceInfoDatas = new ServiceInfoData[0];
		try {
			serviceInstanceInfoDatas = ServiceInfoData.getServiceInfosData(context, true);
		} catch (Exception e) {
			// The base initialization still runs before the early return, leaving the bean with no
			// children.
			super.initializeBean(context, data);
			context.putValue("EXCEPTION", e);
			return;
		}
		// Arrays.sort on objects is stable, so sorting by name first and then by context gives
		// entries ordered by context with names ascending inside each context. The grouping loop
		// below depends on this adjacency.
		Arrays.sort(serviceInstanceInfoDatas, new PropertyComparator("serviceInstanceInfo.serviceInstance.name", PropertyComparator.SORT_ORDER_ASCENDING));
		Arrays.sort(serviceInstanceInfoDatas, new PropertyComparator("serviceInstanceInfo.serviceInstance.context", PropertyComparator.SORT_ORDER_ASCENDING, new TypeContextName()));
				
		Group contextsTree = new Group(context);
		contextsTree.setName("contextsTree");
		addWebBean(contextsTree);	

		Control allPackagesControl = new Control(context);
		allPackagesControl.setCaption("context");
		allPackagesControl.setLabel("AT_All_services");
		allPackagesControl.setTargetTaskId(RuntimeTask.ID);
		allPackagesControl.setTargetDepth(0);
		contextsTree.addWebBean(allPackagesControl);

		Group endpointsGroup = null;
		String previousContextName = null;
		ServiceInstance previousServiceInstance = null;
		Group contextTree = null;
		for (int i = 0; i < serviceInstanceInfoDatas.length; i++) {
			ServiceInstanceInfo serviceInstanceInfo = serviceInstanceInfoDatas[i].serviceInstanceInfo;

			String contextName = serviceInstanceInfo.serviceInstance.context;
			// The i == 0 test is needed because the first entry may have a null context.
			// previousContextName starts as null and equals(null, null) returns true, so without
			// the test no context group would be created and contextTree would still be null when
			// the service group is added.
			if (i == 0 || !equals(contextName, previousContextName)) {
				previousContextName = contextName;
				contextTree = new Group(context);
				contextTree.setName("contextTree");
				contextsTree.addWebBean(contextTree);					
				Control contextControl = new Control(context);
				contextControl.setCaption("context");
				String contextNameLabel;
				// A null context shows as "(runtime)", an empty string as "(default)" and any
				// other value as itself. The raw name, null included, is still passed as the
				// "contextName" parameter.
				if (contextName == null) {
					contextNameLabel = "(runtime)";
				} else if (contextName.length() == 0) {
					contextNameLabel = "(default)";
				} else {
					contextNameLabel = contextName;
				}
				contextControl = new Control(context);
				contextControl.setCaption("context");
				contextControl.setName("context");
				contextControl.setLabel(contextNameLabel);
				contextControl.setPropertyLabelDataType(new TypeContextName());
				contextControl.setTargetTaskId(RuntimeTask.ID);
				contextControl.setTargetDepth(1);
				contextControl.addParameter("contextName", contextName);
				contextControl.addParameter("SELECTED_CONTEXT", "SELECTED_CONTEXT");
				contextTree.addWebBean(contextControl);
			}
			
			ServiceInstance serviceInstance = serviceInstanceInfo.serviceInstance;
			// Consecutive entries for the same instance share one service group. endpointsGroup
			// keeps pointing at that group's endpoint list, so later entries append their
			// endpoints to it.
			if (!serviceInstance.equals(previousServiceInstance)) {
				previousServiceInstance = serviceInstance;				
				Group serviceTree = new Group(context);
				serviceTree.setName("serviceTree");
				contextTree.addWebBean(serviceTree);													
				
				Control nameControl = new Control(context);
				nameControl.setCaption("name");
				nameControl.setLabel(serviceInstance.name);
				nameControl.setTargetTaskId(ServiceManagementTask.ID);
				nameControl.setTargetDepth(1);
				nameControl.addParameter("serviceObject", serviceInstance);
				serviceTree.addWebBean(nameControl);

				endpointsGroup = new Group(context);
				endpointsGroup.setName("endpointsGroup");					
				serviceTree.addWebBean(endpointsGroup);													
			}

			ServiceEndpointInfo[] serviceEndpointInfos = serviceInstanceInfoDatas[i].serviceEndpointInfos;
			// A null endpoint array adds no links, but the service group above has already been
			// created.
			if (serviceEndpointInfos != null) {
				for (int j = 0; j < serviceEndpointInfos.length; j++) {
					ServiceEndpointInfo serviceEndpointInfo = serviceEndpointInfos[j];

					Control packageControl = new Control(context);
					packageControl.setCaption("context");
					// transport method 4 marks endpoints reachable via HTTP GET
					packageControl.setLabel(serviceEndpointInfo.serviceEndpoint.path + (serviceEndpointInfo.serviceEndpoint.transportMethod == ServiceEndpoint.TRANSPORT_METHOD_GET ? " [GET]" : ""));
					packageControl.setTargetTaskId(ServiceManagementTask.ID);
					packageControl.addParameter("serviceEndpointObject", serviceEndpointInfo);
					packageControl.addParameter("serviceObject", serviceInstance);
					packageControl.setTargetDepth(1);
					endpointsGroup.addWebBean(packageControl);
				}
			}			
		}

		super.initializeBean(context, data);
	}

	/**
	 * Null-safe string comparison: two nulls are equal, a null never equals a non-null, and
	 * otherwise String.equals decides.
	 */
	private boolean equals(String s1, String s2) {
		if ((s1 == null) && (s2 == null)) {
			return true;
		} else if ((s1 != null) && (s2 == null) || ((s1 == null ) && (s2 != null))) {
			return false;
		} else {
			return s1.equals(s2);
		}
	}
}
