/*
 * Holds one subscription result message: a required coverage period and subscription, an optional
 * chunk token, optional key bags, an optional unavailable-results flag, and one payload drawn from
 * nine mutually exclusive detail, list or assertion-status members. Every payload setter goes
 * through clearChoice, which nulls the other eight members, so the payload set last wins. The
 * constructors rely on this: they set the required pair first and then exactly one payload.
 * Validation happens in two places: setters reject nulls and over-long tokens as values are
 * assigned, and check() re-verifies the whole tree, because the no-argument constructor leaves
 * required members null and the protected fields can be written directly. XML conversion in both
 * directions is handed to Helper, and clone, normalize, equals and hashCode each walk the fields
 * explicitly.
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
import org.ixretia.uddi.client.subscription.v3.serialization.SubscriptionResultsListDeserializer;
import org.ixretia.uddi.client.subscription.v3.serialization.SubscriptionResultsListSerializer;
import org.ixretia.uddi.client.subscription.v3.util.Helper;
import org.ixretia.uddi.client.v3.struct.AssertionStatusItem;
import org.ixretia.uddi.client.v3.struct.AssertionStatusItemArrayList;
import org.ixretia.uddi.client.v3.struct.BindingDetail;
import org.ixretia.uddi.client.v3.struct.BusinessDetail;
import org.ixretia.uddi.client.v3.struct.BusinessList;
import org.ixretia.uddi.client.v3.struct.RelatedBusinessesList;
import org.ixretia.uddi.client.v3.struct.ServiceDetail;
import org.ixretia.uddi.client.v3.struct.ServiceList;
import org.ixretia.uddi.client.v3.struct.TModelDetail;
import org.ixretia.uddi.client.v3.struct.TModelList;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * All state lives in the protected fields at the bottom of the class. Code in this package or in a
 * subclass can assign them without going through the setters, which skips both the null tests and
 * clearChoice. This is why check() tests the required members and payload exclusivity again rather
 * than trusting the setters.
 */
public class SubscriptionResultsList extends UDDIObject implements Cloneable, Serializable {

    /**
     * Leaves every field null, including the two required members, so the object fails check()
     * until setCoveragePeriod and setSubscription have been called.
     */
    public SubscriptionResultsList() {
    }

    /**
     * Builds an instance with only the required pair. Each setter throws InvalidParameterException
     * on null, so a null argument aborts construction. No payload is set, and check() does not
     * demand one.
     */
    public SubscriptionResultsList(CoveragePeriod coveragePeriod, Subscription subscription) throws InvalidParameterException {
        setCoveragePeriod(coveragePeriod);
        setSubscription(subscription);
    }

    /**
     * First of nine overloads that differ only in the payload type. Each sets the required pair,
     * then the chunk token (rejected above 255 characters), then the payload through its own
     * setter, then the optional key bags and flag, which accept null. Since only one payload
     * setter runs on a fresh object, the result holds exactly one choice member, or none when a
     * null assertion list is passed to the last overload.
     */
    public SubscriptionResultsList(CoveragePeriod coveragePeriod, Subscription subscription, String chunkToken, BindingDetail bindingDetail, KeyBagArrayList keyBagArrayList, Boolean someResultsUnavailable) throws InvalidParameterException {
        setCoveragePeriod(coveragePeriod);
        setSubscription(subscription);
        setChunkToken(chunkToken);
        setBindingDetail(bindingDetail);
        setKeyBagArrayList(keyBagArrayList);
        setSomeResultsUnavailable(someResultsUnavailable);
    }

    /**
     * Same sequence as the binding-detail overload. A literal null as the fourth argument matches
     * all nine overloads equally, so Java rejects such a call as ambiguous; a cast is needed to
     * pick one, and the chosen setter then throws on the null anyway.
     */
    public SubscriptionResultsList(CoveragePeriod coveragePeriod, Subscription subscription, String chunkToken, BusinessDetail businessDetail, KeyBagArrayList keyBagArrayList, Boolean someResultsUnavailable) throws InvalidParameterException {
        setCoveragePeriod(coveragePeriod);
        setSubscription(subscription);
        setChunkToken(chunkToken);
        setBusinessDetail(businessDetail);
        setKeyBagArrayList(keyBagArrayList);
        setSomeResultsUnavailable(someResultsUnavailable);
    }

    /**
     * setServiceDetail throws on null, so this overload cannot produce an object without a
     * payload.
     */
    public SubscriptionResultsList(CoveragePeriod coveragePeriod, Subscription subscription, String chunkToken, ServiceDetail serviceDetail, KeyBagArrayList keyBagArrayList, Boolean someResultsUnavailable) throws InvalidParameterException {
        setCoveragePeriod(coveragePeriod);
        setSubscription(subscription);
        setChunkToken(chunkToken);
        setServiceDetail(serviceDetail);
        setKeyBagArrayList(keyBagArrayList);
        setSomeResultsUnavailable(someResultsUnavailable);
    }

    /**
     * The tModel detail is stored after the chunk token is validated, so an over-long token aborts
     * construction before any payload is assigned.
     */
    public SubscriptionResultsList(CoveragePeriod coveragePeriod, Subscription subscription, String chunkToken, TModelDetail tModelDetail, KeyBagArrayList keyBagArrayList, Boolean someResultsUnavailable) throws InvalidParameterException {
        setCoveragePeriod(coveragePeriod);
        setSubscription(subscription);
        setChunkToken(chunkToken);
        setTModelDetail(tModelDetail);
        setKeyBagArrayList(keyBagArrayList);
        setSomeResultsUnavailable(someResultsUnavailable);
    }

    /**
     * Business-list variant; the key-bag list passed here is stored by reference, so later changes
     * the caller makes to it are visible through this object.
     */
    public SubscriptionResultsList(CoveragePeriod coveragePeriod, Subscription subscription, String chunkToken, BusinessList businessList, KeyBagArrayList keyBagArrayList, Boolean someResultsUnavailable) throws InvalidParameterException {
        setCoveragePeriod(coveragePeriod);
        setSubscription(subscription);
        setChunkToken(chunkToken);
        setBusinessList(businessList);
        setKeyBagArrayList(keyBagArrayList);
        setSomeResultsUnavailable(someResultsUnavailable);
    }

    /**
     * Related-businesses variant; the flag argument is a Boolean, so null means the element is
     * absent rather than false.
     */
    public SubscriptionResultsList(CoveragePeriod coveragePeriod, Subscription subscription, String chunkToken, RelatedBusinessesList relatedBusinessesList, KeyBagArrayList keyBagArrayList, Boolean someResultsUnavailable) throws InvalidParameterException {
        setCoveragePeriod(coveragePeriod);
        setSubscription(subscription);
        setChunkToken(chunkToken);
        setRelatedBusinessesList(relatedBusinessesList);
        setKeyBagArrayList(keyBagArrayList);
        setSomeResultsUnavailable(someResultsUnavailable);
    }

    /**
     * Service-list variant; apart from the payload type it behaves like the other eight overloads.
     */
    public SubscriptionResultsList(CoveragePeriod coveragePeriod, Subscription subscription, String chunkToken, ServiceList serviceList, KeyBagArrayList keyBagArrayList, Boolean someResultsUnavailable) throws InvalidParameterException {
        setCoveragePeriod(coveragePeriod);
        setSubscription(subscription);
        setChunkToken(chunkToken);
        setServiceList(serviceList);
        setKeyBagArrayList(keyBagArrayList);
        setSomeResultsUnavailable(someResultsUnavailable);
    }

    /**
     * tModel-list variant; a null list throws E_MISSING_REQUIRED_ELEMENT from setTModelList.
     */
    public SubscriptionResultsList(CoveragePeriod coveragePeriod, Subscription subscription, String chunkToken, TModelList tModelList, KeyBagArrayList keyBagArrayList, Boolean someResultsUnavailable) throws InvalidParameterException {
        setCoveragePeriod(coveragePeriod);
        setSubscription(subscription);
        setChunkToken(chunkToken);
        setTModelList(tModelList);
        setKeyBagArrayList(keyBagArrayList);
        setSomeResultsUnavailable(someResultsUnavailable);
    }

    /**
     * The only overload that accepts a null payload, because setAssertionStatusItemArrayList has
     * no null test. Passing null yields an object with no choice member set, which check() still
     * accepts.
     */
    public SubscriptionResultsList(CoveragePeriod coveragePeriod, Subscription subscription, String chunkToken, AssertionStatusItemArrayList assertionStatusItemArrayList, KeyBagArrayList keyBagArrayList, Boolean someResultsUnavailable) throws InvalidParameterException {
        setCoveragePeriod(coveragePeriod);
        setSubscription(subscription);
        setChunkToken(chunkToken);
        setAssertionStatusItemArrayList(assertionStatusItemArrayList);
        setKeyBagArrayList(keyBagArrayList);
        setSomeResultsUnavailable(someResultsUnavailable);
    }

    /**
     * Returns null when no token is present.
     */
    public String /* 0..1 */ getChunkToken() {
        return chunkToken;
    }

    /**
     * Null clears the token. A non-null value may be at most 255 characters, counted by
     * String.length() in UTF-16 code units: a 255-character token is stored, while a 256-character
     * one throws E_NAME_TOO_LONG and the previous value is kept. The token is outside the choice
     * group, and clearChoice never touches it.
     */
    public void setChunkToken(String chunkToken) throws InvalidParameterException {
        if(chunkToken != null && chunkToken.length() > 255)
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG, ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[] {"255"}));
        this.chunkToken = chunkToken;
    }

    public CoveragePeriod /* 1..1 */ getCoveragePeriod() {
        return coveragePeriod;
    }

    /**
     * Required member: null throws E_MISSING_REQUIRED_ELEMENT and leaves the previous value in
     * place. A non-null value is stored by reference, not copied.
     */
    public void setCoveragePeriod(CoveragePeriod coveragePeriod) throws InvalidParameterException {
        if (coveragePeriod == null) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT, ResourceBundle.getString("EXC_IsNull_P1", "SubscriptionResultsList.coveragePeriod"));
        }
        this.coveragePeriod = coveragePeriod;
    }

    public Subscription /* 1..1 */ getSubscription() {
        return subscription;
    }

    /**
     * Same contract as setCoveragePeriod. The message key names the subscription field, so errors
     * from the two setters can be told apart.
     */
    public void setSubscription(Subscription subscription) throws InvalidParameterException {
        if (subscription == null) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT, ResourceBundle.getString("EXC_IsNull_P1", "SubscriptionResultsList.subscription"));
        }
        this.subscription = subscription;
    }

    /**
     * Returns null whenever another payload member is the active choice.
     */
    public BindingDetail /* 1..1 */ getBindingDetail() {
        return bindingDetail;
    }

    /**
     * First of the eight payload setters that reject null. The null test runs before clearChoice,
     * so a rejected call leaves the existing payload intact. After it passes, clearChoice discards
     * any other payload: for example, calling this on an object holding a service list leaves only
     * the binding detail.
     */
    public void setBindingDetail(BindingDetail bindingDetail) throws InvalidParameterException {
        if (bindingDetail == null) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT, ResourceBundle.getString("EXC_IsNull_P1", "SubscriptionResultsList.bindingDetail"));
        }
        clearChoice("bindingDetail");
        this.bindingDetail = bindingDetail;
    }

    public BusinessDetail /* 1..1 */ getBusinessDetail() {
        return businessDetail;
    }

    /**
     * Rejects null, then clears the other eight payload members before storing the business
     * detail.
     */
    public void setBusinessDetail(BusinessDetail businessDetail) throws InvalidParameterException {
        if (businessDetail == null) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT, ResourceBundle.getString("EXC_IsNull_P1", "SubscriptionResultsList.businessDetail"));
        }
        clearChoice("businessDetail");
        this.businessDetail = businessDetail;
    }

    public ServiceDetail /* 1..1 */ getServiceDetail() {
        return serviceDetail;
    }

    /**
     * Same ordering as the other payload setters: null test, then clearChoice, then assignment.
     * Swapping the last two steps would not lose the new value, because
     * clearChoice("serviceDetail") leaves serviceDetail alone.
     */
    public void setServiceDetail(ServiceDetail serviceDetail) throws InvalidParameterException {
        if (serviceDetail == null) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT, ResourceBundle.getString("EXC_IsNull_P1", "SubscriptionResultsList.serviceDetail"));
        }
        clearChoice("serviceDetail");
        this.serviceDetail = serviceDetail;
    }

    public TModelDetail /* 1..1 */ getTModelDetail() {
        return tModelDetail;
    }

    /**
     * Storing a tModel detail discards any list, detail or assertion-status payload held before.
     */
    public void setTModelDetail(TModelDetail tModelDetail) throws InvalidParameterException {
        if (tModelDetail == null) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT, ResourceBundle.getString("EXC_IsNull_P1", "SubscriptionResultsList.tModelDetail"));
        }
        clearChoice("tModelDetail");
        this.tModelDetail = tModelDetail;
    }

    public BusinessList /* 1..1 */ getBusinessList() {
        return businessList;
    }

    /**
     * A business list replaces whatever payload was set; the previous payload object is dropped
     * from this instance, not modified.
     */
    public void setBusinessList(BusinessList businessList) throws InvalidParameterException {
        if (businessList == null) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT, ResourceBundle.getString("EXC_IsNull_P1", "SubscriptionResultsList.businessList"));
        }
        clearChoice("businessList");
        this.businessList = businessList;
    }

    public RelatedBusinessesList /* 1..1 */ getRelatedBusinessesList() {
        return relatedBusinessesList;
    }

    /**
     * Rejects null with the same error code as the required members, even though this field is
     * only one option in the choice group.
     */
    public void setRelatedBusinessesList(RelatedBusinessesList relatedBusinessesList) throws InvalidParameterException {
        if (relatedBusinessesList == null) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT, ResourceBundle.getString("EXC_IsNull_P1", "SubscriptionResultsList.relatedBusinessesList"));
        }
        clearChoice("relatedBusinessesList");
        this.relatedBusinessesList = relatedBusinessesList;
    }

    public ServiceList /* 1..1 */ getServiceList() {
        return serviceList;
    }

    /**
     * After this call, every payload getter except getServiceList returns null.
     */
    public void setServiceList(ServiceList serviceList) throws InvalidParameterException {
        if (serviceList == null) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT, ResourceBundle.getString("EXC_IsNull_P1", "SubscriptionResultsList.serviceList"));
        }
        clearChoice("serviceList");
        this.serviceList = serviceList;
    }

    public TModelList /* 1..1 */ getTModelList() {
        return tModelList;
    }

    /**
     * Last of the null-rejecting payload setters; like the others, it leaves the required pair,
     * chunk token, key bags and flag unchanged.
     */
    public void setTModelList(TModelList tModelList) throws InvalidParameterException {
        if (tModelList == null) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT, ResourceBundle.getString("EXC_IsNull_P1", "SubscriptionResultsList.tModelList"));
        }
        clearChoice("tModelList");
        this.tModelList = tModelList;
    }

    /**
     * Appends to the assertion-status payload, creating an empty list first if none exists, and
     * makes that list the active choice, so any detail or list payload set earlier is dropped. The
     * local copy keeps the list reference across the clearChoice call and writes it back. The item
     * is appended without a null test, and unlike the setter this method declares no exception.
     */
    public void addAssertionStatusItem(AssertionStatusItem item) {
        if (assertionStatusItemArrayList == null) {
            assertionStatusItemArrayList = new AssertionStatusItemArrayList();
        }
        AssertionStatusItemArrayList temp = assertionStatusItemArrayList;
        clearChoice("assertionStatusItemArrayList");
        assertionStatusItemArrayList = temp;
        assertionStatusItemArrayList.add(item);
    }

    /**
     * Returns the stored list itself, so changes made through the returned reference show up in
     * this object.
     */
    public AssertionStatusItemArrayList /* 1..1 */ getAssertionStatusItemArrayList() {
        return assertionStatusItemArrayList;
    }

    /**
     * The only payload setter without a null test. Storing null after clearChoice leaves the
     * object with no payload at all. The method declares InvalidParameterException, but this body
     * never throws it.
     */
    public void setAssertionStatusItemArrayList(AssertionStatusItemArrayList assertionStatusItemArrayList) throws InvalidParameterException {
	clearChoice("assertionStatusItemArrayList");
        this.assertionStatusItemArrayList = assertionStatusItemArrayList;
    }

    /**
     * Creates the key-bag list on first use and appends without a null test. Key bags are outside
     * the choice group, so adding one leaves the payload alone.
     */
    public void addKeyBag(KeyBag item) {
        if (keyBagArrayList == null) {
            keyBagArrayList = new KeyBagArrayList();
        }
        keyBagArrayList.add(item);
    }

    public KeyBagArrayList /* 0..1 */ getKeyBagArrayList() {
        return keyBagArrayList;
    }

    /**
     * Accepts null, which removes all key bags. A non-null list is stored by reference, and
     * nothing here throws despite the declared exception.
     */
    public void setKeyBagArrayList(KeyBagArrayList keyBagArrayList) throws InvalidParameterException {
        this.keyBagArrayList = keyBagArrayList;
    }

    public Boolean /* 0..1 */ getSomeResultsUnavailable() {
        return someResultsUnavailable;
    }

    /**
     * Null and Boolean.FALSE are different states: a FALSE value still counts as present in
     * normalize, equals and hashCode.
     */
    public void setSomeResultsUnavailable(Boolean someResultsUnavailable) {
        this.someResultsUnavailable = someResultsUnavailable;
    }

    /**
     * Enforces the choice group. For each of the nine payload names it nulls the other eight and
     * leaves the named field as it is, so the caller assigns the new value afterwards. The
     * required pair, chunk token, key bags and flag are never touched. A name outside the nine
     * matches no branch and clears nothing, so the string literals in the callers must match these
     * branch names exactly.
     */
    private void clearChoice(String fieldName) {
        if (fieldName.equals("bindingDetail")) {
            businessDetail = null;
            serviceDetail = null;
            tModelDetail = null;
            businessList = null;
            relatedBusinessesList = null;
            serviceList = null;
            tModelList = null;
            assertionStatusItemArrayList = null;
        } else if (fieldName.equals("businessDetail")) {
            bindingDetail = null;
            serviceDetail = null;
            tModelDetail = null;
            businessList = null;
            relatedBusinessesList = null;
            serviceList = null;
            tModelList = null;
            assertionStatusItemArrayList = null;
        } else if (fieldName.equals("serviceDetail")) {
            bindingDetail = null;
            businessDetail = null;
            tModelDetail = null;
            businessList = null;
            relatedBusinessesList = null;
            serviceList = null;
            tModelList = null;
            assertionStatusItemArrayList = null;
        } else if (fieldName.equals("tModelDetail")) {
            bindingDetail = null;
            businessDetail = null;
            serviceDetail = null;
            businessList = null;
            relatedBusinessesList = null;
            serviceList = null;
            tModelList = null;
            assertionStatusItemArrayList = null;
        } else if (fieldName.equals("businessList")) {
            bindingDetail = null;
            businessDetail = null;
            serviceDetail = null;
            tModelDetail = null;
            relatedBusinessesList = null;
            serviceList = null;
            tModelList = null;
            assertionStatusItemArrayList = null;
        } else if (fieldName.equals("relatedBusinessesList")) {
            bindingDetail = null;
            businessDetail = null;
            serviceDetail = null;
            tModelDetail = null;
            businessList = null;
            serviceList = null;
            tModelList = null;
            assertionStatusItemArrayList = null;
        } else if (fieldName.equals("serviceList")) {
            bindingDetail = null;
            businessDetail = null;
            serviceDetail = null;
            tModelDetail = null;
            businessList = null;
            relatedBusinessesList = null;
            tModelList = null;
            assertionStatusItemArrayList = null;
        } else if (fieldName.equals("tModelList")) {
            bindingDetail = null;
            businessDetail = null;
            serviceDetail = null;
            tModelDetail = null;
            businessList = null;
            relatedBusinessesList = null;
            serviceList = null;
            assertionStatusItemArrayList = null;
        } else if (fieldName.equals("assertionStatusItemArrayList")) {
            bindingDetail = null;
            businessDetail = null;
            serviceDetail = null;
            tModelDetail = null;
            businessList = null;
            relatedBusinessesList = null;
            serviceList = null;
            tModelList = null;
        }
    }

    /**
     * All six toXML overloads pass the same namespace and element name with the shared serializer
     * instance to Helper, and differ only in the output target. This one returns the markup as a
     * new String.
     */
    public String toXML() {
        return Helper.serialize(this, "urn:uddi-org:sub_v3", "subscriptionResultsList", SubscriptionResultsListSerializer.getInstance());
    }

    /**
     * Appends the markup to the caller's StringBuffer instead of returning a new string, so
     * several objects can be written into one buffer.
     */
    public void toXML(StringBuffer stringBuffer) {
        Helper.serialize(this, "urn:uddi-org:sub_v3", "subscriptionResultsList", SubscriptionResultsListSerializer.getInstance(), stringBuffer);
    }

    /**
     * Produces the element for the given DOM Document and returns it to the caller.
     */
    public Element toXML(Document document) {
        return Helper.serialize(this, "urn:uddi-org:sub_v3", "subscriptionResultsList", SubscriptionResultsListSerializer.getInstance(), document);
    }

    /**
     * Writes the markup to the caller's Writer rather than building it in memory.
     */
    public void toXML(Writer writer) {
        Helper.serialize(this, "urn:uddi-org:sub_v3", "subscriptionResultsList", SubscriptionResultsListSerializer.getInstance(), writer);
    }

    /**
     * Emits through a TokenWriter, for use when this object is written as part of a larger
     * document.
     */
    public void toXML(TokenWriter tokenWriter) {
        Helper.serialize(this, "urn:uddi-org:sub_v3", "subscriptionResultsList", SubscriptionResultsListSerializer.getInstance(), tokenWriter);
    }

    /**
     * Same as the TokenWriter overload, with the caller's mapping passed through to Helper
     * unchanged.
     */
    public void toXML(TokenWriter tokenWriter, Map mapping) {
        Helper.serialize(this, "urn:uddi-org:sub_v3", "subscriptionResultsList", SubscriptionResultsListSerializer.getInstance(), tokenWriter, mapping);
    }

    /**
     * All five static factories mirror toXML: each hands the same namespace and element name, with
     * the deserializer singleton, to Helper and casts the result. A result of any other type would
     * surface as a ClassCastException; parse and validation failures arrive as the declared
     * InvalidParameterException or WrappedException.
     */
    public static SubscriptionResultsList fromXML(String string) throws InvalidParameterException, WrappedException {
        return (SubscriptionResultsList)Helper.deserialize("urn:uddi-org:sub_v3", "subscriptionResultsList", SubscriptionResultsListDeserializer.getInstance(), string);
    }

    /**
     * Reads from an existing DOM Element instead of parsing text.
     */
    public static SubscriptionResultsList fromXML(Element element) throws InvalidParameterException, WrappedException {
        return (SubscriptionResultsList)Helper.deserialize("urn:uddi-org:sub_v3", "subscriptionResultsList", SubscriptionResultsListDeserializer.getInstance(), element);
    }

    /**
     * Reads the markup from a character stream supplied by the caller.
     */
    public static SubscriptionResultsList fromXML(Reader reader) throws InvalidParameterException, WrappedException {
        return (SubscriptionResultsList)Helper.deserialize("urn:uddi-org:sub_v3", "subscriptionResultsList", SubscriptionResultsListDeserializer.getInstance(), reader);
    }

    /**
     * Reads from a Tokenizer, for use when this element is nested inside a larger document being
     * parsed.
     */
    public static SubscriptionResultsList fromXML(Tokenizer tokenizer) throws InvalidParameterException, WrappedException {
        return (SubscriptionResultsList)Helper.deserialize("urn:uddi-org:sub_v3", "subscriptionResultsList", SubscriptionResultsListDeserializer.getInstance(), tokenizer);
    }

    /**
     * Same as the Tokenizer overload, with the caller's mapping passed through to Helper
     * unchanged.
     */
    public static SubscriptionResultsList fromXML(Tokenizer tokenizer, Map mapping) throws InvalidParameterException, WrappedException {
        return (SubscriptionResultsList)Helper.deserialize("urn:uddi-org:sub_v3", "subscriptionResultsList", SubscriptionResultsListDeserializer.getInstance(), tokenizer, mapping);
    }

    /**
     * Runs the superclass check, then requires both required members and recurses into them, then
     * validates the payload, then the key bags. The payload chain picks the first non-null member
     * in a fixed order (binding detail, business, service and tModel details, business,
     * related-businesses, service and tModel lists, assertion list), checks it, and throws
     * E_UNSUPPORTED if any other member is also set. For example, with a binding detail and a
     * service list both set, bindingDetail.check() runs and then the service-list test throws.
     * With no payload set, no branch runs and no error is raised.
     */
    public void check() throws InvalidParameterException {
        super.check();

        // Uses the same error code and message key as setCoveragePeriod, so callers see the same
        // failure whether the null came from the default constructor or from a direct field write.
        if (coveragePeriod == null) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT, ResourceBundle.getString("EXC_IsNull_P1", "SubscriptionResultsList.coveragePeriod"));
        }
        coveragePeriod.check();

        if (subscription == null) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT, ResourceBundle.getString("EXC_IsNull_P1", "SubscriptionResultsList.subscription"));
        }
        subscription.check();

        // The nested check runs before the exclusivity tests, so a fault inside the chosen payload
        // is reported ahead of a second payload being present.
        if (bindingDetail != null) {
            bindingDetail.check();
            if (businessDetail != null) throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED, ResourceBundle.getString("EXC_CheckMethod_P1", "SubscriptionResultsList"));
            if (serviceDetail != null) throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED, ResourceBundle.getString("EXC_CheckMethod_P1", "SubscriptionResultsList"));
            if (tModelDetail != null) throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED, ResourceBundle.getString("EXC_CheckMethod_P1", "SubscriptionResultsList"));
            if (businessList != null) throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED, ResourceBundle.getString("EXC_CheckMethod_P1", "SubscriptionResultsList"));
            if (relatedBusinessesList != null) throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED, ResourceBundle.getString("EXC_CheckMethod_P1", "SubscriptionResultsList"));
            if (serviceList != null) throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED, ResourceBundle.getString("EXC_CheckMethod_P1", "SubscriptionResultsList"));
            if (tModelList != null) throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED, ResourceBundle.getString("EXC_CheckMethod_P1", "SubscriptionResultsList"));
            if (assertionStatusItemArrayList != null) throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED, ResourceBundle.getString("EXC_CheckMethod_P1", "SubscriptionResultsList"));
        } else if (businessDetail != null) {
            businessDetail.check();
            if (bindingDetail != null) throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED, ResourceBundle.getString("EXC_CheckMethod_P1", "SubscriptionResultsList"));
            if (serviceDetail != null) throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED, ResourceBundle.getString("EXC_CheckMethod_P1", "SubscriptionResultsList"));
            if (tModelDetail != null) throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED, ResourceBundle.getString("EXC_CheckMethod_P1", "SubscriptionResultsList"));
            if (businessList != null) throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED, ResourceBundle.getString("EXC_CheckMethod_P1", "SubscriptionResultsList"));
            if (relatedBusinessesList != null) throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED, ResourceBundle.getString("EXC_CheckMethod_P1", "SubscriptionResultsList"));
            if (serviceList != null) throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED, ResourceBundle.getString("EXC_CheckMethod_P1", "SubscriptionResultsList"));
            if (tModelList != null) throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED, ResourceBundle.getString("EXC_CheckMethod_P1", "SubscriptionResultsList"));
            if (assertionStatusItemArrayList != null) throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED, ResourceBundle.getString("EXC_CheckMethod_P1", "SubscriptionResultsList"));
        } else if (serviceDetail != null) {
            serviceDetail.check();
            if (bindingDetail != null) throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED, ResourceBundle.getString("EXC_CheckMethod_P1", "SubscriptionResultsList"));
            if (businessDetail != null) throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED, ResourceBundle.getString("EXC_CheckMethod_P1", "SubscriptionResultsList"));
            if (tModelDetail != null) throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED, ResourceBundle.getString("EXC_CheckMethod_P1", "SubscriptionResultsList"));
            if (businessList != null) throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED, ResourceBundle.getString("EXC_CheckMethod_P1", "SubscriptionResultsList"));
            if (relatedBusinessesList != null) throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED, ResourceBundle.getString("EXC_CheckMethod_P1", "SubscriptionResultsList"));
            if (serviceList != null) throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED, ResourceBundle.getString("EXC_CheckMethod_P1", "SubscriptionResultsList"));
            if (tModelList != null) throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED, ResourceBundle.getString("EXC_CheckMethod_P1", "SubscriptionResultsList"));
            if (assertionStatusItemArrayList != null) throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED, ResourceBundle.getString("EXC_CheckMethod_P1", "SubscriptionResultsList"));
        } else if (tModelDetail != null) {
            tModelDetail.check();
            if (bindingDetail != null) throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED, ResourceBundle.getString("EXC_CheckMethod_P1", "SubscriptionResultsList"));
            if (businessDetail != null) throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED, ResourceBundle.getString("EXC_CheckMethod_P1", "SubscriptionResultsList"));
            if (serviceDetail != null) throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED, ResourceBundle.getString("EXC_CheckMethod_P1", "SubscriptionResultsList"));
            if (businessList != null) throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED, ResourceBundle.getString("EXC_CheckMethod_P1", "SubscriptionResultsList"));
            if (relatedBusinessesList != null) throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED, ResourceBundle.getString("EXC_CheckMethod_P1", "SubscriptionResultsList"));
            if (serviceList != null) throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED, ResourceBundle.getString("EXC_CheckMethod_P1", "SubscriptionResultsList"));
            if (tModelList != null) throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED, ResourceBundle.getString("EXC_CheckMethod_P1", "SubscriptionResultsList"));
            if (assertionStatusItemArrayList != null) throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED, ResourceBundle.getString("EXC_CheckMethod_P1", "SubscriptionResultsList"));
        } else if (businessList != null) {
            businessList.check();
            if (bindingDetail != null) throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED, ResourceBundle.getString("EXC_CheckMethod_P1", "SubscriptionResultsList"));
            if (businessDetail != null) throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED, ResourceBundle.getString("EXC_CheckMethod_P1", "SubscriptionResultsList"));
            if (serviceDetail != null) throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED, ResourceBundle.getString("EXC_CheckMethod_P1", "SubscriptionResultsList"));
            if (tModelDetail != null) throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED, ResourceBundle.getString("EXC_CheckMethod_P1", "SubscriptionResultsList"));
            if (relatedBusinessesList != null) throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED, ResourceBundle.getString("EXC_CheckMethod_P1", "SubscriptionResultsList"));
            if (serviceList != null) throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED, ResourceBundle.getString("EXC_CheckMethod_P1", "SubscriptionResultsList"));
            if (tModelList != null) throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED, ResourceBundle.getString("EXC_CheckMethod_P1", "SubscriptionResultsList"));
            if (assertionStatusItemArrayList != null) throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED, ResourceBundle.getString("EXC_CheckMethod_P1", "SubscriptionResultsList"));
        } else if (relatedBusinessesList != null) {
            relatedBusinessesList.check();
            if (bindingDetail != null) throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED, ResourceBundle.getString("EXC_CheckMethod_P1", "SubscriptionResultsList"));
            if (businessDetail != null) throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED, ResourceBundle.getString("EXC_CheckMethod_P1", "SubscriptionResultsList"));
            if (serviceDetail != null) throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED, ResourceBundle.getString("EXC_CheckMethod_P1", "SubscriptionResultsList"));
            if (tModelDetail != null) throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED, ResourceBundle.getString("EXC_CheckMethod_P1", "SubscriptionResultsList"));
            if (businessList != null) throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED, ResourceBundle.getString("EXC_CheckMethod_P1", "SubscriptionResultsList"));
            if (serviceList != null) throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED, ResourceBundle.getString("EXC_CheckMethod_P1", "SubscriptionResultsList"));
            if (tModelList != null) throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED, ResourceBundle.getString("EXC_CheckMethod_P1", "SubscriptionResultsList"));
            if (assertionStatusItemArrayList != null) throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED, ResourceBundle.getString("EXC_CheckMethod_P1", "SubscriptionResultsList"));
        } else if (serviceList != null) {
            serviceList.check();
            if (bindingDetail != null) throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED, ResourceBundle.getString("EXC_CheckMethod_P1", "SubscriptionResultsList"));
            if (businessDetail != null) throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED, ResourceBundle.getString("EXC_CheckMethod_P1", "SubscriptionResultsList"));
            if (serviceDetail != null) throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED, ResourceBundle.getString("EXC_CheckMethod_P1", "SubscriptionResultsList"));
            if (tModelDetail != null) throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED, ResourceBundle.getString("EXC_CheckMethod_P1", "SubscriptionResultsList"));
            if (businessList != null) throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED, ResourceBundle.getString("EXC_CheckMethod_P1", "SubscriptionResultsList"));
            if (relatedBusinessesList != null) throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED, ResourceBundle.getString("EXC_CheckMethod_P1", "SubscriptionResultsList"));
            if (tModelList != null) throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED, ResourceBundle.getString("EXC_CheckMethod_P1", "SubscriptionResultsList"));
            if (assertionStatusItemArrayList != null) throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED, ResourceBundle.getString("EXC_CheckMethod_P1", "SubscriptionResultsList"));
        } else if (tModelList != null) {
            tModelList.check();
            if (bindingDetail != null) throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED, ResourceBundle.getString("EXC_CheckMethod_P1", "SubscriptionResultsList"));
            if (businessDetail != null) throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED, ResourceBundle.getString("EXC_CheckMethod_P1", "SubscriptionResultsList"));
            if (serviceDetail != null) throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED, ResourceBundle.getString("EXC_CheckMethod_P1", "SubscriptionResultsList"));
            if (tModelDetail != null) throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED, ResourceBundle.getString("EXC_CheckMethod_P1", "SubscriptionResultsList"));
            if (businessList != null) throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED, ResourceBundle.getString("EXC_CheckMethod_P1", "SubscriptionResultsList"));
            if (relatedBusinessesList != null) throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED, ResourceBundle.getString("EXC_CheckMethod_P1", "SubscriptionResultsList"));
            if (serviceList != null) throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED, ResourceBundle.getString("EXC_CheckMethod_P1", "SubscriptionResultsList"));
            if (assertionStatusItemArrayList != null) throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED, ResourceBundle.getString("EXC_CheckMethod_P1", "SubscriptionResultsList"));
        } else if (assertionStatusItemArrayList != null) {
            assertionStatusItemArrayList.check();
            if (bindingDetail != null) throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED, ResourceBundle.getString("EXC_CheckMethod_P1", "SubscriptionResultsList"));
            if (businessDetail != null) throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED, ResourceBundle.getString("EXC_CheckMethod_P1", "SubscriptionResultsList"));
            if (serviceDetail != null) throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED, ResourceBundle.getString("EXC_CheckMethod_P1", "SubscriptionResultsList"));
            if (tModelDetail != null) throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED, ResourceBundle.getString("EXC_CheckMethod_P1", "SubscriptionResultsList"));
            if (businessList != null) throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED, ResourceBundle.getString("EXC_CheckMethod_P1", "SubscriptionResultsList"));
            if (relatedBusinessesList != null) throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED, ResourceBundle.getString("EXC_CheckMethod_P1", "SubscriptionResultsList"));
            if (serviceList != null) throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED, ResourceBundle.getString("EXC_CheckMethod_P1", "SubscriptionResultsList"));
            if (tModelList != null) throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED, ResourceBundle.getString("EXC_CheckMethod_P1", "SubscriptionResultsList"));
        }
        
        // Key bags are optional and outside the choice group, so only a present list is checked.
        // The chunk token and flag get no test here; the token's length limit is enforced only by
        // setChunkToken.
        if (keyBagArrayList != null) {
            keyBagArrayList.check();
        }
    }

    /**
     * Returns true only when every field has ended up null. A present chunk token or flag forces
     * false. The required pair also forces false and is never removed, though each is normalized
     * for its side effects. Every other child is normalized and dropped if its own normalize
     * returns true; otherwise it makes the result false. Example: with only a subscription and a
     * business list whose normalize returns true, the list becomes null and the result is false
     * because of the subscription.
     */
    public boolean normalize() {
        boolean result = true;
        if (chunkToken != null) {
            result = false;
        }
        // The return value of coveragePeriod.normalize() is ignored: a required member stays in
        // place even if its own normalize returns true.
        if (coveragePeriod != null) {
            coveragePeriod.normalize();
            result = false;
        }
        if (subscription != null) {
            subscription.normalize();
            result = false;
        }
        // Payload members can be dropped here, so after normalize the object may hold no payload
        // even though one was set before; check() still passes in that state.
        if (bindingDetail != null) {
            if (bindingDetail.normalize()) {
                bindingDetail = null;
            } else {
                result = false;
            }
        }
        if (businessDetail != null) {
            if (businessDetail.normalize()) {
                businessDetail = null;
            } else {
                result = false;
            }
        }
        if (serviceDetail != null) {
            if (serviceDetail.normalize()) {
                serviceDetail = null;
            } else {
                result = false;
            }
        }
        if (tModelDetail != null) {
            if (tModelDetail.normalize()) {
                tModelDetail = null;
            } else {
                result = false;
            }
        }
        if (businessList != null) {
            if (businessList.normalize()) {
                businessList = null;
            } else {
                result = false;
            }
        }
        if (relatedBusinessesList != null) {
            if (relatedBusinessesList.normalize()) {
                relatedBusinessesList = null;
            } else {
                result = false;
            }
        }
        if (serviceList != null) {
            if (serviceList.normalize()) {
                serviceList = null;
            } else {
                result = false;
            }
        }
        if (tModelList != null) {
            if (tModelList.normalize()) {
                tModelList = null;
            } else {
                result = false;
            }
        }
        // The assertion list is handled like the other payload members: nulled when its normalize
        // returns true. A later addAssertionStatusItem then starts from a fresh empty list.
        if (assertionStatusItemArrayList != null) {
            if (assertionStatusItemArrayList.normalize()) {
                assertionStatusItemArrayList = null;
            } else {
                result = false;
            }
        }
        // Key bags follow the same drop-if-true rule, but they sit outside the choice group, so
        // dropping them never affects the payload.
        if (keyBagArrayList != null) {
            if (keyBagArrayList.normalize()) {
                keyBagArrayList = null;
            } else {
                result = false;
            }
        }
        // The flag cannot be normalized away: any non-null value, including FALSE, makes the whole
        // object report false.
        if (someResultsUnavailable != null) {
            result = false;
        }
        return result;
    }

    /**
     * Starts from the shallow copy made by super.clone(), then replaces each non-null child with
     * that child's own clone, so the copy shares no mutable child with the original. The chunk
     * token is shared, since Strings are immutable. A CloneNotSupportedException from the
     * superclass or from any child propagates, and no partly built copy is returned.
     */
    public Object clone() throws CloneNotSupportedException {
        SubscriptionResultsList theClone = (SubscriptionResultsList)super.clone();
        if (coveragePeriod != null) {
            theClone.coveragePeriod = (CoveragePeriod) coveragePeriod.clone();
        }
        if (subscription != null) {
            theClone.subscription = (Subscription) subscription.clone();
        }
        if (bindingDetail != null) {
            theClone.bindingDetail = (BindingDetail) bindingDetail.clone();
        }
        if (businessDetail != null) {
            theClone.businessDetail = (BusinessDetail) businessDetail.clone();
        }
        if (serviceDetail != null) {
            theClone.serviceDetail = (ServiceDetail) serviceDetail.clone();
        }
        if (tModelDetail != null) {
            theClone.tModelDetail = (TModelDetail) tModelDetail.clone();
        }
        if (businessList != null) {
            theClone.businessList = (BusinessList) businessList.clone();
        }
        if (relatedBusinessesList != null) {
            theClone.relatedBusinessesList = (RelatedBusinessesList) relatedBusinessesList.clone();
        }
        if (serviceList != null) {
            theClone.serviceList = (ServiceList) serviceList.clone();
        }
        if (tModelList != null) {
            theClone.tModelList = (TModelList) tModelList.clone();
        }
        if (assertionStatusItemArrayList != null) {
            theClone.assertionStatusItemArrayList = (AssertionStatusItemArrayList) assertionStatusItemArrayList.clone();
        }
        if (keyBagArrayList != null) {
            theClone.keyBagArrayList = (KeyBagArrayList) keyBagArrayList.clone();
        }
        if (someResultsUnavailable != null) {
            // Builds a separate Boolean with the same value. equals compares by value, so the
            // clone still equals the original.
            theClone.someResultsUnavailable = new Boolean(someResultsUnavailable.booleanValue());
        }
        return theClone;
    }

    /**
     * Compares all fourteen fields pairwise, treating two nulls as equal and a null against a
     * non-null as unequal; super.equals is not consulted. Because the test uses instanceof, an
     * instance of a subclass can compare equal to an instance of this class. Two objects holding
     * equal payloads in different choice members are unequal, since each member is compared on its
     * own.
     */
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SubscriptionResultsList)) return false;

        final SubscriptionResultsList subscriptionResultsList = (SubscriptionResultsList) o;

        if (chunkToken != null ? !chunkToken.equals(subscriptionResultsList.chunkToken) : subscriptionResultsList.chunkToken != null) return false;
        if (coveragePeriod != null ? !coveragePeriod.equals(subscriptionResultsList.coveragePeriod) : subscriptionResultsList.coveragePeriod != null) return false;
        if (subscription != null ? !subscription.equals(subscriptionResultsList.subscription) : subscriptionResultsList.subscription != null) return false;

        // The nine payload comparisons run in field order. The first mismatch returns false, so
        // later fields are not evaluated.
        if (bindingDetail != null ? !bindingDetail.equals(subscriptionResultsList.bindingDetail) : subscriptionResultsList.bindingDetail != null) return false;
        if (businessDetail != null ? !businessDetail.equals(subscriptionResultsList.businessDetail) : subscriptionResultsList.businessDetail != null) return false;
        if (serviceDetail != null ? !serviceDetail.equals(subscriptionResultsList.serviceDetail) : subscriptionResultsList.serviceDetail != null) return false;
        if (tModelDetail != null ? !tModelDetail.equals(subscriptionResultsList.tModelDetail) : subscriptionResultsList.tModelDetail != null) return false;
        if (businessList != null ? !businessList.equals(subscriptionResultsList.businessList) : subscriptionResultsList.businessList != null) return false;
        if (relatedBusinessesList != null ? !relatedBusinessesList.equals(subscriptionResultsList.relatedBusinessesList) : subscriptionResultsList.relatedBusinessesList != null) return false;
        if (serviceList != null ? !serviceList.equals(subscriptionResultsList.serviceList) : subscriptionResultsList.serviceList != null) return false;
        if (tModelList != null ? !tModelList.equals(subscriptionResultsList.tModelList) : subscriptionResultsList.tModelList != null) return false;
        if (assertionStatusItemArrayList != null ? !assertionStatusItemArrayList.equals(subscriptionResultsList.assertionStatusItemArrayList) : subscriptionResultsList.assertionStatusItemArrayList != null) return false;

        if (keyBagArrayList != null ? !keyBagArrayList.equals(subscriptionResultsList.keyBagArrayList) : subscriptionResultsList.keyBagArrayList != null) return false;
        if (someResultsUnavailable != null ? !someResultsUnavailable.equals(subscriptionResultsList.someResultsUnavailable) : subscriptionResultsList.someResultsUnavailable != null) return false;

        return true;
    }

    /**
     * Seeds with super.hashCode(), then applies result = 29 * result + h fourteen times in field
     * order, where h is the field's hash or 0 for null; int arithmetic wraps on overflow. Example:
     * with a seed of 1, a null chunk token and a coverage period hashing to 7, the first step
     * gives 29 and the second gives 29 * 29 + 7 = 848. The remaining twelve steps multiply by 29
     * and add each field's hash.
     */
    public int hashCode() {
        int result = super.hashCode();
        result = 29 * result + (chunkToken != null ? chunkToken.hashCode() : 0);
        result = 29 * result + (coveragePeriod != null ? coveragePeriod.hashCode() : 0);
        result = 29 * result + (subscription != null ? subscription.hashCode() : 0);
        result = 29 * result + (bindingDetail != null ? bindingDetail.hashCode() : 0);
        result = 29 * result + (businessDetail != null ? businessDetail.hashCode() : 0);
        result = 29 * result + (serviceDetail != null ? serviceDetail.hashCode() : 0);
        result = 29 * result + (tModelDetail != null ? tModelDetail.hashCode() : 0);
        result = 29 * result + (businessList != null ? businessList.hashCode() : 0);
        result = 29 * result + (relatedBusinessesList != null ? relatedBusinessesList.hashCode() : 0);
        result = 29 * result + (serviceList != null ? serviceList.hashCode() : 0);
        result = 29 * result + (tModelList != null ? tModelList.hashCode() : 0);
        result = 29 * result + (assertionStatusItemArrayList != null ? assertionStatusItemArrayList.hashCode() : 0);
        result = 29 * result + (keyBagArrayList != null ? keyBagArrayList.hashCode() : 0);
        result = 29 * result + (someResultsUnavailable != null ? someResultsUnavailable.hashCode() : 0);
        return result;
    }

    /**
     * Optional. Null when absent; when assigned through setChunkToken it is at most 255
     * characters. Any new field must be added by hand to clone, normalize, equals and hashCode,
     * since each lists the fields explicitly.
     */
    protected String /* 0..1 */ chunkToken;

    /**
     * Required. setCoveragePeriod and check() both reject null; normalize never removes it.
     */
    protected CoveragePeriod /* 1..1 */ coveragePeriod;

    /**
     * Required, with the same null rules as coveragePeriod.
     */
    protected Subscription /* 1..1 */ subscription;

    // choice group
    protected BindingDetail /* 1..1 */ bindingDetail;
    /**
     * This member and the seven below it, together with bindingDetail above, form the nine-member
     * choice group. The setters keep at most one non-null through clearChoice, and check() rejects
     * more than one; a direct write to these protected fields bypasses clearChoice.
     */
    protected BusinessDetail /* 1..1 */ businessDetail;
    protected ServiceDetail /* 1..1 */ serviceDetail;
    protected TModelDetail /* 1..1 */ tModelDetail;
    protected BusinessList /* 1..1 */ businessList;
    protected RelatedBusinessesList /* 1..1 */ relatedBusinessesList;
    protected ServiceList /* 1..1 */ serviceList;
    protected TModelList /* 1..1 */ tModelList;
    protected AssertionStatusItemArrayList /* 1..1 */ assertionStatusItemArrayList;

    /**
     * Optional and outside the choice group. addKeyBag creates it on first use, and normalize may
     * reset it to null.
     */
    protected KeyBagArrayList /* 0..1 */ keyBagArrayList;

    /**
     * A Boolean rather than a boolean, so null marks the flag as absent, separately from FALSE.
     */
    protected Boolean /* 0..1 */ someResultsUnavailable;
}
