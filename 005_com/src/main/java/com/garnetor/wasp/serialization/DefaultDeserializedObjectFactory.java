/*
 * Instantiates the class a deserializer needs by reflection, using its no-argument constructor.
 * For an inner class, it searches the objects being deserialized from lastIndex back to index 0
 * and passes the first instance of the declaring class to the constructor. Every reflection
 * failure is rethrown as a DeserializationException.
 */
package com.garnetor.wasp.serialization;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;

import org.garnetor.xml.Tokenizer;
import org.garnetor.xmlrpc.MessageProcessingException;
import org.garnetor.xmlrpc.encoding.EncodingTokenizer;

/**
 * Creates objects with their no-argument constructor. An inner (non-static member) class is
 * created with the innermost enclosing object found among the objects being deserialized.
 */
public class DefaultDeserializedObjectFactory implements DeserializedObjectFactory {

    public Object createObject(Class targetClass, Object[] deserializedObjects, int lastIndex,
            Tokenizer tokenizer, EncodingTokenizer encodingTokenizer) throws MessageProcessingException {
        try {
            Class outer = targetClass.getDeclaringClass();
            // Top-level and static nested classes take the no-argument path below; only a
            // non-static member class needs an enclosing instance.
            if (outer != null && !Modifier.isStatic(targetClass.getModifiers())) {
                Object enclosing = null;
                // Walking down from lastIndex picks the nearest enclosing object; with lastIndex
                // -1 the loop never runs and the exception below follows.
                for (int i = lastIndex; i >= 0 && enclosing == null; i--) {
                    if (outer.isInstance(deserializedObjects[i])) {
                        enclosing = deserializedObjects[i];
                    }
                }
                if (enclosing == null) {
                    throw new DeserializationException("No enclosing " + outer.getName()
                            + " instance to create " + targetClass.getName());
                }
                // An inner class's no-argument constructor takes the enclosing instance as its one
                // parameter.
                Constructor c = targetClass.getDeclaredConstructor(new Class[] { outer });
                c.setAccessible(true);
                return c.newInstance(new Object[] { enclosing });
            }
            Constructor c = targetClass.getDeclaredConstructor(new Class[0]);
            // Access is forced only when the constructor or the class is not public, since
            // newInstance would otherwise refuse it.
            if (!Modifier.isPublic(c.getModifiers()) || !Modifier.isPublic(targetClass.getModifiers())) {
                c.setAccessible(true);
            }
            return c.newInstance(new Object[0]);
        } catch (InvocationTargetException e) {
            // Passes on what the constructor itself threw, not the reflection wrapper, as the
            // cause.
            throw new DeserializationException("Can not create " + targetClass.getName(), e.getTargetException());
        } catch (NoSuchMethodException e) {
            throw new DeserializationException("No default constructor in " + targetClass.getName(), e);
        } catch (InstantiationException e) {
            throw new DeserializationException("Can not create " + targetClass.getName(), e);
        } catch (IllegalAccessException e) {
            throw new DeserializationException("Can not create " + targetClass.getName(), e);
        }
    }
}
