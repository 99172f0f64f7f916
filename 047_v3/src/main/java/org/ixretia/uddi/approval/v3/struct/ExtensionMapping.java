/*
 * Builds two static lookup tables that tie approval request structures to their XML serializers
 * and deserializers. A static initializer fills both maps when the class is initialized, so any
 * code that reads either field finds them already populated. serializationMapping goes from a
 * struct's fully qualified class name plus a QName to a serializer and the element QName it
 * writes. deserializationMapping goes the other way, from a pair of QNames to a deserializer. Each
 * put into one map is followed by a put into the other that reuses the same two QNames, so the
 * writing path and the reading path of an operation agree.
 */
package org.ixretia.uddi.approval.v3.struct;

import java.util.HashMap;
import java.util.Map;

import javax.xml.namespace.QName;

import org.ixretia.uddi.approval.v3.serialization.Approve_requestDeserializer;
import org.ixretia.uddi.approval.v3.serialization.Approve_requestSerializer;
import org.ixretia.uddi.approval.v3.serialization.Cancel_approvalRequestDeserializer;
import org.ixretia.uddi.approval.v3.serialization.Cancel_approvalRequestSerializer;
import org.ixretia.uddi.approval.v3.serialization.Get_bindingDetailDeserializer;
import org.ixretia.uddi.approval.v3.serialization.Get_bindingDetailSerializer;
import org.ixretia.uddi.approval.v3.serialization.Get_businessDetailDeserializer;
import org.ixretia.uddi.approval.v3.serialization.Get_businessDetailSerializer;
import org.ixretia.uddi.approval.v3.serialization.Get_operationalInfoDeserializer;
import org.ixretia.uddi.approval.v3.serialization.Get_operationalInfoSerializer;
import org.ixretia.uddi.approval.v3.serialization.Get_serviceDetailDeserializer;
import org.ixretia.uddi.approval.v3.serialization.Get_serviceDetailSerializer;
import org.ixretia.uddi.approval.v3.serialization.Get_tModelDetailDeserializer;
import org.ixretia.uddi.approval.v3.serialization.Get_tModelDetailSerializer;
import org.ixretia.uddi.approval.v3.serialization.Reject_requestDeserializer;
import org.ixretia.uddi.approval.v3.serialization.Reject_requestSerializer;
import org.ixretia.uddi.approval.v3.serialization.Remind_approverDeserializer;
import org.ixretia.uddi.approval.v3.serialization.Remind_approverSerializer;
import org.ixretia.uddi.client.serialization.DeserializationMappingKey;
import org.ixretia.uddi.client.serialization.SerializationMappingKey;
import org.ixretia.uddi.client.serialization.SerializationMappingValue;

/**
 * The class has no instance fields or methods, so all of its behaviour lives in the two public
 * static maps and the static block that fills them.
 */
public class ExtensionMapping {

    /**
     * Creating an instance does nothing, because the maps are static and are filled once during
     * class initialization, not per object.
     */
    public ExtensionMapping() {
    }

    /**
     * Each key pairs a class name string with a QName. Each value pairs a serializer singleton
     * with the QName of the element to emit. The Map is raw, so callers must cast what get
     * returns. The field is final but the map itself is mutable, and nothing in this class writes
     * to it after the static block.
     */
    public static final Map serializationMapping = new HashMap();
    /**
     * Each key pairs an outer QName with an inner element QName, and each value is a deserializer
     * singleton. Reading a message therefore needs both names, not only the element name. QName
     * equality compares the namespace URI and local part and ignores the prefix, so a prefix used
     * in a document does not affect which key its names produce.
     */
    public static final Map deserializationMapping = new HashMap();

    static {
        // Approve_request is keyed on the shared requestWrapper name in the approval 6.0
        // namespace, and its output element is approve_request in that same namespace.
        // Approve_request, Reject_request, Remind_approver and Cancel_approvalRequest all use
        // requestWrapper as their key QName, so only the class name part of the key separates them
        // when serializing.
        serializationMapping.put(new SerializationMappingKey("org.ixretia.uddi.approval.v3.struct.Approve_request", new QName("http://ixretia.com/uddi/approval/6.0", "requestWrapper")), new SerializationMappingValue(Approve_requestSerializer.getInstance(), new QName("http://ixretia.com/uddi/approval/6.0", "approve_request")));

        // This is the reverse of the entry above. The key (requestWrapper, approve_request)
        // selects the approve deserializer. Because the outer QName is shared by four operations,
        // the inner element is what picks the handler. For example, (requestWrapper,
        // reject_request) selects the reject deserializer instead. A lookup with a freshly built
        // key finds an entry only if DeserializationMappingKey compares its QNames by content.
        deserializationMapping.put(new DeserializationMappingKey(new QName("http://ixretia.com/uddi/approval/6.0", "requestWrapper"), new QName("http://ixretia.com/uddi/approval/6.0", "approve_request")), Approve_requestDeserializer.getInstance());

        // This follows the same pattern as Approve_request, and only the class name and the
        // element local name reject_request differ.
        serializationMapping.put(new SerializationMappingKey("org.ixretia.uddi.approval.v3.struct.Reject_request", new QName("http://ixretia.com/uddi/approval/6.0", "requestWrapper")), new SerializationMappingValue(Reject_requestSerializer.getInstance(), new QName("http://ixretia.com/uddi/approval/6.0", "reject_request")));

        deserializationMapping.put(new DeserializationMappingKey(new QName("http://ixretia.com/uddi/approval/6.0", "requestWrapper"), new QName("http://ixretia.com/uddi/approval/6.0", "reject_request")), Reject_requestDeserializer.getInstance());

        // The get_* detail operations follow a different pattern from the approval operations. The
        // key QName is in the urn:uddi-org:api_v3 namespace, while the element written is in the
        // approval 5.0 namespace, and both use the same local name. For get_bindingDetail the key
        // is (…Get_bindingDetail, {urn:uddi-org:api_v3}get_bindingDetail) and the emitted element
        // is {…/approval/5.0}get_bindingDetail.
        serializationMapping.put(new SerializationMappingKey("org.ixretia.uddi.approval.v3.struct.Get_bindingDetail", new QName("urn:uddi-org:api_v3", "get_bindingDetail")), new SerializationMappingValue(Get_bindingDetailSerializer.getInstance(), new QName("http://ixretia.com/uddi/approval/5.0", "get_bindingDetail")));

        // Both namespaces must match to find the binding detail deserializer. An incoming pair in
        // which both names are in the api_v3 namespace, or both are in the 5.0 namespace, builds a
        // different key and does not select this entry.
        deserializationMapping.put(new DeserializationMappingKey(new QName("urn:uddi-org:api_v3", "get_bindingDetail"), new QName("http://ixretia.com/uddi/approval/5.0", "get_bindingDetail")), Get_bindingDetailDeserializer.getInstance());

        // Business detail uses the same namespace split as binding detail: the key is in the
        // api_v3 namespace and the output element is in the 5.0 namespace.
        serializationMapping.put(new SerializationMappingKey("org.ixretia.uddi.approval.v3.struct.Get_businessDetail", new QName("urn:uddi-org:api_v3", "get_businessDetail")), new SerializationMappingValue(Get_businessDetailSerializer.getInstance(), new QName("http://ixretia.com/uddi/approval/5.0", "get_businessDetail")));

        deserializationMapping.put(new DeserializationMappingKey(new QName("urn:uddi-org:api_v3", "get_businessDetail"), new QName("http://ixretia.com/uddi/approval/5.0", "get_businessDetail")), Get_businessDetailDeserializer.getInstance());

        // Operational info follows the api_v3 key and 5.0 element pattern, with
        // get_operationalInfo as the local name on both sides.
        serializationMapping.put(new SerializationMappingKey("org.ixretia.uddi.approval.v3.struct.Get_operationalInfo", new QName("urn:uddi-org:api_v3", "get_operationalInfo")), new SerializationMappingValue(Get_operationalInfoSerializer.getInstance(), new QName("http://ixretia.com/uddi/approval/5.0", "get_operationalInfo")));

        deserializationMapping.put(new DeserializationMappingKey(new QName("urn:uddi-org:api_v3", "get_operationalInfo"), new QName("http://ixretia.com/uddi/approval/5.0", "get_operationalInfo")), Get_operationalInfoDeserializer.getInstance());

        // Service detail uses the same two-namespace layout as the other get_* entries.
        serializationMapping.put(new SerializationMappingKey("org.ixretia.uddi.approval.v3.struct.Get_serviceDetail", new QName("urn:uddi-org:api_v3", "get_serviceDetail")), new SerializationMappingValue(Get_serviceDetailSerializer.getInstance(), new QName("http://ixretia.com/uddi/approval/5.0", "get_serviceDetail")));

        deserializationMapping.put(new DeserializationMappingKey(new QName("urn:uddi-org:api_v3", "get_serviceDetail"), new QName("http://ixretia.com/uddi/approval/5.0", "get_serviceDetail")), Get_serviceDetailDeserializer.getInstance());

        // tModel detail completes the five get_* operations, and each of them is registered with
        // the matching serializer and deserializer pair.
        serializationMapping.put(new SerializationMappingKey("org.ixretia.uddi.approval.v3.struct.Get_tModelDetail", new QName("urn:uddi-org:api_v3", "get_tModelDetail")), new SerializationMappingValue(Get_tModelDetailSerializer.getInstance(), new QName("http://ixretia.com/uddi/approval/5.0", "get_tModelDetail")));

        deserializationMapping.put(new DeserializationMappingKey(new QName("urn:uddi-org:api_v3", "get_tModelDetail"), new QName("http://ixretia.com/uddi/approval/5.0", "get_tModelDetail")), Get_tModelDetailDeserializer.getInstance());

        // Remind_approver returns to the requestWrapper pattern, writing a remind_approver element
        // in the 6.0 namespace.
        serializationMapping.put(new SerializationMappingKey("org.ixretia.uddi.approval.v3.struct.Remind_approver", new QName("http://ixretia.com/uddi/approval/6.0", "requestWrapper")), new SerializationMappingValue(Remind_approverSerializer.getInstance(), new QName("http://ixretia.com/uddi/approval/6.0", "remind_approver")));

        // The key (requestWrapper, remind_approver) routes reading to the remind deserializer. The
        // inner QName must carry the 6.0 namespace, and the same local name in another namespace
        // builds a different key.
        deserializationMapping.put(new DeserializationMappingKey(new QName("http://ixretia.com/uddi/approval/6.0", "requestWrapper"), new QName("http://ixretia.com/uddi/approval/6.0", "remind_approver")), Remind_approverDeserializer.getInstance());

        serializationMapping.put(new SerializationMappingKey("org.ixretia.uddi.approval.v3.struct.Approve_request", new QName("http://ixretia.com/uddi/approval/6.0", "requestWrapper")), new SerializationMappingValue(Approve_requestSerializer.getInstance(), new QName("http://ixretia.com/uddi/approval/6.0", "approve_request")));

        deserializationMapping.put(new DeserializationMappingKey(new QName("http://ixretia.com/uddi/approval/6.0", "requestWrapper"), new QName("http://ixretia.com/uddi/approval/6.0", "approve_request")), Approve_requestDeserializer.getInstance());

        serializationMapping.put(new SerializationMappingKey("org.ixretia.uddi.approval.v3.struct.Reject_request", new QName("http://ixretia.com/uddi/approval/6.0", "requestWrapper")), new SerializationMappingValue(Reject_requestSerializer.getInstance(), new QName("http://ixretia.com/uddi/approval/6.0", "reject_request")));

        deserializationMapping.put(new DeserializationMappingKey(new QName("http://ixretia.com/uddi/approval/6.0", "requestWrapper"), new QName("http://ixretia.com/uddi/approval/6.0", "reject_request")), Reject_requestDeserializer.getInstance());

        // Cancel_approvalRequest is the fourth struct registered under the requestWrapper key
        // QName. Its output element is cancel_approvalRequest in the 6.0 namespace.
        serializationMapping.put(new SerializationMappingKey("org.ixretia.uddi.approval.v3.struct.Cancel_approvalRequest", new QName("http://ixretia.com/uddi/approval/6.0", "requestWrapper")), new SerializationMappingValue(Cancel_approvalRequestSerializer.getInstance(), new QName("http://ixretia.com/uddi/approval/6.0", "cancel_approvalRequest")));

        // The key (requestWrapper, cancel_approvalRequest) selects the cancel deserializer.
        // Together with the approve, reject and remind entries, this gives four deserializer
        // entries that share the same outer QName and differ only in the inner element.
        deserializationMapping.put(new DeserializationMappingKey(new QName("http://ixretia.com/uddi/approval/6.0", "requestWrapper"), new QName("http://ixretia.com/uddi/approval/6.0", "cancel_approvalRequest")), Cancel_approvalRequestDeserializer.getInstance());

        serializationMapping.put(new SerializationMappingKey("org.ixretia.uddi.approval.v3.struct.Get_businessDetail", new QName("urn:uddi-org:api_v3", "get_businessDetail")), new SerializationMappingValue(Get_businessDetailSerializer.getInstance(), new QName("http://ixretia.com/uddi/approval/5.0", "get_businessDetail")));

        deserializationMapping.put(new DeserializationMappingKey(new QName("urn:uddi-org:api_v3", "get_businessDetail"), new QName("http://ixretia.com/uddi/approval/5.0", "get_businessDetail")), Get_businessDetailDeserializer.getInstance());

        serializationMapping.put(new SerializationMappingKey("org.ixretia.uddi.approval.v3.struct.Get_bindingDetail", new QName("urn:uddi-org:api_v3", "get_bindingDetail")), new SerializationMappingValue(Get_bindingDetailSerializer.getInstance(), new QName("http://ixretia.com/uddi/approval/5.0", "get_bindingDetail")));

        deserializationMapping.put(new DeserializationMappingKey(new QName("urn:uddi-org:api_v3", "get_bindingDetail"), new QName("http://ixretia.com/uddi/approval/5.0", "get_bindingDetail")), Get_bindingDetailDeserializer.getInstance());

        serializationMapping.put(new SerializationMappingKey("org.ixretia.uddi.approval.v3.struct.Get_operationalInfo", new QName("urn:uddi-org:api_v3", "get_operationalInfo")), new SerializationMappingValue(Get_operationalInfoSerializer.getInstance(), new QName("http://ixretia.com/uddi/approval/5.0", "get_operationalInfo")));

        deserializationMapping.put(new DeserializationMappingKey(new QName("urn:uddi-org:api_v3", "get_operationalInfo"), new QName("http://ixretia.com/uddi/approval/5.0", "get_operationalInfo")), Get_operationalInfoDeserializer.getInstance());

        serializationMapping.put(new SerializationMappingKey("org.ixretia.uddi.approval.v3.struct.Get_tModelDetail", new QName("urn:uddi-org:api_v3", "get_tModelDetail")), new SerializationMappingValue(Get_tModelDetailSerializer.getInstance(), new QName("http://ixretia.com/uddi/approval/5.0", "get_tModelDetail")));

        deserializationMapping.put(new DeserializationMappingKey(new QName("urn:uddi-org:api_v3", "get_tModelDetail"), new QName("http://ixretia.com/uddi/approval/5.0", "get_tModelDetail")), Get_tModelDetailDeserializer.getInstance());

        serializationMapping.put(new SerializationMappingKey("org.ixretia.uddi.approval.v3.struct.Get_serviceDetail", new QName("urn:uddi-org:api_v3", "get_serviceDetail")), new SerializationMappingValue(Get_serviceDetailSerializer.getInstance(), new QName("http://ixretia.com/uddi/approval/5.0", "get_serviceDetail")));

        deserializationMapping.put(new DeserializationMappingKey(new QName("urn:uddi-org:api_v3", "get_serviceDetail"), new QName("http://ixretia.com/uddi/approval/5.0", "get_serviceDetail")), Get_serviceDetailDeserializer.getInstance());

        serializationMapping.put(new SerializationMappingKey("org.ixretia.uddi.approval.v3.struct.Remind_approver", new QName("http://ixretia.com/uddi/approval/6.0", "requestWrapper")), new SerializationMappingValue(Remind_approverSerializer.getInstance(), new QName("http://ixretia.com/uddi/approval/6.0", "remind_approver")));

        deserializationMapping.put(new DeserializationMappingKey(new QName("http://ixretia.com/uddi/approval/6.0", "requestWrapper"), new QName("http://ixretia.com/uddi/approval/6.0", "remind_approver")), Remind_approverDeserializer.getInstance());

        serializationMapping.put(new SerializationMappingKey("org.ixretia.uddi.approval.v3.struct.Cancel_approvalRequest", new QName("http://ixretia.com/uddi/approval/6.0", "requestWrapper")), new SerializationMappingValue(Cancel_approvalRequestSerializer.getInstance(), new QName("http://ixretia.com/uddi/approval/6.0", "cancel_approvalRequest")));

        deserializationMapping.put(new DeserializationMappingKey(new QName("http://ixretia.com/uddi/approval/6.0", "requestWrapper"), new QName("http://ixretia.com/uddi/approval/6.0", "cancel_approvalRequest")), Cancel_approvalRequestDeserializer.getInstance());

        serializationMapping.put(new SerializationMappingKey("org.ixretia.uddi.approval.v3.struct.Remind_approver", new QName("http://ixretia.com/uddi/approval/6.0", "requestWrapper")), new SerializationMappingValue(Remind_approverSerializer.getInstance(), new QName("http://ixretia.com/uddi/approval/6.0", "remind_approver")));

        deserializationMapping.put(new DeserializationMappingKey(new QName("http://ixretia.com/uddi/approval/6.0", "requestWrapper"), new QName("http://ixretia.com/uddi/approval/6.0", "remind_approver")), Remind_approverDeserializer.getInstance());

        serializationMapping.put(new SerializationMappingKey("org.ixretia.uddi.approval.v3.struct.Approve_request", new QName("http://ixretia.com/uddi/approval/6.0", "requestWrapper")), new SerializationMappingValue(Approve_requestSerializer.getInstance(), new QName("http://ixretia.com/uddi/approval/6.0", "approve_request")));

        deserializationMapping.put(new DeserializationMappingKey(new QName("http://ixretia.com/uddi/approval/6.0", "requestWrapper"), new QName("http://ixretia.com/uddi/approval/6.0", "approve_request")), Approve_requestDeserializer.getInstance());

        serializationMapping.put(new SerializationMappingKey("org.ixretia.uddi.approval.v3.struct.Reject_request", new QName("http://ixretia.com/uddi/approval/6.0", "requestWrapper")), new SerializationMappingValue(Reject_requestSerializer.getInstance(), new QName("http://ixretia.com/uddi/approval/6.0", "reject_request")));

        deserializationMapping.put(new DeserializationMappingKey(new QName("http://ixretia.com/uddi/approval/6.0", "requestWrapper"), new QName("http://ixretia.com/uddi/approval/6.0", "reject_request")), Reject_requestDeserializer.getInstance());

        serializationMapping.put(new SerializationMappingKey("org.ixretia.uddi.approval.v3.struct.Cancel_approvalRequest", new QName("http://ixretia.com/uddi/approval/6.0", "requestWrapper")), new SerializationMappingValue(Cancel_approvalRequestSerializer.getInstance(), new QName("http://ixretia.com/uddi/approval/6.0", "cancel_approvalRequest")));

        deserializationMapping.put(new DeserializationMappingKey(new QName("http://ixretia.com/uddi/approval/6.0", "requestWrapper"), new QName("http://ixretia.com/uddi/approval/6.0", "cancel_approvalRequest")), Cancel_approvalRequestDeserializer.getInstance());

        serializationMapping.put(new SerializationMappingKey("org.ixretia.uddi.approval.v3.struct.Get_businessDetail", new QName("urn:uddi-org:api_v3", "get_businessDetail")), new SerializationMappingValue(Get_businessDetailSerializer.getInstance(), new QName("http://ixretia.com/uddi/approval/5.0", "get_businessDetail")));

        deserializationMapping.put(new DeserializationMappingKey(new QName("urn:uddi-org:api_v3", "get_businessDetail"), new QName("http://ixretia.com/uddi/approval/5.0", "get_businessDetail")), Get_businessDetailDeserializer.getInstance());

        serializationMapping.put(new SerializationMappingKey("org.ixretia.uddi.approval.v3.struct.Get_bindingDetail", new QName("urn:uddi-org:api_v3", "get_bindingDetail")), new SerializationMappingValue(Get_bindingDetailSerializer.getInstance(), new QName("http://ixretia.com/uddi/approval/5.0", "get_bindingDetail")));

        deserializationMapping.put(new DeserializationMappingKey(new QName("urn:uddi-org:api_v3", "get_bindingDetail"), new QName("http://ixretia.com/uddi/approval/5.0", "get_bindingDetail")), Get_bindingDetailDeserializer.getInstance());

        serializationMapping.put(new SerializationMappingKey("org.ixretia.uddi.approval.v3.struct.Get_operationalInfo", new QName("urn:uddi-org:api_v3", "get_operationalInfo")), new SerializationMappingValue(Get_operationalInfoSerializer.getInstance(), new QName("http://ixretia.com/uddi/approval/5.0", "get_operationalInfo")));

        deserializationMapping.put(new DeserializationMappingKey(new QName("urn:uddi-org:api_v3", "get_operationalInfo"), new QName("http://ixretia.com/uddi/approval/5.0", "get_operationalInfo")), Get_operationalInfoDeserializer.getInstance());

        serializationMapping.put(new SerializationMappingKey("org.ixretia.uddi.approval.v3.struct.Get_tModelDetail", new QName("urn:uddi-org:api_v3", "get_tModelDetail")), new SerializationMappingValue(Get_tModelDetailSerializer.getInstance(), new QName("http://ixretia.com/uddi/approval/5.0", "get_tModelDetail")));

        deserializationMapping.put(new DeserializationMappingKey(new QName("urn:uddi-org:api_v3", "get_tModelDetail"), new QName("http://ixretia.com/uddi/approval/5.0", "get_tModelDetail")), Get_tModelDetailDeserializer.getInstance());

        serializationMapping.put(new SerializationMappingKey("org.ixretia.uddi.approval.v3.struct.Get_serviceDetail", new QName("urn:uddi-org:api_v3", "get_serviceDetail")), new SerializationMappingValue(Get_serviceDetailSerializer.getInstance(), new QName("http://ixretia.com/uddi/approval/5.0", "get_serviceDetail")));

        deserializationMapping.put(new DeserializationMappingKey(new QName("urn:uddi-org:api_v3", "get_serviceDetail"), new QName("http://ixretia.com/uddi/approval/5.0", "get_serviceDetail")), Get_serviceDetailDeserializer.getInstance());

    }
}
