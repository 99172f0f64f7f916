/*
 * Shows the certificate chain stored under one keystore alias as a table with one row per
 * certificate, and handles trusting a row's certificate, exporting one certificate or the whole
 * chain as text, and going back. processPage runs once per request. It resolves the alias from the
 * request or the session and gets the PStoreService. A trust action is applied before the chain is
 * read, so a newly trusted row shows as trusted in the same response. It then builds the list, the
 * controls and the form. A download replaces the page with a file and returns early, and cancel
 * returns from the task only after the form is set up.
 */
package com.ixretia.wasp.management.console.web.task.pstore;

import com.garnetor.debug.Category;
import com.garnetor.util.Base64;
import com.ixretia.wasp.management.console.web.data.UserCerficatesData;
import com.ixretia.wasp.management.console.web.task.SecureDomainConsoleTask;
import com.ixretia.wasp.management.console.web.webbean.ErrorBean;
import com.ixretia.web.WebException;
import com.ixretia.web.webbean.ConditionalWebBean;
import com.ixretia.web.webbean.Control;
import com.ixretia.web.webbean.Download;
import com.ixretia.web.webbean.Group;
import com.ixretia.web.webbean.GroupList;
import com.ixretia.web.webbean.Page;
import com.ixretia.web.webbean.WebBeanValue;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;

import org.garnetor.security.pstore.KeyEntry;
import org.ixretia.wasp.admin.security.PStoreService;

/**
 * User keystore management - list of user certificates with their attributes.
 */
public class Certificates extends SecureDomainConsoleTask {

    // ----------------------------------------------------------- Constants

    public static String ID = "pstore.Certificates";

    /**
     * Logger used only when building a certificate download fails.
     */
    protected static Category cat = Category.getCategory(Certificates.class.getName());

    /**
     * Action values below arrive in the "action" request parameter, set by the matching Control's
     * action name.
     */
    private static final String ACTION_CANCEL = "ActionCertificatesCancel";
    
    public static final String ACTION_DOWNLOAD = "ACTION_DOWNLOAD";

    public static final String ACTION_TRUST = "ACTION_TRUST";
    
    /**
     * Parameter key under which the trust control sends its row's certificate object; the
     * ACTION_TRUST branch reads it back as an X509Certificate.
     */
    public static final String CERTIFICATE_OBJECT = "CERTIFICATE_OBJECT";

    // ------------------------------------------------------------ Methods

    /**
     * Process task page.
     *
     * @throws WebException web exception
     */
    public void processPage() throws WebException {
        String action = request.getParameter("action");

        // Storing the alias in the local session lets later requests that carry no alias, such as
        // trust or download posts, keep working on the same chain.
        String alias = request.getParameter("alias");
        if (alias == null) {
            alias = (String)localSession.getValue("alias");
        } else
            localSession.putValue("alias", alias);

        Group mainGroup = container.getMainGroup();
        
        Users.addPStoreMenu(context, container.getLeftGroup());

        PStoreService keyStore = null;
        // If the API lookup throws, the page shows only the error with an empty form and stops
        // here.
        try {
            keyStore =(PStoreService) dm.getCurrentServer().getApi(PStoreService.class);
        } catch (Exception e) {
            ErrorBean errorBean = new ErrorBean(context);
            errorBean.setException(e);
            container.getMainGroup().addWebBean(errorBean);
            form.initialize(context, null);
            return;
        }

        // With no keystore service, control goes to the PStorePassword task and this page is not
        // built.
        if (keyStore == null) {
            context.getTaskDispatcher().callNewTask(PStorePassword.ID, context, context.getPage(), null);
            return;
        }

        // Trust runs before the chain is read, so the entry added here is seen by the trusted
        // check below; a failure is shown but the page is still built.
        if (ACTION_TRUST.equals(action)) {
            X509Certificate x509Certificate = (X509Certificate) request.getParameterAsObject(CERTIFICATE_OBJECT);
            Certificate certChain[] = new Certificate[1];
            certChain[0] = x509Certificate;
            try {
                if ( x509Certificate != null ) {
                    // The certificate is stored as a one-element chain under its subject DN name,
                    // which is the same alias the trusted check looks up.
                    keyStore.setCertificateEntry(x509Certificate.getSubjectDN().getName(), certChain);
                }
            } catch (Exception e) {
                ErrorBean errorBean = new ErrorBean(context);
                errorBean.setException(e);
                container.getMainGroup().addWebBean(errorBean);
            }            
        }

        // If reading the chain throws, certChain stays null, no rows are built and errorText is
        // shown later by Users.displayError.
        Certificate certChain[] = null;
        String errorText = null;
        try { 
            certChain = keyStore.getCertificateChain(alias);
        } catch (Exception e) {
            errorText = "ERR_Certificate_CannotRead";
        }

        UserCerficatesData ucds[] = null;
        
        // ucds stays null when there is no chain, so form.initialize gets null and the list is
        // empty.
        if (certChain != null)
            ucds = new UserCerficatesData[certChain.length];
        
        for (int i=0; certChain != null && i<certChain.length; i++) {
            X509Certificate x509Certificate = (X509Certificate)certChain[i];
            // A certificate counts as trusted only if an entry exists under its subject DN name,
            // so this name is used as the alias to look up.
            String supposedAlias = x509Certificate.getSubjectDN().getName();
            boolean trusted = false;
            if (keyStore.containsAlias(supposedAlias)) { 
                try {
                    KeyEntry keyEntry = keyStore.getKeyEntry(supposedAlias);
                    byte[] encodedKey = keyEntry.getEncodedKey();
                    // Only an entry with no encoded key, as created by the trust action, is
                    // compared; an entry holding a key leaves trusted false.
                    if ( encodedKey == null || encodedKey.length == 0 ) {
                        X509Certificate x509CertificateIntstalled = (X509Certificate)keyEntry.getCertificateChain()[0];
                        try {
                            byte[] encodedX509Certificate = x509Certificate.getEncoded();
                            byte[] encodedX509CertificateIntstalled = x509CertificateIntstalled.getEncoded();
                                
                            // Encodings of different lengths can never match, so trusted stays
                            // false without the byte loop; any exception in this lookup is
                            // swallowed and also leaves trusted false.
                            if ( encodedX509Certificate.length == encodedX509CertificateIntstalled.length ) {
                                trusted = true;
                                for (int j=1; j<encodedX509Certificate.length; j++) {
                                    if (encodedX509Certificate[j] != encodedX509CertificateIntstalled[j]) {
                                         trusted = false;
                                         break;
                                    } 
                                }
                            }
                        } catch (Exception e) {
                        };                       
                    }
                } catch (Exception e) {                
                };
            } 
            // Each row wraps the certificate and its trusted flag; the column property paths and
            // the conditional bean below read these two values.
            ucds[i] = new UserCerficatesData(x509Certificate, trusted);
        }
        GroupList certificatesGroupList = new GroupList(context);
        certificatesGroupList.setName("certificatesGroupList");
        certificatesGroupList.setCaption("ITM_Certificates");
        // Property name "." binds the list to the ucds array given to form.initialize, so each
        // pattern bean below resolves its path against one UserCerficatesData.
        certificatesGroupList.setPropertyName(".");
        mainGroup.addWebBean(certificatesGroupList);

        WebBeanValue bv0 = new WebBeanValue(context);
        bv0.setName("name");
        bv0.setCaption("ITM_CertificateName");
        bv0.setPropertyName("certificate.subjectDN.name");
        certificatesGroupList.addPaternWebBean(bv0);

        bv0 = new WebBeanValue(context);
        bv0.setName("certificateNotBefore");
        bv0.setCaption("ITM_CertificateNotBefore");
        bv0.setPropertyName("certificate.notBefore");
        certificatesGroupList.addPaternWebBean(bv0);

        bv0 = new WebBeanValue(context);
        bv0.setName("certificateNotAfter");
        bv0.setCaption("ITM_CertificateNotAfter");
        bv0.setPropertyName("certificate.notAfter");
        certificatesGroupList.addPaternWebBean(bv0);
        
        Control control1 = new Control(context);
        control1.setName("trust");
        control1.setCaption("trust");
        control1.setLabel("trust");
        // The browser asks for confirmation before the trust action is posted.
        control1.addJavaScriptChecker(null, "confirmAction", "Are_you_sure_to_trust_certificate");
        control1.setActionName(ACTION_TRUST);
        // The row's "certificate" property is sent as CERTIFICATE_OBJECT, which is what the
        // ACTION_TRUST branch casts back to X509Certificate.
        control1.addPropertyParameter(CERTIFICATE_OBJECT, "certificate");

        Control control0 = new Control(context);
        control0.setName("trusted");
        control0.setLabel("trusted");
        control0.setDisabled(true);

        // Per row, a trusted certificate shows a disabled "trusted" control, otherwise the active
        // trust control.
        ConditionalWebBean cb = new ConditionalWebBean(context);
        cb.setConditionProperty("trusted");
        cb.setCaption("Trust Cerificate");
        cb.setTrueWebBean(control0);
        cb.setFalseWebBean(control1);
        certificatesGroupList.addPaternWebBean(cb);

       Control control = new Control(context);
        control.setName("downloadCertificate");
        control.setLabel("Export Certificate");
        control.addParameter("alias", alias);
        control.setActionName(ACTION_DOWNLOAD);
        // The per-row export sends the row's subject DN name, which the download branch matches
        // against the chain; no "all" parameter is sent, so one certificate is exported.
        control.addPropertyParameter("certificate.subjectDN.name", "certificate.subjectDN.name");
        certificatesGroupList.addPaternWebBean(control);

        control = new Control(context);
        control.setName("cancel");
        control.setLabel("ITM_Back");
        control.setActionName(ACTION_CANCEL);
        control.addParameter("alias", alias);
        mainGroup.addWebBean(control);

        control = new Control(context);
        control.setName("downloadCertificateAll");
        control.setLabel("Export Certificate Chain");
        control.addParameter("alias", alias);
        // The "all" parameter switches the download branch to concatenate every certificate in the
        // chain.
        control.addParameter("all", "all");
        control.setActionName(ACTION_DOWNLOAD);
        mainGroup.addWebBean(control);
        
        // Error display is placed after the controls so any read failure message appears below
        // them in the main group.
        Users.displayError(errorText, context, mainGroup, localSession); 

        if (ACTION_DOWNLOAD.equals(action)) {
            try {
                String textToDownload = new String();
                X509Certificate certificate = null;
                // Single export walks the chain until a certificate's subject DN name equals the
                // requested name and encodes that one.
                if (!"all".equals(request.getParameter("all"))) {
                    String certificateName = request.getParameter("certificate.subjectDN.name");
                    for (int i = 0; i < certChain.length; i++) {
                        certificate = (X509Certificate) certChain[i];
                        if (certificate.getSubjectDN().getName().equals(certificateName))
                            break;
                    }
                    textToDownload += "-----BEGIN CERTIFICATE-----\n";
                    textToDownload += new String(Base64.encode(certificate.getEncoded()), "UTF-8");
                    textToDownload += "-----END CERTIFICATE-----\n";
                } else {
                    // Chain export writes one BEGIN/END block per certificate in chain order, so a
                    // chain of three yields three blocks in one file.
                    for (int i = 0; i < certChain.length; i++) {
                            certificate = (X509Certificate) certChain[i];
                            textToDownload += "-----BEGIN CERTIFICATE-----\n";
                            textToDownload += new String(Base64.encode(certificate.getEncoded()), "UTF-8");
                            textToDownload += "-----END CERTIFICATE-----\n";
                        }
                }
                // The page is cleared and holds only the Download bean, so the response is the
                // file instead of the console page.
                context.setLAF(1);
                Page page = context.getPage();
                page.clear();
                // To download a file the type of the response to Download 'WebBean'
                Download download = new Download(context);
                page.addWebBean(download);
                // The file name is the subject DN name of the last certificate handled, so a chain
                // export is named after the last certificate in the chain.
                download.setFileName(certificate.getSubjectDN().getName()+".crt");
                InputStream inputStream = new ByteArrayInputStream(textToDownload.getBytes("UTF-8"));
                download.initialize(context, inputStream);
                // Returning skips form.initialize and the cancel handling, as the page now carries
                // only the download.
                return;
            } catch (Exception e) {
                // A failure is logged and shown, and processing continues to form.initialize.
                cat.error("Unable to download certificate", e);
                ErrorBean errorBean = new ErrorBean(context);
                errorBean.setException(e);
                mainGroup.addWebBean(errorBean);
            }
        }
        // The form must be initialized before the cancel check, which hands the same page back to
        // the calling task.
        form.initialize(context, ucds);
        
       
        if (ACTION_CANCEL.equals(action))
            context.getTaskDispatcher().returnFromTask(1, context, context.getPage(), null);
    }

}
