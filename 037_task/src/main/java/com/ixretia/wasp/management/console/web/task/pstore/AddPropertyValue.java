/*
 * Builds and handles a console page that shows or changes one property of one persistent-store
 * user. The widgets are chosen by the type string that the property's serializer reports. The user
 * ID, property name and display-only flag come from request parameters and fall back to the values
 * kept in localSession, so a follow-up request can omit them. Each request first rebuilds the
 * whole page from the currently stored value and initializes the form, and only then runs the
 * posted action: set password, upload certificate, upload image, or download certificate. Each
 * action reads the submitted values through the ids of widgets created in that same request. A
 * successful password or certificate change stores a message and a return depth in localSession
 * and redirects to the Message task.
 */
package com.ixretia.wasp.management.console.web.task.pstore;

import com.garnetor.debug.Category;
import com.garnetor.security.pstore.ext.ImageProperty;
import com.garnetor.util.Base64;
import com.garnetor.wasp.tools.security.userstoretool.CertificateHelper;
import com.ixretia.wasp.management.console.web.task.Message;
import com.ixretia.wasp.management.console.web.task.SecureDomainConsoleTask;
import com.ixretia.wasp.management.console.web.webbean.ErrorBean;
import com.ixretia.web.WebException;
import com.ixretia.web.webbean.Control;
import com.ixretia.web.webbean.Download;
import com.ixretia.web.webbean.Group;
import com.ixretia.web.webbean.GroupList;
import com.ixretia.web.webbean.Image;
import com.ixretia.web.webbean.InputFile;
import com.ixretia.web.webbean.Page;
import com.ixretia.web.webbean.Secret;
import com.ixretia.web.webbean.WebBeanValue;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.Permission;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;

import org.garnetor.security.pstore.PropertySerializer;
import org.ixretia.security.perm.PStorePermission;
import org.ixretia.wasp.admin.security.PStoreService;
import org.ixretia.wasp.admin.security.UserStoreProxy;

/**
 * Displays or sets a property value (password, certificate or image) of a
 * user in the persistent store via PStoreService.
 */
public class AddPropertyValue extends SecureDomainConsoleTask {

    /** Class logger. */
    protected static Category cat = Category.getCategory(AddPropertyValue.class.getName());

    /** Task ID. */
    public static String ID = "pstore.AddPropertyValue";

    /**
     * Action names for the three set controls. The matching block after form.initialize runs only
     * when the posted action parameter equals one of these names and no error was displayed.
     */
    private static final String ACTION_SETPROPERTY_CERTIFICATE = "ActionAddPropertyValueCertificate";

    private static final String ACTION_SETPROPERTY_IMAGE = "ActionAddPropertyValueImage";

    private static final String ACTION_SETPROPERTY_PASSWORD = "ActionAddPropertyValuePassword";

    /**
     * Fixed mask shown in display mode for password properties, so the stored password itself is
     * never written to the page.
     */
    public static final String PROPERTY_PASSWORD_VALUE = "*****";

    private String ACTION_DOWNLOAD = "ACTION_DOWNLOAD";
    /**
     * When the current server implies this permission, no old-password field is built and the
     * old-password comparison is skipped, so any stored password can be overwritten.
     */
    private static final Permission PSTORE_PERMISSION = new PStorePermission("all", 3);

    /**
     * Runs once per request. Page building always happens first, then at most one action block
     * runs, because each block compares the single action parameter with a different name. If the
     * service or serializer lookup fails, an early return leaves an ErrorBean as the main content.
     */
    public void processPage() throws WebException {
        boolean isError = false;
        String errorText = null;
        // Multipart encoding lets the certificate and image file inputs upload files, which
        // form.parse reads in the action blocks.
        form.setEnctype("multipart/form-data");

        String action = request.getParameter("action");

        // displayOnly, userID and propertyName all follow the same rule. A request parameter wins
        // and is saved in localSession; otherwise the saved value is reused. This lets action
        // requests that do not resend these values still address the same user and property.
        String displayOnlyString = request.getParameter("displayOnly");
        if (displayOnlyString == null) {
            displayOnlyString = (String) localSession.getValue("displayOnly");
        } else {
            localSession.putValue("displayOnly", displayOnlyString);
        }
        // Only the exact string "yes" selects display mode. A value missing from both the request
        // and the session gives edit mode.
        boolean displayOnly = "yes".equals(displayOnlyString);

        String userID = request.getParameter("userID");
        if (userID == null)
            userID = (String) localSession.getValue("userID");
        else
            localSession.putValue("userID", userID);

        String propertyName = request.getParameter("propertyName");
        if (propertyName == null)
            propertyName = (String) localSession.getValue("propertyName");
        else
            localSession.putValue("propertyName", propertyName);

        // propertyValue holds the currently stored value. data becomes the form's data object and
        // is set only for a displayed certificate, where the download action also uses it.
        Object propertyValue = null;
        Object data = null;

        Group mainGroup = container.getMainGroup();
        Group propertyGroup = new Group(context);
        InputFile inputFile = null;

        Secret oldPasswordSecret = null;
        Secret newPasswordSecret = null;
        Secret confirmPasswordSecret = null;

        Users.addPStoreMenu(context, container.getLeftGroup());

        PStoreService sservice = null;
        try {
            // The current server's secure flag is passed through when fetching the API. Any
            // failure here shows the exception and ends processing before the property page is
            // built.
            sservice = (PStoreService) dm.getCurrentServer().getApi(PStoreService.class,
                    dm.getCurrentServer().isSecure());
        } catch (Exception e) {
            ErrorBean errorBean = new ErrorBean(context);
            errorBean.setException(e);
            container.getMainGroup().addWebBean(errorBean);
            form.initialize(context, null);
            return;
        }
        UserStoreProxy userStore = new UserStoreProxy(sservice);

        // get property type for serializers
        PropertySerializer propertySerializer = null;
        String propertyType = null;

        try {
            // The type lookup and the read of the current value share one catch. A failed read
            // therefore shows the same serializer error key as a failed lookup, and it is logged
            // the same way. If no serializer is returned, getType throws and lands in this catch
            // too.
            propertySerializer = userStore.getPropertySerializer(propertyName);
            propertyType = propertySerializer.getType();

            propertyValue = userStore.getUserProperty(userID, propertyName);

        } catch (Exception e) {
            ErrorBean errorBean = new ErrorBean(context);
            errorBean.setException(e);
            errorBean.setErrorMessage("ERR_Property_SerializerNoExists");
            container.getMainGroup().addWebBean(errorBean);
            form.initialize(context, null);
            cat.error("Cannot get serializer for property: " + propertyName, e);
            return;
        }

        propertyGroup.setName("propertyGroup");
        propertyGroup.setCaption("ITM_Property");
        mainGroup.addWebBean(propertyGroup);

        WebBeanValue value = new WebBeanValue(context);
        value.setName("userID");
        value.setCaption("ITM_UserID");
        value.setValue(userID);
        propertyGroup.addWebBean(value);

        // display tasks according to properties
        // password properties
        if ("application/password".equals(propertyType)) {
            // Display mode shows only the mask, never the stored password.
            if (displayOnly) {
                // display masked password only
                value = new WebBeanValue(context);
                value.setName("property");
                value.setCaption(propertyName);
                value.setValue(PROPERTY_PASSWORD_VALUE);
                propertyGroup.addWebBean(value);
            } else {
                value = new WebBeanValue(context);
                value.setName("property");
                value.setCaption("ITM_PropertyName");
                value.setValue(propertyName);
                propertyGroup.addWebBean(value);

                // The old-password field appears only when a password is already stored and the
                // server does not imply PSTORE_PERMISSION. With no stored value, or with that
                // permission, a new password can be set without the old one.
                if (propertyValue != null && !dm.getCurrentServer().implies(PSTORE_PERMISSION)) {
                    // set new password and confirm it
                    // set password either when no previous password was set
                    // or when the user knows old password
                    oldPasswordSecret = new Secret(context);
                    oldPasswordSecret.setName("oldPassword");
                    oldPasswordSecret.setCaption("ITM_PasswordOld");
                    oldPasswordSecret.setRequired(true);
                    propertyGroup.addWebBean(oldPasswordSecret);
                }

                newPasswordSecret = new Secret(context);
                newPasswordSecret.setName("newPassword");
                newPasswordSecret.setCaption("ITM_PasswordNew");
                newPasswordSecret.setRequired(true);
                propertyGroup.addWebBean(newPasswordSecret);

                confirmPasswordSecret = new Secret(context);
                confirmPasswordSecret.setName("confirmPassword");
                confirmPasswordSecret.setCaption("ITM_PasswordNewConfirm");
                confirmPasswordSecret.setRequired(true);
                propertyGroup.addWebBean(confirmPasswordSecret);

                Control control = new Control(context);
                control.setName("set");
                control.setLabel("ITM_PropertySet");
                // userID and propertyName travel as control parameters, so the action request
                // resupplies them and refreshes the session copies.
                control.setActionName(ACTION_SETPROPERTY_PASSWORD);
                control.addParameter("userID", userID);
                control.addParameter("propertyName", propertyName);
                mainGroup.addWebBean(control);
            }
        }
        // x509 certificate
        else if ("application/x-x509-ca-cert".equals(propertyType)) {
            if (displayOnly) {
                GroupList certificatesGroupList = new GroupList(context);
                certificatesGroupList.setName("certificatesGroupList");
                certificatesGroupList.setCaption(propertyName);

                // The list is bound to the whole form data object ("."), so it renders one entry
                // per element of the certificate array assigned to data below. The pattern beans
                // read subjectDN.name, notBefore and notAfter from each element.
                certificatesGroupList.setPropertyName(".");
                propertyGroup.addWebBean(certificatesGroupList);

                value = new WebBeanValue(context);
                value.setName("name");
                value.setCaption("ITM_CertificateName");
                value.setPropertyName("subjectDN.name");
                certificatesGroupList.addPaternWebBean(value);

                value = new WebBeanValue(context);
                value.setName("certificateNotBefore");
                value.setCaption("ITM_CertificateNotBefore");
                value.setPropertyName("notBefore");
                certificatesGroupList.addPaternWebBean(value);

                value = new WebBeanValue(context);
                value.setName("certificateNotAfter");
                value.setCaption("ITM_CertificateNotAfter");
                value.setPropertyName("notAfter");
                certificatesGroupList.addPaternWebBean(value);

                Control control = new Control(context);
                control.setName("exportCertificate");
                control.setLabel("Download Certificate");
                control.setActionName(ACTION_DOWNLOAD);
                control.addParameter("userID", userID);
                control.addParameter("propertyName", propertyName);
                control.addParameter("displayOnly", displayOnlyString);
                // Each entry's download control carries displayOnly, so the follow-up request
                // rebuilds this display branch and data is set again before the download block
                // reads it. The entry's subject name is added as a per-entry parameter.
                control.addPropertyParameter("CertificateName", "subjectDN.name");
                certificatesGroupList.addPaternWebBean(control);

                // The chain property is used as stored; the upload code below stores it as a
                // Certificate array. Any other certificate property is wrapped in a one-element
                // array, so the list and the download code see the same shape. For example, a
                // single certificate C becomes [C].
                if ("X509CertificateChain".equals(propertyName)) {
                    data = propertyValue;

                } else {
                    data = new X509Certificate[]{(X509Certificate) propertyValue};
                }
            } else {
                value = new WebBeanValue(context);
                value.setName("property");
                value.setCaption("ITM_PropertyName");
                value.setValue(propertyName);
                propertyGroup.addWebBean(value);

                inputFile = new InputFile(context);
                inputFile.setName("certificate");
                inputFile.setCaption("ITM_CertificateFile");
                inputFile.setRequired(true);
                propertyGroup.addWebBean(inputFile);

                Control control = new Control(context);
                control.setName("set");
                control.setLabel("ITM_PropertySet");
                control.setActionName(ACTION_SETPROPERTY_CERTIFICATE);
                control.addParameter("userID", userID);
                control.addParameter("propertyName", propertyName);
                mainGroup.addWebBean(control);
            }
        } else if ("image/jpg".equals(propertyType)) {
            if (displayOnly) {
                Image image = new Image(context);
                image.setName("property");
                image.setCaption(propertyName);
                // The image bytes are not inlined. The Image bean points at ImageTask with the
                // HTTP session id, and the value is handed over through the "image" session
                // attribute set next.
                image.setSrc("?targetTask=com.ixretia.wasp.management.console.web.task.ImageTask&sessionID="
                        + httpSession.getId());
                // setAttribute replaces any earlier "image" value in the HTTP session, so
                // ImageTask sees the image from the most recent display.
                httpSession.setAttribute("image", propertyValue);
                propertyGroup.addWebBean(image);
            } else {
                value = new WebBeanValue(context);
                value.setName("property");
                value.setCaption("ITM_PropertyName");
                value.setValue(propertyName);
                propertyGroup.addWebBean(value);

                inputFile = new InputFile(context);
                inputFile.setName("image");
                inputFile.setCaption("ITM_ImageFile");
                inputFile.setRequired(true);
                propertyGroup.addWebBean(inputFile);

                Control control = new Control(context);
                control.setName("set");
                control.setLabel("ITM_PropertySet");
                control.setActionName(ACTION_SETPROPERTY_IMAGE);
                control.addParameter("userID", userID);
                control.addParameter("propertyName", propertyName);
                mainGroup.addWebBean(control);
            }
        } else {
            // An unrecognized type builds no property widgets and no set control. The error key is
            // handed to Users.displayError below.
            errorText = "ERR_Property_Unknown";
        }
        Control control = new Control(context);
        control.setName("cancel");
        control.setLabel("ITM_Cancel");
        // Cancel targets the session-stack depth one below the current one; for example, depth 3
        // gives 2.
        control.setTargetDepth(context.getSessionStack().getCurrentDepth() - 1);
        mainGroup.addWebBean(control);

        // Error beans
        if (!(isError = Users.displayError(errorText, context, mainGroup, localSession))) {
            isError = Users.displayError(context, mainGroup, localSession);
        }

        // Initialization happens before any action code runs. data is the certificate array only
        // in certificate display mode; otherwise it is null.
        form.initialize(context, data);

        // if action was taken or error has appeared -> do not go this way
        if (ACTION_SETPROPERTY_PASSWORD.equals(action) && !isError) {
            // Depends on the password edit branch having created the secret fields, whose ids name
            // the submitted parameters.
            String oldPass = null;
            // new password and its confirmed copy

            if (oldPasswordSecret != null && oldPasswordSecret.getId() != null) {
                // oldPass stays null when no old-password field was built, that is, when no
                // password is stored or the server implies PSTORE_PERMISSION.
                oldPass = request.getParameter(oldPasswordSecret.getId());
            }
            String newPass = request.getParameter(newPasswordSecret.getId());
            String confPass = request.getParameter(confirmPasswordSecret.getId());

            // Checks run in this order: null new or confirm value, then the old-password match,
            // then new equals confirm. The first failure is thrown and shown as an ErrorBean by
            // the catch below, which ends processing.
            try {
                // set new password
                if (newPass == null || confPass == null)
                    throw new WebException(context.getResourceBundle().getString("ERR_Password_NewNull"));

                if (oldPasswordSecret != null && oldPasswordSecret.getId() != null) {
                    // check that the given old password matches the stored one
                    if (!propertyValue.equals(oldPass) && !dm.getCurrentServer().implies(PSTORE_PERMISSION)) {
                        throw new WebException(context.getResourceBundle().getString("ERR_Password_OldIncorrect"));
                    }
                }

                // Confirmation is an exact, case-sensitive String comparison; for example, "Abc"
                // and "abc" differ.
                if (!newPass.equals(confPass))
                    throw new WebException(context.getResourceBundle().getString("ERR_Password_NewConfirmDiferrent"));

                // If the store fails, setUserProperty has already called Users.callError, so the
                // method returns without the success message or redirect.
                if (!setUserProperty(userStore, userID, propertyName, newPass))
                    return;
                // pop-up message and return back
                localSession.putValue("message", "Password for identity '" + userID + "' was successfully changed.");
                // The return depth is stored as a string two below the current depth; for example,
                // depth 4 stores "2".
                localSession.putValue("returnTargetDepth", ""
                        + (context.getSessionStack().getCurrentDepth() - 2));
                // When the changed password belongs to the identity logged into the current
                // domain, that domain logs out and logs in again with the new password encoded as
                // UTF-8 bytes.
                if (userID.equals(dm.getCurrentDomain().getUsername())) {
                    dm.getCurrentDomain().logout();
                    dm.getCurrentDomain().login(userID, newPass.getBytes("UTF-8"));
                }
                context.getTaskDispatcher().redirectToTask(Message.ID, context, context.getPage());
            } catch (Exception e) {
                ErrorBean errorBean = new ErrorBean(context);
                errorBean.setException(e);
                container.getMainGroup().addWebBean(errorBean);
                form.initialize(context, null);
                return;
            }
        }

        // if action was taken or error has appeared -> do not go this way
        if (ACTION_SETPROPERTY_CERTIFICATE.equals(action) && !isError) {
            try {
                // form.parse processes the multipart submission before the uploaded file is taken
                // from inputFile.
                form.parse(context);
                FileInputStream is = null;

                // inputFile is null unless the page was built in certificate edit mode. A
                // certificate action from any other mode therefore ends in the "Certificate file
                // is null" error.
                if (inputFile != null && inputFile.getFile() != null) {
                    is = new FileInputStream(inputFile.getFile());
                } else {
                    throw new WebException("Certificate file is null");
                }

                try {
                    // The property name, not the type, decides what is stored. X509Certificate
                    // keeps only the first certificate of the parsed file, and
                    // X509CertificateChain keeps the whole array; for example, a file with three
                    // certificates stores one or three. Any other name with this type is rejected.
                    if ("X509Certificate".equals(propertyName)) {
                        Certificate[] certs;
                        Certificate cert;
                        certs = CertificateHelper.deserializeCertificateChain(is);
                        // An empty parse result is rejected before certs[0] is indexed.
                        if (certs.length <= 0)
                            throw new WebException("Uploaded file is not valid Certificate.");
                        cert = certs[0];
                        userStore.setUserProperty(userID, "X509Certificate", cert);
                    } else if ("X509CertificateChain".equals(propertyName)) {
                        Certificate[] certificates;
                        certificates = CertificateHelper.deserializeCertificateChain(is);
                        if (certificates.length <= 0)
                            throw new WebException("Uploaded file is not valid Certificate");
                        userStore.setUserProperty(userID, "X509CertificateChain", certificates);
                    } else {
                        throw new WebException("Incorrect property: " + propertyName);
                    }
                } finally {
                    // The stream is closed whether storing succeeds or throws; a thrown exception
                    // then reaches the outer catch and is shown as an ErrorBean.
                    is.close();
                }

                // redirect back with pop-up message and return back
                localSession.putValue("message", "Certificate for identity '" + userID
                        + "' was successfully stored on server.");
                // This is the same success path as for passwords: a message, a return depth two
                // below the current one, and a redirect to Message.
                localSession.putValue("returnTargetDepth", ""
                        + (context.getSessionStack().getCurrentDepth() - 2));
                context.getTaskDispatcher().redirectToTask(Message.ID, context, context.getPage());
            } catch (Exception e) {
                ErrorBean errorBean = new ErrorBean(context);
                errorBean.setException(e);
                container.getMainGroup().addWebBean(errorBean);
                form.initialize(context, null);
                return;
            }

        }

        // Image upload uses the same gating, but it reports problems only through Users.callError
        // error keys. On success it queues no message and does not redirect.
        if (ACTION_SETPROPERTY_IMAGE.equals(action) && !isError) {
            boolean imageMissing = false;
            try {
                form.parse(context);
                if (inputFile != null && inputFile.getFile() != null) {
                    FileInputStream in = new FileInputStream(inputFile.getFile());
                    try {
                        // The file's contents are wrapped as an ImageProperty and stored through
                        // the shared helper, which reports its own failures.
                        byte[] bytes = new byte[in.available()];
                        in.read(bytes);
                        propertyValue = new ImageProperty(bytes);
                        if (setUserProperty(userStore, userID, propertyName, propertyValue))
                            ;
                    } finally {
                        in.close();
                    }
                } else {
                    // Covers both an empty upload and a page not built in image edit mode, where
                    // inputFile is null.
                    imageMissing = true;
                }
            } catch (Exception exception) {
                // Any exception from parsing, reading or wrapping maps to the
                // ERR_Property_CannotAdd key, and the exception's own message is not shown.
                Users.callError("ERR_Property_CannotAdd", context);
            }
            if (imageMissing) {
                Users.callError("ERR_Image_Null", context);
            }
        }

        // Download is not gated by isError. It needs the certificate array in data, which exists
        // only when this request rebuilt the page in certificate display mode. A null data throws
        // and is logged and shown by the catch.
        if (ACTION_DOWNLOAD.equals(action)) {
            try {
                if (data == null)
                    throw new WebException("Cartificate can not be null!");

                String s = new String();
                Certificate[] certificates = null;
                // data is normally the array built above; a non-array value is wrapped as a single
                // X509 certificate.
                if (data.getClass().isArray()) {
                    certificates = (Certificate[]) data;
                } else {
                    certificates = new X509Certificate[]{(X509Certificate) data};
                }
                // Each certificate becomes a BEGIN/END CERTIFICATE block around the Base64 of its
                // encoded form. For example, a two-certificate chain yields two blocks in array
                // order, all in one file.
                for (int i = 0; i < certificates.length; i++) {
                    Certificate certificate = (X509Certificate) certificates[i];
                    s += "-----BEGIN CERTIFICATE-----\n";
                    s += new String(Base64.encode(certificate.getEncoded()), "UTF-8");
                    s += "-----END CERTIFICATE-----\n";
                }

                // The page is cleared and then holds only the Download bean, so the response
                // carries the file instead of the console page.
                context.setLAF(1);
                Page outputPage = context.getPage();
                outputPage.clear();
                Download download = new Download(context);
                outputPage.addWebBean(download);
                // The file name is the first certificate's subject DN plus ".crt". An empty array
                // makes certificates[0] throw, and the catch reports that.
                download.setFileName(((X509Certificate) certificates[0]).getSubjectDN().getName() + ".crt");
                InputStream is = new ByteArrayInputStream(s.getBytes("UTF-8"));
                download.initialize(context, is);
            } catch (Exception e) {
                // Download failures are logged and shown.
                cat.error("Unable to download certificate", e);
                // On failure the error is logged and shown, and the form is initialized again with
                // the same data object.
                ErrorBean errorBean = new ErrorBean(context);
                errorBean.setException(e);
                mainGroup.addWebBean(errorBean);
                form.initialize(context, data);
            }
        }
    }

    /**
     * Turns store failures into a console error instead of an exception. Returns true after a
     * successful store, or false after calling Users.callError with the localized
     * ERR_Property_CannotAdd text.
     */
    private boolean setUserProperty(UserStoreProxy userStore, String userID, String propertyName, Object propertyValue)
            throws WebException {
        try {
            userStore.setUserProperty(userID, propertyName, propertyValue);
            return true;
        } catch (Exception exception) {
            Users.callError(context.getResourceBundle().getString("ERR_Property_CannotAdd"), context);
            return false;
        }
    }
}
