/*
 * Manages the interceptors attached to one service endpoint. After the parent menu is set up, it
 * resolves the AdminService for the current server and takes the endpoint from the request or,
 * failing that, from the local session. A REMOVE_INTERCEPTOR action runs before the lists are
 * loaded. An ADD_INTERCEPTOR action runs after the page is drawn, and the list bean is then
 * refreshed. Any failure puts an ErrorBean on the main group, resets the id generator, initializes
 * the form and stops processing. The loaded lists are kept in the local session.
 */
package com.ixretia.wasp.management.console.web.task.applications;

import com.ixretia.wasp.mgmt.AdminServiceImpl;
import com.ixretia.wasp.management.console.web.util.Server;
import com.ixretia.wasp.management.console.web.webbean.AddInterceptorsListBean;
import com.ixretia.wasp.management.console.web.webbean.ErrorBean;
import com.ixretia.wasp.management.console.web.webbean.RemoveInterceptorsListBean;
import com.ixretia.web.WebException;
import com.ixretia.web.webbean.Control;
import com.ixretia.web.webbean.Group;
import com.ixretia.web.webbean.WebBeanValue;

import org.ixretia.wasp.admin.AdminServiceException;
import org.ixretia.wasp.admin.InterceptorInfo;
import org.ixretia.wasp.admin.ServiceEndpoint;
import org.ixretia.wasp.mgmt.AdminService;

public class AddInterceptorTask extends ApplicationsTask {

   public static String ID = "applications.AddInterceptorTask";

   public static String SERVICE_ENDPOINT_OBJECT = "SERVICE_ENDPOINT_OBJECT";

   public static String ALL_INTERCEPTOR_INFOS = "ALL_INTERCEPTOR_INFOS";

   public static String INTERCEPTOR_INFOS = "INTERCEPTOR_INFOS";

   public void processPage() throws WebException {
      // If the parent rethrows a stored EXCEPTION, it is shown here as an ErrorBean, and the
      // interceptor page is not built.
      try {
         super.processPage();
      } catch (WebException e) {
         // set exception page
         ErrorBean errorBean = new ErrorBean(context);
         errorBean.setException(e);
         context.resetIdGenerator();
         container.getMainGroup().addWebBean(errorBean);
         form.initialize(context, null);
         return;
      }

      Group main = container.getMainGroup();

      AdminService adminService = null;
      Server server = null;
      try {
         server = dm.getCurrentServer();
         // The secure flag of the current server selects how the admin API is obtained, and any
         // failure here shows as an error page.
         adminService = (AdminService) server.getApi(AdminService.class, dm.getCurrentServer().isSecure());
      } catch (Exception e) {
         // set exception page
         ErrorBean errorBean = new ErrorBean(context);
         errorBean.setException(e);
         context.resetIdGenerator();
         container.getMainGroup().addWebBean(errorBean);
         form.initialize(context, null);
         return;
      }


      // service endpoint from the request, otherwise from the session
      ServiceEndpoint serviceEndpoint = (ServiceEndpoint) request.getParameterAsObject(SERVICE_ENDPOINT_OBJECT);

      if (serviceEndpoint == null) {
         serviceEndpoint = (ServiceEndpoint) localSession.getValue(SERVICE_ENDPOINT_OBJECT);
      }

      // The endpoint is written back, so a later request without the parameter, such as a form
      // post, reuses it.
      localSession.putValue(SERVICE_ENDPOINT_OBJECT, serviceEndpoint);

      InterceptorInfo[] allInterceptors = null;
      InterceptorInfo[] interceptors = null;


      allInterceptors = (InterceptorInfo[]) localSession.getValue(ALL_INTERCEPTOR_INFOS);

      String action = context.getParams().getParameter("action");

      if ("ADD_INTERCEPTOR".equals(action)) {
         interceptors = (InterceptorInfo[]) localSession.getValue(INTERCEPTOR_INFOS);
      } else if ("REMOVE_INTERCEPTOR".equals(action)) {
         InterceptorInfo interceptorInfo = (InterceptorInfo) request.getParameterAsObject("INTERCEPTOR_NAME");
         if (interceptorInfo != null) {
            try {
               // The removal happens before the READ below, so the list that is shown is read
               // after the interceptor was removed.
               adminService.interceptorControl(serviceEndpoint, AdminServiceImpl.REMOVE, interceptorInfo);
            } catch (AdminServiceException e) {
               // set exception page
               ErrorBean errorBean = new ErrorBean(context);
               errorBean.setException(e);
               context.resetIdGenerator();
               container.getMainGroup().addWebBean(errorBean);
               form.initialize(context, null);
               return;
            }
         }
      }

      // load interceptor lists
      try {
         allInterceptors = new InterceptorInfo[]{};
         interceptors = new InterceptorInfo[]{};
         if (allInterceptors != null) {
            // LIST_ALL is queried with a null endpoint and a null info, unlike READ, which is tied
            // to this endpoint.
            allInterceptors = adminService.interceptorControl(null, AdminServiceImpl.LIST_ALL, null);
         }

         interceptors = adminService.interceptorControl(serviceEndpoint, AdminServiceImpl.READ, null);
      } catch (Exception e) {
         // set exception page
         ErrorBean errorBean = new ErrorBean(context);
         errorBean.setException(e);
         context.resetIdGenerator();
         container.getMainGroup().addWebBean(errorBean);
         form.initialize(context, null);
         return;
      }

      // draw page
      Group serviceEndpointGroup = new Group(context);
      serviceEndpointGroup.setName("serviceEndpointGroup");
      main.addWebBean(serviceEndpointGroup);

      WebBeanValue nameBean = new WebBeanValue(context);
      nameBean.setCaption("Path");
      nameBean.setName("path");
      // This dereferences the endpoint, so both the request and the session must have supplied one
      // by this point.
      nameBean.setValue(serviceEndpoint.path);
      serviceEndpointGroup.addWebBean(nameBean);

      Group interceptorsGroup = new Group(context);
      interceptorsGroup.setName("Interceptors");
      // The endpoint's current interceptor array is attached to the group as its property object.
      interceptorsGroup.setPropertyObject(interceptors);

      main.addWebBean(interceptorsGroup);

      RemoveInterceptorsListBean interceptorsListBean = new RemoveInterceptorsListBean(context);
      interceptorsListBean.setName("interceptorsList");
      interceptorsListBean.setInterceptorInfos(interceptors);

      interceptorsGroup.addWebBean(interceptorsListBean);


      AddInterceptorsListBean allInterceptorsListBean = new AddInterceptorsListBean(context);
      allInterceptorsListBean.setName("allInterceptorsList");
      allInterceptorsListBean.setInterceptorInfos(allInterceptors);

      interceptorsGroup.addWebBean(allInterceptorsListBean);


      Control back = new Control(context);
      // Back returns one level up from the current session depth.
      back.setTargetDepth(context.getSessionStack().getCurrentDepth() - 1);
      back.setLabel("GL_Back");

      main.addWebBean(back);

      if ("ADD_INTERCEPTOR".equals(action)) {
         form.initialize(context, null);
         // The form is initialized and parsed before the submitted interceptor is read.
         form.parse(context);
         try {
            InterceptorInfo interceptorInfo = (InterceptorInfo) request.getParameterAsObject("INTERCEPTOR_INFO_OBJECT");

            // The match is by name. For example, a submitted name equal to allInterceptors[2].name
            // makes that server record the one passed to ADD. With no match, the submitted object
            // is used as it is.
            for (int i = 0; i < allInterceptors.length; i++) {
               InterceptorInfo allInterceptor = allInterceptors[i];
               if (allInterceptor.name.equals(interceptorInfo.name)) {
                  interceptorInfo = allInterceptor;
                  break;
               }
            }

            adminService.interceptorControl(serviceEndpoint, AdminServiceImpl.ADD, interceptorInfo);
            // The endpoint's interceptors are read again after the add, so the remove list shows
            // the new set.
            interceptors = adminService.interceptorControl(serviceEndpoint, AdminServiceImpl.READ, null);
         } catch (Exception e) {
            // set exception page
            ErrorBean errorBean = new ErrorBean(context);
            errorBean.setException(e);
            context.resetIdGenerator();
            container.getMainGroup().addWebBean(errorBean);
            form.initialize(context, null);
            return;
         }

         interceptorsListBean.setInterceptorInfos(interceptors);
      }


      // The lists are cached at the end of a successful request. The early returns on errors skip
      // this step.
      localSession.putValue(ALL_INTERCEPTOR_INFOS, allInterceptors);
      localSession.putValue(INTERCEPTOR_INFOS, interceptors);

      form.initialize(context, null);
   }

}
