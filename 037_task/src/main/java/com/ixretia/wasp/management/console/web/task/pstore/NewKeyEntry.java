/*
 * Generates a new private key with its certificate chain and stores both in the PStore under an
 * alias and a password. processPage builds a form with fields for the alias, an optional
 * distinguished name, a password and its confirmation, then handles the posted action. Back, or a
 * successful store, returns one task level. Input is checked in this order: alias, password,
 * confirmation, and each failure goes through Users.callError. An identity is then generated, with
 * an X500 name when one was entered, and saved with setKeyEntry. A failure in generation or
 * storage shows an error bean and refills only the alias and name fields.
 */
package com.ixretia.wasp.management.console.web.task.pstore;

import com.garnetor.debug.Category;
import com.garnetor.security.util.IdentityGenerator;
import com.garnetor.security.x509.X500Name;
import com.ixretia.wasp.management.console.web.task.SecureDomainConsoleTask;
import com.ixretia.wasp.management.console.web.webbean.ErrorBean;
import com.ixretia.web.WebException;
import com.ixretia.web.webbean.Control;
import com.ixretia.web.webbean.Group;
import com.ixretia.web.webbean.Input;
import com.ixretia.web.webbean.Secret;

import org.ixretia.wasp.admin.security.PStoreService;

/**
 * Generate new key entry
 */
public class NewKeyEntry extends SecureDomainConsoleTask {

	protected static Category cat = Category.getCategory(NewKeyEntry.class
			.getName());

	/**
	 * Task id; the key entries list links here with its new-key-entry control.
	 */
	public static String ID = "pstore." + NewKeyEntry.class.getSimpleName();

	private static final String ACTION_NEWKEYENTRY = "ActionNewKeyEntry";
	private static final String ACTION_CANCEL = "ActionNewKeyEntryCancel";

	public void processPage() throws WebException {
		// Set by Back or by a successful store. The return happens only at the end, after the page
		// is built.
		boolean goBack = false;

		String action = request.getParameter("action");

		Group mainGroup = container.getMainGroup();

		Group keyEntryGroup = new Group(context);
		Input aliasInput = new Input(context);

		Users.addPStoreMenu(context, container.getLeftGroup());
		
		PStoreService keyStore = null;
		try {
			keyStore = (PStoreService) dm.getCurrentServer().getApi(
					PStoreService.class);
		} catch (Exception e) {
			ErrorBean errorBean = new ErrorBean(context);
			errorBean.setException(e);
			context.resetIdGenerator();
			container.getMainGroup().addWebBean(errorBean);
			form.initialize(context, null);
			return;
		}

		Secret secret = new Secret(context);
		Secret confirmSecret = new Secret(context);

		// A null service sends the user to PStorePassword before any field is built.
		if (keyStore == null) {
			context.getTaskDispatcher().callNewTask(PStorePassword.ID, context,
					context.getPage(), null);
			return;
		}

		keyEntryGroup.setName("keyEntry");
		keyEntryGroup.setCaption("ITM_KeyEntry");
		mainGroup.addWebBean(keyEntryGroup);

		aliasInput.setName("alias");
		aliasInput.setCaption("ITM_Alias");
		aliasInput.setRequired(true);
		keyEntryGroup.addWebBean(aliasInput);

		Input dn = new Input(context);
		dn.setName("distinguishedName");
		dn.setCaption("Distinguished Name");
		keyEntryGroup.addWebBean(dn);

		secret.setName("password");
		secret.setCaption("ITM_Password");
		secret.setRequired(true);
		keyEntryGroup.addWebBean(secret);

		confirmSecret.setName("confirmPassword");
		confirmSecret.setCaption("ITM_PasswordConfirm");
		confirmSecret.setRequired(true);
		keyEntryGroup.addWebBean(confirmSecret);

		// cancel button
		Control control = new Control(context);
		control.setName("cancel");
		control.setLabel("GL_Back");
		control.setActionName(ACTION_CANCEL);
		mainGroup.addWebBean(control);

		// generate key entry button
		control = new Control(context);
		control.setName("newKeyEntry");
		control.setLabel("ITM_Generate");
		control.setActionName(ACTION_NEWKEYENTRY);
		mainGroup.addWebBean(control);

		// When an error is reported, generation is blocked even if the generate action was posted.
		boolean isError = Users.displayError(context, mainGroup, localSession);

		form.initialize(context, null);

		if (ACTION_CANCEL.equals(action)) {
			goBack = true;
		} else if (ACTION_NEWKEYENTRY.equals(action) && !isError) {
			String password;
			// Values are read under each bean's id, not under the names set above.
			String distinguishedName = request.getParameter(dn.getId());
			String alias;
			// An empty alias counts as missing, as does an empty password. The confirmation must
			// equal the password exactly.
			if (!((alias = request.getParameter(aliasInput.getId())) != null && alias
					.length() > 0)) {
				Users.callError("ERR_Alias_Null", context);
			} else if (!((password = request.getParameter(secret.getId())) != null && password
					.length() > 0)) {
				Users.callError("ERR_Password_Null", context);
			} else if (!password.equals(request
					.getParameter(confirmSecret.getId()))) {
				Users.callError("ERR_Password_ConfirmDiferrent", context);
			} else {

				IdentityGenerator identityGenerator;
				try {
					// An empty name is treated like no name, and the alias-only generator is used.
					if (distinguishedName != null
							&& distinguishedName.length() > 0) {
						X500Name x500Name = new X500Name(distinguishedName);
						identityGenerator = new IdentityGenerator(alias,
								x500Name);

					} else {
						identityGenerator = new IdentityGenerator(alias);
					}

					identityGenerator.generate();

				} catch (Exception e) {
					ErrorBean errorBean = new ErrorBean(context);
					errorBean.setException(e);
					errorBean.setDisableBackButton(true);

					String message = null;
					// The message depends on whether the name parameter was present, not whether
					// it was empty: a submitted empty field still gives the distinguished-name
					// message.
					if (distinguishedName != null) {
						message = "ERR_BAD_DISTINGUISHED_NAME_OR_ALIAS";
					} else {
						message = "UNABLE_TO_GENERATE_IDENTITY";
					}

					errorBean.setErrorMessage(message);

					container.getMainGroup().addWebBean(errorBean);

					form.initialize(context, null);

					// Set after form.initialize, so the form shows the alias and name the user
					// entered; the password fields are not refilled.
					aliasInput.setValue(alias);
					dn.setValue(distinguishedName);

					return;
				}
				try {

					// The generated private key and its chain are stored together under the alias,
					// protected by the entered password.
					keyStore.setKeyEntry(alias, password,
							identityGenerator.getPrivateKey(),
							identityGenerator.getCertificateChain());

					goBack = true;

				} catch (Exception e) {
					ErrorBean errorBean = new ErrorBean(context);
					errorBean.setException(e);
					container.getMainGroup().addWebBean(errorBean);
					errorBean.setDisableBackButton(true);
					form.initialize(context, null);
					aliasInput.setValue(alias);
					dn.setValue(distinguishedName);
					return;
				}

			}
		}

		// Returns one level to the calling task, such as the key entries list that links here.
		if (goBack) {
			context.getTaskDispatcher().returnFromTask(1, context,
					context.getPage(), null);
		}
	}
}
