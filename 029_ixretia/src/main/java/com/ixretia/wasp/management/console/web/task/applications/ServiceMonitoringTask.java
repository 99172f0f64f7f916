/*
 * Builds the console page for monitoring one service instance and its endpoints. processPage first
 * resolves the service and the selected endpoint from the request, falling back to the local
 * session. It then applies any debug, performance or statistics action to that endpoint through
 * the current server's AdminService. Next it reloads the service, its endpoint list and the
 * selected endpoint, picks an endpoint by path when none is selected, and stores the choice in the
 * session. Finally it builds web beans: service info, navigation controls, a paged endpoint list
 * with a Choose control per row and, when an endpoint is selected, debug, performance and
 * statistics groups whose controls post the action names declared here. Every failure that aborts
 * the page adds an ErrorBean, initializes the form with null data and returns.
 */
package com.ixretia.wasp.management.console.web.task.applications;

import com.ixretia.wasp.mgmt.AdminServiceImpl;
import com.ixretia.wasp.management.console.web.util.Server;
import com.ixretia.wasp.management.console.web.webbean.ConditionalWebBean;
import com.ixretia.wasp.management.console.web.webbean.ErrorBean;
import com.ixretia.wasp.management.console.web.webbean.ServiceInfoBean;
import com.ixretia.wasp.management.console.web.webbean.datatype.TypeDebugUrl;
import com.ixretia.wasp.management.console.web.webbean.datatype.TypeServiceEndpointTransportMethod;
import com.ixretia.wasp.management.console.web.webbean.datatype.TypeTime;
import com.ixretia.wasp.management.console.web.webbean.datatype.TypeUrl;
import com.ixretia.web.WebException;
import com.ixretia.web.util.PropertyComparator;
import com.ixretia.web.webbean.Control;
import com.ixretia.web.webbean.Group;
import com.ixretia.web.webbean.SortedGroupList;
import com.ixretia.web.webbean.StaticLink;
import com.ixretia.web.webbean.WebBeanValue;

import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.Date;

import org.ixretia.wasp.admin.AdminServiceException;
import org.ixretia.wasp.admin.ServiceEndpoint;
import org.ixretia.wasp.admin.ServiceEndpointInfo;
import org.ixretia.wasp.admin.ServiceEndpointPerformanceLog;
import org.ixretia.wasp.admin.ServiceEndpointThroughputLog;
import org.ixretia.wasp.admin.ServiceInstance;
import org.ixretia.wasp.admin.ServiceInstanceInfo;
import org.ixretia.wasp.mgmt.AdminService;

/**
 * This task is for monitoring a Service and its ServiceEndpoints.
 * one of the ServiceEndpoints can be chosen to perform per ServiceEndpoint settings
 */
public class ServiceMonitoringTask extends ApplicationsTask
{
    /**
     * Identifier of this task, in the same form as ServiceManagementTask.ID and
     * PackageDetailTask.ID, which this page passes to setTargetTaskId for navigation.
     */
    public static String ID = "applications.ServiceMonitoringTask";

    /**
     * Control actions
     */
    public static final String SET_SERVICE_ENDPOINT = "SET_SERVICE_ENDPOINT";
    /**
     * Action names posted by the controls built below and matched in processPage. No control here
     * sends CHANGE_DEBUG; processPage rewrites it into ENABLE_DEBUG or DISABLE_DEBUG from the
     * endpoint's debug flag. SET_SERVICE_ENDPOINT matches no branch, so choosing an endpoint works
     * only through the serviceEndpointObject parameter its control carries.
     */
    private static final String ENABLE_DEBUG = "ENABLE_DEBUG";
    private static final String DISABLE_DEBUG = "DISABLE_DEBUG";
    private static final String CLEAN_DEBUG = "CLEAN_DEBUG";
    private static final String CHANGE_DEBUG = "CHANGE_DEBUG";
    /**
     * The performance actions map to ADD, REMOVE and RESET on performanceControl, and the
     * statistics actions below map to the same codes on dataThroughputControl.
     */
    private static final String ADD_PERFORMANCE = "ADD_PERFORMANCE";
    private static final String REMOVE_PERFORMANCE = "REMOVE_PERFORMANCE";
    private static final String RESET_PERFORMANCE = "RESET_PERFORMANCE";
    private static final String ADD_STATISTICS = "ADD_STATISTICS";
    private static final String REMOVE_STATISTICS = "REMOVE_STATISTICS";
    private static final String RESET_STATISTICS = "RESET_STATISTICS";


    /**
     * Process the Web page request
     *
     * @throws com.ixretia.web.WebException
     */
    @Override
    public void processPage() throws WebException
    {
        // The inherited processing runs first. If it fails, the page shows only the error: the
        // context id generator is reset before the ErrorBean is added, and nothing else is built.
        try
        {
            super.processPage();
        }
        catch (WebException e)
        {
            ErrorBean errorBean = new ErrorBean(context);
            errorBean.setException(e);
            context.resetIdGenerator();
            container.getMainGroup().addWebBean(errorBean);
            form.initialize(context, null);
            return;
        }

        // get service object
        ServiceInstance serviceInstance = (ServiceInstance) request.getParameterAsObject("serviceObject");

        // The request parameter takes priority over the session copy. A caller that passes
        // serviceObject switches the page to that service, while later postbacks that omit it keep
        // the stored one.
        if (serviceInstance == null)
            serviceInstance = (ServiceInstance) localSession.getValue("serviceObject");

        // Written back unconditionally, even when both lookups returned null, so the session holds
        // whatever service this request resolved.
        localSession.putValue("serviceObject", serviceInstance);


        // ServiceEndpointObject
        ServiceEndpointInfo serviceEndpointInfo = (ServiceEndpointInfo) request.getParameterAsObject("serviceEndpointObject");

        // The selected endpoint uses the same request-then-session fallback but is not stored yet.
        // Its value is refreshed, possibly replaced by a default, and saved further down.
        if (serviceEndpointInfo == null)
            serviceEndpointInfo = (ServiceEndpointInfo) localSession.getValue("serviceEndpointObject");

        AdminService adminService = null;
        try
        {
            // The AdminService is obtained for the server held by dm, using that server's secure
            // flag. Any failure here, checked or runtime, ends the page with an error because
            // every later step needs this service.
            Server server = dm.getCurrentServer();
            adminService = (AdminService) server.getApi(AdminService.class, dm.getCurrentServer().isSecure());

        }
        catch (Exception e)
        {
            ErrorBean errorBean = new ErrorBean(context);
            errorBean.setException(e);
            container.getMainGroup().addWebBean(errorBean);
            form.initialize(context, null);
            return;
        }

        // get action
        String action = context.getParams().getParameter("action");

        // Actions run only when an endpoint is selected, because each one targets
        // serviceEndpointInfo.serviceEndpoint. A request with no action, or with one that no
        // branch matches such as SET_SERVICE_ENDPOINT, passes through all three blocks without
        // calling the service.
        if (serviceEndpointInfo != null && action != null)
        {
            // The toggle reads the debug flag of the info object as it arrived from the request or
            // session, before the refresh further down. For example, a flag of true turns
            // CHANGE_DEBUG into DISABLE_DEBUG.
            if (CHANGE_DEBUG.equals(action))
                if (serviceEndpointInfo.debug)
                    action = DISABLE_DEBUG;
                else
                    action = ENABLE_DEBUG;

            // debug
            try
            {
                // The three try blocks are checked in turn, but the action names are distinct, so
                // at most one service call is made. An AdminServiceException in any block shows
                // the error alone and returns, so no page content is built after a failed action.
                if (ENABLE_DEBUG.equals(action))
                    adminService.debugControl(serviceEndpointInfo.serviceEndpoint, AdminServiceImpl.ENABLE);
                else if (DISABLE_DEBUG.equals(action))
                    adminService.debugControl(serviceEndpointInfo.serviceEndpoint, AdminServiceImpl.DISABLE);
                else if (CLEAN_DEBUG.equals(action))
                    adminService.debugControl(serviceEndpointInfo.serviceEndpoint, AdminServiceImpl.CLEAN);
            }
            catch (AdminServiceException e)
            {
                ErrorBean errorBean = new ErrorBean(context);
                errorBean.setException(e);
                container.getMainGroup().addWebBean(errorBean);
                form.initialize(context, null);
                return;
            }

            // performance
            try
            {
                if (ADD_PERFORMANCE.equals(action))
                    adminService.performanceControl(serviceEndpointInfo.serviceEndpoint, AdminServiceImpl.ADD);
                else if (REMOVE_PERFORMANCE.equals(action))
                    adminService.performanceControl(serviceEndpointInfo.serviceEndpoint, AdminServiceImpl.REMOVE);
                else if (RESET_PERFORMANCE.equals(action))
                    adminService.performanceControl(serviceEndpointInfo.serviceEndpoint, AdminServiceImpl.RESET);
            }
            catch (AdminServiceException e)
            {
                ErrorBean errorBean = new ErrorBean(context);
                errorBean.setException(e);
                container.getMainGroup().addWebBean(errorBean);
                form.initialize(context, null);
                return;
            }

            // statistics
            try
            {
                if (ADD_STATISTICS.equals(action))
                    adminService.dataThroughputControl(serviceEndpointInfo.serviceEndpoint, AdminServiceImpl.ADD);
                else if (REMOVE_STATISTICS.equals(action))
                    adminService.dataThroughputControl(serviceEndpointInfo.serviceEndpoint, AdminServiceImpl.REMOVE);
                else if (RESET_STATISTICS.equals(action))
                    adminService.dataThroughputControl(serviceEndpointInfo.serviceEndpoint, AdminServiceImpl.RESET);
            }
            catch (AdminServiceException e)
            {
                ErrorBean errorBean = new ErrorBean(context);
                errorBean.setException(e);
                container.getMainGroup().addWebBean(errorBean);
                form.initialize(context, null);
                return;
            }
        }

        // info about service
        ServiceInstanceInfo serviceInstanceInfo = null;

        // endpoints of services
        ServiceEndpointInfo[] serviceEndpointInfos = null;

        // This runs after the actions so that the displayed info and endpoint list reflect any
        // change just made. Any exception, including a runtime one, aborts the page with the error
        // shown and the id generator reset.
        try
        {
            // info about service
            serviceInstanceInfo = adminService.getServiceInstance(serviceInstance);

            // endpoints of services
            serviceEndpointInfos = adminService.getServiceInstanceEndpoints(serviceInstance);

        }
        catch (Exception e)
        {
            ErrorBean errorBean = new ErrorBean(context);
            errorBean.setException(e);
            context.resetIdGenerator();
            container.getMainGroup().addWebBean(errorBean);
            form.initialize(context, null);
            return;
        }

        try
        {
            // Re-reads the selected endpoint so that flags such as debug reflect the action just
            // applied; the Enable or Disable choice below depends on this fresh value. If the
            // lookup throws, the selection is dropped and the default selection below takes over.
            if (serviceEndpointInfo != null)
                serviceEndpointInfo = adminService.getServiceEndpoint(serviceEndpointInfo.serviceEndpoint);
        }
        catch (Exception e)
        {
            serviceEndpointInfo = null;
        }


        // Default selection: the endpoint array is sorted in place by serviceEndpoint.path and its
        // first entry is taken. If the comparator orders paths as text, then for /orders and
        // /billing the page selects /billing. Because the sort is in place, the array later given
        // to form.initialize is sorted only when this branch runs.
        if (serviceEndpointInfo == null && serviceEndpointInfos != null && serviceEndpointInfos.length > 0)
        {
            Arrays.sort(serviceEndpointInfos, new PropertyComparator("serviceEndpoint.path"));

            serviceEndpointInfo = serviceEndpointInfos[0];
        }

        // Saved even when null. That happens when no valid selection remains and the service
        // listing returned no endpoints.
        localSession.putValue("serviceEndpointObject", serviceEndpointInfo);


        // info about package
        org.ixretia.wasp.admin.Package pckg = null;
        try
        {
            // A failed package lookup is ignored. pckg then stays null and the Package Detail
            // control is disabled below.
            pckg = adminService.getPackage(serviceInstance);
        }
        catch (Exception e)
        {
            // if it doesn't exist nevermind.
        }

        // Groups container
        Group main = container.getMainGroup();

        // service instance information
        ServiceInfoBean serviceInstanceInfoBean = new ServiceInfoBean(context);
        serviceInstanceInfoBean.setName("serviceInstanceInfoBean");
        // Displays the service details fetched after any action was applied, so a change made on
        // this request already shows here.
        serviceInstanceInfoBean.setServiceInstanceInfo(serviceInstanceInfo);
        main.addWebBean(serviceInstanceInfoBean);


        // control to go to service management
        Control managementControl = new Control(context);
        managementControl.setName("management");
        managementControl.setLabel("Management");
        managementControl.setTargetTaskId(ServiceManagementTask.ID);
        // Targets the session stack depth one below the current one, as Back does. It hands
        // ServiceManagementTask the current service and the selected endpoint under the same
        // parameter names this task reads from the request.
        managementControl.setTargetDepth(context.getSessionStack().getCurrentDepth() - 1);
        managementControl.addParameter("serviceEndpointObject", serviceEndpointInfo);
        managementControl.addParameter("serviceObject", serviceInstance);
        main.addWebBean(managementControl);

        // control to move to package detail
        Control packageDetail = new Control(context);
        packageDetail.setName("packageDetail");
        packageDetail.setLabel("Package Detail");
        packageDetail.setTargetTaskId(PackageDetailTask.ID);
        // The package is added as a parameter even when null; in that case the control is disabled
        // rather than left out of the page.
        packageDetail.addParameter("packageObject", pckg);

        // if the service has no package
        if (pckg == null)
            packageDetail.setDisabled(true);
        main.addWebBean(packageDetail);

        // sorted list of service endpoints
        SortedGroupList serviceEndpointList = new SortedGroupList(context);
        // The list shows 20 endpoints per page with paging enabled, and it starts sorted by path,
        // the same order used to pick the default selection. The pattern beans added next read
        // values through property paths such as serviceEndpoint.path, which resolve against
        // ServiceEndpointInfo objects like those in the array given to form.initialize.
        serviceEndpointList.setName("serviceEndpoint");
        serviceEndpointList.setPageSize(20);
        serviceEndpointList.setMultipage(true);
        serviceEndpointList.setDefaultSortingField("serviceEndpoint.path");
        main.addWebBean(serviceEndpointList);

        // path WebBeanValue
        WebBeanValue serviceEndpointNameBean = new WebBeanValue(context);
        serviceEndpointNameBean.setCaption("Path");
        serviceEndpointNameBean.setName("path");
        serviceEndpointNameBean.setPropertyName("serviceEndpoint.path");
        serviceEndpointList.addPaternWebBean(serviceEndpointNameBean);

        // url StaticLink
        StaticLink wsdlLink = new StaticLink(context);
        wsdlLink.setCaption("Url");
        wsdlLink.setName("url");
        wsdlLink.setPropertyName("serviceEndpoint");
        wsdlLink.setPropertyLabel("serviceEndpoint");
        // TypeUrl formats both the link value and its label from the same serviceEndpoint
        // property, so each row's URL text and target come from one object.
        wsdlLink.setDataType(new TypeUrl(context));
        wsdlLink.setPropertyLabelDataType(new TypeUrl(context));
        serviceEndpointList.addPaternWebBean(wsdlLink);

        // transport method WebBean will view information what transport method is used
        WebBeanValue transportMethodBean = new WebBeanValue(context);
        transportMethodBean.setHint("Transport method");
        transportMethodBean.setCaption("Method");
        transportMethodBean.setName("transportMethodBean");
        transportMethodBean.setPropertyName("serviceEndpoint.transportMethod");
        // The list column renders the raw transportMethod through
        // TypeServiceEndpointTransportMethod, while the per-endpoint panel below maps it to text
        // itself.
        transportMethodBean.setDataType(new TypeServiceEndpointTransportMethod());
        serviceEndpointList.addPaternWebBean(transportMethodBean);

        // method to pick serviceEndpoint in groups list of end points
        Control trueChooseEndpointControl = new Control(context);
        // The two Choose controls are identical except for the disabled flag. Both post
        // SET_SERVICE_ENDPOINT and pass serviceEndpointObject, the parameter processPage reads
        // from the request, with the property path '.'.
        trueChooseEndpointControl.setName("setEndpoint");
        trueChooseEndpointControl.setLabel("GL_Choose");
        trueChooseEndpointControl.setActionName(SET_SERVICE_ENDPOINT);
        trueChooseEndpointControl.addPropertyParameter("serviceEndpointObject", ".");
        trueChooseEndpointControl.setDisabled(true);

        Control falseChooseEndpointControl = new Control(context);
        falseChooseEndpointControl.setName("setEndpoint");
        falseChooseEndpointControl.setLabel("GL_Choose");
        falseChooseEndpointControl.setActionName(SET_SERVICE_ENDPOINT);
        falseChooseEndpointControl.addPropertyParameter("serviceEndpointObject", ".");
        falseChooseEndpointControl.setDisabled(false);

        // this can switch if control is for setting picked endpoint or disabled
        ConditionalWebBean conditionalWebBean = new ConditionalWebBean(context);
        // The disabled copy is the true-branch bean and the enabled copy is the false branch. Each
        // row is tested on its serviceEndpoint property against the condition value set below, so
        // a row that satisfies the condition gets the disabled Choose.
        conditionalWebBean.setTrueWebBean(trueChooseEndpointControl);
        conditionalWebBean.setFalseWebBean(falseChooseEndpointControl);

        // set value and property and its condition
        conditionalWebBean.setConditionProperty("serviceEndpoint");
        if (serviceEndpointInfo != null && serviceEndpointInfo.serviceEndpoint != null)
            conditionalWebBean.setConditionValue(serviceEndpointInfo.serviceEndpoint);

        serviceEndpointList.addPaternWebBean(conditionalWebBean);


        // if some ServiceEndpoint is chosen
        if (serviceEndpointInfo != null && serviceEndpointInfos != null && serviceEndpointInfos.length > 0)
        {
            Group perServiceEndpointGroup = new Group(context);

            perServiceEndpointGroup.setName("perServiceEndpointGroup");
            perServiceEndpointGroup.setCaption("Per ServiceEndpoint");

            main.addWebBean(perServiceEndpointGroup);

            // serviceEndpoint path value
            WebBeanValue serEndpointNameBean = new WebBeanValue(context);
            serEndpointNameBean.setCaption("Path");
            serEndpointNameBean.setName("path");
            serEndpointNameBean.setValue(serviceEndpointInfo.serviceEndpoint.path);
            perServiceEndpointGroup.addWebBean(serEndpointNameBean);

            // serviceEndpoint transport method (2 is POST)
            WebBeanValue serEndpointTransportMethodBean = new WebBeanValue(context);
            serEndpointTransportMethodBean.setCaption("Transport method");
            serEndpointTransportMethodBean.setName("transportMethod");
            // Any value other than TRANSPORT_METHOD_POST is shown as GET.
            serEndpointTransportMethodBean.setValue(serviceEndpointInfo.serviceEndpoint.transportMethod == ServiceEndpoint.TRANSPORT_METHOD_POST ? "POST" : "GET");
            perServiceEndpointGroup.addWebBean(serEndpointTransportMethodBean);

            // debug group
            Group debugGroup = new Group(context);
            debugGroup.setName("debugGroup");
            debugGroup.setCaption("Debug");
            perServiceEndpointGroup.addWebBean(debugGroup);

            // control for enable and disable
            if ((serviceEndpointInfo.debug) == false)
            {
                // enable
                Control enableControl = new Control(context);
                enableControl.setName("enableDebug");
                enableControl.setLabel("Enable");
                enableControl.setHint("Enable debugging");
                enableControl.setActionName(ENABLE_DEBUG);
                debugGroup.addWebBean(enableControl);

            }
            else
            {
                // disable
                Control disableControl = new Control(context);
                disableControl.setName("disableDebug");
                disableControl.setLabel("Disable");
                disableControl.setHint("Disable debugging");
                disableControl.setActionName(DISABLE_DEBUG);
                debugGroup.addWebBean(disableControl);

            }

            // clean
            Control cleanControl = new Control(context);
            cleanControl.setName("cleanDebug");
            cleanControl.setLabel("Clean");
            cleanControl.setHint("Clean debug log");
            cleanControl.setActionName(CLEAN_DEBUG);
            debugGroup.addWebBean(cleanControl);

            // show debug information
            StaticLink debugLink = new StaticLink(context);
            debugLink.setName("debugLink");
            debugLink.setCaption("View");
            debugLink.setHint("View debug log");
            // TypeDebugUrl turns the endpoint into the link target, so View is a plain link to the
            // debug log and posts no action.
            debugLink.setTargetUrl(new TypeDebugUrl(context).objectToWeb(serviceEndpointInfo.serviceEndpoint));

            debugGroup.addWebBean(debugLink);

            // performance group
            Group performanceGroup = new Group(context);
            performanceGroup.setName("performanceGroup");
            performanceGroup.setCaption("Performance");

            perServiceEndpointGroup.addWebBean(performanceGroup);

            // read the performance log; null when logging is disabled
            ServiceEndpointPerformanceLog serviceEndpointPerformanceLog = null;
            // Any exception from the READ call is swallowed. A failed read therefore looks the
            // same as disabled logging, and the panel offers Enable instead of showing an error.
            try
            {
                serviceEndpointPerformanceLog = adminService.performanceControl(serviceEndpointInfo.serviceEndpoint, AdminServiceImpl.READ);
            }
            catch (Exception e)
            {
            }

            // if performance logging is enabled
            if (serviceEndpointPerformanceLog != null)
            {
                // local copies, to minimize time spent synchronized
                int hits;
                long fastest;
                long slowest;
                long average;
                long total;
                long last;
                long lastRequestTimestamp;

                // Copying all seven fields inside one block gives a consistent snapshot, provided
                // that whatever updates the log locks the same object. The beans below are then
                // built from the locals without holding the lock.
                synchronized (serviceEndpointPerformanceLog)
                {
                    hits = serviceEndpointPerformanceLog.hits;
                    fastest = serviceEndpointPerformanceLog.fastest;
                    slowest = serviceEndpointPerformanceLog.slowest;
                    average = serviceEndpointPerformanceLog.average;
                    total = serviceEndpointPerformanceLog.total;
                    last = serviceEndpointPerformanceLog.last;
                    lastRequestTimestamp = serviceEndpointPerformanceLog.lastRequestTimestamp;
                }

                // hits
                WebBeanValue hitsBean = new WebBeanValue(context);
                hitsBean.setCaption("hits");
                hitsBean.setName("hits");

                hitsBean.setValue(String.valueOf(hits));

                performanceGroup.addWebBean(hitsBean);

                // others
                if (hits != 0)
                {
                    // fastest
                    WebBeanValue fastestBean = new WebBeanValue(context);
                    fastestBean.setCaption("fastest");
                    fastestBean.setName("fastest");

                    fastestBean.setValue(new TypeTime().format(fastest));

                    performanceGroup.addWebBean(fastestBean);
                }

                // slowest
                WebBeanValue slowestBean = new WebBeanValue(context);
                slowestBean.setCaption("slowest");
                slowestBean.setName("slowest");

                slowestBean.setValue(new TypeTime().format(slowest));

                performanceGroup.addWebBean(slowestBean);

                // average
                WebBeanValue averageBean = new WebBeanValue(context);
                averageBean.setCaption("average");
                averageBean.setName("average");

                averageBean.setValue(new TypeTime().format(average));

                performanceGroup.addWebBean(averageBean);

                // total
                WebBeanValue totalBean = new WebBeanValue(context);
                totalBean.setCaption("total");
                totalBean.setName("total");

                totalBean.setValue(new TypeTime().format(total));

                performanceGroup.addWebBean(totalBean);

                // last
                WebBeanValue lastBean = new WebBeanValue(context);
                lastBean.setCaption("last");
                lastBean.setName("last");

                lastBean.setValue(new TypeTime().format(last));

                performanceGroup.addWebBean(lastBean);

                // last request timestamp
                WebBeanValue lastRequestTimestampBean = new WebBeanValue(context);
                lastRequestTimestampBean.setCaption("lastRequestTimestamp");
                lastRequestTimestampBean.setName("lastRequestTimestamp");
                // The timestamp is taken as milliseconds since the epoch and rendered with
                // Date.toString, which uses the server's default time zone.
                lastRequestTimestampBean.setValue(new Date(lastRequestTimestamp).toString());

                performanceGroup.addWebBean(lastRequestTimestampBean);
            }

            // if PerformanceLogging is disabled
            if (serviceEndpointPerformanceLog == null)
            {
                Control addControl = new Control(context);
                addControl.setName("enablePerformance");
                addControl.setLabel("Enable");
                addControl.setActionName(ADD_PERFORMANCE);
                performanceGroup.addWebBean(addControl);
            }

                // if PerformanceLogging is enabled
            else
            {
                // remove control
                Control removeControl = new Control(context);
                removeControl.setName("disablePerformance");
                removeControl.setLabel("Disable");
                removeControl.setActionName(REMOVE_PERFORMANCE);
                performanceGroup.addWebBean(removeControl);

                // reset control
                Control resetControl = new Control(context);
                resetControl.setName("cleanPerformance");
                resetControl.setLabel("Clean");
                resetControl.setActionName(RESET_PERFORMANCE);
                performanceGroup.addWebBean(resetControl);

                // refresh control
                Control refreshControl = new Control(context);
                refreshControl.setName("refreshPerformance");
                refreshControl.setLabel("Refresh");
                performanceGroup.addWebBean(refreshControl);
            }

            // group for statistics
            Group statisticsGroup = new Group(context);
            statisticsGroup.setName("statisticsGroup");
            statisticsGroup.setCaption("Statistics");


            perServiceEndpointGroup.addWebBean(statisticsGroup);


            // get statistics information
            ServiceEndpointThroughputLog serviceEndpointThroughputLog = null;
            try
            {
                // Follows the same pattern as the performance log: null means statistics are off,
                // and a thrown exception is swallowed and treated the same way.
                serviceEndpointThroughputLog = adminService.dataThroughputControl(serviceEndpointInfo.serviceEndpoint, AdminServiceImpl.READ);
            }
            catch (Exception e)
            {
            }


            // if statistics logging is enabled
            if (serviceEndpointThroughputLog != null)
            {
                // a bit nicer numbers
                DecimalFormat bytesFormater = new DecimalFormat("#,###,###,###");

                // hits
                WebBeanValue hitsBean = new WebBeanValue(context);
                hitsBean.setCaption("hits");
                hitsBean.setName("hits");
                hitsBean.setValue(String.valueOf(serviceEndpointThroughputLog.hits));
                statisticsGroup.addWebBean(hitsBean);

                // A longest value of -1 is treated as nothing recorded yet, and its row is left
                // out; the outgoing value below is handled the same way.
                if (serviceEndpointThroughputLog.longestInBytes != -1)
                {
                    // longest bytes in
                    WebBeanValue longestInBytesBean = new WebBeanValue(context);
                    longestInBytesBean.setCaption("longestInBytes");
                    longestInBytesBean.setName("longestInBytes");
                    longestInBytesBean.setValue(bytesFormater.format(serviceEndpointThroughputLog.longestInBytes) + " B");
                    statisticsGroup.addWebBean(longestInBytesBean);
                }

                if (serviceEndpointThroughputLog.longestOutBytes != -1)
                {
                    // longest bytes out
                    WebBeanValue longestOutBytesBean = new WebBeanValue(context);
                    longestOutBytesBean.setCaption("longestOutBytes");
                    longestOutBytesBean.setName("longestOutBytes");
                    longestOutBytesBean.setValue(bytesFormater.format(serviceEndpointThroughputLog.longestOutBytes) + " B");
                    statisticsGroup.addWebBean(longestOutBytesBean);
                }

                // Long.MAX_VALUE is likewise treated as no value, so a shortest row appears only
                // once the log holds a smaller size.
                if (serviceEndpointThroughputLog.shortestInBytes != Long.MAX_VALUE)
                {
                    // shortest bytes in
                    WebBeanValue shortestInBytesBean = new WebBeanValue(context);
                    shortestInBytesBean.setCaption("shortestInBytes");
                    shortestInBytesBean.setName("shortestInBytes");
                    shortestInBytesBean.setValue(bytesFormater.format(serviceEndpointThroughputLog.shortestInBytes) + " B");
                    statisticsGroup.addWebBean(shortestInBytesBean);
                }

                if (serviceEndpointThroughputLog.shortestOutBytes != Long.MAX_VALUE)
                {
                    // shortest bytes out
                    WebBeanValue shortestOutBytesBean = new WebBeanValue(context);
                    shortestOutBytesBean.setCaption("shortestOutBytes");
                    shortestOutBytesBean.setName("shortestOutBytes");
                    shortestOutBytesBean.setValue(bytesFormater.format(serviceEndpointThroughputLog.shortestOutBytes) + " B");
                    statisticsGroup.addWebBean(shortestOutBytesBean);
                }

                // total in bytes
                WebBeanValue totalInBytesBean = new WebBeanValue(context);
                totalInBytesBean.setCaption("totalInBytes");
                totalInBytesBean.setName("totalInBytes");
                totalInBytesBean.setValue(bytesFormater.format(serviceEndpointThroughputLog.totalInBytes) + " B");
                statisticsGroup.addWebBean(totalInBytesBean);

                // total out bytes
                WebBeanValue totalOutBytesBean = new WebBeanValue(context);
                totalOutBytesBean.setCaption("totalOutBytes");
                totalOutBytesBean.setName("totalOutBytes");
                totalOutBytesBean.setValue(bytesFormater.format(serviceEndpointThroughputLog.totalOutBytes) + " B");
                statisticsGroup.addWebBean(totalOutBytesBean);

                // last in bytes
                WebBeanValue lastRequestInBytesBean = new WebBeanValue(context);
                lastRequestInBytesBean.setCaption("lastRequestInBytes");
                lastRequestInBytesBean.setName("lastRequestInBytes");
                lastRequestInBytesBean.setValue(bytesFormater.format(serviceEndpointThroughputLog.lastRequestInBytes) + " B");
                statisticsGroup.addWebBean(lastRequestInBytesBean);

                // last out bytes request
                WebBeanValue lastRequestOutBytesBean = new WebBeanValue(context);
                lastRequestOutBytesBean.setCaption("lastRequestOutBytes");
                lastRequestOutBytesBean.setName("lastRequestOutBytes");
                lastRequestOutBytesBean.setValue(bytesFormater.format(serviceEndpointThroughputLog.lastRequestOutBytes) + " B");
                statisticsGroup.addWebBean(lastRequestOutBytesBean);

                // last request timestamp
                WebBeanValue lastRequestTimestampBean = new WebBeanValue(context);
                lastRequestTimestampBean.setCaption("lastRequestTimestamp");
                lastRequestTimestampBean.setName("lastRequestTimestamp");
                // Rendered like the performance timestamp: milliseconds since the epoch, through
                // Date.toString in the server's default time zone.
                lastRequestTimestampBean.setValue(new Date(serviceEndpointThroughputLog.lastRequestTimestamp).toString());
                statisticsGroup.addWebBean(lastRequestTimestampBean);

            }

            // if statistics logging is disabled
            if (serviceEndpointThroughputLog == null)
            {
                // Mirrors the performance controls: Enable posts ADD_STATISTICS when the log is
                // off; otherwise the page offers Disable, Clean and a Refresh with no action name.
                Control addControl = new Control(context);
                addControl.setName("enableData");
                addControl.setLabel("Enable");
                addControl.setActionName(ADD_STATISTICS);
                statisticsGroup.addWebBean(addControl);
            }

                // if statistics logging is enabled
            else
            {
                // remove control
                Control removeControl = new Control(context);
                removeControl.setName("disableData");
                removeControl.setLabel("Disable");
                removeControl.setActionName(REMOVE_STATISTICS);
                statisticsGroup.addWebBean(removeControl);

                // reset control
                Control resetControl = new Control(context);
                resetControl.setName("cleanData");
                resetControl.setLabel("Clean");
                resetControl.setActionName(RESET_STATISTICS);
                statisticsGroup.addWebBean(resetControl);

                // refresh control
                Control refreshControl = new Control(context);
                refreshControl.setName("refreshData");
                refreshControl.setLabel("Refresh");
                statisticsGroup.addWebBean(refreshControl);
            }

        }

        // Back is added whether or not an endpoint is selected, and it returns to the session
        // stack depth one below the current one.
        Control back = new Control(context);
        back.setName("Back");
        back.setLabel("GL_Back");
        back.setTargetDepth(context.getSessionStack().getCurrentDepth() - 1);
        main.addWebBean(back);

        // Binds the form to the endpoint array, which may be null if the service listing returned
        // none. The array is sorted by path only when the default-selection branch ran. Every
        // early return above passes null here instead.
        form.initialize(context, serviceEndpointInfos);
    }
}
