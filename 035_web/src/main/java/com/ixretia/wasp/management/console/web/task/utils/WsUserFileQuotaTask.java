/*
 * Builds a console page for viewing and changing file-system quota, either for one user or, when a
 * GLOBAL_QUOTA value is present, for the global quota. processPage takes the user and the mode
 * from the request or the local session, gets the file-system service from the current server, and
 * then lays out the value, input and control beans. On the SET action it parses the form into a
 * QuotaData and sends it to the service. It then reloads the current quota and binds it to the
 * form. Each service failure adds an ErrorBean, initializes the form without data and returns
 * early.
 */
package com.ixretia.wasp.management.console.web.task.utils;

import com.garnetor.debug.Category;
import com.ixretia.wasp.management.console.web.data.QuotaData;
import com.ixretia.wasp.management.console.web.util.Server;
import com.ixretia.wasp.management.console.web.webbean.ErrorBean;
import com.ixretia.web.WebException;
import com.ixretia.web.webbean.Control;
import com.ixretia.web.webbean.Group;
import com.ixretia.web.webbean.Input;
import com.ixretia.web.webbean.WebBeanValue;
import com.ixretia.web.webbean.datatype.TypeInteger;
import com.ixretia.web.webbean.datatype.TypeLong;
import com.ixretia.web.webbean.datatype.TypeString;

import org.ixretia.wasp.management.services.filesystem.FileSystemManagementService;

/**
 * Task implements global and user quota for file system.
 *
 */

public class WsUserFileQuotaTask extends Utility {

    /**
     * The task name.
     */
    public static final String ID = "utils.WsUserFileQuotaTask";

    /**
     * Request parameter name of the user.
     */
    public static final String USER_ID = "USER_ID";

    /**
     * Request parameter selecting the global quota.
     */
    public static final String GLOBAL_QUOTA = "GLOBAL_QUOTA";

    /**
     * Static Category used for logging.
     */
    protected static Category cat = Category.getCategory(WsUserFileQuotaTask.class.getName());

    /**
     * Constructor is set domain login.
     */
    public WsUserFileQuotaTask() {
        domainLogin = true;
    }

    /**
    * Set action command
    */
    private static final String SET = "SET";

    /**
     * Control runs top to bottom: resolve the mode, get the service, build the beans, save if
     * requested, then reload and bind. Each of the three try blocks returns as soon as its error
     * bean is shown, so every later step is skipped.
     */
    @Override
    public void processPage() throws WebException {
        super.processPage();
        // get request parameter
        String userId = request.getParameter(USER_ID);
        // A request parameter wins over the stored value. The result, which may come from the
        // session, is written back at the next step, so a later request without the parameter,
        // such as the Set postback, keeps working on the same user.
        if ( userId == null) { //try to get from stored session
            userId = (String)localSession.getValue(USER_ID);
        }
        localSession.putValue(USER_ID, userId);
        String globalQuota = request.getParameter(GLOBAL_QUOTA);
        // Only presence matters: any non-null value, even an empty string, selects global mode.
        // The mode is kept in the session the same way as the user id.
        if ( globalQuota == null) {
             globalQuota = (String)localSession.getValue(GLOBAL_QUOTA);
        }
        localSession.putValue(GLOBAL_QUOTA, globalQuota);

        Server server = null;
        FileSystemManagementService fileSystem = null;
        QuotaData quotaData = new QuotaData();

        // get interface to file system
        try {
            server = dm.getCurrentServer();
            // The service is fetched before any page bean is built, so a failure here leaves only
            // the error bean and no editable quota form.
            fileSystem = (FileSystemManagementService)server.getApi(FileSystemSecure.class, true);
        }catch (Exception e) {
            // This reset-id, add-error-bean, initialize-with-null sequence is repeated in the two
            // catch blocks below.
            ErrorBean errorBean = new ErrorBean(context);

            errorBean.setException(e);
            context.resetIdGenerator();
            container.getMainGroup().addWebBean(errorBean);
            form.initialize(context, null);
            return;
        }

        // initialize page
        Group main = container.getMainGroup();

        // Name of user for whom we get quota information
        if ( globalQuota == null ) { // not for global quota
            WebBeanValue userBean = new WebBeanValue(context);

            userBean.setCaption("User");
            userBean.setName("User");
            // The user id is passed through objectToWeb of a TypeString built with the localized
            // FS_Anonymous text, so the shown value comes from that conversion, not from userId
            // directly.
            userBean.setValue(new TypeString(context.getResourceBundle().getString("FS_Anonymous")).objectToWeb(userId));
            main.addWebBean(userBean);
        }

        // Group for Quota Information
        // ***************************
        Group quotaGroup = new Group(context);

        quotaGroup.setName("quotaGroup");
        quotaGroup.setCaption("Quota");
        main.addWebBean(quotaGroup);

        // Infos for quotaGroup
        // ********************
        // Input maxDirectories
        Input maxDirectoriesInput = new Input(context);

        // Name and property name match here. The other three limit inputs follow the same pattern,
        // with TypeInteger for counts and TypeLong for sizes.
        maxDirectoriesInput.setCaption("maximal number of directories");
        maxDirectoriesInput.setName("maxDirectories");
        maxDirectoriesInput.setPropertyName("maxDirectories");
        maxDirectoriesInput.setDataType(new TypeInteger());
        quotaGroup.addWebBean(maxDirectoriesInput);

        // Input maxDiskUsage
        Input maxDiskUsageInput = new Input(context);

        maxDiskUsageInput.setCaption("maximal disk usage");
        maxDiskUsageInput.setName("maxDiskUsage");
        maxDiskUsageInput.setPropertyName("maxDiskUsage");
        maxDiskUsageInput.setDataType(new TypeLong());
        quotaGroup.addWebBean(maxDiskUsageInput);

        // Input maxFileLength
        Input maxFileLengthInput = new Input(context);

        maxFileLengthInput.setCaption("maximal file lenght");
        maxFileLengthInput.setName("maxFileLength");
        maxFileLengthInput.setPropertyName("maxFileLength");
        maxFileLengthInput.setDataType(new TypeLong());
        quotaGroup.addWebBean(maxFileLengthInput);

        // Input maxFiles
        Input maxFilesInput = new Input(context);

        maxFilesInput.setCaption("maximal number of files");
        maxFilesInput.setName("maxFiles");
        maxFilesInput.setPropertyName("maxFiles");
        maxFilesInput.setDataType(new TypeInteger());
        quotaGroup.addWebBean(maxFilesInput);

        Input uploadInput = null;
        Input downloadInput = null;

        // Upload and download limits are offered only for a single user, so in global mode these
        // two inputs stay null. Their checkers further down must stay behind the same test for
        // that reason.
        if ( globalQuota == null ) {

            // Input upload
            uploadInput = new Input(context);

            uploadInput.setCaption("upload");
            uploadInput.setName("upload");
            uploadInput.setPropertyName("upload");
            uploadInput.setDataType(new TypeLong());
            quotaGroup.addWebBean(uploadInput);

            // Input downloadInput
            downloadInput = new Input(context);

            downloadInput.setCaption("download");
            downloadInput.setName("download");
            downloadInput.setPropertyName("download");
            downloadInput.setDataType(new TypeLong());
            quotaGroup.addWebBean(downloadInput);
        }

        // set control
        Control setControl = new Control(context);

        setControl.setLabel("GL_Set");
        setControl.setActionName(SET);
        // Every shown input is marked required. Counts are checked as int and sizes as long,
        // matching the data types set on the inputs.
        setControl.addJavaScriptChecker(maxDirectoriesInput, "required");
        setControl.addJavaScriptChecker(maxDirectoriesInput, "int");
        setControl.addJavaScriptChecker(maxDiskUsageInput, "required");
        setControl.addJavaScriptChecker(maxDiskUsageInput, "long");
        setControl.addJavaScriptChecker(maxFileLengthInput, "required");
        setControl.addJavaScriptChecker(maxFileLengthInput, "long");
        setControl.addJavaScriptChecker(maxFilesInput, "required");
        setControl.addJavaScriptChecker(maxFilesInput, "int");

        if ( globalQuota == null ) {
            setControl.addJavaScriptChecker(downloadInput, "required");
            setControl.addJavaScriptChecker(downloadInput, "long");
            setControl.addJavaScriptChecker(uploadInput, "required");
            setControl.addJavaScriptChecker(uploadInput, "long");
        }
        main.addWebBean(setControl);

        // Control back
        Control back = new Control(context);

        back.setLabel("GL_Back");
        // Back goes one level up the session stack, to the depth below the current one.
        back.setTargetDepth(context.getSessionStack().getCurrentDepth() - 1);
        main.addWebBean(back);

        // The form is bound to the still empty quotaData before parsing. The quota sent at the
        // save step is read from this same object, so the parse must come after this call.
        form.initialize(context, quotaData);
        String action = request.getParameter("action");

        // Without the SET action nothing is parsed or saved, and the page only shows the current
        // quota loaded below.
        if (SET.equals(action)) { // Set button pressed

            form.parse(context);
            try {
                if ( globalQuota != null ) { // set global quota
                    // Global mode sends only the global part of the parsed data. User mode sends
                    // the user part together with the resolved userId.
                    fileSystem.setGlobalQuota(quotaData.getGlobalQuota());
                }
                else { // set  user quota
                    fileSystem.setUserQuota(userId, quotaData.getUserQuota());
                }
            }catch(Exception e) {
                ErrorBean errorBean = new ErrorBean(context);

                errorBean.setException(e);
                context.resetIdGenerator();
                container.getMainGroup().addWebBean(errorBean);
                form.initialize(context, null);
                return;
            }
        }

        // get actual quota
        try {
            // Reading back after a save makes the form show what the service now holds, not just
            // what was typed. quotaData is replaced by a new object built from the service result.
            if ( globalQuota != null ) { // get actual global quota
                quotaData = new QuotaData(fileSystem.getGlobalQuota());
            }
            else { // get actual user quota
                quotaData = new QuotaData(fileSystem.getUserQuota(userId));
            }
        }catch(Exception e) {
            ErrorBean errorBean = new ErrorBean(context);

            errorBean.setException(e);
            context.resetIdGenerator();
            container.getMainGroup().addWebBean(errorBean);
            form.initialize(context, null);
            return;
        }
        // Binding the fresh quotaData fills the inputs with the current limits. This replaces the
        // empty binding made before the parse.
        form.initialize(context, quotaData);
    }
}
