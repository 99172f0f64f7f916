/*
 * Rebuilds a Permission from an encoded structure whose three members are the permission's class
 * name, its name and its actions, read in that order. The class is loaded by name without being
 * initialized and checked to be a Permission subclass. It is then created through a public
 * constructor chosen by how many of name and actions are non-null. Runtime exceptions pass
 * through, checked ones are logged and wrapped, and the finally block always restores the schema
 * position.
 */
package com.ixretia.wasp.admin.security.serialization;

import com.garnetor.debug.Category;
import com.garnetor.wasp.serialization.SerializationHelper;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.security.Permission;

import org.garnetor.config.Configurable;
import org.garnetor.util.RuntimeWrappedException;
import org.garnetor.wasp.serialization.DeserializationChain;
import org.garnetor.wasp.serialization.DeserializationContext;
import org.garnetor.wasp.serialization.Deserializer;
import org.garnetor.wasp.serialization.SchemaContext;
import org.garnetor.xmlrpc.MessageProcessingException;
import org.garnetor.xmlrpc.encoding.EncodingTokenizer;

/**
 * Deserializer for Permission objects. The deserialized object has
 * className property containing the name of Permission subclass,
 * which instances should be reconstructed. Return object is of
 * type given as className property.
 */
public class PermissionDeserializer implements Deserializer
{
    private static final Category cat =
            Category.getCategory("com.ixretia.wasp.admin.security.serialization.PermissionDeserializer");

    public String getMechanismType()
    {
        return MECHANISM_TYPE;
    }

    public Object deserialize(EncodingTokenizer dataTokenizer, Class target,
                              DeserializationContext context, DeserializationChain chain) throws MessageProcessingException
    {
        SchemaContext.State state = context.enterCurrentMember();
        try
        {
            // Each nextToken call advances to the next member before it is read; a fourth call
            // follows the actions member.
            int token = dataTokenizer.nextToken();
            String className = (String)SerializationHelper.deserialize(dataTokenizer, String.class, context);
            token = dataTokenizer.nextToken();
            String permName = (String)SerializationHelper.deserialize(dataTokenizer, String.class, context);
            token = dataTokenizer.nextToken();
            String actions = (String)SerializationHelper.deserialize(dataTokenizer, String.class, context);
            token = dataTokenizer.nextToken();

            return createPermission(className, permName, actions);
        } catch (RuntimeException e)
        {
            throw e;
        } catch (Exception e)
        {
            cat.error("Error while deserializing Permission:", e);
            throw new MessageProcessingException(e);
        } finally
        {
            context.leave(state);
        }
    }

    public void init(Configurable conf)
    {
    }

    private Object createPermission(String className,
                                    String name,
                                    String actions)
            throws NoSuchMethodException,
            InstantiationException,
            ClassNotFoundException,
            IllegalAccessException,
            InvocationTargetException
    {
        // The class name comes from the message; forName loads the class without initializing it
        // before the type check.
        Class permClass = Class.forName(className, false, PermissionDeserializer.class.getClassLoader());
        // only Permission subclasses may be instantiated from the message
        if (!Permission.class.isAssignableFrom(permClass))
        {
            throw new ClassCastException(className + " is not a Permission");
        }
        // what first counts the non-null strings, then is reset and reused as the fill index,
        // ending at the same count.
        int what = 0;

        if (name != null)
        {
            what++;
        }
        if (actions != null)
        {
            what++;
        }

        Object[] params = new Object[what];

        what = 0;
        if (name != null)
        {
            params[what++] = name;
        }
        // With name null and actions set, the actions string alone is passed to a constructor
        // taking one String.
        if (actions != null)
        {
            params[what++] = actions;
        }

        // Signature types come from the runtime classes of the values, which are String here.
        // Example: name "*" with actions null gives one parameter and looks up a constructor
        // taking a single String; both null gives the no-argument constructor.
        Class[] signature = new Class[what];

        for (int i = 0; i < what; i++)
        {
            signature[i] = params[i].getClass();
        }

        Constructor constr = null;
        // getConstructor finds only public constructors and throws NoSuchMethodException when none
        // matches, which deserialize logs and wraps.
        constr = permClass.getConstructor(signature);

        if (constr == null)
        {
            throw new RuntimeWrappedException("Unable to construct wrapped permission: No suitable constructor " +
                    what + " parameters!");
        }

        return constr.newInstance(params);
    }


}
