/*
 * Writes a PermissionCollection as an encoded structure with three members in a fixed order: the
 * runtime class name of the collection, an array of its permissions and its read-only flag. The
 * permissions are copied out of the collection's enumeration into an array so they can be written
 * as one array member. Runtime exceptions pass through unchanged, while checked ones are logged
 * and wrapped in MessageCreatingException.
 */
package com.ixretia.wasp.admin.security.serialization;

import com.garnetor.debug.Category;
import com.garnetor.wasp.serialization.SerializationHelper;

import java.security.Permission;
import java.security.PermissionCollection;
import java.util.ArrayList;
import java.util.Enumeration;

import javax.xml.namespace.QName;

import org.garnetor.config.Configurable;
import org.garnetor.wasp.serialization.SchemaContext;
import org.garnetor.wasp.serialization.SerializationChain;
import org.garnetor.wasp.serialization.SerializationContext;
import org.garnetor.wasp.serialization.Serializer;
import org.garnetor.xml.schema.Member;
import org.garnetor.xmlrpc.MessageCreatingException;
import org.garnetor.xmlrpc.encoding.EncodingTokenWriter;

/**
 * Serializer for PermissionCollection objects. It serializes the object as
 * a PermissionCollection having attribute className containing the type
 * of the instance to reconstruct on the client side.
 * The serialized instance has also elements containing instances of permissions
 * needed for this PermissionCollection instance.
 * Last attribute conatins boolean informing weather
 * the return permission collection should be read-only.
 */
public class PermissionCollectionSerializer implements Serializer
{
    private static final Category cat =
            Category.getCategory("com.ixretia.wasp.admin.security.serialization.PermissionCollectionSerializer");

    private static QName structType = new QName("http://garnetor.com/security", "PermissionCollection");


    public String getMechanismType()
    {
        return "ixretia:encser/1.0";
    }

    public void serialize(EncodingTokenWriter dataWriter, Object data, int[] arrayPos, SerializationContext context,
                          SerializationChain chain) throws MessageCreatingException
    {
        try
        {
            PermissionCollection permCol = (PermissionCollection)data;

            // The concrete class name, not PermissionCollection, is sent so the receiver can
            // recreate the same subclass.
            String className = permCol.getClass().getName();

            Enumeration elements = permCol.elements();
            ArrayList arrayList = new ArrayList();
            while (elements.hasMoreElements())
            {
                Permission perm = (Permission)elements.nextElement();
                arrayList.add(perm);
            }

            // Sizing the array to the list makes toArray fill it in place; an empty collection
            // gives a zero-length array.
            Permission[] elementArray = new Permission[arrayList.size()];
            arrayList.toArray(elementArray);


            boolean readOnly = permCol.isReadOnly();

            Member m = context.getCurrentMember();

            dataWriter.writeStructureStart(m.getName(), structType, arrayPos, null);

            // write the sub-elements containing the values of the permission collection
            SchemaContext.State ctx = context.enterCurrentMember();

            // Entering the current member and moving to its first child member come before the
            // three member writes.
            Member nextMember = context.nextMember();
            // These three writes must stay in this order, which is the order the collection
            // deserializer reads className, element and readOnly.
            nextMember = SerializationHelper.serialize(dataWriter, className, null, context);

            nextMember = SerializationHelper.serialize(dataWriter, elementArray, null, context);

            SerializationHelper.serialize(dataWriter, new Boolean(readOnly), null, context);

            // Leaving restores the schema position before the structure end tag is written.
            context.leave(ctx);

            dataWriter.writeStructureEnd();
        } catch (RuntimeException e)
        {
            throw e;
        } catch (Exception e)
        {
            cat.error("Error while serializing PermissionCollection:", e);
            throw new MessageCreatingException(e);
        }
    }

    public void grabReferences(Object data, SerializationContext context, SerializationChain chain)
            throws MessageCreatingException
    {
        Member m = context.getCurrentMember();
        // During the reference pass the collection is registered under the current member's type.
        context.registerReference(data, m.getType());
    }

    public void init(Configurable conf)
    {
    }


}
