package org.ixretia.uddi.client.v2.struct;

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
import org.ixretia.uddi.client.v2.serialization.Save_tModelDeserializer;
import org.ixretia.uddi.client.v2.serialization.Save_tModelSerializer;
import org.ixretia.uddi.client.v2.util.Helper;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Saves tModels.
 */
public class Save_tModel extends UDDIObject implements Cloneable,
        Serializable {

    protected String generic = "2.0";
    protected String authInfo;
    protected TModelArrayList tModelArrayList;

    public Save_tModel() {
    }

    /**
     * The generic attribute.
     *
     * @return value of generic
     */
    public String getGeneric() {
        return generic;
    }

    /**
     * The generic attribute.
     *
     * @param generic value of generic
     *
     * @throws InvalidParameterException if the value is not valid
     */
    public void setGeneric(String generic) throws InvalidParameterException {
        if (generic == null) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT,
                    ResourceBundle.getString("EXC_IsNull_P1", "Save_tModel.generic"));
        }
        if (generic != null && generic.length() > 8) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG,
                    ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[] {"8"}));
        }
        this.generic = generic;
    }

    /**
     * The &lt;authInfo&gt; element.
     *
     * @return value of authInfo
     */
    public String getAuthInfo() {
        return authInfo;
    }

    /**
     * The &lt;authInfo&gt; element.
     *
     * @param authInfo value of authInfo
     *
     * @throws InvalidParameterException if the value is not valid
     */
    public void setAuthInfo(String authInfo) throws InvalidParameterException {
        if (authInfo == null) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT,
                    ResourceBundle.getString("EXC_IsNull_P1", "Save_tModel.authInfo"));
        }
        if (authInfo != null && authInfo.length() > 4096) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG,
                    ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[] {"4096"}));
        }
        this.authInfo = authInfo;
    }

    /**
     * The &lt;tModel&gt; elements.
     *
     * @return value of tModelArrayList
     */
    public TModelArrayList getTModelArrayList() {
        return tModelArrayList;
    }

    /**
     * The &lt;tModel&gt; elements.
     *
     * @param tModelArrayList value of tModelArrayList
     *
     * @throws InvalidParameterException if the value is not valid
     */
    public void setTModelArrayList(TModelArrayList tModelArrayList) throws InvalidParameterException {
        if (tModelArrayList == null) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT,
                    ResourceBundle.getString("EXC_IsNull_P1", "Save_tModel.tModelArrayList"));
        }
        this.tModelArrayList = tModelArrayList;
    }

    /**
     * Adds one tModel to the list, creating the list when it is not there.
     */
    public void addTModel(TModel tModel) {
        if (tModelArrayList == null) {
            tModelArrayList = new TModelArrayList();
        }
        tModelArrayList.add(tModel);
    }

    /**
     * @return XML representation
     */
    public String toXML() {
        return Helper.serialize(this, "urn:uddi-org:api_v2", "save_tModel", Save_tModelSerializer.getInstance());
    }

    /**
     * @param buffer the XML representation will be appended at the end
     */
    public void toXML(StringBuffer buffer) {
        Helper.serialize(this, "urn:uddi-org:api_v2", "save_tModel", Save_tModelSerializer.getInstance(), buffer);
    }

    /**
     * @param ownerDocument an owner document
     *
     * @return DOM representation
     */
    public Element toXML(Document ownerDocument) {
        return Helper.serialize(this, "urn:uddi-org:api_v2", "save_tModel", Save_tModelSerializer.getInstance(), ownerDocument);
    }

    /**
     * @param writer XML representation will be send to this writer
     */
    public void toXML(Writer writer) {
        Helper.serialize(this, "urn:uddi-org:api_v2", "save_tModel", Save_tModelSerializer.getInstance(), writer);
    }

    /**
     * @param tokenWriter XML representation will be send to this token writer
     */
    public void toXML(TokenWriter tokenWriter) {
        Helper.serialize(this, "urn:uddi-org:api_v2", "save_tModel", Save_tModelSerializer.getInstance(), tokenWriter);
    }

    /**
     * @param tokenWriter XML representation will be send to this token writer
     * @param prefixMapping a serialization mapping for extension structures
     */
    public void toXML(TokenWriter tokenWriter, Map prefixMapping) {
        Helper.serialize(this, "urn:uddi-org:api_v2", "save_tModel", Save_tModelSerializer.getInstance(), tokenWriter, prefixMapping);
    }

    /**
     * @param string XML representation
     *
     * @return an object
     *
     * @throws InvalidParameterException if not valid
     * @throws WrappedException if the XML cannot be read
     */
    public static Save_tModel fromXML(String string) throws InvalidParameterException, WrappedException {
        return (Save_tModel) Helper.deserialize("urn:uddi-org:api_v2", "save_tModel", Save_tModelDeserializer.getInstance(), string);
    }

    /**
     * @param element pre-parsed DOM representation
     *
     * @return an object
     */
    public static Save_tModel fromXML(Element element) throws InvalidParameterException, WrappedException {
        return (Save_tModel) Helper.deserialize("urn:uddi-org:api_v2", "save_tModel", Save_tModelDeserializer.getInstance(), element);
    }

    /**
     * @param reader XML representation
     *
     * @return an object
     */
    public static Save_tModel fromXML(Reader reader) throws InvalidParameterException, WrappedException {
        return (Save_tModel) Helper.deserialize("urn:uddi-org:api_v2", "save_tModel", Save_tModelDeserializer.getInstance(), reader);
    }

    /**
     * @param tokenizer a token based processor
     *
     * @return an object
     */
    public static Save_tModel fromXML(Tokenizer tokenizer) throws InvalidParameterException, WrappedException {
        return (Save_tModel) Helper.deserialize("urn:uddi-org:api_v2", "save_tModel", Save_tModelDeserializer.getInstance(), tokenizer);
    }

    /**
     * @param tokenizer a token based processor
     * @param prefixMapping a deserialization mapping for extension structures
     *
     * @return an object
     */
    public static Save_tModel fromXML(Tokenizer tokenizer, Map prefixMapping)
            throws InvalidParameterException, WrappedException {
        return (Save_tModel) Helper.deserialize("urn:uddi-org:api_v2", "save_tModel", Save_tModelDeserializer.getInstance(), tokenizer, prefixMapping);
    }

    /**
     * @see UDDIObject#check
     */
    public void check() throws InvalidParameterException {
        super.check();
        if (generic == null) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT,
                    ResourceBundle.getString("EXC_IsNull_P1", "Save_tModel.generic"));
        }
        if (generic != null && generic.length() > 8) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG,
                    ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[] {"8"}));
        }
        if (authInfo == null) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT,
                    ResourceBundle.getString("EXC_IsNull_P1", "Save_tModel.authInfo"));
        }
        if (authInfo != null && authInfo.length() > 4096) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG,
                    ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[] {"4096"}));
        }
        if (tModelArrayList == null || tModelArrayList.size() == 0) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT,
                    ResourceBundle.getString("EXC_IsNull_P1", "Save_tModel.tModelArrayList"));
        }
        if (tModelArrayList != null) {
            tModelArrayList.check();
        }
    }

    /**
     * @see UDDIObject#normalize
     */
    public boolean normalize() {
        boolean empty = super.normalize();
        if (tModelArrayList != null && tModelArrayList.normalize()) {
            tModelArrayList = null;
        }
        return empty && generic == null && authInfo == null && tModelArrayList == null;
    }

    /**
     * @see UDDIObject#clone
     */
    public Object clone() throws CloneNotSupportedException {
        Save_tModel result = (Save_tModel) super.clone();
        if (tModelArrayList != null) {
            result.tModelArrayList = (TModelArrayList) tModelArrayList.clone();
        }
        return result;
    }

    /**
     * @see UDDIObject#equals
     */
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Save_tModel) || !super.equals(other)) {
            return false;
        }
        Save_tModel cmp = (Save_tModel) other;
        return equals(generic, cmp.generic)
               && equals(authInfo, cmp.authInfo)
               && equals(tModelArrayList, cmp.tModelArrayList);
    }

    /**
     * @see UDDIObject#hashCode
     */
    public int hashCode() {
        int result = super.hashCode();
        result = result * 31 + hashCode(generic);
        result = result * 31 + hashCode(authInfo);
        result = result * 31 + hashCode(tModelArrayList);
        return result;
    }

}
