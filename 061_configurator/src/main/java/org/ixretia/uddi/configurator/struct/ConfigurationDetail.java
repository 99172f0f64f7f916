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
import org.ixretia.uddi.configurator.serialization.ConfigurationDetailDeserializer;
import org.ixretia.uddi.configurator.serialization.ConfigurationDetailSerializer;
import org.ixretia.uddi.configurator.util.Helper;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * This structure is used to return data istance.
 */
public class ConfigurationDetail extends UDDIObject implements Cloneable, Serializable {
	/**
	 * Configuration desriptor.
	 */
	protected ConfigurationDescriptor configurationDescriptor;

	/**
	 * Actual instance data.
	 */
	protected Element any;

	/**
	 * Constructor.
	 */
	public ConfigurationDetail() {
	}

	/**
	 * Constructor.
	 * @param configurationDescriptor Configuration desriptor.
	 * @exception InvalidParameterException Thrown when the given configurationDescriptor is inapropriate.
	 */
	public ConfigurationDetail(ConfigurationDescriptor configurationDescriptor) throws InvalidParameterException {
		// Going through the setter means a null descriptor is rejected here too.
		setConfigurationDescriptor(configurationDescriptor);
	}

	/**
	 * Constructor.
	 * @param configurationDescriptor Configuration desriptor.
	 * @param any Actual instance data.
	 * @exception InvalidParameterException Thrown when the given parameter is inapropriate.
	 */
	public ConfigurationDetail(ConfigurationDescriptor configurationDescriptor, Element any) throws InvalidParameterException {
		setConfigurationDescriptor(configurationDescriptor);
		// The descriptor is set first, so if it is rejected, nothing is stored. The element may be
		// null.
		setAny(any);
	}

	/**
	 * Returns the configuration data header.
	 * @return The configuration data header.
	 */
	public ConfigurationDescriptor getConfigurationDescriptor() {
		return configurationDescriptor;
	}

	/**
	 * Sets configuration data header.
	 * @param configurationDescriptor Configuration data header.
	 * @exception InvalidParameterException Thrown when parameter is inapropriate
	 */
	public void setConfigurationDescriptor(ConfigurationDescriptor configurationDescriptor) throws InvalidParameterException {
		// A null descriptor is rejected. The descriptor's own fields are not validated here.
		if (configurationDescriptor == null) {
			throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT, ResourceBundle.getString(
				"EXC_IsNull_P1", "ConfigurationDetail.configurationDescriptor"));
		}
		this.configurationDescriptor = configurationDescriptor;
	}

	/**
	 * Returns actual instance data.
	 * @return Actual instance data.
	 */
	public Element getAny() {
		return any;
	}

	/**
	 * Sets actual instance data.
	 * @param any Actual instance data.
	 */
	public void setAny(Element any) {
		// Nothing is validated here, and null clears the instance data.
		this.any = any;
	}

	/**
	 * Returns the XML serialized into java.lang.String of this object.
	 * @return XML serialized into java.lang.String of this object.
	 */
	public String toXML() {
		// This uses the same namespace as the descriptor but the element name configurationDetail.
		// It must stay paired with the name used in fromXML.
		return Helper.serialize(this, "http://ixretia.com/uddi/configurator/5.0", "configurationDetail", ConfigurationDetailSerializer
			.getInstance());
	}

	/**
	 * Serializes the object into java.lang.StringBuffer.
	 * @param buffer StringBuffer into which the object is serialized.
	 */
	public void toXML(StringBuffer buffer) {
		Helper.serialize(this, "http://ixretia.com/uddi/configurator/5.0", "configurationDetail", ConfigurationDetailSerializer
			.getInstance(), buffer);
	}

	/**
	 * Serializes the object into org.w3c.dom.Element
	 * @param doc Document from which org.w3c.dom.Element is created.
	 * @return Serialized object.
	 */
	public Element toXML(Document doc) {
		return Helper.serialize(this, "http://ixretia.com/uddi/configurator/5.0", "configurationDetail", ConfigurationDetailSerializer
			.getInstance(), doc);
	}

	/**
	 * Serializes the object into java.io.Writer.
	 * @param writer Writer into which the object is serialized.
	 */
	public void toXML(Writer writer) {
		Helper.serialize(this, "http://ixretia.com/uddi/configurator/5.0", "configurationDetail", ConfigurationDetailSerializer
			.getInstance(), writer);
	}

	/**
	 * Serializes the object into org.garnetor.xml.TokenWriter.
	 * @param ser TokenWriter into which the object is serialized.
	 */
	public void toXML(TokenWriter ser) {
		Helper.serialize(this, "http://ixretia.com/uddi/configurator/5.0", "configurationDetail", ConfigurationDetailSerializer
			.getInstance(), ser);
	}

	/**
	 * Serializes the object into org.garnetor.xml.TokenWriter.
	 * @param ser TokenWriter into which the object is serialized.
	 * @param namespace Map that maps namespaces to prefixes.
	 */
	public void toXML(TokenWriter ser, Map namespace) {
		Helper.serialize(this, "http://ixretia.com/uddi/configurator/5.0", "configurationDetail", ConfigurationDetailSerializer
			.getInstance(), ser, namespace);
	}

	/**
	 * Creates object from XML serialized into java.lang.String.
	 * @param inp java.lang.String form XML object is created.
	 * @return Created object.
	 * @exception InvalidParameterException Thrown when XML cannot be deserialized.
	 * @exception WrappedException Thrown on other deserialization errors.
	 */
	public static ConfigurationDetail fromXML(String inp) throws InvalidParameterException, WrappedException {
		// The namespace and element name must match what toXML writes. The result is cast to this
		// class.
		return (ConfigurationDetail) Helper.deserialize("http://ixretia.com/uddi/configurator/5.0", "configurationDetail", ConfigurationDetailDeserializer
			.getInstance(), inp);
	}

	/**
	 * Creates object from org.w3c.dom.Element.
	 * @param inp org.w3c.dom.Element from which the object is created.
	 * @return Created object.
	 * @exception InvalidParameterException Thrown when XML cannot be deserialized.
	 * @exception WrappedException Thrown on other deserialization errors.
	 */
	public static ConfigurationDetail fromXML(Element inp) throws InvalidParameterException, WrappedException {
		return (ConfigurationDetail) Helper.deserialize("http://ixretia.com/uddi/configurator/5.0", "configurationDetail", ConfigurationDetailDeserializer
			.getInstance(), inp);
	}

	/**
	 * Creates object from java.io.Reader.
	 * @param inp java.io.Reader from which the object is created.
	 * @return Created object.
	 * @exception InvalidParameterException Thrown when XML cannot be deserialized.
	 * @exception WrappedException Thrown on other deserialization errors.
	 */
	public static ConfigurationDetail fromXML(Reader inp) throws InvalidParameterException, WrappedException {
		return (ConfigurationDetail) Helper.deserialize("http://ixretia.com/uddi/configurator/5.0", "configurationDetail", ConfigurationDetailDeserializer
			.getInstance(), inp);
	}

	/**
	 * Creates object from org.garnetor.xml.Tokenizer.
	 * @param inp org.garnetor.xml.Tokenizer from which the object is created.
	 * @return Created object.
	 * @exception InvalidParameterException Thrown when XML cannot be deserialized.
	 * @exception WrappedException Thrown on other deserialization errors.
	 */
	public static ConfigurationDetail fromXML(Tokenizer inp) throws InvalidParameterException, WrappedException {
		return (ConfigurationDetail) Helper.deserialize("http://ixretia.com/uddi/configurator/5.0", "configurationDetail", ConfigurationDetailDeserializer
			.getInstance(), inp);
	}

	/**
	 * Creates object from org.garnetor.xml.Tokenizer and a mapping table.
	 * @param inp org.garnetor.xml.Tokenizer from which the object is created.
	 * @param ns Mapping table.
	 * @return Created object.
	 * @exception InvalidParameterException Thrown when XML cannot be deserialized.
	 * @exception WrappedException Thrown on other deserialization errors.
	 */
	public static ConfigurationDetail fromXML(Tokenizer inp, Map ns) throws InvalidParameterException, WrappedException {
		return (ConfigurationDetail) Helper.deserialize("http://ixretia.com/uddi/configurator/5.0", "configurationDetail", ConfigurationDetailDeserializer
			.getInstance(), inp, ns);
	}

	/**
	 * Checks the constraints.
	 * @exception InvalidParameterException Thrown when the constraints are not satisfied.
     * @exclude
	 */
	public void check() throws InvalidParameterException {
		// The parent constraints are checked first. The check then recurses into the descriptor so
		// its null rules apply. The instance data is not checked.
		super.check();
		// Check configurationDescriptor

		if (configurationDescriptor == null) {
			throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT, ResourceBundle.getString(
				"EXC_IsNull_P1", "ConfigurationDetail.configurationDescriptor"));
		} else {
			configurationDescriptor.check();
		}
	}

	/**
	 * Normalizes the object.
	 * @return True if the object is not changed from normal form.
     * @exclude
	 */
	public boolean normalize() {
		boolean normal = true;

		// Normalize configurationDescriptor

		if (this.configurationDescriptor != null) {
			// The descriptor's own normalize result is ignored.
			this.configurationDescriptor.normalize();
			// The result is false whenever either field is set, no matter what the descriptor
			// reports.
			normal = false;
		}

		// Normalize any

		if (this.any != null) {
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
		ConfigurationDetail theClone = (ConfigurationDetail) super.clone();
		// The descriptor is cloned instead of shared, so changing the copy's descriptor does not
		// affect this object.
		if (this.configurationDescriptor != null) {
			theClone.configurationDescriptor = (ConfigurationDescriptor) this.configurationDescriptor.clone();
		}
		if (this.any != null) {
			// cloneNode(true) copies the whole element subtree. The copy belongs to the same owner
			// document and has no parent.
			theClone.any = (Element) this.any.cloneNode(true);
		}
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
		if (!(obj instanceof ConfigurationDetail)) {
			return false;
		}
		ConfigurationDetail theObject = (ConfigurationDetail) obj;
		// The descriptor is compared by its own equals, which compares name and interface. Two
		// null descriptors count as equal.
		if (this.configurationDescriptor != null ? !this.configurationDescriptor
			.equals(theObject.configurationDescriptor) : theObject.configurationDescriptor != null) {
			return false;
		}
		// The element is compared with the DOM node's equals. Two null elements count as equal.
		if (this.any != null ? !this.any.equals(theObject.any) : theObject.any != null) {
			return false;
		}
		return true;
	}

	/**
	 * Returns a hash code value for this object.
	 * @return A hash code value for this object.
	 */
	public int hashCode() {
		// This uses the same fold as the descriptor: multiplier 29 over the parent hash, with 0
		// for a null field.
		int result = super.hashCode();
		result = 29 * result + (this.configurationDescriptor != null ? this.configurationDescriptor.hashCode() : 0);
		result = 29 * result + (this.any != null ? this.any.hashCode() : 0);
		return result;
	}
}
