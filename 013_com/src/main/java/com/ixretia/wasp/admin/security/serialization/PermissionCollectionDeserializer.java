package com.ixretia.wasp.admin.security.serialization;

import com.garnetor.debug.Category;
import com.garnetor.wasp.serialization.SerializationHelper;

import java.security.Permission;
import java.security.PermissionCollection;

import org.garnetor.config.Configurable;
import org.garnetor.wasp.serialization.DeserializationChain;
import org.garnetor.wasp.serialization.DeserializationContext;
import org.garnetor.wasp.serialization.Deserializer;
import org.garnetor.wasp.serialization.SchemaContext;
import org.garnetor.xmlrpc.MessageProcessingException;
import org.garnetor.xmlrpc.encoding.EncodingTokenizer;

/**
 * Deserializer for PermissionCollection objects.
 * The deserialized object has className attribute containing
 * the name of the PermissionCollection subclass, which instances should be
 * reconstructed on the client side.
 * Then it has elements containing instances of permissions
 * needed for this PermissionCollection instance.
 * The return object is of the type given as className attribute.
 * Last attribute conatins boolean informing weather
 * the return permission collection should be read-only.
 */
public class PermissionCollectionDeserializer implements Deserializer
{

    private static final Category cat =
            Category.getCategory("com.ixretia.wasp.admin.security.serialization.PermissionCollectionDeserializer");

    public String getMechanismType()
    {
        return MECHANISM_TYPE;
    }

    public Object deserialize(EncodingTokenizer dataTokenizer, Class target,
                              DeserializationContext context, DeserializationChain chain) throws MessageProcessingException
    {
        // enterCurrentMember is paired with leave in the finally block, so the context is restored
        // on every exit path.
        SchemaContext.State state = context.enterCurrentMember();
        try
        {
            /* Example:
            <PermissionCollection_encoded xsi:type="soapenc:Struct">
		        <className_encoded xsi:type="xsd:string">java.security.Permissions</className_encoded>
		        <element_encoded xsi:type="soapenc:Array" soapenc:arrayType="ns8:Permission_encoded[1]">
			    <item_encoded xsi:type="ns8:Permission_encoded">
			        <className_encoded xsi:type="xsd:string">javax.management.MBeanServerPermission</className_encoded>
		                <name_encoded xsi:type="xsd:string">*</name_encoded>
			        <actions_encoded xsi:type="xsd:string">null</actions_encoded>
			    </item_encoded>
		        </element_encoded>
		        <readOnly_encoded xsi:type="xsd:boolean">false</readOnly_encoded>
	    </PermissionCollection_encoded> */

            // className
            dataTokenizer.nextToken();
            // Fields are read positionally as className, element, readOnly; this order must match
            // PermissionCollectionSerializer.
            String className = (String)SerializationHelper.deserialize(dataTokenizer, String.class, context);

            // element
            dataTokenizer.nextToken();
            // A null array yields an empty collection in createPermissionCollection.
            Permission[] elementArray = (Permission[])SerializationHelper.deserialize(dataTokenizer,
                    Permission[].class, context);

            // readOnly
            dataTokenizer.nextToken();
            Boolean readOnly = (Boolean)SerializationHelper.deserialize(dataTokenizer,
                    Boolean.class, context);
            // This final token advance moves past the last field of the structure.
            dataTokenizer.nextToken();

            // readOnly is unboxed in createPermissionCollection, so a missing value is rejected
            // here with a message instead.
            if (readOnly == null)
            {
                throw new MessageProcessingException("PermissionCollection attribute readOnly cannot be null");
            }

            return createPermissionCollection(className, elementArray, readOnly);
        } catch (RuntimeException e)
        {
            // Runtime exceptions propagate unwrapped and unlogged; only checked failures are
            // logged and wrapped.
            throw e;
        } catch (Exception e)
        {
            cat.error("Error while deserializing PermissionCollection:", e);
            throw new MessageProcessingException(e);
        } finally
        {
            context.leave(state);
        }
    }

    public void init(Configurable conf)
    {
    }

    private Object createPermissionCollection(String className,
                                              Permission[] array,
                                              Boolean readOnly) throws InstantiationException, ClassNotFoundException, IllegalAccessException
    {
        // The class name comes from the message; forName loads that class without initializing it,
        // so the type check below runs before any static initializer.
        Class collectionClass = Class.forName(className, false,
                PermissionCollectionDeserializer.class.getClassLoader());
        // only PermissionCollection subclasses may be instantiated from the message
        if (!PermissionCollection.class.isAssignableFrom(collectionClass))
        {
            throw new ClassCastException(className + " is not a PermissionCollection");
        }
        // Requires an accessible no-argument constructor on the named class.
        PermissionCollection result = (PermissionCollection)collectionClass.newInstance();
        if (array == null)
        {
            if (readOnly.booleanValue())
            {
                result.setReadOnly();
            }
            return result;
        }

        for (int i = 0; i < array.length; i++)
        {
            result.add(array[i]);
        }

        // setReadOnly comes after all adds, since a read-only PermissionCollection rejects further
        // adds with a SecurityException.
        if (readOnly.booleanValue())
        {
            result.setReadOnly();
        }
        return result;
    }


}
