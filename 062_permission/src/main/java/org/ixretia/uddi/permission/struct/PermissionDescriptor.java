package org.ixretia.uddi.permission.struct;

import org.garnetor.util.WrappedException;
import org.ixretia.uddi.InvalidParameterErrorCodes;
import org.ixretia.uddi.InvalidParameterException;
import org.ixretia.uddi.ResourceBundle;
import org.ixretia.uddi.client.base.StringArrayList;
import org.ixretia.uddi.client.base.StringArrayListIterator;
import org.ixretia.uddi.permission.serialization.PermissionDescriptorDeserializer;
import org.ixretia.uddi.permission.serialization.PermissionDescriptorSerializer;
import org.ixretia.uddi.permission.util.Helper;
import org.w3c.dom.Element;

/**
 * Describes a permission by its type, name and actions.
 */
public class PermissionDescriptor extends org.ixretia.uddi.client.base.UDDIObject implements Cloneable, java.io.Serializable {

    /**
     * Type of permission object.
     */
    protected String type;

    /**
     * Name of the permission object.
     */
    protected String name;

    /**
     * List of actions.
     */
    protected StringArrayList actionArrayList;

    /**
     * PermissionDescriptor default constructor.
     */
    public PermissionDescriptor() {
    }

    /**
     * PermissionDescriptor constructor with mandatory fields.
     */
    public PermissionDescriptor(String type, String name) throws InvalidParameterException {
        // The setters run in order, so a null type is reported before name is looked at, and both
        // setters' checks apply here: a descriptor built this way always has a non-null type and a
        // name of 1 to 255 characters.
        this.setType(type);
        this.setName(name);
    }

    /**
     * PermissionDescriptor constructor with all simple type content elements and
     * joins.
     */
    public PermissionDescriptor(String type, String name, StringArrayList actionArrayList) throws InvalidParameterException {
        // Type, name and actions are checked in that order, so an invalid action is reported only
        // after type and name have passed; the exception ends construction, so no half-set object
        // is returned.
        this.setType(type);
        this.setName(name);
        this.setActionArrayList(actionArrayList);
    }

    /**
     * Gets the type field.
     */
    public String getType() {
        return type;
    }

    /**
     * Sets the type field.
     */
    public void setType(String type) throws InvalidParameterException {
        // Type only has to be non-null; unlike name and the actions, it has no length limit.
        if (type == null)
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT, ResourceBundle.getString("EXC_IsNull_P1", "PermissionDescriptor.type"));

        this.type = type;
    }

    /**
     * Gets the name field.
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the name field.
     */
    public void setName(String name) throws InvalidParameterException {
        // A null name is reported as a missing element, not as a name that is too short.
        if (name == null)
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT, ResourceBundle.getString("EXC_IsNull_P1", "PermissionDescriptor.name"));

        if (name != null) {
            // Accepted name length is 1 to 255 characters inclusive: "" fails as too short and a
            // 256-character name fails as too long. On failure the field keeps its previous value.
            if (name.length() < 1)
                throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_SHORT, ResourceBundle.getString("EXC_ValueTooShort_P1", new Object[]{"1"}));

            if (name.length() > 255)
                throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG, ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[]{"255"}));
        }

        this.name = name;
    }

    /**
     * Adds a Action to the actionArrayList.
     */
    public void addAction(String item) throws InvalidParameterException {
        // Each action follows the same rules as name: non-null and 1 to 255 characters. All checks
        // run before the list is created, so a rejected first item leaves the list null.
        if (item == null)
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT, ResourceBundle.getString("EXC_IsNull_P1", "actionArrayList.item"));

        if (item.length() < 1)
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_SHORT, ResourceBundle.getString("EXC_ValueTooShort_P1", new Object[]{"1"}));

        if (item.length() > 255)
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG, ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[]{"255"}));

        // The list is created on the first successful add; until then getActionArrayList returns
        // null, not an empty list.
        if (actionArrayList == null)
            actionArrayList = new StringArrayList();

        actionArrayList.add(item);
    }

    /**
     * Gets the actionArrayList field.
     */
    public StringArrayList getActionArrayList() {
        // Returns the held list itself, so items added through it are seen by this descriptor
        // without the length checks of addAction.
        return actionArrayList;
    }

    /**
     * Sets the actionArrayList field.
     */
    public void setActionArrayList(StringArrayList actionArrayList) throws InvalidParameterException {
        // Null is accepted and clears the actions. Every item is checked before the assignment, so
        // a list with one bad item is rejected whole and the previous list stays in place.
        if (actionArrayList != null) {
            StringArrayListIterator stringArrayListIterator = actionArrayList.stringArrayListIterator();
            while (stringArrayListIterator.hasNext()) {
                String item = stringArrayListIterator.next();

                if (item == null)
                    throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT, ResourceBundle.getString("EXC_IsNull_P1", "actionArrayList.item"));

                if (item.length() < 1)
                    throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_SHORT, ResourceBundle.getString("EXC_ValueTooShort_P1", new Object[]{"1"}));

                if (item.length() > 255)
                    throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG, ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[]{"255"}));
            }
        }

        // The list is kept by reference, so later changes the caller makes to it are seen here.
        this.actionArrayList = actionArrayList;
    }

    /**
     * Returns data in xml format.
     */
    public String toXML() {
        // Every toXML overload writes the element "permissionDescriptor" in the same namespace;
        // fromXML reads that same pair, so both sides must change together.
        return Helper.serialize(this, "http://ixretia.com/uddi/permission/5.0", "permissionDescriptor", PermissionDescriptorSerializer.getInstance());
    }

    /**
     * Returns data in StringBuffer.
     */
    public void toXML(StringBuffer sb) {
        Helper.serialize(this, "http://ixretia.com/uddi/permission/5.0", "permissionDescriptor", PermissionDescriptorSerializer.getInstance(), sb);
    }

    /**
     * Returns data as xml into DOM Element.
     */
    public org.w3c.dom.Element toXML(org.w3c.dom.Document doc) {
        return Helper.serialize(this, "http://ixretia.com/uddi/permission/5.0", "permissionDescriptor", PermissionDescriptorSerializer.getInstance(), doc);
    }

    /**
     * Returns data in xml format into Writer.
     */
    public void toXML(java.io.Writer writer) {
        Helper.serialize(this, "http://ixretia.com/uddi/permission/5.0", "permissionDescriptor", PermissionDescriptorSerializer.getInstance(), writer);
    }

    /**
     * Returns data in xml format into TokenWriter.
     */
    public void toXML(org.garnetor.xml.TokenWriter tokenWriter) {
        Helper.serialize(this, "http://ixretia.com/uddi/permission/5.0", "permissionDescriptor", PermissionDescriptorSerializer.getInstance(), tokenWriter);
    }

    /**
     * Returns data in xml format into TokenWriter.
     */
    public void toXML(org.garnetor.xml.TokenWriter tokenWriter, java.util.Map nsMapping) {
        Helper.serialize(this, "http://ixretia.com/uddi/permission/5.0", "permissionDescriptor", PermissionDescriptorSerializer.getInstance(), tokenWriter, nsMapping);
    }

    /**
     * Returns PermissionDescriptor object created from xml data. XML Data must be
     * formated acording to UDDI data type definition.
     *
     * @throws InvalidParameterException thrown if XML data is not valid
     * @throws WrappedException          thrown if XML parser fails
     */
    public static PermissionDescriptor fromXML(String xmlData) throws InvalidParameterException, org.garnetor.util.WrappedException {
        // The cast relies on the deserializer registered for this element returning a
        // PermissionDescriptor.
        return (PermissionDescriptor) Helper.deserialize("http://ixretia.com/uddi/permission/5.0", "permissionDescriptor", PermissionDescriptorDeserializer.getInstance(), xmlData);
    }

    /**
     * Returns PermissionDescriptor object created from xml data. XML Data must be
     * formated acording to UDDI data type definition.
     *
     * @throws InvalidParameterException thrown if XML data is not valid
     * @throws WrappedException          thrown if XML parser fails
     */
    public static PermissionDescriptor fromXML(Element xmlData) throws InvalidParameterException, org.garnetor.util.WrappedException {
        return (PermissionDescriptor) Helper.deserialize("http://ixretia.com/uddi/permission/5.0", "permissionDescriptor", PermissionDescriptorDeserializer.getInstance(), xmlData);
    }

    /**
     * Returns PermissionDescriptor object created from xml data. XML Data must be
     * formated acording to UDDI data type definition.
     *
     * @throws InvalidParameterException thrown if XML data is not valid
     * @throws WrappedException          thrown if XML parser fails
     */
    public static PermissionDescriptor fromXML(java.io.Reader reader) throws InvalidParameterException, org.garnetor.util.WrappedException {
        return (PermissionDescriptor) Helper.deserialize("http://ixretia.com/uddi/permission/5.0", "permissionDescriptor", PermissionDescriptorDeserializer.getInstance(), reader);
    }

    /**
     * Returns PermissionDescriptor object created from xml data. XML Data must be
     * formated acording to UDDI data type definition.
     *
     * @throws InvalidParameterException thrown if XML data is not valid
     * @throws WrappedException          thrown if XML parser fails
     */
    public static PermissionDescriptor fromXML(org.garnetor.xml.Tokenizer tokenizer) throws InvalidParameterException, org.garnetor.util.WrappedException {
        return (PermissionDescriptor) Helper.deserialize("http://ixretia.com/uddi/permission/5.0", "permissionDescriptor", PermissionDescriptorDeserializer.getInstance(), tokenizer);
    }

    /**
     * Returns PermissionDescriptor object created from xml data. XML Data must be
     * formated acording to UDDI data type definition.
     *
     * @throws InvalidParameterException thrown if XML data is not valid
     * @throws WrappedException          thrown if XML parser fails
     */
    public static PermissionDescriptor fromXML(org.garnetor.xml.Tokenizer tokenizer, java.util.Map mapping) throws InvalidParameterException, org.garnetor.util.WrappedException {
        return (PermissionDescriptor) Helper.deserialize("http://ixretia.com/uddi/permission/5.0", "permissionDescriptor", PermissionDescriptorDeserializer.getInstance(), tokenizer, mapping);
    }

    /**
     * Validates mandatory fields.
     *
     * @throws InvalidParameterException thrown if data validation fails
     */
    public void check() throws InvalidParameterException {
        // The default constructor leaves type and name null, so they are checked again here;
        // lengths and actions are not rechecked.
        super.check();

        if (type == null)
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT, ResourceBundle.getString("EXC_IsNull_P1", "PermissionDescriptor.type"));

        if (name == null)
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT, ResourceBundle.getString("EXC_IsNull_P1", "PermissionDescriptor.name"));
    }

    /**
     * Removes next attributes of object: arrays which has size = 0;
     *
     * @return true if object becomes empty;
     */
    public boolean normalize() {
        // The object counts as empty only if type, name and action list are all absent. An action
        // list that normalizes to empty is set to null and does not count.
        boolean empty = true;

        if (type != null)
            empty = false;

        if (name != null)
            empty = false;

        if (actionArrayList != null) {
            if (actionArrayList.normalize())
                actionArrayList = null;
            else
                empty = false;
        }

        return empty;
    }

    /**
     * Clones this object.
     */
    public Object clone() throws CloneNotSupportedException {
        // super.clone copies fields shallowly; the Strings can be shared because they are
        // immutable, while the action list is cloned so the copy's list is a different object from
        // this one's.
        PermissionDescriptor tmp = (PermissionDescriptor) super.clone();

        if (actionArrayList != null)
            tmp.actionArrayList = (StringArrayList) actionArrayList.clone();

        return tmp;
    }

    /**
     * Compares this object with supplied object.
     */
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof PermissionDescriptor)) return false;

        final PermissionDescriptor that = (PermissionDescriptor) o;

        // A null field equals only null, so an absent action list differs from an empty one until
        // normalize turns the empty list into null.
        if (type != null ? !type.equals(that.type) : that.type != null) return false;
        if (name != null ? !name.equals(that.name) : that.name != null) return false;
        if (actionArrayList != null ? !actionArrayList.equals(that.actionArrayList) : that.actionArrayList != null) return false;

        return true;
    }

    /**
     * Returns hash code value of this object.
     */
    public int hashCode() {
        int result = super.hashCode();
        // Fields are mixed in the same order equals compares them (type, name, actions), each step
        // multiplying by 29; a null field adds 0.
        result = 29 * result + (type != null ? type.hashCode() : 0);
        result = 29 * result + (name != null ? name.hashCode() : 0);
        result = 29 * result + (actionArrayList != null ? actionArrayList.hashCode() : 0);
        return result;
    }
}
