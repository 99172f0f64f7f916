/*
 * Builds a page asking the user to confirm deleting one file handle. It shows the question, a
 * cancel control that goes one level back up the session stack, and an OK control that posts the
 * DELETE action carrying the handle. When the page is posted with that action, the task returns to
 * its caller with result 1 and an empty map.
 */
package com.ixretia.wasp.management.console.web.task.utils;

import com.garnetor.debug.Category;
import com.ixretia.web.WebException;
import com.ixretia.web.webbean.Control;
import com.ixretia.web.webbean.Group;
import com.ixretia.web.webbean.WebBeanValue;

import java.util.HashMap;
import java.util.Map;

import org.ixretia.wasp.management.services.filesystem.FileHandle;

public class WsFileConfirmationTask extends Utility {

  protected static Category cat = Category.getCategory(WsFileConfirmationTask.class.getName());

  /** Task id. */
  public static final String ID = "utils.WsFileConfirmationTask";

  /**
   * {@inheritDoc}
   */
  public void processPage() throws WebException {
    super.processPage();

    // The handle is read from the request first and from the local session second. It is then
    // stored back in the session so a later round trip of this page still finds it. One of the two
    // sources must hold it, because isDirectory is called on it next.
    FileHandle fileHandle = (FileHandle) request.getParameterAsObject("FILE_MAME");
    if (fileHandle == null) {
      fileHandle = (FileHandle) localSession.getValue("FILE_MAME");
    }
    localSession.putValue("FILE_MAME", fileHandle);


    Group main = container.getMainGroup();

    WebBeanValue msgBean = new WebBeanValue(context);
    msgBean.setName("msg");

    // A directory is named only by getName, while a plain file is shown with its full getPath.
    if (fileHandle.isDirectory()) {
      msgBean.setValue("Do you really want to delete the directory " + fileHandle.getName() + " ?");
    } else {
      msgBean.setValue("Do you really want to delete the file " + fileHandle.getPath() + " ?");
    }
    main.addWebBean(msgBean);

    Control cancel = new Control(context);
    cancel.setTargetDepth(context.getSessionStack().getCurrentDepth() - 1);
    cancel.setLabel("GL_Cancel");
    main.addWebBean(cancel);

    Control okControl = new Control(context);
    okControl.setLabel("GL_Ok");
    okControl.setActionName("DELETE");
    okControl.addParameter("FILE_MAME", fileHandle);

    main.addWebBean(okControl);

    // The action is checked after the form is initialized, so the page is fully built even on the
    // request that returns from the task.
    final String action = request.getParameter("action");

    form.initialize(context, null);

    if ("DELETE".equals(action)) {
        Map map = new HashMap();
        context.getTaskDispatcher().returnFromTask(1, context, context.getPage(), map);
    }
  }
}
