/*
 * Builds a confirmation page with a captioned group of messages and two buttons, and hands the
 * user's choice back to the calling task. Its settings come from request objects, and each missing
 * one falls back to a DEFAULT_ constant. The messages list and the captions list are walked in
 * step, one value bean per pair, so both lists must end up the same length. The buttons carry the
 * action names acOK and acCANCEL. When a request arrives with either action, the choice is stored
 * under parRESULT in the global session and control returns parBACK_DEPTH levels, one by default.
 */
package com.ixretia.wasp.management.console.web.task;

import com.garnetor.debug.Category;
import com.ixretia.web.WebException;
import com.ixretia.web.webbean.Control;
import com.ixretia.web.webbean.Group;
import com.ixretia.web.webbean.WebBeanValue;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class ConfirmationTask extends ConsoleTask {

  protected static Category cat = Category.getCategory(ConfirmationTask.class.getName());

  public static final String ID = "ConfirmationTask";


  public static final String DEFAULT_NAME = "confTaskName";

  public static final String DEFAULT_CAPTION = "GL_Confirmation";

  public static final String DEFAULT_MESSAGE = "GL_DoYouWantToProcessed";

  public static final String DEFAULT_MSG_CAPTION = "GL_Warning";

  public static final String DEFAULT_CONF_BUTTON = "GL_Ok";

  public static final String DEFAULT_CANCEL_BUTTON = "GL_Cancel";


  // parameter which can be used for configuration of this
  // task
  public static final String parMESSAGE_CAPTIONS = "confTask.messageCaptions";

  public static final String parMESSAGES = "confTask.messages";

  public static final String parCAPTION = "confTask.caption";

  public static final String parNAME = "confTask.name";

  public static final String parCONF_BUTTON = "confTask.confButton";

  public static final String parCANCEL_BUTTON = "confTask.cancelButton";

  public static final String parBACK_DEPTH = "confTask.backDepth";

  // return parameters which can be caught on call place
  public static final String parRESULT = "confTask.result";

  // values of parRESULT parameter
  public static final String acOK = "actionOK";

  public static final String acCANCEL = "actionCancel";


  public void processPage() throws WebException {

    form.initialize(context, null);

    List messageCaptions = (List) request.getParameterAsObject(parMESSAGE_CAPTIONS);
    List messages = (List) request.getParameterAsObject(parMESSAGES);

    String caption = (String) request.getParameterAsObject(parCAPTION);
    String name = (String) request.getParameterAsObject(parNAME);
    String confButton = (String) request.getParameterAsObject(parCONF_BUTTON);
    String cancelButton = (String) request.getParameterAsObject(parCANCEL_BUTTON);
    String backS = (String) request.getParameterAsObject(parBACK_DEPTH);

    name = (name == null) ? DEFAULT_NAME : name;

    caption = (caption == null) ? DEFAULT_CAPTION : caption;

    messages = (messages == null) ? new LinkedList() : messages;
    messageCaptions = (messageCaptions == null) ? new LinkedList() : messageCaptions;

    confButton = (confButton == null) ? DEFAULT_CONF_BUTTON : confButton;
    cancelButton = (cancelButton == null) ? DEFAULT_CANCEL_BUTTON : cancelButton;

    backS = (backS == null) ? "1" : backS;

    // A list that is present but empty is filled in place, so a caller's own empty list gains the
    // default entry.
    if (messages.isEmpty()) {
      messages.add(DEFAULT_MESSAGE);
    }
    if (messageCaptions.isEmpty()) {
      messageCaptions.add(DEFAULT_MSG_CAPTION);
    }

    // Defaults are applied before this check. For example, two messages with no captions gives
    // captions of size one, which throws "msgSize:2 != cptSize:1".
    if (messageCaptions.size() != messages.size()) {
      throw new RuntimeException("msgSize:" + messages.size() + " != cptSize:" + messageCaptions.size());
    }

    // Integer.parseInt throws NumberFormatException if the back depth is not numeric, so "2"
    // returns two levels and "two" fails.
    int back = Integer.parseInt(backS);

    Group main = container.getMainGroup();

    Group cGroup = new Group(context);
    cGroup.setCaption(caption);
    cGroup.setName(name);

    {
      Iterator msgIt = messages.iterator();
      Iterator capIt = messageCaptions.iterator();
      // Only the message iterator is tested, so the equal-size check above is what keeps
      // capIt.next() from running past its end.
      while (msgIt.hasNext()) {
        String msg = (String) msgIt.next();
        String cap = (String) capIt.next();
        WebBeanValue value = new WebBeanValue(context);
        if (cap != null) {
          value.setCaption(cap);
        }
        if (msg != null) {
          value.setValue(msg);
        }
        // The caption is also used as the bean name, so two messages with the same caption get the
        // same name.
        value.setName(cap);
        cGroup.addWebBean(value);
      }
    }

    main.addWebBean(cGroup);

    {
      Control control = new Control(context);
      control.setCaption(confButton);
      // One string serves as caption, name and label, so the button text must also be usable as a
      // bean name.
      control.setName(confButton);
      control.setLabel(confButton);
      control.setActionName(acOK);
      main.addWebBean(control);
    }

    {
      Control control = new Control(context);
      control.setCaption(cancelButton);
      control.setName(cancelButton);
      control.setLabel(cancelButton);
      control.setActionName(acCANCEL);
      main.addWebBean(control);
    }

    // This runs again after every bean has been added and before parse, so parsing covers the
    // complete group and both controls.
    form.initialize(context, null);
    form.parse(context);

    String action = context.getParams().getParameter("action");
    if (action != null) {
      // Any other action value, or none, leaves the page on screen without writing a result.
      if (acOK.equals(action) || acCANCEL.equals(action)) {
        // ok we can return
        cat.debug("savingAction ...");
        session = context.getGlobalSession();
        // The global session is used here, so the result can be read by a caller above this task's
        // level.
        session.putValue(parRESULT, action);
        context.getTaskDispatcher().returnFromTask(back, context, context.getPage(), context.getParams().getParameterMap());
      }
    }
  }

}
