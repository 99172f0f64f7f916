package com.garnetor.wasp.serialization.xml.msnet;

import com.garnetor.wasp.serialization.SerializationHelper;
import com.garnetor.wasp.serialization.xml.XMLAttributesSerializationHelper;

import java.util.Iterator;
import java.util.Map;

import javax.xml.namespace.QName;

import org.garnetor.config.Configurable;
import org.garnetor.wasp.serialization.SchemaContext;
import org.garnetor.wasp.serialization.SerializationChain;
import org.garnetor.wasp.serialization.SerializationContext;
import org.garnetor.wasp.serialization.XMLSerializer;
import org.garnetor.xml.TokenWriter;
import org.garnetor.xml.schema.Member;
import org.garnetor.xml.schema.SchemaConstruct;
import org.garnetor.xml.schema.Type;
import org.garnetor.xmlrpc.MessageCreatingException;

/**
 * Serializes java.util.Map classes to target XML format.
 * 
 */
public class XMLMapSerializer implements XMLSerializer {

    /**
     * Method serializes subclasses of java.util.Map class into the XML data.
     * The serialization will be prformed by key,value pairs, but grouped
     * separately: user won't see sequentional pairs in XML. Sample of Map type
     * should be as follows: <code>
     * &lt;member xsi:type="prefix:Map"&gt;
     *      &lt;Keys&gt;
     *              &lt;!-- ... ordered array of keys --&gt;
     *      &lt;/Keys&gt;
     *      &lt;Values&gt;
     *              &lt;!-- ... ordered array of values --&gt;
     *      &lt;/Values&gt;
     * &lt;/member&gt;
     * </code> The Keys and Values arrays are written in following order:
     * 1. Keys 2. Values
     * 
     * @param dataWriter the pointer to currently filled output SOAP data
     * @param data must be instance of java.util.Map
     * @param context the pointer to SerializationContext instance
     * @param next the pointer to next SerializationChain instance
     * @throws MessageCreatingException
     */
    public void serialize(TokenWriter dataWriter, Object data, SerializationContext context,
                          SerializationChain next) throws MessageCreatingException {
        try {
            Type currentType = context.getCurrentConstructSchemaType();
            QName memberQName = null;
            String prefix = null;

            Map map = (Map)data;
            int i = map.size();
            // Keys and values are filled in one pass over entrySet, so index i in both arrays is
            // the same entry. E.g. {a=1, b=2} gives [a, b] and [1, 2] in iteration order.
            Object[] arrayOfKeys = new Object[i];
            Object[] arrayOfValues = new Object[i];

            i = 0;
            Iterator entryIter = map.entrySet().iterator();
            while (entryIter.hasNext()) {
                Map.Entry entry = (Map.Entry)entryIter.next();
                arrayOfKeys[i] = entry.getKey();
                arrayOfValues[i] = entry.getValue();
                i++;
            }

            // write out the Map
            SchemaConstruct schemaConstruct = context.getCurrentSchemaConstruct();
            // Only a member can carry the map. Other construct types are rejected before anything
            // is written.
            if (schemaConstruct.getConstructType() != SchemaConstruct.ConstructType.MEMBER)
                throw new MessageCreatingException(
                        "Only elements are supported in XML serialization.");
            Member mapMember = (Member)schemaConstruct;
            memberQName = mapMember.getName();
            // enter into schema construct, i.e., member with name of the map
            dataWriter.enter(memberQName.getNamespaceURI(), memberQName.getLocalPart());

            QName schemaTypeQName = mapMember.getType().getName();
            // map schema type to prefix
            if ((prefix = dataWriter.getPrefixForNamespace(schemaTypeQName.getNamespaceURI())) == null) {
                // When the type namespace has no prefix yet, "msn" is bound to it so the xsi:type
                // value can be qualified.
                prefix = "msn";
                dataWriter.setPrefixForNamespace(prefix, schemaTypeQName.getNamespaceURI());
            }
            // explicitly specify the type of the map
            dataWriter.writeAttribute("http://www.w3.org/2001/XMLSchema-instance", "type", prefix
                                                                                            + ":"
                                                                                            + schemaTypeQName.getLocalPart());
            // write out data attributes
            XMLAttributesSerializationHelper.writeAttributes(dataWriter, data, context, next,
                    currentType);
            // Entering the member and advancing once puts the context on the Keys member.
            // serializeArray advances to Values after writing Keys.
            SchemaContext.State mapState = context.enterCurrentMember();
            // first is Key array type
            context.nextMember();
            serializeArray(dataWriter, arrayOfKeys, context, next);
            // Values must follow Keys, because the deserializer pairs them by position in this
            // order.
            serializeArray(dataWriter, arrayOfValues, context, next);
            // Custom properties are written after both arrays, still inside the map element.
            context.leave(mapState);

            // serialize custom properties
            XMLCollectionSerializer.serializeCustomProperties(dataWriter, data, context, next,
                    currentType);

            dataWriter.leave();
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new MessageCreatingException(e);
        }
    }

    /**
     * Method walks through all items in the Java array and writes them to the
     * SOAP message. This method works only with Java arrays.
     * 
     * @param dataWriter the pointer to currently filled output SOAP data
     * @param data must be array type (instanceof array)
     * @param context the pointer to SerializationContext instance
     * @param next the pointer to next SerializationChain instance
     * @throws MessageCreatingException
     */
    protected void serializeArray(TokenWriter dataWriter, Object[] data, SerializationContext context,
                                  SerializationChain next)
                                                          throws MessageCreatingException {

        try {
            // The current construct's name becomes the wrapper element, e.g. Keys or Values.
            QName memberQName = context.getCurrentConstructName();
            // enter into schema construct, i.e., member with name of the array
            dataWriter.enter(memberQName.getNamespaceURI(), memberQName.getLocalPart());

            SchemaContext.State arrayState = context.enterCurrentMember();
            Member member = context.nextMember();
            // creating a fake member to not write the
            // "type="xsd:string" attribute.
            Member fakeMember = new Member(member.getName(), member.getType(), true);
            // Every item is written under the same member, so all elements share the array's item
            // name.
            for (int i = 0; i < data.length; i++) {
                SchemaContext.State itemState = context.putSchemaConstruct(fakeMember);
                SerializationHelper.serialize(dataWriter, data[i], context);
                context.leave(itemState);
            }
            context.leave(arrayState);
            dataWriter.leave();
            // Advances the context so the next serializeArray call uses the following construct:
            // Values after Keys.
            context.nextSchemaConstruct();
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new MessageCreatingException("Exception occured while serializing Map", e);
        }
    }

    /**
     * See {@link XMLEnumIterSerializer#grabReferences}.
     */
    public void grabReferences(Object data, SerializationContext context, SerializationChain next)
            throws MessageCreatingException {

        Member member = (Member)context.getCurrentSchemaConstruct();

        // Register the map.
        if (context.registerReference(data, member.getType()) == null) {
            // Only the first registration walks the map. A second registration of the same map
            // ends in the exception below.
            Map map = (Map)data;
            SchemaContext.State mapState = context.enterCurrentMember();
            context.nextMember();

            // The Key array.
            SchemaContext.State entryState = context.enterCurrentMember();
            member = context.nextMember();
            SchemaContext.State itemState;
            
            // Keys are visited in a first pass and values in a second, matching the order
            // serialize writes the arrays.
            Iterator entryIterator = map.entrySet().iterator();
            while (entryIterator.hasNext()) {
                Map.Entry entry = (Map.Entry)entryIterator.next();
                itemState = context.putSchemaConstruct(member);
                SerializationHelper.grabReferences(entry.getKey(), context);
                context.leave(itemState);
            }
            context.leave(entryState);
            // Moves from the Keys member to the Values member before entering it.
            context.nextMember();

            // Value array!
            entryState = context.enterCurrentMember();
            member = context.nextMember();
            entryIterator = map.entrySet().iterator();
            while (entryIterator.hasNext()) {
                Map.Entry entry = (Map.Entry)entryIterator.next();
                itemState = context.putSchemaConstruct(member);
                SerializationHelper.grabReferences(entry.getValue(), context);
                context.leave(itemState);
            }
            context.leave(entryState);
            context.leave(mapState);
            return;
        }
        throw new MessageCreatingException(
                "In document/literal it is not allowed to have multireferences. Data already registered: "
                        + data.getClass().getName());
    }

    public String getMechanismType() {
        return "ixretia:xmlser/1.0";
    }

    public void init(Configurable conf) {
        // nothing to init
    }
}
