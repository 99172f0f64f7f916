/*
 * Lists the server's user ids for quota management, in a sorted list whose rows each have a Set
 * control. That control opens utils.WsUserFileQuotaTask with the row's USER_ID. Two further
 * controls open the same task: one passes a GLOBAL_QUOTA parameter, and the other is labelled for
 * the anonymous user and passes no parameter. If fetching the ids fails, the page shows only an
 * error bean.
 */
package com.ixretia.wasp.management.console.web.task.utils;

import com.garnetor.debug.Category;
import com.ixretia.wasp.management.console.web.util.Server;
import com.ixretia.wasp.management.console.web.webbean.ErrorBean;
import com.ixretia.web.WebException;
import com.ixretia.web.webbean.Control;
import com.ixretia.web.webbean.Group;
import com.ixretia.web.webbean.SortedGroupList;
import com.ixretia.web.webbean.WebBeanValue;

import org.ixretia.wasp.admin.security.PStoreService;

public class WsFileQuotaTask extends Utility {

  protected static Category cat = Category.getCategory(WsFileQuotaTask.class.getName());

  public static final String USER_ID = "USER_ID";
  public static final String ANONYMOUS_USER = "ANONYMOUS_USER";

  public static final String ID = "utils.WsFileQuotaTask";


  public WsFileQuotaTask() {
    // Domain login is always required here, whereas the permission task turns it on only for
    // secure servers.
    domainLogin = true;
  }


  /**
   * {@inheritDoc}
   */
  public void processPage() throws WebException {
    super.processPage();

    Server server = null;
    String[] userIds;
    try {
      server = dm.getCurrentServer();
      PStoreService pstoreService = (PStoreService)server.getApi(PStoreService.class, true);
      userIds = pstoreService.getUserIds();
    } catch (Exception e) {
      ErrorBean errorBean = new ErrorBean(context);
      errorBean.setException(e);
      context.resetIdGenerator();
      container.getMainGroup().addWebBean(errorBean);
      form.initialize(context, null);
      return;
    }


    Group main = container.getMainGroup();


    SortedGroupList usersList = new SortedGroupList(context);
    usersList.setName("usersGroupList");
    usersList.setCaption("Users");
    usersList.setDefaultSortingField(".");
    main.addWebBean(usersList);

    WebBeanValue userName = new WebBeanValue(context);
    userName.setPropertyName(".");
    userName.setCaption("User");
    usersList.addPaternWebBean(userName);

    Control addPerm = new Control(context);
    addPerm.setName("setQuota");
    addPerm.setCaption("Quota");
    addPerm.setLabel("GL_Set");
    // The row's own value, taken through the "." path, is sent as USER_ID, matching the list's
    // sorting field.
    addPerm.addPropertyParameter(USER_ID, ".");
    addPerm.setTargetTaskId("utils.WsUserFileQuotaTask");
    usersList.addPaternWebBean(addPerm);

    Control globalQuotaControl = new Control(context);
    globalQuotaControl.setLabel("Set Global Quota"); // todo: localize it
    globalQuotaControl.setTargetTaskId("utils.WsUserFileQuotaTask");
    // The parameter's name and value are the same string, which lets the target task tell this
    // request apart from a per-user one.
    globalQuotaControl.addParameter("GLOBAL_QUOTA", "GLOBAL_QUOTA");
    main.addWebBean(globalQuotaControl);

    Control anonymousQuotaControl = new Control(context);
    anonymousQuotaControl.setLabel("Set Anonymous User Quota"); // todo: localize it
    // No parameter is added, so this request carries neither USER_ID nor GLOBAL_QUOTA, which sets
    // it apart from the other two controls.
    anonymousQuotaControl.setTargetTaskId("utils.WsUserFileQuotaTask");
    main.addWebBean(anonymousQuotaControl);

    Control back = new Control(context);
    back.setLabel("GL_Back");
    back.setTargetDepth(context.getSessionStack().getCurrentDepth() - 1);
    main.addWebBean(back);

    // The user id array becomes the list data as returned; unlike the permission page, no null
    // entry is appended.
    form.initialize(context, userIds);

  }
}
