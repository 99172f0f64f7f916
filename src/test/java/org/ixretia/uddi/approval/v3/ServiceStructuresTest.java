/*
 * Every structure goes through one helper, roundTrip, which calls check(), writes the object with
 * toXML() and reads that text back through the structure's own static fromXML, passed in as a
 * method reference, and then requires the two objects to be equal. Where equality alone would not
 * show how a value is written, the test also looks at the XML: count parses it with a
 * namespace-aware DOM parser and counts elements by namespace URI and local name. For refusals,
 * assertRefused runs a lambda and expects an InvalidParameterException with a given error code, by
 * default the missing-required-element code, and a message that contains a given text.
 */
package org.ixretia.uddi.approval.v3;

import java.io.StringReader;
import java.util.Date;

import javax.xml.parsers.DocumentBuilderFactory;

import org.garnetor.wasp.serialization.xsdbuiltin.Duration;
import org.ixretia.uddi.InvalidParameterErrorCodes;
import org.ixretia.uddi.InvalidParameterException;
import org.ixretia.uddi.admin.struct.DeleteTModel;
import org.ixretia.uddi.admin.struct.ReplaceKey;
import org.ixretia.uddi.approval.checker.v3.struct.CheckRequest;
import org.ixretia.uddi.approval.management.struct.Principal;
import org.ixretia.uddi.approval.management.struct.PrincipalType;
import org.ixretia.uddi.approval.management.struct.Save;
import org.ixretia.uddi.approval.v3.struct.ApprovalEntitiesDetail;
import org.ixretia.uddi.approval.v3.struct.ApprovalKeys;
import org.ixretia.uddi.approval.v3.struct.EntitiesDetail;
import org.ixretia.uddi.approval.v3.struct.FindQualifier;
import org.ixretia.uddi.approval.v3.struct.FindRequest;
import org.ixretia.uddi.approval.v3.struct.GetRequest;
import org.ixretia.uddi.approval.v3.struct.Keys;
import org.ixretia.uddi.approval.v3.struct.Request;
import org.ixretia.uddi.client.base.UDDIObject;
import org.ixretia.uddi.client.category.v3.struct.GetQualifier;
import org.ixretia.uddi.client.category.v3.struct.Get_category;
import org.ixretia.uddi.client.custody.v3.struct.Discard_transferToken;
import org.ixretia.uddi.client.custody.v3.struct.TransferToken;
import org.ixretia.uddi.client.subscription.v3.struct.CoveragePeriod;
import org.ixretia.uddi.client.subscription.v3.struct.KeyBag;
import org.ixretia.uddi.client.subscription.v3.struct.Save_subscription;
import org.ixretia.uddi.client.subscription.v3.struct.Subscription;
import org.ixretia.uddi.client.subscription.v3.struct.SubscriptionFilter;
import org.ixretia.uddi.client.subscription.v3.struct.SubscriptionResultsList;
import org.ixretia.uddi.client.v3.struct.BusinessEntity;
import org.ixretia.uddi.client.v3.struct.BusinessEntityArrayList;
import org.ixretia.uddi.client.v3.struct.Find_business;
import org.ixretia.uddi.client.v3.struct.KeyedReference;
import org.ixretia.uddi.client.v3.struct.Name;
import org.ixretia.uddi.client.valueset.caching.v3.struct.Get_allValidValues;
import org.ixretia.uddi.client.valueset.caching.v3.struct.ValidValuesList;
import org.ixretia.uddi.client.valueset.validation.v3.struct.Validate_values;
import org.junit.Test;
import org.xml.sax.InputSource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The structures of approval (management, workflow, checker), administration, category,
 * custody, subscription and value-set caching built in code, checked, written to XML and read
 * back equal; one structure of each group refused by check().
 */
public class ServiceStructuresTest {

    /**
     * Turns XML text back into a structure; each test passes the matching static fromXML, so a
     * single roundTrip serves every structure type.
     */
    private interface Reader {
        UDDIObject read(String xml) throws Exception;
    }

    /**
     * check() runs first, so an invalid structure fails here before it is written. The equality
     * test relies on the structure's equals, and the written XML is the assertion message, so a
     * failed comparison shows what was produced.
     */
    private static void roundTrip(UDDIObject o, Reader reader) throws Exception {
        o.check();
        String xml = o.toXML();
        assertEquals(xml, o, reader.read(xml));
    }

    @Test
    public void approvalStructuresRoundTrip() throws Exception {
        // The keys to save are wrapped twice, in Keys and then in ApprovalKeys, before they go
        // into the request; the time is a fixed millisecond value, so every run writes the same
        // XML.
        Keys keys = new Keys();
        keys.addTModelKey("uddi:example.com:orders-wsdl");
        keys.addBusinessKey("uddi:example.com:shop");
        ApprovalKeys approvalKeys = new ApprovalKeys();
        approvalKeys.setKeys4Saving(keys);
        Request request = new Request();
        request.setRequestId("r-1");
        request.setRequestorName("alice");
        request.setTime(new Date(1000000000000L));
        request.setApprovalKeys(approvalKeys);
        request.setMessage("please approve");
        roundTrip(request, Request::fromXML);

        FindRequest find = new FindRequest();
        // The requestor name carries a % wildcard, and the round trip must keep it as written,
        // along with the qualifier.
        find.setRequestorName("al%");
        find.addFindQualifier(FindQualifier.approximateMatch);
        find.setMaxRows(Integer.valueOf(10));
        roundTrip(find, FindRequest::fromXML);
        // The row limit must come out as the attribute maxRows="10"; equal objects after the round
        // trip would not show this.
        assertTrue(find.toXML(), find.toXML().contains("maxRows=\"10\""));

        // Save must have an approver to pass check(); missingRequiredValuesAreRefused shows an
        // empty Save refused for exactly that.
        Save save = new Save();
        save.setApprover(new Principal("bob", PrincipalType.user));
        save.addRequestor(new Principal("publishers", PrincipalType.group));
        roundTrip(save, Save::fromXML);

        BusinessEntity business = new BusinessEntity();
        business.addName(new Name("Acme Shop"));
        EntitiesDetail saving = new EntitiesDetail();
        saving.addBusinessEntity(business);
        CheckRequest check = new CheckRequest();
        check.setRequestorName("alice");
        // The second constructor argument is null, so the round trip must also keep an unset part
        // unset.
        check.setApprovalEntitiesDetail(new ApprovalEntitiesDetail(saving, null));
        roundTrip(check, CheckRequest::fromXML);
    }

    @Test
    public void adminCategoryCustodyRoundTrip() throws Exception {
        // Both keys are set; DeleteTModel, from the same administration group, appears only in the
        // refusal test.
        ReplaceKey replace = new ReplaceKey();
        replace.setUddiKeyOldV3("uddi:example.com:old");
        replace.setUddiKeyNewV3("uddi:example.com:new");
        roundTrip(replace, ReplaceKey::fromXML);

        Get_category category = new Get_category();
        // The middle argument is an empty string, and the object read back must still equal this
        // one.
        category.setKeyedReference(new KeyedReference("uddi:uddi.org:ubr:categorization:naics:2002", "", "11"));
        // Exactly one qualifier is set here; the refusal test shows that a Get_category with none
        // fails check().
        category.addGetQualifier(GetQualifier.childCategories);
        roundTrip(category, Get_category::fromXML);

        Discard_transferToken discard = new Discard_transferToken();
        TransferToken token = new TransferToken();
        token.setNodeID("uddi:example.com:node");
        // A fixed expiration time, the same millisecond value as the approval request, so the
        // written XML is the same on every run.
        token.setExpirationTime(new Date(1000000000000L));
        token.setOpaqueToken("AAEC");
        discard.setTransferToken(token);
        roundTrip(discard, Discard_transferToken::fromXML);
    }

    @Test
    public void subscriptionAndValueSetRoundTrip() throws Exception {
        SubscriptionFilter filter = new SubscriptionFilter();
        Find_business findBusiness = new Find_business();
        findBusiness.addName(new Name("Acme%"));
        filter.setFind_business(findBusiness);
        Subscription subscription = new Subscription();
        subscription.setSubscriptionKey("uddi:example.com:sub1");
        subscription.setSubscriptionFilter(filter);
        // "P1D" is an XML Schema duration of one day.
        subscription.setNotificationInterval(new Duration("P1D"));
        subscription.setBrief(Boolean.TRUE);
        subscription.setBindingKey("uddi:example.com:listener");
        Save_subscription save = new Save_subscription();
        save.addSubscription(subscription);
        roundTrip(save, Save_subscription::fromXML);
        // bindingKey is an element of the core API namespace
        assertEquals(save.toXML(), 1, count(save.toXML(), "urn:uddi-org:api_v3", "bindingKey"));

        // The end point is 360000 ms, six minutes, after the start point.
        CoveragePeriod period = new CoveragePeriod();
        period.setStartPoint(new Date(1000000000000L));
        period.setEndPoint(new Date(1000000360000L));
        // The key bag is flagged as deleted and holds one business key; the results list reuses
        // the subscription saved above.
        KeyBag deleted = new KeyBag();
        deleted.setDeleted(true);
        deleted.addBusinessKey("uddi:example.com:shop");
        SubscriptionResultsList results = new SubscriptionResultsList(period, subscription);
        results.addKeyBag(deleted);
        roundTrip(results, SubscriptionResultsList::fromXML);

        // Two values are added; the fromXML call below shows that each value is read from a
        // validValue element of its own.
        ValidValuesList values = new ValidValuesList();
        values.addKeyValue("red");
        values.addKeyValue("green");
        roundTrip(values, ValidValuesList::fromXML);
        // the schema allows one validValue per value
        assertEquals(values, ValidValuesList.fromXML("<validValuesList xmlns=\"urn:uddi-org:vscache_v3\"><validValue><keyValue>red</keyValue>"
                + "</validValue><validValue><keyValue>green</keyValue></validValue></validValuesList>"));

        BusinessEntity business = new BusinessEntity();
        business.addName(new Name("Acme Shop"));
        BusinessEntityArrayList businesses = new BusinessEntityArrayList();
        businesses.add(business);
        // The token is passed to the constructor; the count below requires it to be written as
        // exactly one authInfo element in the core API namespace.
        Validate_values validate = new Validate_values(businesses, "token-1");
        roundTrip(validate, Validate_values::fromXML);
        assertEquals(validate.toXML(), 1, count(validate.toXML(), "urn:uddi-org:api_v3", "authInfo"));
    }

    /**
     * Namespace awareness must be on: without it the parsed elements would have no namespace URI,
     * and getElementsByTagNameNS would find nothing, so the count would be 0.
     */
    private static int count(String xml, String namespace, String name) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        return factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml)))
                .getElementsByTagNameNS(namespace, name).getLength();
    }

    /**
     * Lets each lambda throw checked exceptions, which a Runnable could not do.
     */
    private interface Call {
        void run() throws Exception;
    }

    /**
     * Most refusals here are of a missing required element, so this overload supplies that code.
     */
    private static void assertRefused(String message, Call call) throws Exception {
        assertRefused(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT, message, call);
    }

    /**
     * fail() throws AssertionError, which is not an InvalidParameterException, so it escapes the
     * catch and the test fails; so does any other exception type. The message only has to contain
     * the text, not equal it.
     */
    private static void assertRefused(InvalidParameterErrorCodes code, String message, Call call) throws Exception {
        try {
            call.run();
            fail("not refused: " + message);
        } catch (InvalidParameterException e) {
            assertEquals(code, e.getErrorCodes());
            assertTrue(e.getMessage(), e.getMessage().contains(message));
        }
    }

    @Test
    public void missingRequiredValuesAreRefused() throws Exception {
        // The expected text is sometimes a bare field name and sometimes qualified with the class,
        // as in DeleteTModel.tModelKeyArrayList; each must appear in the exception message.
        assertRefused("requestId", () -> new GetRequest().check());
        assertRefused("approver", () -> new Save().check());
        assertRefused("DeleteTModel.tModelKeyArrayList", () -> new DeleteTModel().check());
        // a get_category takes one qualifier or a list of them, not neither
        assertRefused(InvalidParameterErrorCodes.E_UNSUPPORTED, "Get_category", () -> new Get_category().check());
        assertRefused("TransferToken.nodeID", () -> new TransferToken().check());
        assertRefused("subscriptionArrayList", () -> new Save_subscription().check());
        assertRefused("tModelKey", () -> new Get_allValidValues().check());
    }
}
