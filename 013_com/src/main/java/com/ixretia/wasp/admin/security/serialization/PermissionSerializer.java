/*
 * Writes a Permission as an encoded structure of three string members, in order: the runtime class
 * name, the permission name and its actions. That order matches the order the permission
 * deserializer reads them, so the receiver can load the named class and pass name and actions to
 * its constructor. Runtime exceptions pass through unchanged; checked ones are logged and wrapped
 * in MessageCreatingException.
 */
package com.ixretia.wasp.admin.security.serialization;

import com.garnetor.debug.Category;
import com.garnetor.wasp.serialization.SerializationHelper;

import java.security.Permission;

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
 * Serializer for Permission objects. It serializes the object as
 * className property containing the name of Permission subclass,
 * which instances should be reconstructed. Also it has name and actions
 * properties from the particular Permission instance.
 */
public class PermissionSerializer implements Serializer
{
    private static final Category cat =
            Category.getCategory("com.ixretia.wasp.admin.security.serialization.PermissionSerializer");

    private static QName structType = new QName("http://garnetor.com/security", "Permission");


    public String getMechanismType()
    {
        return "ixretia:encser/1.0";
    }

    public void serialize(EncodingTokenWriter dataWriter, Object data, int[] arrayPos,
                          SerializationContext context, SerializationChain chain) throws MessageCreatingException
    {
        try
        {
            Permission perm = (Permission)data;

            // The concrete subclass name is sent, not Permission, since the receiver instantiates
            // exactly this class.
            String className = perm.getClass().getName();
            String permName = perm.getName();
            // Actions are passed on exactly as getActions returns them; the deserializer only
            // passes non-null actions to the constructor.
            String actions = perm.getActions();

            Member m = context.getCurrentMember();
            dataWriter.writeStructureStart(m.getName(), structType, arrayPos, null);

            // write the sub-elements containing the values of the perm
            SchemaContext.State ctx = context.enterCurrentMember();

            // Enter the structure's member scope before writing the children, and leave it before
            // the end tag so the context points back at the enclosing member.
            Member nextMember = context.nextMember();
            nextMember = SerializationHelper.serialize(dataWriter, className, null, context);
            nextMember = SerializationHelper.serialize(dataWriter, permName, null, context);
            SerializationHelper.serialize(dataWriter, actions, null, context);

            context.leave(ctx);

            dataWriter.writeStructureEnd();
        } catch (RuntimeException e)
        {
            throw e;
        } catch (Exception e)
        {
            cat.error("Error while serializing Permission:", e);
            throw new MessageCreatingException(e);
        }
    }

    public void grabReferences(Object data, SerializationContext context, SerializationChain chain)
            throws MessageCreatingException
    {
        Member m = context.getCurrentMember();
        // In the reference pass the permission is registered under the current member's type.
        context.registerReference(data, m.getType());
    }

    public void init(Configurable conf)
    {
    }


}
