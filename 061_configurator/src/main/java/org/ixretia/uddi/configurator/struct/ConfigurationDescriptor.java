package org.ixretia.uddi.configurator.struct;

import java.io.Reader;
import java.io.Serializable;
import java.io.Writer;
import java.util.Map;

import org.garnetor.util.WrappedException;
import org.garnetor.xml.TokenWriter;
import org.garnetor.xml.Tokenizer;
import org.ixretia.uddi.InvalidParameterErrorCodes;
import org.ixretia.uddi.InvalidParameterException;
import org.ixretia.uddi.ResourceBundle;
import org.ixretia.uddi.client.base.UDDIObject;
import org.ixretia.uddi.configurator.serialization.ConfigurationDescriptorDeserializer;
import org.ixretia.uddi.configurator.serialization.ConfigurationDescriptorSerializer;
import org.ixretia.uddi.configurator.util.Helper;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Class for storing configuration data.
 */
public class ConfigurationDescriptor extends UDDIObject implements Cloneable, Serializable {
	/**
	 * Configuration name.
	 */
	protected String configName;

	/**
	 * Configuration interface.
	 */
	protected String configInterface;

	/**
	 * Constructor.
	 */
	public ConfigurationDescriptor() {
	}

	/**
	 * Constructor.
	 * @param configName Configuration name.
	 * @param configInterface Configuration interface.
	 * @exception InvalidParameterException Thrown when configName or
	 *            configInterface is inapropriate.
	 */
	public ConfigurationDescriptor(String configName, String configInterface) throws InvalidParameterException {
		// Both values go through the setters, so this constructor never stores null or a value
		// longer than 255 characters. The name is checked first, so when both arguments are bad
		// the exception reports the name.
		setConfigName(configName);
		setConfigInterface(configInterface);
	}

	/**
	 * returns configuration name
	 * @return configuration name
	 */
	public String getConfigName() {
		return configName;
	}

	/**
	 * sets the configuration name
	 * @param configName configuration name
	 * @exception InvalidParameterException Thrown when name is inapropriate.
	 */
	public void setConfigName(String configName) throws InvalidParameterException {
		// A null name is rejected with a missing-element code instead of being stored.
		if (configName == null) {
			throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT, ResourceBundle.getString(
				"EXC_IsNull_P1", "ConfigurationDescriptor.configName"));
		}
		// The limit is inclusive: 255 characters are accepted and 256 are rejected. The message
		// carries the limit as the text "255", so a new limit must change both places.
		if (configName != null && configName.length() > 255) {
			throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG, ResourceBundle.getString(
				"EXC_ValueTooLong_P1", new Object[] {"255"}));
		}
		// The field is assigned only after both checks pass, so a call that throws leaves the
		// previous name in place.
		this.configName = configName;
	}

	/**
	 * returns configuration interface
	 * @return configuration interface
	 */
	public String getConfigInterface() {
		return configInterface;
	}

	/**
	 * sets the configuration interface
	 * @param configInterface configuration interface
	 * @exception InvalidParameterException Thrown when interface is inapropriate.
	 */
	public void setConfigInterface(String configInterface) throws InvalidParameterException {
		// A null interface is rejected the same way as a null name.
		if (configInterface == null) {
			throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT, ResourceBundle.getString(
				"EXC_IsNull_P1", "ConfigurationDescriptor.configInterface"));
		}
		// This uses the same inclusive 255-character limit and the same too-long code as the name.
		if (configInterface != null && configInterface.length() > 255) {
			throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG, ResourceBundle.getString(
				"EXC_ValueTooLong_P1", new Object[] {"255"}));
		}
		// The field is assigned only after validation, so a failed call keeps the old interface.
		this.configInterface = configInterface;
	}

	/**
	 * Returns the XML serialized into java.lang.String of this object.
	 * @return XML serialized into java.lang.String of this object.
	 */
	public String toXML() {
		// All serializing overloads use the same namespace and element name as fromXML. They must
		// change together, or this output stops being readable by fromXML.
		return Helper.serialize(this, "http://ixretia.com/uddi/configurator/5.0", "configurationDescriptor", ConfigurationDescriptorSerializer.getInstance());
	}

	/**
	 * Serializes the object into java.lang.StringBuffer.
	 * @param buffer StringBuffer into which the object is serialized.
	 */
	public void toXML(StringBuffer buffer) {
		Helper.serialize(this, "http://ixretia.com/uddi/configurator/5.0", "configurationDescriptor", ConfigurationDescriptorSerializer.getInstance(), buffer);
	}

	/**
	 * Serializes the object into org.w3c.dom.Element
	 * @param doc Document from which org.w3c.dom.Element is created.
	 * @return Serialized object.
	 */
	public Element toXML(Document doc) {
		return Helper.serialize(this, "http://ixretia.com/uddi/configurator/5.0", "configurationDescriptor", ConfigurationDescriptorSerializer.getInstance(), doc);
	}

	/**
	 * Serializes the object into java.io.Writer.
	 * @param writer Writer into which the object is serialized.
	 */
	public void toXML(Writer writer) {
		Helper.serialize(this, "http://ixretia.com/uddi/configurator/5.0", "configurationDescriptor", ConfigurationDescriptorSerializer.getInstance(), writer);
	}

	/**
	 * Serializes the object into org.garnetor.xml.TokenWriter.
	 * @param ser TokenWriter into which the object is serialized.
	 */
	public void toXML(TokenWriter ser) {
		Helper.serialize(this, "http://ixretia.com/uddi/configurator/5.0", "configurationDescriptor", ConfigurationDescriptorSerializer.getInstance(), ser);
	}

	/**
	 * Serializes the object into org.garnetor.xml.TokenWriter.
	 * @param ser TokenWriter into which the object is serialized.
	 * @param namespace Map that maps namespaces to prefixes.
	 */
	public void toXML(TokenWriter ser, Map namespace) {
		Helper.serialize(this, "http://ixretia.com/uddi/configurator/5.0", "configurationDescriptor", ConfigurationDescriptorSerializer.getInstance(), ser, namespace);
	}

	/**
	 * Creates object from XML serialized into java.lang.String.
	 * @param inp java.lang.String form XML object is created.
	 * @return Created object.
	 * @exception InvalidParameterException Thrown when XML cannot be deserialized.
	 * @exception WrappedException Thrown on other deserialization errors.
	 */
	public static ConfigurationDescriptor fromXML(String inp) throws InvalidParameterException, WrappedException {
		// The namespace and element name must match what toXML writes. The result is cast to this
		// class.
		return (ConfigurationDescriptor) Helper.deserialize("http://ixretia.com/uddi/configurator/5.0", "configurationDescriptor", ConfigurationDescriptorDeserializer.getInstance(), inp);
	}

	/**
	 * Creates object from org.w3c.dom.Element.
	 * @param inp org.w3c.dom.Element from which the object is created.
	 * @return Created object.
	 * @exception InvalidParameterException Thrown when XML cannot be deserialized.
	 * @exception WrappedException Thrown on other deserialization errors.
	 */
	public static ConfigurationDescriptor fromXML(Element inp) throws InvalidParameterException, WrappedException {
		return (ConfigurationDescriptor) Helper.deserialize("http://ixretia.com/uddi/configurator/5.0", "configurationDescriptor", ConfigurationDescriptorDeserializer.getInstance(), inp);
	}

	/**
	 * Creates object from java.io.Reader.
	 * @param inp java.io.Reader from which the object is created.
	 * @return Created object.
	 * @exception InvalidParameterException Thrown when XML cannot be deserialized.
	 * @exception WrappedException Thrown on other deserialization errors.
	 */
	public static ConfigurationDescriptor fromXML(Reader inp) throws InvalidParameterException, WrappedException {
		return (ConfigurationDescriptor) Helper.deserialize("http://ixretia.com/uddi/configurator/5.0", "configurationDescriptor", ConfigurationDescriptorDeserializer.getInstance(), inp);
	}

	/**
	 * Creates object from org.garnetor.xml.Tokenizer.
	 * @param inp org.garnetor.xml.Tokenizer from which the object is created.
	 * @return Created object.
	 * @exception InvalidParameterException Thrown when XML cannot be deserialized.
	 * @exception WrappedException Thrown on other deserialization errors.
	 */
	public static ConfigurationDescriptor fromXML(Tokenizer inp) throws InvalidParameterException, WrappedException {
		return (ConfigurationDescriptor) Helper.deserialize("http://ixretia.com/uddi/configurator/5.0", "configurationDescriptor", ConfigurationDescriptorDeserializer.getInstance(), inp);
	}

	/**
	 * Creates object from org.garnetor.xml.Tokenizer and a mapping table.
	 * @param inp org.garnetor.xml.Tokenizer from which the object is created.
	 * @param ns Mapping table.
	 * @return Created object.
	 * @exception InvalidParameterException Thrown when XML cannot be deserialized.
	 * @exception WrappedException Thrown on other deserialization errors.
	 */
	public static ConfigurationDescriptor fromXML(Tokenizer inp, Map ns) throws InvalidParameterException, WrappedException {
		return (ConfigurationDescriptor) Helper.deserialize("http://ixretia.com/uddi/configurator/5.0", "configurationDescriptor", ConfigurationDescriptorDeserializer.getInstance(), inp, ns);
	}

	/**
	 * Checks the constraints.
	 * @exception InvalidParameterException Thrown when the constraints are not satisfied.
     * @exclude
	 */
	public void check() throws InvalidParameterException {
		// The parent constraints are checked first. After that only nulls are checked, so the
		// 255-character rule from the setters is not repeated here.
		super.check();
		// Check configName

		if (configName == null) {
			throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT, ResourceBundle.getString(
				"EXC_IsNull_P1", "ConfigurationDescriptor.configName"));
		}

		// Check configInterface

		if (configInterface == null) {
			throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT, ResourceBundle.getString(
				"EXC_IsNull_P1", "ConfigurationDescriptor.configInterface"));
		}
	}

	/**
	 * Normalizes the object.
	 * @return True if the object is not changed from normal form.
     * @exclude
	 */
	public boolean normalize() {
		// The result stays true only when both fields are null. Any set field gives false, and
		// neither field is changed.
		boolean normal = true;

		// Normalize configName

		if (this.configName != null) {
			normal = false;
		}

		// Normalize configInterface

		if (this.configInterface != null) {
			normal = false;
		}
		return normal;
	}

	/**
	 * Creates and returns a copy of this object.
	 * @return Clone of this object.
	 * @exception CloneNotSupportedException Thrown when cloning is not supported
	 *            by any of the objects in this object's tree.
	 */
	public Object clone() throws CloneNotSupportedException {
		// The copy shares both string references. String is immutable, so no deeper copy is made.
		ConfigurationDescriptor theClone = (ConfigurationDescriptor) super.clone();
		return theClone;
	}

	/**
	 * Indicates whether some other object is "equal to" this one.
	 * @param obj The reference object with which to compare.
	 * @return <code>true</code> if this object is the same as the obj argument;
	 *         <code>false</code> otherwise.
	 */
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof ConfigurationDescriptor)) {
			return false;
		}
		ConfigurationDescriptor theObject = (ConfigurationDescriptor) obj;
		// This comparison is null-aware: two null names are equal, and null never equals a
		// non-null name.
		if (this.configName != null ? !this.configName.equals(theObject.configName) : theObject.configName != null) {
			return false;
		}
		if (this.configInterface != null ? !this.configInterface.equals(theObject.configInterface) : theObject.configInterface != null) {
			return false;
		}
		return true;
	}

	/**
	 * Returns a hash code value for this object.
	 * @return A hash code value for this object.
	 */
	public int hashCode() {
		// The hash starts from the parent hash and folds in each field with multiplier 29; a null
		// field adds 0. For example, a parent hash of 1, name hash 5 and interface hash 7 give
		// 29*1+5=34, then 29*34+7=993.
		int result = super.hashCode();
		result = 29 * result + (this.configName != null ? this.configName.hashCode() : 0);
		result = 29 * result + (this.configInterface != null ? this.configInterface.hashCode() : 0);
		return result;
	}
}
