/*
 * Shows one private key entry of the PStore. It unlocks the key for an alias with a password,
 * lists the key's algorithm and format and each certificate of its chain, and offers PEM downloads
 * of one certificate or of the whole chain. The alias and the password each fall back to the local
 * session when the request lacks them, and are saved there when present. The page is built and the
 * form is initialized with the certificate array before the action is handled. ACTION_DOWNLOAD
 * replaces the page content with a Download bean, and ACTION_CANCEL returns from the task.
 */
package com.ixretia.wasp.management.console.web.task.pstore;

import com.garnetor.debug.Category;
import com.garnetor.util.Base64;
import com.ixretia.wasp.management.console.web.task.SecureDomainConsoleTask;
import com.ixretia.wasp.management.console.web.webbean.ErrorBean;
import com.ixretia.web.WebException;
import com.ixretia.web.config.ConfigurationException;
import com.ixretia.web.webbean.Control;
import com.ixretia.web.webbean.Download;
import com.ixretia.web.webbean.Group;
import com.ixretia.web.webbean.GroupList;
import com.ixretia.web.webbean.Page;
import com.ixretia.web.webbean.WebBeanValue;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.Key;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;

import org.ixretia.wasp.admin.security.PStoreService;

/**
 * Show key information Task
 */
public class KeyDetail extends SecureDomainConsoleTask {

	/**
	 * Task id; the key entries list and other pstore tasks can target it.
	 */
	public static String ID = "pstore." + KeyDetail.class.getSimpleName();

	protected static Category cat = Category.getCategory(KeyDetail.class
			.getName());

	private static final String ACTION_CANCEL = "ActionKeyCancel";

	/**
	 * Both download controls send this action; the "all" parameter tells the whole-chain download
	 * from the single-certificate one.
	 */
	public static final String ACTION_DOWNLOAD = "ACTION_DOWNLOAD";

	public void processPage() throws WebException {
		String action = request.getParameter("action");
		String alias = request.getParameter(Keys.PARAM_ALIAS);
		if (alias == null) {
			alias = (String) localSession.getValue(Keys.PARAM_ALIAS);
		} else {
			localSession.putValue(Keys.PARAM_ALIAS, alias);
		}
		if (alias == null) {
			throw new WebException("Alias can not be null!");
		}

		String password = request.getParameter("KeyPassword");
		String errorText = null;

		Certificate[] certificates = null;
		Key key = null;

		Group mainGroup = container.getMainGroup();

		Users.addPStoreMenu(context, container.getLeftGroup());

		PStoreService keyStore = null;
		try {
			// The API is requested with the current server's secure flag. Only a
			// ConfigurationException is turned into an error bean here.
			keyStore = (PStoreService) dm.getCurrentServer().getApi(
					PStoreService.class, dm.getCurrentServer().isSecure());
		} catch (ConfigurationException e) {
			ErrorBean errorBean = new ErrorBean(context);
			errorBean.setException(e);
			container.getMainGroup().addWebBean(errorBean);
			form.initialize(context, null);
			return;
		}

		if (keyStore == null) {
			context.getTaskDispatcher().callNewTask(PStorePassword.ID, context,
					context.getPage(), null);
			return;
		}

		// An empty or missing password falls back to the session copy, so posts from this page's
		// own controls still unlock the key.
		if (password == null || password.length() == 0) {
			password = (String) localSession
					.getValue("KeyPassword");
		} else {
			localSession.putValue("KeyPassword", password);
		}

		try {
			// Any exception from getKey is shown as an incorrect password. A failure while reading
			// the chain shows the actual exception. In both cases the page stops with only the
			// error bean.
			key = keyStore.getKey(alias, password);
			if (key != null) {
				try {
					certificates = keyStore.getCertificateChain(alias);
				} catch (Exception e) {
					ErrorBean errorBean = new ErrorBean(context);
					errorBean.setException(e);
					container.getMainGroup().addWebBean(errorBean);
					form.initialize(context, null);
					return;
				}
			}
		} catch (Exception exception) {
			ErrorBean errorBean = new ErrorBean(context);
			errorBean.setErrorMessage("ERR_Password_Incorect");
			container.getMainGroup().addWebBean(errorBean);
			form.initialize(context, null);
			return;
		}

		// With a null key, certificates stays null and only the Back control is added.
		if (key != null) {
			Group keyGroup = new Group(context);
			keyGroup.setName("keyGroup");
			keyGroup.setCaption("ITM_Key");
			mainGroup.addWebBean(keyGroup);

			WebBeanValue value = new WebBeanValue(context);
			value.setName("alias");
			value.setCaption("ITM_Alias");
			value.setValue(alias);
			keyGroup.addWebBean(value);

			value = new WebBeanValue(context);
			value.setName("serialVersionUID");
			value.setCaption("ITM_SerialVersionUID");
			// Shows the Key interface's serialVersionUID constant, which is the same for every key
			// and is not read from this key.
			value.setValue(String.valueOf(Key.serialVersionUID));
			keyGroup.addWebBean(value);

			value = new WebBeanValue(context);
			value.setName("algorithm");
			value.setCaption("ITM_Algorithm");
			value.setValue(key.getAlgorithm());
			keyGroup.addWebBean(value);

			value = new WebBeanValue(context);
			value.setName("format");
			value.setCaption("ITM_Format");
			value.setValue(key.getFormat());
			keyGroup.addWebBean(value);

			// The "." property binds the list to the object passed to form.initialize, the
			// certificate array. Each row then reads subjectDN.name, notBefore and notAfter from
			// one certificate.
			GroupList certificatesGroupList = new GroupList(context);
			certificatesGroupList.setName("certificates");
			certificatesGroupList.setCaption("ITM_Certificates");
			certificatesGroupList.setPropertyName(".");
			mainGroup.addWebBean(certificatesGroupList);

			value = new WebBeanValue(context);
			value.setName("certificateName");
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
			control.setName("downloadCertificate");
			control.setLabel("Download Certificate");
			control.addParameter("alias", alias);
			control.setActionName(ACTION_DOWNLOAD);
			// Each row's control carries that certificate's subject name, and the download branch
			// compares it with the chain.
			control.addPropertyParameter("subjectDN.name", "subjectDN.name");
			certificatesGroupList.addPaternWebBean(control);
		}

		Control control = new Control(context);
		control.setName("cancel");
		control.setLabel("ITM_Back");
		control.setActionName(ACTION_CANCEL);
		control.addParameter("alias", alias);
		mainGroup.addWebBean(control);

		if (key != null) {
			control = new Control(context);
			control.setName("exportCertificate");
			control.setLabel("Change Cerificate");
			control.addParameter("alias", alias);
			control.setTargetTaskId(ExportCertificate.ID);
			mainGroup.addWebBean(control);

			control = new Control(context);
			control.setName("downloadCertificateAll");
			control.setLabel("Download Certificate Chain");
			control.addParameter("alias", alias);
			control.addParameter("all", "all");
			control.setActionName(ACTION_DOWNLOAD);
			mainGroup.addWebBean(control);
		}

		Users.displayError(errorText, context, mainGroup, localSession);

		form.initialize(context, certificates);

		// The page has already been built and initialized at this point. A download replaces it,
		// and a failure appends an error bean and initializes the form again.
		if (ACTION_DOWNLOAD.equals(action)) {
			try {

				String s = new String();
				X509Certificate certificate = null;
				if (!"all".equals(request.getParameter("all"))) { // just one
					// certificate
					String name = request.getParameter("subjectDN.name");
					// The scan stops at the first certificate whose subject name equals the
					// requested one. That certificate is written as Base64 of its encoded form
					// between BEGIN and END CERTIFICATE lines.
					for (int i = 0; i < certificates.length; i++) {
						certificate = (X509Certificate) certificates[i];
						if (certificate.getSubjectDN().getName().equals(name)) {
							break;
						}
					}

					s += "-----BEGIN CERTIFICATE-----\n";
					s += new String(Base64.encode(certificate.getEncoded()),
							"UTF-8");
					s += "-----END CERTIFICATE-----\n";
				} else { // whole certificate chain
					// Every certificate is appended in chain order, so one file holds several PEM
					// blocks.
					for (int i = 0; i < certificates.length; i++) {
						certificate = (X509Certificate) certificates[i];

						s += "-----BEGIN CERTIFICATE-----\n";
						s += new String(Base64.encode(certificate.getEncoded()),
								"UTF-8");
						s += "-----END CERTIFICATE-----\n";
					}
				}

				context.setLAF(1);
				Page outputPage = context.getPage();
				// The page is cleared so that it holds only the Download bean.
				outputPage.clear();

				Download download = new Download(context);
				outputPage.addWebBean(download);

				// The file is named after the certificate assigned last: the matched one, or for
				// the whole chain the last in the array. A chain [leaf, CA] gives "<CA
				// subject>.crt".
				download.setFileName(certificate.getSubjectDN().getName()
						+ ".crt");

				// The PEM text becomes UTF-8 bytes streamed by the Download bean. The return skips
				// the Back handling below.
				InputStream is = new ByteArrayInputStream(s.getBytes("UTF-8"));

				download.initialize(context, is);

				return;

			} catch (Exception e) {
				// A failed download is logged and shown; processing continues with the Back check.
				cat.error("Unable to download certificate", e);
				ErrorBean errorBean = new ErrorBean(context);
				errorBean.setException(e);
				mainGroup.addWebBean(errorBean);
				form.initialize(context, certificates);
			}
		}

		if (ACTION_CANCEL.equals(action)) {
			// Back returns two task levels when a key was loaded. It returns one level when the
			// key is null and errorText is not "ERR_Key_Null".
			context
					.getTaskDispatcher()
					.returnFromTask(
							(key == null && !"ERR_Key_Null".equals(errorText)) ? 1
									: 2, context, context.getPage(), null);
		}
	}
}
