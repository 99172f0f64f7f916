/*
 * Shows a form for uploading a certificate chain file for one identity alias. On submit, the
 * parsed chain is stored on the server as that alias's "X509CertificateChain" user property.
 * processPage takes the alias from the request or from the local session, gets the PStoreService
 * of the current server, and builds and initializes the page before it handles any posted action.
 * A successful upload deletes the temporary file, leaves a success message and a return depth in
 * the local session, and redirects to the Message task. Any failure deletes the file if one exists
 * and adds an error bean to the same page.
 */
package com.ixretia.wasp.management.console.web.task.pstore;

import com.garnetor.wasp.tools.security.userstoretool.CertificateHelper;
import com.ixretia.wasp.management.console.web.task.Message;
import com.ixretia.wasp.management.console.web.task.SecureDomainConsoleTask;
import com.ixretia.wasp.management.console.web.webbean.ErrorBean;
import com.ixretia.web.WebException;
import com.ixretia.web.webbean.Control;
import com.ixretia.web.webbean.Group;
import com.ixretia.web.webbean.InputFile;
import com.ixretia.web.webbean.WebBeanValue;

import java.io.FileInputStream;
import java.security.cert.Certificate;

import org.ixretia.wasp.admin.security.PStoreService;
import org.ixretia.wasp.admin.security.UserStoreProxy;

/**
 * Upload a certificate chain for an identity to the server
 */
public class ExportCertificate extends SecureDomainConsoleTask {
	/**
	 * Task id that other tasks target; KeyDetail's change-certificate control points here.
	 */
	public static String ID = "pstore." + ExportCertificate.class.getSimpleName();
	
	/**
	 * Action sent by the submit control; the upload is parsed only when the request's action
	 * equals this value.
	 */
	private static final String ACTION_EXPORT = "ActionExportCertificate";

	public static final String PARAM_CERTIFICATENAME = "CertificateName";
	
	public void processPage() throws WebException {
		String action = request.getParameter("action");
		String alias = request.getParameter(Keys.PARAM_ALIAS);
		// An alias in the request is saved in the local session, so later posts of this task can
		// omit it. When the request and the session both lack it, the method throws.
		if (alias == null) {
			alias = (String) localSession.getValue("alias");
		} else {
			localSession.putValue("alias", alias);
		}
		if (alias == null) {
			throw new WebException("Alias can not be null!");
		}

		Group mainGroup = container.getMainGroup();
		Group certificateGroup = new Group(context);

		Users.addPStoreMenu(context, container.getLeftGroup());
		
		form.setEnctype("multipart/form-data"); // needed for the file upload
		
		PStoreService sservice = null;
		// A failed lookup does not throw: it adds the exception as an error bean, resets the id
		// generator and initializes an empty form.
		try {
			sservice = (PStoreService) dm.getCurrentServer().getApi(
					PStoreService.class);
		} catch (Exception e) {
			ErrorBean errorBean = new ErrorBean(context);
			errorBean.setException(e);
			context.resetIdGenerator();
			container.getMainGroup().addWebBean(errorBean);
			form.initialize(context, null);
			return;
		}
		
		// A null service sends the user to PStorePassword first, so the form below is built only
		// when a service is available.
		if (sservice == null) {
			context.getTaskDispatcher().callNewTask(
					PStorePassword.ID, context,
					context.getPage(), null);
			return;
		}
		UserStoreProxy userStore = new UserStoreProxy(sservice);
		
		certificateGroup.setName("exportCertificateGroup");
		certificateGroup.setCaption("ITM_CertificateExport");
		mainGroup.addWebBean(certificateGroup);
		
		WebBeanValue aliasVal = new WebBeanValue(context);
		aliasVal.setValue(alias);
		aliasVal.setCaption("alias");
		aliasVal.setName("aliasVal");
		certificateGroup.addWebBean(aliasVal);
		
		InputFile inputFile = new InputFile(context);
		inputFile.setName("exportFile");
		inputFile.setCaption("ITM_FileExport");
		certificateGroup.addWebBean(inputFile);

		// cancel button
		Control control = new Control(context);
		control.setName("cancel");
		control.setLabel("ITM_Cancel");
		// Cancel targets one level below the current session stack depth, which is the caller of
		// this task.
		control
				.setTargetDepth(context.getSessionStack()
						.getCurrentDepth() - 1);
		control.addParameter(Keys.PARAM_ALIAS, alias);
		mainGroup.addWebBean(control);

		// change certificate button
		control = new Control(context);
		control.setName("exportCertificate");
		control.setLabel("Change Cerificate");
		control.setActionName(ACTION_EXPORT);
		control.addParameter(Keys.PARAM_ALIAS, alias);
		mainGroup.addWebBean(control);

		// When Users.displayError reports an error, the upload branch below is skipped even if the
		// export action was posted.
		boolean isError = Users.displayError(context, mainGroup, localSession);
		
		form.initialize(context, null);

		Certificate[] certificates = null;
		if (ACTION_EXPORT.equals(action) && !isError) {
			try 
			{
				// Parsing the multipart request fills inputFile; a missing file becomes a
				// WebException, which the catch below handles.
				form.parse(context);
		
				FileInputStream is = null;			
				
				if (inputFile.getFile() != null) {
					is = new FileInputStream(inputFile.getFile());
				} else {
					throw new WebException(
							"Uploaded file can not be null!");
				}
				
				// The stream is closed in finally whether or not deserialization succeeds.
				try {
					certificates = CertificateHelper.deserializeCertificateChain(is);
				} finally {
					is.close();
				}
				
				// The whole deserialized chain is written as one property value through the
				// UserStoreProxy that wraps the service.
				userStore.setUserProperty(alias, "X509CertificateChain",
							certificates);
				
				inputFile.deleteFile();		

				localSession.putValue("message",
										"Certificate for identity '" + alias
												+ "' was successfully stored on server.");
				// Stored as a string one less than the current depth; at depth 3 the value is "2".
				localSession
				.putValue(
						"returnTargetDepth",
						""
								+ (context.getSessionStack()
										.getCurrentDepth() - 1));
				context.getTaskDispatcher()
				.redirectToTask(Message.ID, context,
						context.getPage());
				
			} catch (Exception e) {
				// The temporary upload is also removed on failure. The null check covers failures
				// that occur before any file was received.
				if (inputFile.getFile() != null) {
					inputFile.deleteFile();
				}
				ErrorBean errorBean = new ErrorBean(context);
				errorBean.setException(e);
				container.getMainGroup().addWebBean(errorBean);
				form.initialize(context, null);
			}
		}
		
	}
}
