package org.garnetor.wasp.tools.validator;

import java.util.HashMap;
import java.util.Set;

public class ValidatorHelper {
	protected HashMap validators = null;

	private static ValidatorHelper instance;

	private ValidatorHelper() {
		validators = new HashMap();
	}

	/**
	 * Gets instance of ValidatorHelper.
	 * @return found {@link ValidatorHelper}
	 *
	 */
	public static ValidatorHelper getInstance() {
		if (instance == null) {
			// Set before the bundled validator is created, so its creation can reach this
			// instance.
			instance = new ValidatorHelper();
			// If the bundled validator cannot be loaded or created, the registry stays empty and
			// no error is raised.
			try {
				// force registration of bundled validators
				Class validator = Class.forName("com.garnetor.wasp.tools.validator.xml.XmlValidatorProvider");
				validator.newInstance();
			} catch (ClassNotFoundException e) {
			} catch (InstantiationException e) {
			} catch (IllegalAccessException e) {
			}

		}
		return instance;
	}

	/**
	 * Registers provider.
	 * @param validator
	 */
	public void registerProvider(ValidatorProvider validator) {
		// A repeated name replaces the earlier validator.
		validators.put(validator.getName(), validator);
	}

	/**
	 * Gets registered provider names.
	 * @return found names
	 */
	public String[] getProviders() {
		Set keys = validators.keySet();
		return (String[])keys.toArray(new String[keys.size()]);
	}

	/**
	 *  Gets named provider.
	 *
	 * @param name
	 * @return found {@link ValidatorProvider}
	 */
	public ValidatorProvider getProvider(String name) {
		// Gives null for an unregistered name.
		return (ValidatorProvider)validators.get(name);
	}

}
