/*
 * Shows a message taken from the local session, with an OK button that returns to a chosen depth
 * and, optionally, a chosen task. The caller sets MESSAGE, and may set RETURN_TARGET_DEPTH and
 * RETURN_TARGET_TASK, in the local session before it opens this page.
 */
package com.ixretia.wasp.management.console.web.task;

import com.ixretia.web.WebException;
import com.ixretia.web.webbean.Control;
import com.ixretia.web.webbean.Group;
import com.ixretia.web.webbean.InitializationException;
import com.ixretia.web.webbean.WebBeanValue;

public class Message extends ConsoleTask {

  public static String ID = "Message";

  public static final String MESSAGE = "message";

  public static final String RETURN_TARGET_DEPTH = "returnTargetDepth";

  public static final String RETURN_TARGET_TASK = "returnTargetTask";

  public void processPage() throws WebException {

    String message = (String) localSession.getValue(MESSAGE);
    String targetDepth = (String) localSession.getValue(RETURN_TARGET_DEPTH);
    String targetTask = (String) localSession.getValue(RETURN_TARGET_TASK);

    Group main = container.getMainGroup();

    int tdepth;
    if (targetDepth != null) {
      // The depth is stored as a String. A non-numeric value makes parseInt throw
      // NumberFormatException.
      tdepth = Integer.parseInt(targetDepth);
    } else {
      // Without a stored depth, the button goes one level up: at depth 4 it targets depth 3.
      tdepth = context.getSessionStack().getCurrentDepth() - 1;
    }


    // A missing message is an InitializationException, thrown before any bean is built.
    if (message == null) {
      throw new InitializationException("Invalid page call, message is null");
    }

    Group msgGroup = new Group(context);
    msgGroup.setName(MESSAGE);
    msgGroup.setCaption("GL_Message");
    main.addWebBean(msgGroup);

    if (message != null) {
      WebBeanValue msgText = new WebBeanValue(context);
      msgText.setValue(message);
      msgGroup.addWebBean(msgText);
    }

    // direct return button

    Control done = new Control(context);
    done.setLabel("GL_Ok");
    if (targetTask != null) {
      done.setTargetTaskId(targetTask);
    }
    // The depth is always set, and the task target only when one is given, so the button can
    // return to an existing level or to a named task.
    done.setTargetDepth(tdepth);
    msgGroup.addWebBean(done);

    form.initialize(context, null);
  }
}
