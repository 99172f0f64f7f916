/*
 * Renders a two-step console page for adding a trusted certificate chain to the protected store.
 * On the first pass it shows a file upload; when the Continue action arrives it reads the uploaded
 * file into a certificate chain and keeps it in the local session. It then redirects back to
 * itself, so the next pass finds the chain and shows it for review. The save action writes the
 * session's chain to the store under the first certificate's subject DN and returns to the calling
 * task. Failures at any step add an error view instead of going on.
 */
package com.ixretia.wasp.management.console.web.task.pstore;

import com.ixretia.wasp.management.console.web.task.SecureDomainConsoleTask;
import com.ixretia.wasp.management.console.web.webbean.ErrorBean;
import com.ixretia.wasp.management.console.web.webbean.X509CertBean;
import com.ixretia.web.WebException;
import com.ixretia.web.webbean.Control;
import com.ixretia.web.webbean.Group;
import com.ixretia.web.webbean.InputFile;

import java.io.FileInputStream;

import org.ixretia.wasp.admin.security.PStoreService;

public class AddCertificateEntry extends SecureDomainConsoleTask {

    /**
     * Task id used to redirect back to this same task once an uploaded file has been read.
     */
    public static String ID = "pstore.AddCertificateEntry";
    private final static String ACTION_ADDCERTIFICATEENTRY = "ActionAddCertificateEntry";
    private final static String ACTION_SAVE = "ACTION_SAVE";
    /**
     * Session key for the parsed chain; whether a value is stored here decides which of the two
     * views is built.
     */
    private String X509CERT_ARRAY = "X509CERT_ARRAY";
    private final static String ACTION_BROWSE = "ACTION_BROWSE";

    public void processPage() throws WebException {
        String action = request.getParameter("action");
        String alias = request.getParameter("alias");
        // The alias is kept in the session so it survives the self-redirect, which carries no
        // alias parameter.
        if (alias == null) {
            alias = (String) localSession.getValue("alias");
        } else {
            localSession.putValue("alias", alias);
        }

        PStoreService keyStore = null;
        Users.addPStoreMenu(context, container.getLeftGroup());
        try {
            // The store API is requested with the current server's security flag; if this fails,
            // only the error view is shown.
            keyStore = (PStoreService) dm.getCurrentServer().getApi(PStoreService.class, dm.getCurrentServer().isSecure());
        } catch (Exception e) {
            ErrorBean errorBean = new ErrorBean(context);
            errorBean.setException(e);
            context.resetIdGenerator();
            container.getMainGroup().addWebBean(errorBean);
            form.initialize(context, null);
            return;
        }

        // Back on the review view sends ACTION_BROWSE, and dropping the cached chain here makes
        // the upload view be built again below.
        if (ACTION_BROWSE.equals(action)) {
            localSession.removeValue(X509CERT_ARRAY);
        }
        // Multipart encoding is needed so the upload control's file reaches the server.
        form.setEnctype("multipart/form-data");
        Group mainGroup = container.getMainGroup();
        Group certificateEntryGroup = new Group(context);
        certificateEntryGroup.setName("certificateEntry");
        certificateEntryGroup.setCaption("ITM_CertificateEntry");
        mainGroup.addWebBean(certificateEntryGroup);
        InputFile inputFile = new InputFile(context);
        Control control;
        // Review view: the chain was cached by an earlier Continue request, so show it with Back
        // and Add controls instead of the upload field.
        if (localSession.getValue(X509CERT_ARRAY) != null) {
            java.security.cert.Certificate[] certs = (java.security.cert.Certificate[]) localSession.getValue(X509CERT_ARRAY);
            X509CertBean x509CertBean = new X509CertBean(context);
            x509CertBean.setX509Certificates(certs);
            certificateEntryGroup.addWebBean(x509CertBean);
            control = new Control(context);
            control.setName("back");
            control.setLabel("GL_Back");
            control.setActionName(ACTION_BROWSE);
            mainGroup.addWebBean(control);
            control = new Control(context);
            control.setName("addCertificateEntry");
            control.setLabel("ITM_CertificateEntryAdd");
            control.setActionName(ACTION_SAVE);
            // The save handler reads the chain from the session, not from this parameter.
            control.addParameter(X509CERT_ARRAY, certs);
            mainGroup.addWebBean(control);
        } else {
            inputFile.setName("certificateFile");
            inputFile.setCaption("ITM_CertificateFile");
            inputFile.setRequired(true);
            certificateEntryGroup.addWebBean(inputFile);
            control = new Control(context);
            control.setName("back");
            control.setLabel("GL_Back");
            // Back here pops one level of the session stack, leaving the task without saving.
            control.setTargetDepth(context.getSessionStack().getCurrentDepth() - 1);
            mainGroup.addWebBean(control);
            control = new Control(context);
            control.setName("addCertificateEntryContinue");
            control.setLabel("Continue");
            control.setActionName(ACTION_ADDCERTIFICATEENTRY);
            mainGroup.addWebBean(control);
        }


        // Initialization must come after every bean is added and before parsing, so that
        // form.parse can fill the upload field.
        form.initialize(context, null);

        // Continue is handled after the upload view has already been built for this request, which
        // is why the chain is cached and the page redirected rather than rebuilt in place.
        if (ACTION_ADDCERTIFICATEENTRY.equals(action)) {
            try {
                form.parse(context);
                FileInputStream is = null;
                if (inputFile.getFile() == null) {
                    throw new WebException("Certificate file is null");
                }
                is = new FileInputStream(inputFile.getFile());
                java.security.cert.Certificate[] certificates;
                try {
                    certificates = com.garnetor.wasp.tools.security.userstoretool.CertificateHelper.deserializeCertificateChain(is);
                } finally {
                    is.close();
                }
                // The alias is taken from the first certificate only; with an empty chain it keeps
                // the request or session value, and only a null there raises the error.
                if (certificates.length > 0) {
                    alias = ((java.security.cert.X509Certificate) certificates[0]).getSubjectDN().toString();
                }
                if (alias == null) {
                    throw new WebException("Cerificate SubjectDN can not be null!");
                }
                // Caching the chain, clearing the action and redirecting reruns this method
                // without Continue, so the review branch shows the new chain.
                localSession.putValue(X509CERT_ARRAY, certificates);

                //remove parameter
                context.getParams().getParameterMap().remove("action");
                //redirect to self
                context.getTaskDispatcher().redirectToTask(ID, context, context.getPage());
            } catch (Exception e) {
                // The error view is added under the already-built page, with its own back button
                // turned off.
                ErrorBean errorBean = new ErrorBean(context);
                errorBean.setException(e);
                errorBean.setDisableBackButton(true);
                container.getMainGroup().addWebBean(errorBean);
                form.initialize(context, null);
            }

        }
        if (ACTION_SAVE.equals(action)) {
            try {
                form.parse(context);
                java.security.cert.Certificate[] certificates = (java.security.cert.Certificate[]) localSession.getValue(X509CERT_ARRAY);
                if (certificates.length > 0) {
                    // The alias is recomputed from the cached chain, so the entry is named by its
                    // first certificate's subject DN.
                    alias = ((java.security.cert.X509Certificate) certificates[0]).getSubjectDN().toString();
                }
                if (alias == null) {
                    throw new WebException("Cerificate SubjectDN can not be null!");
                }
                keyStore.setCertificateEntry(alias, certificates);
                // Returning one task level ends this task after a successful store.
                context.getTaskDispatcher().returnFromTask(1, context, context.getPage(), null);
            } catch (Exception e) {
                ErrorBean errorBean = new ErrorBean(context);
                errorBean.setException(e);
                errorBean.setDisableBackButton(true);
                container.getMainGroup().addWebBean(errorBean);
                form.initialize(context, null);
            }
        }
    }

}
