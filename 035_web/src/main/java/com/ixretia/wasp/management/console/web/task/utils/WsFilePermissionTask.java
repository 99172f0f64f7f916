/*
 * Shows what the current domain user may do with one file handle. The page lists its path, owner,
 * the user name, a permissions bean and a sorted list of the server's user ids. Each row of that
 * list has a Set control that opens utils.WsUserFilePermissionTask for that user and this file.
 * The handle is resolved from the request or the local session, then the file system and
 * PStoreService are queried, and the collected user ids become the form's data. If any query
 * throws, the page shows only an error bean.
 */
package com.ixretia.wasp.management.console.web.task.utils;

import com.garnetor.debug.Category;
import com.ixretia.wasp.management.console.web.util.DomainManager;
import com.ixretia.wasp.management.console.web.util.Server;
import com.ixretia.wasp.management.console.web.webbean.ErrorBean;
import com.ixretia.wasp.management.console.web.webbean.FilePermissionsBean;
import com.ixretia.web.Context;
import com.ixretia.web.WebException;
import com.ixretia.web.webbean.Control;
import com.ixretia.web.webbean.Group;
import com.ixretia.web.webbean.Page;
import com.ixretia.web.webbean.SortedGroupList;
import com.ixretia.web.webbean.WebBeanValue;
import com.ixretia.web.webbean.datatype.TypeString;

import org.ixretia.wasp.admin.security.PStoreService;
import org.ixretia.wasp.management.services.filesystem.FileHandle;
import org.ixretia.wasp.management.services.filesystem.FileSystem;
import org.ixretia.wasp.management.services.filesystem.Permissions;

public class WsFilePermissionTask extends Utility {

  protected static Category cat = Category.getCategory(WsFilePermissionTask.class.getName());

  public static final String USER_ID = "USER_ID";
  public static final String ID = "utils.WsFilePermissionTask";

  /**
   * Sets domainLogin from whether the current server is secure before handing over to the
   * superclass, so the flag is in place for that processing.
   */
  public void process(Context context, Page outputPage) throws WebException {
    domainLogin = DomainManager.getInstance(context).getCurrentServer().isSecure(); // domain login only on secure servers
    super.process(context, outputPage);
  }

  /**
   * {@inheritDoc}
   */
  public void processPage() throws WebException {
    super.processPage();

    // The handle is looked up in the request, then in the local session, and written back so later
    // requests of this page find the same handle.
    FileHandle fileHandle = (FileHandle) request.getParameterAsObject("FILE_MAME");
    if (fileHandle == null) {
      fileHandle = (FileHandle) localSession.getValue("FILE_MAME");
    }
    localSession.putValue("FILE_MAME", fileHandle);


    Server server = null;
    Permissions permissions = null;
    String owner = null;
    String[] serverUserIds;
    try {
      server = dm.getCurrentServer();
      FileSystem fileSystem = (FileSystem) server.getApi(FileSystem.class, false);
      PStoreService ps = (PStoreService) dm.getCurrentServer().getApi(PStoreService.class);
      // Permissions are asked for the current domain user's name, not for the file's owner.
      permissions = fileSystem.getUserPermissions(dm.getCurrentDomain().getUsername(), fileHandle);
      owner = fileSystem.getOwner(fileHandle);
      serverUserIds = ps.getUserIds();
    } catch (Exception e) {
      ErrorBean errorBean = new ErrorBean(context);
      errorBean.setException(e);
      context.resetIdGenerator();
      container.getMainGroup().addWebBean(errorBean);
      form.initialize(context, null);
      return;
    }

    // one extra null entry, shown as the anonymous user
    String[] userIds = new String[serverUserIds.length + 1];
    // i is declared outside the loop so that it ends at serverUserIds.length, which is the free
    // last slot. With three ids the array has four slots, and slot 3 stays null.
    int i = 0;
    for (i = 0; i < serverUserIds.length; i++) {
      userIds[i] = serverUserIds[i];
    }
    userIds[i] = null;

    Group main = container.getMainGroup();


    WebBeanValue name = new WebBeanValue(context);
    name.setCaption("name");
    name.setName("name");
    name.setValue(fileHandle.getPath());
    main.addWebBean(name);

    WebBeanValue ownerWb = new WebBeanValue(context);
    ownerWb.setCaption("Owner");
    ownerWb.setName("owner");
    // Owner and user are rendered through a TypeString built with the localized FS_Anonymous text,
    // the same data type the list rows use below.
    ownerWb.setValue(new TypeString(context.getResourceBundle().getString("FS_Anonymous")).objectToWeb(owner));
    main.addWebBean(ownerWb);

    WebBeanValue user = new WebBeanValue(context);
    user.setCaption("User");
    user.setName("user");
    user.setValue(new TypeString(context.getResourceBundle().getString("FS_Anonymous"))
                .objectToWeb(dm.getCurrentDomain().getUsername()));
    main.addWebBean(user);

    FilePermissionsBean filePermissionsBean = new FilePermissionsBean(context);
    filePermissionsBean.setName("filePermissionsBean");
    filePermissionsBean.setPermissions(permissions);
    main.addWebBean(filePermissionsBean);

    SortedGroupList usersList = new SortedGroupList(context);
    usersList.setName("usersGroupList");
    usersList.setCaption("Users");
    // The same "." path is used for sorting, for the displayed value and for the USER_ID
    // parameter, so each row works on one entry of the userIds array given to form.initialize.
    usersList.setDefaultSortingField(".");
    main.addWebBean(usersList);

    WebBeanValue userName = new WebBeanValue(context);
    userName.setPropertyName(".");
    userName.setCaption("User");
    userName.setDataType(new TypeString(context.getResourceBundle().getString("FS_Anonymous")));
    usersList.addPaternWebBean(userName);

    Control addPerm = new Control(context);
    addPerm.setName("setPermission");
    addPerm.setCaption("Permission");
    addPerm.setLabel("GL_Set");
    addPerm.addPropertyParameter(USER_ID, ".");
    // The file handle travels with each Set click, so the target task gets both the user and the
    // file.
    addPerm.addParameter("FILE_MAME", fileHandle);
    addPerm.setTargetTaskId("utils.WsUserFilePermissionTask");
    usersList.addPaternWebBean(addPerm);

    Control back = new Control(context);
    back.setLabel("GL_Back");
    // Back is targeted by session-stack depth, one level up, rather than by a task id.
    back.setTargetDepth(context.getSessionStack().getCurrentDepth() - 1);
    main.addWebBean(back);

    form.initialize(context, userIds);

  }
}
