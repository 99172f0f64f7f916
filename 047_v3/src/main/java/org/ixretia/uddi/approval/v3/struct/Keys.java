/*
 * Keys holds four optional lists of key strings and one optional list of publisher assertions, and
 * moves them to and from a "keys" XML element. String items enter through the add and set methods,
 * which reject null items and items whose whitespace-collapsed form is longer than 255 characters;
 * publisher assertions are stored without checks. Serialization and parsing both go through the
 * shared Helper, using this class's serializer and deserializer singletons. normalize() nulls out
 * each list whose own normalize() reports true. clone() copies each list, so a clone does not
 * share list objects with the original.
 */
package org.ixretia.uddi.approval.v3.struct;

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
import org.ixretia.uddi.approval.v3.serialization.KeysDeserializer;
import org.ixretia.uddi.approval.v3.serialization.KeysSerializer;
import org.ixretia.uddi.approval.v3.util.Helper;
import org.ixretia.uddi.client.base.StringArrayList;
import org.ixretia.uddi.client.base.StringArrayListIterator;
import org.ixretia.uddi.client.base.UDDIObject;
import org.ixretia.uddi.client.util.StringHelper;
import org.ixretia.uddi.client.v3.struct.PublisherAssertion;
import org.ixretia.uddi.client.v3.struct.PublisherAssertionArrayList;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Every list field starts null and stays null until a setter or add method gives it a value;
 * equals, clone and normalize all treat a null list as a case of its own.
 */
public class Keys extends UDDIObject implements Cloneable, Serializable {
	
	// Member variables ---------------------------------------------------------
	
	protected StringArrayList tModelKeyArrayList;
	protected StringArrayList businessKeyArrayList;
	protected StringArrayList serviceKeyArrayList;
	protected StringArrayList bindingKeyArrayList;
	/**
	 * Unlike the four string lists, this list gets no item validation on add or set; only check()
	 * inspects it.
	 */
	protected PublisherAssertionArrayList publisherAssertionArrayList;
	
	// Constructors -------------------------------------------------------------
	
	public Keys() {
	}
	
	/**
	 * The setters run in field order, so a bad item in, say, the service key list throws after the
	 * tModel and business lists are already assigned, and the half-built object is lost with the
	 * exception.
	 */
	public Keys(StringArrayList tModelKeyArrayList,StringArrayList businessKeyArrayList,StringArrayList serviceKeyArrayList,StringArrayList bindingKeyArrayList,PublisherAssertionArrayList publisherAssertionArrayList) throws InvalidParameterException {
		setTModelKeyArrayList(tModelKeyArrayList);
		setBusinessKeyArrayList(businessKeyArrayList);
		setServiceKeyArrayList(serviceKeyArrayList);
		setBindingKeyArrayList(bindingKeyArrayList);
		setPublisherAssertionArrayList(publisherAssertionArrayList);
	}
	
	// Getters & setters --------------------------------------------------------
	
	public void addTModelKey(String item) throws InvalidParameterException {
		// A null item is reported as a missing required element, with tModelKeyArrayList.item
		// named in the message, before any normalizing is tried.
		if (item == null)
			throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT, ResourceBundle.getString("EXC_IsNull_P1","tModelKeyArrayList.item"));
		// Normalize items
			item = StringHelper.whitespaceCollapse(item);
			// Check normalized items
				if (item.length() > 255)
					throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG, ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[] {"255"}));
		// The list is created lazily on the first add, so a Keys that never receives a tModel key
		// keeps this field null.
		if (tModelKeyArrayList == null) {
			tModelKeyArrayList = new StringArrayList();
		}
		// The stored value is the collapsed string returned by StringHelper.whitespaceCollapse,
		// and the 255-character limit above was measured on that collapsed value, not on the
		// caller's raw string.
		tModelKeyArrayList.add(item);
	}
	
	public StringArrayList getTModelKeyArrayList() {
		return tModelKeyArrayList;
	}
	
	/**
	 * A null list is accepted and clears the field. The first invalid item throws before the
	 * assignment at the end, so the previous list stays in place when validation fails.
	 */
	public void setTModelKeyArrayList(StringArrayList tModelKeyArrayList) throws InvalidParameterException {
		if (tModelKeyArrayList != null) {
		   // Only validates the items; the list is stored unchanged
		   StringArrayListIterator iterator = tModelKeyArrayList.stringArrayListIterator();
		   while (iterator.hasNext()) {
			  String item = iterator.next();
			  if (item == null)
			  	throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT, ResourceBundle.getString("EXC_IsNull_P1","tModelKeyArrayList.item"));
			  // Normalize items
				 item = StringHelper.whitespaceCollapse(item);
				 // Check normalized items
					 if (item.length() > 255)
						 throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG, ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[] {"255"}));
		   }
		}
		// Items keep their raw form here, unlike addTModelKey, which stores the collapsed value,
		// so this list may hold strings with uncollapsed whitespace.
		this.tModelKeyArrayList = tModelKeyArrayList;
	}
	
	/**
	 * Same null, collapse and 255-length rules as addTModelKey, applied to the business key list
	 * with its own message label.
	 */
	public void addBusinessKey(String item) throws InvalidParameterException {
		if (item == null)
			throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT, ResourceBundle.getString("EXC_IsNull_P1","businessKeyArrayList.item"));
		// Normalize items
			item = StringHelper.whitespaceCollapse(item);
			// Check normalized items
				if (item.length() > 255)
					throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG, ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[] {"255"}));
		if (businessKeyArrayList == null) {
			businessKeyArrayList = new StringArrayList();
		}
		businessKeyArrayList.add(item);
	}
	
	public StringArrayList getBusinessKeyArrayList() {
		return businessKeyArrayList;
	}
	
	/**
	 * Same rules as setTModelKeyArrayList: null clears the field, and the first bad item throws
	 * and leaves the old list untouched.
	 */
	public void setBusinessKeyArrayList(StringArrayList businessKeyArrayList) throws InvalidParameterException {
		if (businessKeyArrayList != null) {
		   // Only validates the items; the list is stored unchanged
		   StringArrayListIterator iterator = businessKeyArrayList.stringArrayListIterator();
		   while (iterator.hasNext()) {
			  String item = iterator.next();
			  if (item == null)
			  	throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT, ResourceBundle.getString("EXC_IsNull_P1","businessKeyArrayList.item"));
			  // Normalize items
				 item = StringHelper.whitespaceCollapse(item);
				 // Check normalized items
					 if (item.length() > 255)
						 throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG, ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[] {"255"}));
		   }
		}
		this.businessKeyArrayList = businessKeyArrayList;
	}
	
	/**
	 * Same null, collapse and 255-length rules as addTModelKey, for the service key list.
	 */
	public void addServiceKey(String item) throws InvalidParameterException {
		if (item == null)
			throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT, ResourceBundle.getString("EXC_IsNull_P1","serviceKeyArrayList.item"));
		// Normalize items
			item = StringHelper.whitespaceCollapse(item);
			// Check normalized items
				if (item.length() > 255)
					throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG, ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[] {"255"}));
		if (serviceKeyArrayList == null) {
			serviceKeyArrayList = new StringArrayList();
		}
		serviceKeyArrayList.add(item);
	}
	
	public StringArrayList getServiceKeyArrayList() {
		return serviceKeyArrayList;
	}
	
	/**
	 * Same validate-then-assign pattern as the other list setters; the collapsed values are used
	 * only for the length test.
	 */
	public void setServiceKeyArrayList(StringArrayList serviceKeyArrayList) throws InvalidParameterException {
		if (serviceKeyArrayList != null) {
		   // Only validates the items; the list is stored unchanged
		   StringArrayListIterator iterator = serviceKeyArrayList.stringArrayListIterator();
		   while (iterator.hasNext()) {
			  String item = iterator.next();
			  if (item == null)
			  	throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT, ResourceBundle.getString("EXC_IsNull_P1","serviceKeyArrayList.item"));
			  // Normalize items
				 item = StringHelper.whitespaceCollapse(item);
				 // Check normalized items
					 if (item.length() > 255)
						 throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG, ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[] {"255"}));
		   }
		}
		this.serviceKeyArrayList = serviceKeyArrayList;
	}
	
	/**
	 * Same null, collapse and 255-length rules as addTModelKey, for the binding key list.
	 */
	public void addBindingKey(String item) throws InvalidParameterException {
		if (item == null)
			throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT, ResourceBundle.getString("EXC_IsNull_P1","bindingKeyArrayList.item"));
		// Normalize items
			item = StringHelper.whitespaceCollapse(item);
			// Check normalized items
				if (item.length() > 255)
					throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG, ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[] {"255"}));
		if (bindingKeyArrayList == null) {
			bindingKeyArrayList = new StringArrayList();
		}
		bindingKeyArrayList.add(item);
	}
	
	public StringArrayList getBindingKeyArrayList() {
		return bindingKeyArrayList;
	}
	
	/**
	 * Same validate-then-assign pattern as the other list setters; a null argument clears the
	 * binding key list.
	 */
	public void setBindingKeyArrayList(StringArrayList bindingKeyArrayList) throws InvalidParameterException {
		if (bindingKeyArrayList != null) {
		   // Only validates the items; the list is stored unchanged
		   StringArrayListIterator iterator = bindingKeyArrayList.stringArrayListIterator();
		   while (iterator.hasNext()) {
			  String item = iterator.next();
			  if (item == null)
			  	throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT, ResourceBundle.getString("EXC_IsNull_P1","bindingKeyArrayList.item"));
			  // Normalize items
				 item = StringHelper.whitespaceCollapse(item);
				 // Check normalized items
					 if (item.length() > 255)
						 throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG, ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[] {"255"}));
		   }
		}
		this.bindingKeyArrayList = bindingKeyArrayList;
	}
	
	/**
	 * No check is made on the item here; it is appended to the lazily created assertion list as
	 * given.
	 */
	public void addPublisherAssertion(PublisherAssertion item) {
		if (publisherAssertionArrayList == null) {
			publisherAssertionArrayList = new PublisherAssertionArrayList();
		}
		publisherAssertionArrayList.add(item);
	}
	
	public PublisherAssertionArrayList getPublisherAssertionArrayList() {
		return publisherAssertionArrayList;
	}
	
	/**
	 * The list is stored as given with no item validation, even though the signature declares
	 * InvalidParameterException; null clears the field.
	 */
	public void setPublisherAssertionArrayList(PublisherAssertionArrayList publisherAssertionArrayList) throws InvalidParameterException {
		this.publisherAssertionArrayList = publisherAssertionArrayList;
	}
	
	// Serialization and deserialization ----------------------------------------
	
	public String toXML() {
		// Each toXML overload passes the same namespace and the element name "keys" with the
		// KeysSerializer singleton. They differ only in output target: a returned String, an
		// appended StringBuffer, a DOM Element built in the given Document, a Writer, or a
		// TokenWriter with an optional namespace map.
		return Helper.serialize(this, "http://ixretia.com/uddi/approval/5.0", "keys", KeysSerializer.getInstance());
	}
	
	public void toXML(StringBuffer stringBuffer) {
		Helper.serialize(this, "http://ixretia.com/uddi/approval/5.0", "keys", KeysSerializer.getInstance(), stringBuffer);
	}
	
	public Element toXML(Document document) {
		return Helper.serialize(this, "http://ixretia.com/uddi/approval/5.0", "keys", KeysSerializer.getInstance(), document);
	}
	
	public void toXML(Writer writer) {
		Helper.serialize(this, "http://ixretia.com/uddi/approval/5.0", "keys", KeysSerializer.getInstance(), writer);
	}
	
	public void toXML(TokenWriter tokenWriter) {
		Helper.serialize(this, "http://ixretia.com/uddi/approval/5.0", "keys", KeysSerializer.getInstance(), tokenWriter);
	}
	
	public void toXML(TokenWriter tokenWriter, Map namespaceMap) {
		Helper.serialize(this, "http://ixretia.com/uddi/approval/5.0", "keys", KeysSerializer.getInstance(), tokenWriter, namespaceMap);
	}
	
	public static Keys fromXML(String xmlData) throws InvalidParameterException, WrappedException {
		// Each fromXML overload mirrors toXML: Helper.deserialize reads a "keys" element in the
		// same namespace using KeysDeserializer, and the cast requires the deserializer to return
		// a Keys instance.
		return (Keys)Helper.deserialize("http://ixretia.com/uddi/approval/5.0", "keys", KeysDeserializer.getInstance(), xmlData);
	}
	
	public static Keys fromXML(Element xmlData) throws InvalidParameterException, WrappedException {
		return (Keys)Helper.deserialize("http://ixretia.com/uddi/approval/5.0", "keys", KeysDeserializer.getInstance(), xmlData);
	}
	
	public static Keys fromXML(Reader reader) throws InvalidParameterException, WrappedException {
		return (Keys)Helper.deserialize("http://ixretia.com/uddi/approval/5.0", "keys", KeysDeserializer.getInstance(), reader);
	}
	
	public static Keys fromXML(Tokenizer tokenizer) throws InvalidParameterException, WrappedException {
		return (Keys)Helper.deserialize("http://ixretia.com/uddi/approval/5.0", "keys", KeysDeserializer.getInstance(), tokenizer);
	}
	
	public static Keys fromXML(Tokenizer tokenizer, Map namespaceMap) throws InvalidParameterException, WrappedException {
		return (Keys)Helper.deserialize("http://ixretia.com/uddi/approval/5.0", "keys", KeysDeserializer.getInstance(), tokenizer, namespaceMap);
	}
	
	// Check and normalize methods ----------------------------------------------
	
	public void check() throws InvalidParameterException {
		// Super class fields
			super.check();
		// This object fields
			if (publisherAssertionArrayList != null) {
			   // Only the assertion list is checked here, after the superclass check; the four
			   // string lists are validated when items are added or set, not in check().
			   publisherAssertionArrayList.check();
			}
	}
	
	public boolean normalize() {
		// Starts true and becomes false as soon as any present list fails to normalize; fields
		// that are already null leave it unchanged.
		boolean normalized = true;
		// Inspect tModelKeyArrayList item
			if (tModelKeyArrayList != null) {
			   // A true result from the list's own normalize() makes this object drop the list by
			   // nulling the field. For example, if the tModel list normalizes to true and the
			   // business list to false, tModelKeyArrayList becomes null, the business list is
			   // kept, and the method returns false.
			   if (tModelKeyArrayList.normalize()) {
				   tModelKeyArrayList = null;
			   } else {
				  normalized = false;
			   }
			}
		
		// Inspect businessKeyArrayList item
			if (businessKeyArrayList != null) {
			   if (businessKeyArrayList.normalize()) {
				   businessKeyArrayList = null;
			   } else {
				  normalized = false;
			   }
			}
		
		// Inspect serviceKeyArrayList item
			if (serviceKeyArrayList != null) {
			   if (serviceKeyArrayList.normalize()) {
				   serviceKeyArrayList = null;
			   } else {
				  normalized = false;
			   }
			}
		
		// Inspect bindingKeyArrayList item
			if (bindingKeyArrayList != null) {
			   if (bindingKeyArrayList.normalize()) {
				   bindingKeyArrayList = null;
			   } else {
				  normalized = false;
			   }
			}
		
		// Inspect publisherAssertionArrayList item
			if (publisherAssertionArrayList != null) {
			   if (publisherAssertionArrayList.normalize()) {
				   publisherAssertionArrayList = null;
			   } else {
				  normalized = false;
			   }
			}
		
		// True here means every one of the five list fields is now null.
		return normalized;
	}
	
	// Clonning -----------------------------------------------------------------
	
	public Object clone() throws CloneNotSupportedException {
		// super.clone() gives a shallow copy, so each non-null list is then replaced with its own
		// clone; adding to a clone's list then leaves the original's list unchanged.
		Keys theClone = (Keys)super.clone();
		if (tModelKeyArrayList != null)
		   theClone.tModelKeyArrayList = (StringArrayList)tModelKeyArrayList.clone();
		if (businessKeyArrayList != null)
		   theClone.businessKeyArrayList = (StringArrayList)businessKeyArrayList.clone();
		if (serviceKeyArrayList != null)
		   theClone.serviceKeyArrayList = (StringArrayList)serviceKeyArrayList.clone();
		if (bindingKeyArrayList != null)
		   theClone.bindingKeyArrayList = (StringArrayList)bindingKeyArrayList.clone();
		if (publisherAssertionArrayList != null)
		   theClone.publisherAssertionArrayList = (PublisherAssertionArrayList)publisherAssertionArrayList.clone();
		return theClone;
	}
	
	// Value comparison ---------------------------------------------------------
	
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof Keys)) return false;
		Keys other = (Keys)o;
		// Each list is compared null-safely: two nulls match, null against non-null does not, and
		// otherwise the list's equals decides. Superclass state is not compared.
		if (tModelKeyArrayList != null ? !tModelKeyArrayList.equals(other.tModelKeyArrayList) : other.tModelKeyArrayList != null) return false;
		if (businessKeyArrayList != null ? !businessKeyArrayList.equals(other.businessKeyArrayList) : other.businessKeyArrayList != null) return false;
		if (serviceKeyArrayList != null ? !serviceKeyArrayList.equals(other.serviceKeyArrayList) : other.serviceKeyArrayList != null) return false;
		if (bindingKeyArrayList != null ? !bindingKeyArrayList.equals(other.bindingKeyArrayList) : other.bindingKeyArrayList != null) return false;
		if (publisherAssertionArrayList != null ? !publisherAssertionArrayList.equals(other.publisherAssertionArrayList) : other.publisherAssertionArrayList != null) return false;
		return true;
	}
	
	public int hashCode() {
		// Starting from the superclass hash, each step multiplies by 29 and adds the next list's
		// hash, or 0 when that list is null.
		int result = super.hashCode();
		result = 29 * result + (tModelKeyArrayList != null ? tModelKeyArrayList.hashCode() : 0);
		result = 29 * result + (businessKeyArrayList != null ? businessKeyArrayList.hashCode() : 0);
		result = 29 * result + (serviceKeyArrayList != null ? serviceKeyArrayList.hashCode() : 0);
		result = 29 * result + (bindingKeyArrayList != null ? bindingKeyArrayList.hashCode() : 0);
		result = 29 * result + (publisherAssertionArrayList != null ? publisherAssertionArrayList.hashCode() : 0);
		return result;
	}
}
