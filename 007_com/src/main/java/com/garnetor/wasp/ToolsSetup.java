package com.garnetor.wasp;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.security.NoSuchProviderException;

import org.garnetor.security.Credentials;
import org.garnetor.wasp.Context;
import org.garnetor.wasp.WaspSecurity;
import org.garnetor.webservice.client.WebServiceLookup;
import org.garnetor.webservice.client.WebServiceLookupException;
import org.ixretia.wasp.webservice.IRegistry;
import org.ixretia.wasp.webservice.ServiceClient;

/**
 *  This class has static helper methods to set user credentials when using tools
 *  it also asks the user for password and username over System.in if its not provided
 */
public class ToolsSetup {

	/**
	 * Read once, when the class loads. Any value of wasp.dontMaskPassword, even an empty one,
	 * turns masking off.
	 */
	private static boolean MASK_PASSWORD; 

	/**
	 * One reader over System.in shared by all prompts, so input buffered for a later prompt is kept.
	 */
	private static final BufferedReader STDIN = new BufferedReader(new InputStreamReader(System.in));
	static {
		String val = System.getProperty("wasp.dontMaskPassword");
		if(val!=null)
			MASK_PASSWORD=false;
		else 
			MASK_PASSWORD=true;
	}

	/**
	 *  Sets security using the default provider
	 *
	 *@param  name      The user name
	 *@param  password  The password
	 *@return           Returns true if credentials are aquired
	 */
	public static boolean setSecurity(String name, String password) {
		// A null provider is passed on as is. An unknown provider is reported and turned into
		// false.
		String provider = null;
		try {
			return setSecurity(name, password, provider);
		}
		catch (NoSuchProviderException  nspe) {
			nspe.printStackTrace();
			return false;
		}
	}

	/**
	 *  Acquires client credentials and sets them to the default service client
	 *
	 *@param  name                      The user name
	 *@param  password                  The password
	 *@param  provider                  The security provider
	 *@return                           Returns true if credentials are aquired
	 *@exception  NoSuchProviderException  If the provider is unknown
	 */
	public static boolean setSecurity(String name, String password, String provider) throws NoSuchProviderException {
		Credentials creds = WaspSecurity.acquireClientCredentials(name, password, provider);
		// No credentials means false, and the default client is left untouched.
		if (creds == null)
			return false;
		setSecurity(new Credentials[] { creds });
		return true;
	}

	/**
	 *  Sets security
	 *
	 *@param  name       The user name
	 *@param  password   The password
	 *@param  providers  The security providers
	 *@return           The last provider other than SSL
	 */
	public static String setSecurity(String name, String password, String[] providers) throws NoSuchProviderException, SecurityException {
		//ensure Lookup
		Context.getInstance(WebServiceLookup.class.getName());
		String retVal = null;
		// Providers are handled in array order. The result is the last name other than "SSL":
		// {"A","SSL"} gives "A", and an empty or all-"SSL" array gives null.
		for (int i = 0; i < providers.length; ++i) {
			if (!providers[i].equals("SSL"))
				retVal = providers[i];
			Credentials creds = WaspSecurity.acquireClientCredentials(name, password, providers[i]);
			// Credentials set for earlier providers stay set when a later one fails.
			if (creds == null)
				throw new SecurityException("Unable to authenticate");
			setSecurity(new Credentials[] { creds });
		}
		return retVal;
	}

	/**
	 *  Get stub that can be used for calling webservice
	 *
	 *@param  name                               The user name
	 *@param  password                           The password
	 *@param  provider                           The security provider
	 *@param  serviceURL                         The service URL
	 *@param  serviceIface                       The service interface
	 *@return                                    The secureStub value
	 *@exception  WebServiceLookupException      If the lookup fails
	 *@exception  NoSuchProviderException        If the provider is unknown
	 */
	public static Object getSecureStub(String name, String password, String provider, String serviceURL, Class serviceIface) throws WebServiceLookupException, NoSuchProviderException {
		WebServiceLookup lookup = (WebServiceLookup) Context.getInstance(WebServiceLookup.class.getName());
		Credentials creds = WaspSecurity.acquireClientCredentials(name, password, provider);
		// Credentials are acquired before the lookup. If none are returned, no lookup is made and
		// null is returned.
		if (creds == null)
			return null;

		Object service = lookup.lookup(serviceURL, serviceIface);
		// Credentials go to the default client (null), while the initiating provider goes to this
		// stub's own client.
		if (name != null) {
			IRegistry registry = (IRegistry) Context.getInstance(IRegistry.class.getName());
			ServiceClient sc = registry.getServiceClient(service);
			WaspSecurity.setCredentials((ServiceClient) null, new Credentials[] { creds });
			WaspSecurity.setInitiatingProvider(sc, provider);
		}
		return service;
	}

	/**
	 *  Sets security to default serviceClient
	 *
	 *@param  creds  The credentials to set
	 */
	public static void setSecurity(Credentials[] creds) {
		// A null ServiceClient stands for the default client.
		WaspSecurity.setCredentials((ServiceClient) null, creds);
	}

	/**
	 *  Removes all credentials
	 *
	 */
	public static void resetSecurity() {
		//todo modify in case of Thread Credentials
		WaspSecurity.resetCredentials();
	}

	/**
	 * Method used for setting credentials in tools. Asks for the user name and password if they are not given.
	 *@return Name of initial provider 
	 */
	public static String setCredentials(String[] providers, String userName, String password) throws SecurityException {
		String name = userName;
		String pass = password;
		if (userName == null || password == null) {
			System.out.println("Authentication required:");
		}

		// An empty answer asks again.
		while (name == null || name.equals("")) {
			name = readInput("  username:", "");
		}
		while (pass == null || pass.equals("")) {
			pass = readInputAndHide("  password:", "");
		}
		try {
			return setSecurity(name, pass, providers);
		}
		catch (NoSuchProviderException e) {
			throw new SecurityException("Unable to authenticate user." + "No such provider:" + e.getMessage());
		}

	}

	/**
	 *Utility function to print prompt and read the user input
	 */
	private static String readInput(String prompt, String defValue) throws SecurityException {
		// prompt the user to enter his name
		try {
			System.out.print(prompt);
			System.out.flush();
			String out = STDIN.readLine();
			// End of stream ends the asking; an empty line yields defValue.
			if (out == null)
				throw new SecurityException("Cannot read user input: end of input");
			if (out.length() == 0)
				out = defValue;
			return out;
		}
		catch (IOException e) {
			throw new SecurityException("Cannot read user input:" + e.getMessage());
		}
	}

	/**
	 *Utility function to print prompt and read the user input while masking it
	 */
	private static String readInputAndHide(String prompt, String defValue) throws SecurityException {
		// A background thread keeps redrawing the prompt over the echoed input until the first
		// character arrives.
		if(MASK_PASSWORD) {
			StringBuffer password = new StringBuffer();
			MT maskingthread = new MT(prompt);
			Thread thread = new Thread(maskingthread);
			thread.start();

			try {
				while (true) {
					int r = STDIN.read();
					maskingthread.stopMasking();
					if (r == -1) {
						if (password.length() == 0)
							throw new SecurityException("Cannot read user input: end of input");
						break;
					}
					char c = (char) r;
					// A bare LF also ends input. A CR not followed by LF is dropped together with
					// the next character.
					if (c == '\r') {
						// CR LF line ending
						c = (char) STDIN.read();
						if (c == '\n') {
							break;
						} // otherwise both characters are dropped
					} else {
						if (c == '\n') {
							break;
						}
						else password.append(c); // the character was correct.
					}
				}
			}
			catch (IOException e) {
				throw new SecurityException("Cannot read user input:" + e.getMessage());
			}

			// defValue is not used on this path, so an empty line returns "".
			return password.toString();
		}
		else return readInput(prompt, defValue);
	}

	/**
	 * The redraw is "\r", prompt, 12 spaces, "\r", prompt. The spaces blank the characters echoed
	 * after the prompt, and the cursor ends right after it.
	 */
	public static class MT implements Runnable {
		private volatile boolean stop = false;
		private String printedPrompt;
		private static int sleepPeriod = 10;

		public MT(String prompt) {
			// Room for the prompt twice plus the five control and padding characters, e.g. 27 for
			// an 11-character prompt.
			StringBuffer sb = new StringBuffer(2*prompt.length()+5);
			sb.append("\r");
			sb.append(prompt);
			sb.append("            \r");
			sb.append(prompt);
			printedPrompt = sb.toString();
		}

		public void run() {
			while (!stop) {


				try {
					Thread.sleep(sleepPeriod);
				}
				catch (InterruptedException iex) {
					iex.printStackTrace();
				}
				// Checked again after the sleep so no redraw follows stopMasking.
				if (!stop)
					System.out.print(printedPrompt);
				System.out.flush();

			}

		}

		public void stopMasking() {
			stop = true;
		}

	}
}
