/*
 * Holds a subscription filter as a choice of one among ten UDDI v3 inquiry requests, validates,
 * normalizes, copies and compares it, and converts it to and from XML under the namespace
 * urn:uddi-org:sub_v3 with root element subscriptionFilter. Every typed constructor routes through
 * its setter. Each setter rejects null and then calls clearChoice to null the other nine fields,
 * so state built only through the public API never holds two choices. All XML work is delegated to
 * Helper together with the singleton serializer or deserializer. check() enforces the one-choice
 * rule on whatever state is present, and normalize() may null fields, after which check() can
 * fail.
 */
package org.ixretia.uddi.client.subscription.v3.struct;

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
import org.ixretia.uddi.client.subscription.v3.serialization.SubscriptionFilterDeserializer;
import org.ixretia.uddi.client.subscription.v3.serialization.SubscriptionFilterSerializer;
import org.ixretia.uddi.client.subscription.v3.util.Helper;
import org.ixretia.uddi.client.v3.struct.Find_binding;
import org.ixretia.uddi.client.v3.struct.Find_business;
import org.ixretia.uddi.client.v3.struct.Find_relatedBusinesses;
import org.ixretia.uddi.client.v3.struct.Find_service;
import org.ixretia.uddi.client.v3.struct.Find_tModel;
import org.ixretia.uddi.client.v3.struct.Get_assertionStatusReport;
import org.ixretia.uddi.client.v3.struct.Get_bindingDetail;
import org.ixretia.uddi.client.v3.struct.Get_businessDetail;
import org.ixretia.uddi.client.v3.struct.Get_serviceDetail;
import org.ixretia.uddi.client.v3.struct.Get_tModelDetail;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Cloneable and Serializable mark it for the clone() override below and for Java serialization.
 * All ten fields are protected, so subclasses and classes in this package can assign them
 * directly. Such writes skip the setters' null check and clearing, which is why check() tests
 * exclusivity again instead of trusting the setters.
 */
public class SubscriptionFilter extends UDDIObject implements Cloneable, Serializable {

    // Exactly one of the following fields is set at a time (a choice).
    protected Find_binding find_binding;

    /**
     * Second in the fixed order that check() tests and that normalize(), clone(), equals() and
     * hashCode() visit. Like every choice field, it is null whenever another choice was set
     * through a setter afterwards.
     */
    protected Find_business find_business;

    protected Find_relatedBusinesses find_relatedBusinesses;

    protected Find_service find_service;

    protected Find_tModel find_tModel;

    /**
     * First of the five Get_ choices. clearChoice treats the Find_ and Get_ fields alike, so
     * setting any one of the ten clears all the rest, not only those of the same group.
     */
    protected Get_bindingDetail get_bindingDetail;

    protected Get_businessDetail get_businessDetail;

    protected Get_serviceDetail get_serviceDetail;

    protected Get_tModelDetail get_tModelDetail;

    /**
     * Last field in the order. check() reaches its branch only after the other nine were found
     * null, and if this one is null as well, check() throws.
     */
    protected Get_assertionStatusReport get_assertionStatusReport;

    /**
     * Leaves all ten choices null. Such a filter fails check() with E_UNSUPPORTED until exactly
     * one setter has been called on it.
     */
    public SubscriptionFilter() {
    }

    /**
     * Delegates to the setter rather than assigning, so a null argument throws
     * InvalidParameterException with E_MISSING_REQUIRED_ELEMENT instead of yielding an empty
     * filter. The same holds for each typed constructor below.
     */
    public SubscriptionFilter(Find_binding find_binding) throws InvalidParameterException {
        setFind_binding(find_binding);
    }

    public SubscriptionFilter(Find_business find_business) throws InvalidParameterException {
        setFind_business(find_business);
    }

    public SubscriptionFilter(Find_relatedBusinesses find_relatedBusinesses) throws InvalidParameterException {
        setFind_relatedBusinesses(find_relatedBusinesses);
    }

    public SubscriptionFilter(Find_service find_service) throws InvalidParameterException {
        setFind_service(find_service);
    }

    public SubscriptionFilter(Find_tModel find_tModel) throws InvalidParameterException {
        setFind_tModel(find_tModel);
    }

    public SubscriptionFilter(Get_bindingDetail get_bindingDetail) throws InvalidParameterException {
        setGet_bindingDetail(get_bindingDetail);
    }

    public SubscriptionFilter(Get_businessDetail get_businessDetail) throws InvalidParameterException {
        setGet_businessDetail(get_businessDetail);
    }

    public SubscriptionFilter(Get_serviceDetail get_serviceDetail) throws InvalidParameterException {
        setGet_serviceDetail(get_serviceDetail);
    }

    public SubscriptionFilter(Get_tModelDetail get_tModelDetail) throws InvalidParameterException {
        setGet_tModelDetail(get_tModelDetail);
    }

    /**
     * Last of the ten typed constructors. Since every field starts null in a new object, the
     * clearChoice call inside the setter changes nothing here, but the setter's null check still
     * applies.
     */
    public SubscriptionFilter(Get_assertionStatusReport get_assertionStatusReport) throws InvalidParameterException {
        setGet_assertionStatusReport(get_assertionStatusReport);
    }

    public Find_binding getFind_binding() {
        // Returns the stored reference itself, not a copy, so changes made through the returned
        // object alter this filter. The result is null when no choice was set or when another
        // choice replaced this one.
        return find_binding;
    }

    public void setFind_binding(Find_binding find_binding) throws InvalidParameterException {
        // The null test comes before clearChoice, so a rejected call leaves the current choice
        // untouched. Passing null is therefore not a way to empty the filter; only a different
        // setter or normalize() removes a choice.
        if (find_binding == null)
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT,ResourceBundle.getString("EXC_IsNull_P1","SubscriptionFilter.find_binding"));
        // Clears the nine other fields before this one is stored. The string must equal the
        // literal tested in clearChoice exactly, or no branch matches and nothing is cleared.
        clearChoice("find_binding");
        this.find_binding = find_binding;
    }

    public Find_business getFind_business() {
        // Null unless find_business is the most recently set choice, or it was assigned directly
        // by a subclass.
        return find_business;
    }

    public void setFind_business(Find_business find_business) throws InvalidParameterException {
        if (find_business == null)
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT,ResourceBundle.getString("EXC_IsNull_P1","SubscriptionFilter.find_business"));
        // Example: after setFind_binding(a) and then setFind_business(b), this call has nulled
        // find_binding, so getFind_binding() returns null and only b remains set.
        clearChoice("find_business");
        this.find_business = find_business;
    }

    public Find_relatedBusinesses getFind_relatedBusinesses() {
        return find_relatedBusinesses;
    }

    public void setFind_relatedBusinesses(Find_relatedBusinesses find_relatedBusinesses) throws InvalidParameterException {
        if (find_relatedBusinesses == null)
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT,ResourceBundle.getString("EXC_IsNull_P1","SubscriptionFilter.find_relatedBusinesses"));
        // The name passed here must stay in step with the third branch of clearChoice whenever a
        // field is renamed, since the two are linked only by this string.
        clearChoice("find_relatedBusinesses");
        this.find_relatedBusinesses = find_relatedBusinesses;
    }

    public Find_service getFind_service() {
        return find_service;
    }

    public void setFind_service(Find_service find_service) throws InvalidParameterException {
        if (find_service == null)
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT,ResourceBundle.getString("EXC_IsNull_P1","SubscriptionFilter.find_service"));
        // Setting the same choice twice simply replaces the old object, because clearChoice never
        // touches the field it is named after.
        clearChoice("find_service");
        this.find_service = find_service;
    }

    public Find_tModel getFind_tModel() {
        return find_tModel;
    }

    public void setFind_tModel(Find_tModel find_tModel) throws InvalidParameterException {
        if (find_tModel == null)
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT,ResourceBundle.getString("EXC_IsNull_P1","SubscriptionFilter.find_tModel"));
        // Replaces any active choice, including one of the Get_ requests, because clearChoice
        // nulls fields of both groups.
        clearChoice("find_tModel");
        this.find_tModel = find_tModel;
    }

    public Get_bindingDetail getGet_bindingDetail() {
        // The object is stored by reference in the setter, so this returns the very instance that
        // was passed in.
        return get_bindingDetail;
    }

    public void setGet_bindingDetail(Get_bindingDetail get_bindingDetail) throws InvalidParameterException {
        if (get_bindingDetail == null)
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT,ResourceBundle.getString("EXC_IsNull_P1","SubscriptionFilter.get_bindingDetail"));
        // Only after the other nine are null is the new value stored, so check() will take the
        // get_bindingDetail branch unless an earlier field is assigned directly later.
        clearChoice("get_bindingDetail");
        this.get_bindingDetail = get_bindingDetail;
    }

    public Get_businessDetail getGet_businessDetail() {
        return get_businessDetail;
    }

    public void setGet_businessDetail(Get_businessDetail get_businessDetail) throws InvalidParameterException {
        if (get_businessDetail == null)
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT,ResourceBundle.getString("EXC_IsNull_P1","SubscriptionFilter.get_businessDetail"));
        // Same ordering as the other setters: the null argument check, then clearing the others,
        // then assignment. A failure at the first step leaves the object exactly as before.
        clearChoice("get_businessDetail");
        this.get_businessDetail = get_businessDetail;
    }

    public Get_serviceDetail getGet_serviceDetail() {
        return get_serviceDetail;
    }

    public void setGet_serviceDetail(Get_serviceDetail get_serviceDetail) throws InvalidParameterException {
        if (get_serviceDetail == null)
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT,ResourceBundle.getString("EXC_IsNull_P1","SubscriptionFilter.get_serviceDetail"));
        // The string names the field being kept, not a field to clear. clearChoice leaves
        // get_serviceDetail as it is and nulls the rest.
        clearChoice("get_serviceDetail");
        this.get_serviceDetail = get_serviceDetail;
    }

    public Get_tModelDetail getGet_tModelDetail() {
        return get_tModelDetail;
    }

    public void setGet_tModelDetail(Get_tModelDetail get_tModelDetail) throws InvalidParameterException {
        if (get_tModelDetail == null)
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT,ResourceBundle.getString("EXC_IsNull_P1","SubscriptionFilter.get_tModelDetail"));
        // After this call getGet_tModelDetail() returns the argument, and every other getter of
        // the class returns null.
        clearChoice("get_tModelDetail");
        this.get_tModelDetail = get_tModelDetail;
    }

    public Get_assertionStatusReport getGet_assertionStatusReport() {
        return get_assertionStatusReport;
    }

    public void setGet_assertionStatusReport(Get_assertionStatusReport get_assertionStatusReport) throws InvalidParameterException {
        if (get_assertionStatusReport == null)
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT,ResourceBundle.getString("EXC_IsNull_P1","SubscriptionFilter.get_assertionStatusReport"));
        // Its branch is last in clearChoice, so it is reached only after nine failed string
        // comparisons. The outcome is the same as for any other name.
        clearChoice("get_assertionStatusReport");
        this.get_assertionStatusReport = get_assertionStatusReport;
    }

    /**
     * Nulls every choice field except the one named, so the calling setter can then store its own
     * value. The name is compared with equals against ten literals. An unmatched or misspelled
     * name clears nothing, and a null name would throw NullPointerException from name.equals.
     */
    private void clearChoice(String name) {
        // Each branch lists the nine other fields. Adding an eleventh choice means adding it to
        // all ten existing branches and writing a new branch for it.
        if (name.equals("find_binding")) {
            this.find_business = null;
            this.find_relatedBusinesses = null;
            this.find_service = null;
            this.find_tModel = null;
            this.get_bindingDetail = null;
            this.get_businessDetail = null;
            this.get_serviceDetail = null;
            this.get_tModelDetail = null;
            this.get_assertionStatusReport = null;
        } else
        if (name.equals("find_business")) {
            this.find_binding = null;
            this.find_relatedBusinesses = null;
            this.find_service = null;
            this.find_tModel = null;
            this.get_bindingDetail = null;
            this.get_businessDetail = null;
            this.get_serviceDetail = null;
            this.get_tModelDetail = null;
            this.get_assertionStatusReport = null;
        } else
        if (name.equals("find_relatedBusinesses")) {
            this.find_binding = null;
            this.find_business = null;
            this.find_service = null;
            this.find_tModel = null;
            this.get_bindingDetail = null;
            this.get_businessDetail = null;
            this.get_serviceDetail = null;
            this.get_tModelDetail = null;
            this.get_assertionStatusReport = null;
        } else
        if (name.equals("find_service")) {
            this.find_binding = null;
            this.find_business = null;
            this.find_relatedBusinesses = null;
            this.find_tModel = null;
            this.get_bindingDetail = null;
            this.get_businessDetail = null;
            this.get_serviceDetail = null;
            this.get_tModelDetail = null;
            this.get_assertionStatusReport = null;
        } else
        if (name.equals("find_tModel")) {
            this.find_binding = null;
            this.find_business = null;
            this.find_relatedBusinesses = null;
            this.find_service = null;
            this.get_bindingDetail = null;
            this.get_businessDetail = null;
            this.get_serviceDetail = null;
            this.get_tModelDetail = null;
            this.get_assertionStatusReport = null;
        } else
        if (name.equals("get_bindingDetail")) {
            this.find_binding = null;
            this.find_business = null;
            this.find_relatedBusinesses = null;
            this.find_service = null;
            this.find_tModel = null;
            this.get_businessDetail = null;
            this.get_serviceDetail = null;
            this.get_tModelDetail = null;
            this.get_assertionStatusReport = null;
        } else
        if (name.equals("get_businessDetail")) {
            this.find_binding = null;
            this.find_business = null;
            this.find_relatedBusinesses = null;
            this.find_service = null;
            this.find_tModel = null;
            this.get_bindingDetail = null;
            this.get_serviceDetail = null;
            this.get_tModelDetail = null;
            this.get_assertionStatusReport = null;
        } else
        if (name.equals("get_serviceDetail")) {
            this.find_binding = null;
            this.find_business = null;
            this.find_relatedBusinesses = null;
            this.find_service = null;
            this.find_tModel = null;
            this.get_bindingDetail = null;
            this.get_businessDetail = null;
            this.get_tModelDetail = null;
            this.get_assertionStatusReport = null;
        } else
        if (name.equals("get_tModelDetail")) {
            this.find_binding = null;
            this.find_business = null;
            this.find_relatedBusinesses = null;
            this.find_service = null;
            this.find_tModel = null;
            this.get_bindingDetail = null;
            this.get_businessDetail = null;
            this.get_serviceDetail = null;
            this.get_assertionStatusReport = null;
        } else
        if (name.equals("get_assertionStatusReport")) {
            this.find_binding = null;
            this.find_business = null;
            this.find_relatedBusinesses = null;
            this.find_service = null;
            this.find_tModel = null;
            this.get_bindingDetail = null;
            this.get_businessDetail = null;
            this.get_serviceDetail = null;
            this.get_tModelDetail = null;
        }
    }

    /**
     * Serializes this value to an XML returning it in a string.
     *
     * @return XML representation of this value.
     */
    public String toXML() {
        // Helper.serialize receives the namespace and local name of the root element plus the
        // shared serializer instance. The overloads below differ only in where the output goes.
        return Helper.serialize(this, "urn:uddi-org:sub_v3","subscriptionFilter",SubscriptionFilterSerializer.getInstance());
    }

    /**
     * Serializes this value to an XML appending it into the string buffer specified.
     *
     * @param stringBuffer String buffer where to append the generated XML.
     */
    public void toXML(StringBuffer stringBuffer) {
        Helper.serialize(this, "urn:uddi-org:sub_v3","subscriptionFilter",SubscriptionFilterSerializer.getInstance(),stringBuffer);
    }

    /**
     * Serializes this value to an XML, returning it as an DOM element node, belonging
     * to the document specified.
     *
     * @param document Target DOM document.
     * @return XML representation of this value, as an DOM element node.
     */
    public Element toXML(Document document) {
        // Same namespace, element name and serializer as the string form. Only the output target
        // differs: a node created for the given DOM document.
        return Helper.serialize(this, "urn:uddi-org:sub_v3","subscriptionFilter",SubscriptionFilterSerializer.getInstance(),document);
    }

    /**
     * Serializes this value to an XML, writing it to a writer specified.
     *
     * @param writer Writer to which to write the generated XML.
     */
    public void toXML(Writer writer) {
        Helper.serialize(this, "urn:uddi-org:sub_v3","subscriptionFilter",SubscriptionFilterSerializer.getInstance(),writer);
    }

    /**
     * Serializes this value to an XML, writing it to a stream of tokens specified
     * (for writing on the abstract level).
     *
     * @param tokenWriter Stream of tokens to write XML to.
     */
    public void toXML(TokenWriter tokenWriter) {
        // Token-level variant for callers that embed this element in a larger token stream; no
        // namespace map is supplied here.
        Helper.serialize(this, "urn:uddi-org:sub_v3","subscriptionFilter",SubscriptionFilterSerializer.getInstance(),tokenWriter);
    }

    /**
     * Serializes this value to an XML, writing it to a stream of tokens specified
     * (for writing on the abstract level).
     *
     * @param tokenWriter Stream of tokens to write XML to.
     * @param nsMap Name mapping passed to the serializer.
     */
    public void toXML(TokenWriter tokenWriter, Map nsMap) {
        // nsMap is forwarded unchanged to Helper. This is the only toXML overload that lets the
        // caller supply such a map.
        Helper.serialize(this, "urn:uddi-org:sub_v3","subscriptionFilter",SubscriptionFilterSerializer.getInstance(),tokenWriter,nsMap);
    }

    /**
     * Deserializes the XML string specified.
     *
     * @param xml XML content as a string.
     * @return The requested result as a value.
     * @throws InvalidParameterException If a parameter validation fails.
     * @throws WrappedException In case of low level failures (e.g. invalid XML).
     */
    public static SubscriptionFilter fromXML(String xml) throws InvalidParameterException, WrappedException {
        // The cast relies on the deserializer returning a SubscriptionFilter. Namespace and
        // element name match the ones every toXML overload passes to Helper.
        return (SubscriptionFilter) Helper.deserialize("urn:uddi-org:sub_v3","subscriptionFilter",SubscriptionFilterDeserializer.getInstance(),xml);
    }

    /**
     * Deserializes the XML in a DOM element specified.
     *
     * @param element DOM element whose content is to be deserialized.
     * @return The requested result as a value.
     * @throws InvalidParameterException If a parameter validation fails.
     * @throws WrappedException In case of low level failures (e.g. invalid XML).
     */
    public static SubscriptionFilter fromXML(Element element) throws InvalidParameterException, WrappedException {
        // Reads from an existing DOM element instead of text. Any parse or validation failure
        // surfaces as the declared WrappedException or InvalidParameterException.
        return (SubscriptionFilter) Helper.deserialize("urn:uddi-org:sub_v3","subscriptionFilter",SubscriptionFilterDeserializer.getInstance(),element);
    }

    /**
     * Deserializes the XML in a reader specified.
     *
     * @param reader Reader containing XML content to be deserialized.
     * @return The requested result as a value.
     * @throws InvalidParameterException If a parameter validation fails.
     * @throws WrappedException In case of low level failures (e.g. invalid XML).
     */
    public static SubscriptionFilter fromXML(Reader reader) throws InvalidParameterException, WrappedException {
        // Reader-based variant of the string form, with the same namespace, element name and
        // singleton deserializer.
        return (SubscriptionFilter) Helper.deserialize("urn:uddi-org:sub_v3","subscriptionFilter",SubscriptionFilterDeserializer.getInstance(),reader);
    }

    /**
     * Deserializes the XML in a stream of tokens specified (for deserialization
     * on the abstract level).
     *
     * @param tokenizer The stream of tokens containing XML content to be deserialized.
     * @return The requested result as a value.
     * @throws InvalidParameterException If a parameter validation fails.
     * @throws WrappedException In case of low level failures (e.g. invalid XML).
     */
    public static SubscriptionFilter fromXML(Tokenizer tokenizer) throws InvalidParameterException, WrappedException {
        return (SubscriptionFilter) Helper.deserialize("urn:uddi-org:sub_v3","subscriptionFilter",SubscriptionFilterDeserializer.getInstance(),tokenizer);
    }

    /**
     * Deserializes the XML in a stream of tokens specified (for deserialization
     * on the abstract level).
     *
     * @param tokenizer The stream of tokens containing XML content to be deserialized.
     * @param nsMap Name mapping passed to the deserializer.
     * @return The requested result as a value.
     * @throws InvalidParameterException If a parameter validation fails.
     * @throws WrappedException In case of low level failures (e.g. invalid XML).
     */
    public static SubscriptionFilter fromXML(Tokenizer tokenizer, Map nsMap) throws InvalidParameterException, WrappedException {
        // Counterpart of toXML(TokenWriter, Map). nsMap is forwarded as is, and the result is cast
        // like the other fromXML overloads.
        return (SubscriptionFilter) Helper.deserialize("urn:uddi-org:sub_v3","subscriptionFilter",SubscriptionFilterDeserializer.getInstance(),tokenizer,nsMap);
    }

    /**
     * Validates the superclass state, then finds the first non-null choice in the fixed order and
     * validates that nested request with its own check(). It throws E_UNSUPPORTED if any other
     * choice is also set, or if none is. Example: with find_service and get_tModelDetail both set,
     * the find_service branch runs, find_service.check() passes, and the get_tModelDetail test
     * throws.
     */
    public void check() throws InvalidParameterException {
        // Runs before any choice test, so a superclass failure is reported even when the choice
        // itself is valid.
        super.check();
        if (this.find_binding != null) {
            // Nested validation runs before the exclusivity tests. A filter that is invalid inside
            // and also holds two choices therefore reports the nested error first.
            this.find_binding.check();
            // Every test throws the same code and message, so the caller cannot tell from the
            // exception which extra choice was found.
            if (this.find_business != null) throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED, ResourceBundle.getString("EXC_CheckMethod_P1","SubscriptionFilter"));
            if (this.find_relatedBusinesses != null) throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED, ResourceBundle.getString("EXC_CheckMethod_P1","SubscriptionFilter"));
            if (this.find_service != null) throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED, ResourceBundle.getString("EXC_CheckMethod_P1","SubscriptionFilter"));
            if (this.find_tModel != null) throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED, ResourceBundle.getString("EXC_CheckMethod_P1","SubscriptionFilter"));
            if (this.get_bindingDetail != null) throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED, ResourceBundle.getString("EXC_CheckMethod_P1","SubscriptionFilter"));
            if (this.get_businessDetail != null) throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED, ResourceBundle.getString("EXC_CheckMethod_P1","SubscriptionFilter"));
            if (this.get_serviceDetail != null) throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED, ResourceBundle.getString("EXC_CheckMethod_P1","SubscriptionFilter"));
            if (this.get_tModelDetail != null) throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED, ResourceBundle.getString("EXC_CheckMethod_P1","SubscriptionFilter"));
            if (this.get_assertionStatusReport != null) throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED, ResourceBundle.getString("EXC_CheckMethod_P1","SubscriptionFilter"));
        } else
        if (this.find_business != null) {
            this.find_business.check();
            if (this.find_binding != null) throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED, ResourceBundle.getString("EXC_CheckMethod_P1","SubscriptionFilter"));
            if (this.find_relatedBusinesses != null) throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED, ResourceBundle.getString("EXC_CheckMethod_P1","SubscriptionFilter"));
            if (this.find_service != null) throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED, ResourceBundle.getString("EXC_CheckMethod_P1","SubscriptionFilter"));
            if (this.find_tModel != null) throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED, ResourceBundle.getString("EXC_CheckMethod_P1","SubscriptionFilter"));
            if (this.get_bindingDetail != null) throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED, ResourceBundle.getString("EXC_CheckMethod_P1","SubscriptionFilter"));
            if (this.get_businessDetail != null) throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED, ResourceBundle.getString("EXC_CheckMethod_P1","SubscriptionFilter"));
            if (this.get_serviceDetail != null) throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED, ResourceBundle.getString("EXC_CheckMethod_P1","SubscriptionFilter"));
            if (this.get_tModelDetail != null) throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED, ResourceBundle.getString("EXC_CheckMethod_P1","SubscriptionFilter"));
            if (this.get_assertionStatusReport != null) throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED, ResourceBundle.getString("EXC_CheckMethod_P1","SubscriptionFilter"));
        } else
        if (this.find_relatedBusinesses != null) {
            this.find_relatedBusinesses.check();
            if (this.find_binding != null) throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED, ResourceBundle.getString("EXC_CheckMethod_P1","SubscriptionFilter"));
            if (this.find_business != null) throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED, ResourceBundle.getString("EXC_CheckMethod_P1","SubscriptionFilter"));
            if (this.find_service != null) throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED, ResourceBundle.getString("EXC_CheckMethod_P1","SubscriptionFilter"));
            if (this.find_tModel != null) throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED, ResourceBundle.getString("EXC_CheckMethod_P1","SubscriptionFilter"));
            if (this.get_bindingDetail != null) throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED, ResourceBundle.getString("EXC_CheckMethod_P1","SubscriptionFilter"));
            if (this.get_businessDetail != null) throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED, ResourceBundle.getString("EXC_CheckMethod_P1","SubscriptionFilter"));
            if (this.get_serviceDetail != null) throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED, ResourceBundle.getString("EXC_CheckMethod_P1","SubscriptionFilter"));
            if (this.get_tModelDetail != null) throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED, ResourceBundle.getString("EXC_CheckMethod_P1","SubscriptionFilter"));
            if (this.get_assertionStatusReport != null) throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED, ResourceBundle.getString("EXC_CheckMethod_P1","SubscriptionFilter"));
        } else
        if (this.find_service != null) {
            this.find_service.check();
            if (this.find_binding != null) throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED, ResourceBundle.getString("EXC_CheckMethod_P1","SubscriptionFilter"));
            if (this.find_business != null) throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED, ResourceBundle.getString("EXC_CheckMethod_P1","SubscriptionFilter"));
            if (this.find_relatedBusinesses != null) throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED, ResourceBundle.getString("EXC_CheckMethod_P1","SubscriptionFilter"));
            if (this.find_tModel != null) throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED, ResourceBundle.getString("EXC_CheckMethod_P1","SubscriptionFilter"));
            if (this.get_bindingDetail != null) throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED, ResourceBundle.getString("EXC_CheckMethod_P1","SubscriptionFilter"));
            if (this.get_businessDetail != null) throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED, ResourceBundle.getString("EXC_CheckMethod_P1","SubscriptionFilter"));
            if (this.get_serviceDetail != null) throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED, ResourceBundle.getString("EXC_CheckMethod_P1","SubscriptionFilter"));
            if (this.get_tModelDetail != null) throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED, ResourceBundle.getString("EXC_CheckMethod_P1","SubscriptionFilter"));
            if (this.get_assertionStatusReport != null) throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED, ResourceBundle.getString("EXC_CheckMethod_P1","SubscriptionFilter"));
        } else
        if (this.find_tModel != null) {
            this.find_tModel.check();
            if (this.find_binding != null) throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED, ResourceBundle.getString("EXC_CheckMethod_P1","SubscriptionFilter"));
            if (this.find_business != null) throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED, ResourceBundle.getString("EXC_CheckMethod_P1","SubscriptionFilter"));
            if (this.find_relatedBusinesses != null) throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED, ResourceBundle.getString("EXC_CheckMethod_P1","SubscriptionFilter"));
            if (this.find_service != null) throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED, ResourceBundle.getString("EXC_CheckMethod_P1","SubscriptionFilter"));
            if (this.get_bindingDetail != null) throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED, ResourceBundle.getString("EXC_CheckMethod_P1","SubscriptionFilter"));
            if (this.get_businessDetail != null) throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED, ResourceBundle.getString("EXC_CheckMethod_P1","SubscriptionFilter"));
            if (this.get_serviceDetail != null) throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED, ResourceBundle.getString("EXC_CheckMethod_P1","SubscriptionFilter"));
            if (this.get_tModelDetail != null) throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED, ResourceBundle.getString("EXC_CheckMethod_P1","SubscriptionFilter"));
            if (this.get_assertionStatusReport != null) throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED, ResourceBundle.getString("EXC_CheckMethod_P1","SubscriptionFilter"));
        } else
        if (this.get_bindingDetail != null) {
            this.get_bindingDetail.check();
            if (this.find_binding != null) throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED, ResourceBundle.getString("EXC_CheckMethod_P1","SubscriptionFilter"));
            if (this.find_business != null) throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED, ResourceBundle.getString("EXC_CheckMethod_P1","SubscriptionFilter"));
            if (this.find_relatedBusinesses != null) throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED, ResourceBundle.getString("EXC_CheckMethod_P1","SubscriptionFilter"));
            if (this.find_service != null) throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED, ResourceBundle.getString("EXC_CheckMethod_P1","SubscriptionFilter"));
            if (this.find_tModel != null) throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED, ResourceBundle.getString("EXC_CheckMethod_P1","SubscriptionFilter"));
            if (this.get_businessDetail != null) throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED, ResourceBundle.getString("EXC_CheckMethod_P1","SubscriptionFilter"));
            if (this.get_serviceDetail != null) throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED, ResourceBundle.getString("EXC_CheckMethod_P1","SubscriptionFilter"));
            if (this.get_tModelDetail != null) throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED, ResourceBundle.getString("EXC_CheckMethod_P1","SubscriptionFilter"));
            if (this.get_assertionStatusReport != null) throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED, ResourceBundle.getString("EXC_CheckMethod_P1","SubscriptionFilter"));
        } else
        if (this.get_businessDetail != null) {
            this.get_businessDetail.check();
            if (this.find_binding != null) throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED, ResourceBundle.getString("EXC_CheckMethod_P1","SubscriptionFilter"));
            if (this.find_business != null) throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED, ResourceBundle.getString("EXC_CheckMethod_P1","SubscriptionFilter"));
            if (this.find_relatedBusinesses != null) throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED, ResourceBundle.getString("EXC_CheckMethod_P1","SubscriptionFilter"));
            if (this.find_service != null) throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED, ResourceBundle.getString("EXC_CheckMethod_P1","SubscriptionFilter"));
            if (this.find_tModel != null) throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED, ResourceBundle.getString("EXC_CheckMethod_P1","SubscriptionFilter"));
            if (this.get_bindingDetail != null) throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED, ResourceBundle.getString("EXC_CheckMethod_P1","SubscriptionFilter"));
            if (this.get_serviceDetail != null) throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED, ResourceBundle.getString("EXC_CheckMethod_P1","SubscriptionFilter"));
            if (this.get_tModelDetail != null) throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED, ResourceBundle.getString("EXC_CheckMethod_P1","SubscriptionFilter"));
            if (this.get_assertionStatusReport != null) throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED, ResourceBundle.getString("EXC_CheckMethod_P1","SubscriptionFilter"));
        } else
        if (this.get_serviceDetail != null) {
            this.get_serviceDetail.check();
            if (this.find_binding != null) throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED, ResourceBundle.getString("EXC_CheckMethod_P1","SubscriptionFilter"));
            if (this.find_business != null) throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED, ResourceBundle.getString("EXC_CheckMethod_P1","SubscriptionFilter"));
            if (this.find_relatedBusinesses != null) throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED, ResourceBundle.getString("EXC_CheckMethod_P1","SubscriptionFilter"));
            if (this.find_service != null) throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED, ResourceBundle.getString("EXC_CheckMethod_P1","SubscriptionFilter"));
            if (this.find_tModel != null) throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED, ResourceBundle.getString("EXC_CheckMethod_P1","SubscriptionFilter"));
            if (this.get_bindingDetail != null) throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED, ResourceBundle.getString("EXC_CheckMethod_P1","SubscriptionFilter"));
            if (this.get_businessDetail != null) throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED, ResourceBundle.getString("EXC_CheckMethod_P1","SubscriptionFilter"));
            if (this.get_tModelDetail != null) throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED, ResourceBundle.getString("EXC_CheckMethod_P1","SubscriptionFilter"));
            if (this.get_assertionStatusReport != null) throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED, ResourceBundle.getString("EXC_CheckMethod_P1","SubscriptionFilter"));
        } else
        if (this.get_tModelDetail != null) {
            this.get_tModelDetail.check();
            if (this.find_binding != null) throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED, ResourceBundle.getString("EXC_CheckMethod_P1","SubscriptionFilter"));
            if (this.find_business != null) throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED, ResourceBundle.getString("EXC_CheckMethod_P1","SubscriptionFilter"));
            if (this.find_relatedBusinesses != null) throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED, ResourceBundle.getString("EXC_CheckMethod_P1","SubscriptionFilter"));
            if (this.find_service != null) throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED, ResourceBundle.getString("EXC_CheckMethod_P1","SubscriptionFilter"));
            if (this.find_tModel != null) throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED, ResourceBundle.getString("EXC_CheckMethod_P1","SubscriptionFilter"));
            if (this.get_bindingDetail != null) throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED, ResourceBundle.getString("EXC_CheckMethod_P1","SubscriptionFilter"));
            if (this.get_businessDetail != null) throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED, ResourceBundle.getString("EXC_CheckMethod_P1","SubscriptionFilter"));
            if (this.get_serviceDetail != null) throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED, ResourceBundle.getString("EXC_CheckMethod_P1","SubscriptionFilter"));
            if (this.get_assertionStatusReport != null) throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED, ResourceBundle.getString("EXC_CheckMethod_P1","SubscriptionFilter"));
        } else
        if (this.get_assertionStatusReport != null) {
            this.get_assertionStatusReport.check();
            if (this.find_binding != null) throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED, ResourceBundle.getString("EXC_CheckMethod_P1","SubscriptionFilter"));
            if (this.find_business != null) throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED, ResourceBundle.getString("EXC_CheckMethod_P1","SubscriptionFilter"));
            if (this.find_relatedBusinesses != null) throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED, ResourceBundle.getString("EXC_CheckMethod_P1","SubscriptionFilter"));
            if (this.find_service != null) throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED, ResourceBundle.getString("EXC_CheckMethod_P1","SubscriptionFilter"));
            if (this.find_tModel != null) throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED, ResourceBundle.getString("EXC_CheckMethod_P1","SubscriptionFilter"));
            if (this.get_bindingDetail != null) throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED, ResourceBundle.getString("EXC_CheckMethod_P1","SubscriptionFilter"));
            if (this.get_businessDetail != null) throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED, ResourceBundle.getString("EXC_CheckMethod_P1","SubscriptionFilter"));
            if (this.get_serviceDetail != null) throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED, ResourceBundle.getString("EXC_CheckMethod_P1","SubscriptionFilter"));
            if (this.get_tModelDetail != null) throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED, ResourceBundle.getString("EXC_CheckMethod_P1","SubscriptionFilter"));
        } else
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED, ResourceBundle.getString("EXC_CheckMethod_P1","SubscriptionFilter")); 
    }

    /**
     * Calls normalize() on each set choice. A child answering true is dropped by setting its field
     * to null; a child answering false is kept and makes the result false. With no choice set,
     * nothing is called and true is returned. Example: with only find_tModel set and its
     * normalize() returning true, find_tModel becomes null, the method returns true, and the
     * filter now fails check() because no choice remains.
     */
    public boolean normalize() {
        // Starts true and only ever switches to false, so one false child makes the result false
        // regardless of its position in the order.
        boolean ok = true;
        // Every field is visited, not only the first set one, so state holding several choices is
        // normalized field by field.
        if (this.find_binding != null) {
            if (this.find_binding.normalize())
                this.find_binding = null; 
            else
                ok = false;
        }
        if (this.find_business != null) {
            if (this.find_business.normalize())
                this.find_business = null; 
            else
                ok = false;
        }
        if (this.find_relatedBusinesses != null) {
            if (this.find_relatedBusinesses.normalize())
                this.find_relatedBusinesses = null; 
            else
                ok = false;
        }
        if (this.find_service != null) {
            if (this.find_service.normalize())
                this.find_service = null; 
            else
                ok = false;
        }
        if (this.find_tModel != null) {
            if (this.find_tModel.normalize())
                this.find_tModel = null; 
            else
                ok = false;
        }
        if (this.get_bindingDetail != null) {
            if (this.get_bindingDetail.normalize())
                this.get_bindingDetail = null; 
            else
                ok = false;
        }
        if (this.get_businessDetail != null) {
            if (this.get_businessDetail.normalize())
                this.get_businessDetail = null; 
            else
                ok = false;
        }
        if (this.get_serviceDetail != null) {
            if (this.get_serviceDetail.normalize())
                this.get_serviceDetail = null; 
            else
                ok = false;
        }
        if (this.get_tModelDetail != null) {
            if (this.get_tModelDetail.normalize())
                this.get_tModelDetail = null; 
            else
                ok = false;
        }
        if (this.get_assertionStatusReport != null) {
            if (this.get_assertionStatusReport.normalize())
                this.get_assertionStatusReport = null; 
            else
                ok = false;
        }
        // True exactly when no field is left set, since every field that stayed non-null also set
        // ok to false.
        return ok;
    }

    /**
     * Takes the copy from super.clone(), then replaces each set choice with its own clone, so the
     * copy and the original share no nested request objects. A field that is null in this object
     * is left with whatever super.clone() produced.
     */
    public Object clone() throws CloneNotSupportedException {
        SubscriptionFilter theClone = (SubscriptionFilter) super.clone();
        if (this.find_binding != null) {
            // The cast matches the declared field type. A CloneNotSupportedException from a nested
            // clone propagates, and no partial copy is returned.
            theClone.find_binding = (Find_binding) this.find_binding.clone();
        }
        if (this.find_business != null) {
            theClone.find_business = (Find_business) this.find_business.clone();
        }
        if (this.find_relatedBusinesses != null) {
            theClone.find_relatedBusinesses = (Find_relatedBusinesses) this.find_relatedBusinesses.clone();
        }
        if (this.find_service != null) {
            theClone.find_service = (Find_service) this.find_service.clone();
        }
        if (this.find_tModel != null) {
            theClone.find_tModel = (Find_tModel) this.find_tModel.clone();
        }
        if (this.get_bindingDetail != null) {
            theClone.get_bindingDetail = (Get_bindingDetail) this.get_bindingDetail.clone();
        }
        if (this.get_businessDetail != null) {
            theClone.get_businessDetail = (Get_businessDetail) this.get_businessDetail.clone();
        }
        if (this.get_serviceDetail != null) {
            theClone.get_serviceDetail = (Get_serviceDetail) this.get_serviceDetail.clone();
        }
        if (this.get_tModelDetail != null) {
            theClone.get_tModelDetail = (Get_tModelDetail) this.get_tModelDetail.clone();
        }
        if (this.get_assertionStatusReport != null) {
            theClone.get_assertionStatusReport = (Get_assertionStatusReport) this.get_assertionStatusReport.clone();
        }
        // At most the fields set in this object were deep-copied. With a valid single choice, that
        // is exactly one nested clone call.
        return theClone;
    }

    /**
     * Two filters are equal when all ten fields match pairwise, each either both null or equal by
     * the nested equals(). Only these ten fields take part in the comparison.
     */
    public boolean equals(Object obj) {
        // The same reference short-circuits to true before any field is compared.
        if (this == obj) return true;
        // instanceof rejects null, so equals(null) returns false; it also accepts instances of
        // subclasses.
        if (!(obj instanceof SubscriptionFilter)) return false;
        SubscriptionFilter cmp = (SubscriptionFilter)obj;
        // When this field is null, the test only requires cmp's field to be null too. Otherwise
        // the nested equals() decides. Any mismatch returns at once without checking later fields.
        if (this.find_binding != null ? !this.find_binding.equals(cmp.find_binding) : cmp.find_binding != null) return false;
        if (this.find_business != null ? !this.find_business.equals(cmp.find_business) : cmp.find_business != null) return false;
        if (this.find_relatedBusinesses != null ? !this.find_relatedBusinesses.equals(cmp.find_relatedBusinesses) : cmp.find_relatedBusinesses != null) return false;
        if (this.find_service != null ? !this.find_service.equals(cmp.find_service) : cmp.find_service != null) return false;
        if (this.find_tModel != null ? !this.find_tModel.equals(cmp.find_tModel) : cmp.find_tModel != null) return false;
        if (this.get_bindingDetail != null ? !this.get_bindingDetail.equals(cmp.get_bindingDetail) : cmp.get_bindingDetail != null) return false;
        if (this.get_businessDetail != null ? !this.get_businessDetail.equals(cmp.get_businessDetail) : cmp.get_businessDetail != null) return false;
        if (this.get_serviceDetail != null ? !this.get_serviceDetail.equals(cmp.get_serviceDetail) : cmp.get_serviceDetail != null) return false;
        if (this.get_tModelDetail != null ? !this.get_tModelDetail.equals(cmp.get_tModelDetail) : cmp.get_tModelDetail != null) return false;
        if (this.get_assertionStatusReport != null ? !this.get_assertionStatusReport.equals(cmp.get_assertionStatusReport) : cmp.get_assertionStatusReport != null) return false;
       return true;
    }

    /**
     * Folds the superclass hash and the ten fields in the same order as equals(), multiplying by
     * 29 before each addition; a null field adds 0. Example: with super.hashCode() equal to 1 and
     * only find_binding set with hash 5, the first step gives 29*1+5 = 34. The nine later steps
     * each multiply by 29, with int arithmetic wrapping on overflow.
     */
    public int hashCode() {
        int result = super.hashCode();
        result = 29 * result + (this.find_binding != null ? this.find_binding.hashCode() : 0);
        result = 29 * result + (this.find_business != null ? this.find_business.hashCode() : 0);
        result = 29 * result + (this.find_relatedBusinesses != null ? this.find_relatedBusinesses.hashCode() : 0);
        result = 29 * result + (this.find_service != null ? this.find_service.hashCode() : 0);
        result = 29 * result + (this.find_tModel != null ? this.find_tModel.hashCode() : 0);
        result = 29 * result + (this.get_bindingDetail != null ? this.get_bindingDetail.hashCode() : 0);
        result = 29 * result + (this.get_businessDetail != null ? this.get_businessDetail.hashCode() : 0);
        result = 29 * result + (this.get_serviceDetail != null ? this.get_serviceDetail.hashCode() : 0);
        result = 29 * result + (this.get_tModelDetail != null ? this.get_tModelDetail.hashCode() : 0);
        // The last field is added after the final multiply, so its hash enters unscaled. Swapping
        // the order of these lines would change the results for existing objects.
        result = 29 * result + (this.get_assertionStatusReport != null ? this.get_assertionStatusReport.hashCode() : 0);
        return result;
    }

}
