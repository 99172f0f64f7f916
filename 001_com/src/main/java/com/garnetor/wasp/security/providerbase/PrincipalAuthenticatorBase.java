package com.garnetor.wasp.security.providerbase;

import org.garnetor.security.util.RuntimeWrappedException;

/**
 * Base implementation of {@link org.garnetor.security.PrincipalAuthenticator}
 * interface to be used by custom security providers.
 */
public class PrincipalAuthenticatorBase implements
		org.garnetor.security.PrincipalAuthenticator {

	protected String providerName = null;

	protected String loginContextName = null;

	/**
	 * When false, a null authData is not rejected here. It reaches the UTF-8 decoding, which
	 * throws NullPointerException. That is caught below as a RuntimeException and still gives
	 * resultCode 1.
	 */
	protected boolean checkEmptyPassword = false;

	/**
	 * Creates PrincipalAuthenticatorBase instance
	 *
	 * @param providerName
	 *            the name of the security provider.
	 * @param loginContextName
	 *            the login configuration name. May be the same as
	 *            providerName.
	 * @param checkEmptyPassword
	 *            if true then authenticate method returns a failed result
	 *            for null password (authData).
	 */
	public PrincipalAuthenticatorBase(String providerName,
			String loginContextName, boolean checkEmptyPassword) {

		this.providerName = providerName;
		this.loginContextName = loginContextName;
		this.checkEmptyPassword = checkEmptyPassword;
	}

	/**
	 * Performs the authentication by resolving whether the given authData
	 * corresponds to given userName.
	 *
	 * @param userName
	 *            the name identifying the user.
	 * @param authData
	 *            the authentication data (e.g. password).
	 * @return the AuthResult value
	 */
	public org.garnetor.security.AuthResult authenticate(String userName,
			byte[] authData) {
		if ((checkEmptyPassword) && (authData == null)) {
			org.garnetor.security.AuthResult retval = new org.garnetor.security.AuthResult();
			// In this class resultCode 1 always means failure and 0 success.
			retval.resultCode = 1;
			retval.errorReason = new RuntimeWrappedException("cannot authenticate"
					+ "user " + userName + " with null authData (password).");
			return retval;
		}

		org.garnetor.security.AuthResult retval = new org.garnetor.security.AuthResult();

		try {
			// authData is decoded as UTF-8 into the password string handed to the callback
			// handler.
			com.garnetor.security.jaas.WaspCallbackHandler handler = new com.garnetor.security.jaas.WaspCallbackHandler(
					userName, new String(authData, "UTF-8"), org.garnetor.security.Config.getId(),
					org.garnetor.security.pstore.PStore.getInstance("")
							.getKeyStore(),
					org.garnetor.security.pstore.PStore.getInstance("")
							.getUserStore());

			com.garnetor.security.CredentialsImpl creds = new com.garnetor.security.CredentialsImpl(userName,
					providerName, loginContextName, handler);
			// Any nonzero status counts as failure. creds is set only on success, so a failed
			// result carries no credentials.
			if (creds.getAuthenticationStatus() != 0) {
				retval.resultCode = 1;
			} else {
				retval.creds = creds;
				retval.resultCode = 0;
			}
			return retval;
		} catch (RuntimeWrappedException e) {
			retval.resultCode = 1;
			retval.errorReason = e;
			return retval;
		} catch (RuntimeException e) {
			retval.resultCode = 1;
			retval.errorReason = new RuntimeWrappedException("cannot authenticate", e);
			return retval;
		} catch (java.io.UnsupportedEncodingException uee) {
			throw new RuntimeWrappedException(uee);
		} catch (org.garnetor.security.pstore.BadPasswordException bpe) {
			throw new RuntimeWrappedException(bpe);
		}
	}

	/**
	 * Always returns a failed result; continued authentication is not
	 * supported.
	 */
	public org.garnetor.security.AuthResult continueAuthentication(byte[] responseData,
			org.garnetor.security.Credentials credIn) {

		org.garnetor.security.AuthResult retval = new org.garnetor.security.AuthResult();
		retval.resultCode = 1;
		retval.errorReason = new RuntimeWrappedException("PrincipalAuthenticator cannot perform"
				+ " continueAuthentication.");
		return retval;
	}
}
