/*
 * Writes a PermissionCollection as an element carrying an xsi:type of PermissionCollection, with
 * child values for the class name, the permission array and the read-only flag. That order is the
 * one XMLPermissionCollectionDeserializer reads back. The collection's enumeration is first copied
 * into an array so that all permissions are written as a single array value.
 * MessageCreatingException and runtime exceptions pass through, and other checked failures are
 * wrapped.
 */
package com.ixretia.wasp.admin.security.serialization;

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
import org.garnetor.wasp.serialization.XMLSerializer;
import org.garnetor.xml.TokenWriter;
import org.garnetor.xml.schema.Member;
import org.garnetor.xmlrpc.MessageCreatingException;

/**
 * Serializer that is able to serialize objects that are implementing 
 * java.security.PermissionCollection.
 */
public class XMLPermissionCollectionSerializer implements XMLSerializer {

	/**
	 * Written as the xsi:type of every collection element, in the security namespace.
	 */
	private static QName schemaType = new QName("http://garnetor.com/security","PermissionCollection");

	public void serialize(TokenWriter dataWriter, Object data, 
						  SerializationContext context,
						  SerializationChain next) throws MessageCreatingException {
		try {
			PermissionCollection permissionCollection = (PermissionCollection)data;
			// An empty collection produces a zero-length array rather than null, so the elements
			// child is always written.
			ArrayList arrayList = new ArrayList();
			Enumeration elements = permissionCollection.elements();
			while(elements.hasMoreElements()) {
				Permission perm = (Permission)elements.nextElement();
				arrayList.add(perm);
			}
			// Passing a Permission[0] gives the result the runtime type Permission[] instead of
			// Object[].
			Permission[] elementArray = (Permission[])arrayList.toArray(new Permission[0]);
			String className = permissionCollection.getClass().getName();
			boolean readOnly = permissionCollection.isReadOnly();
			/* create PermissionCollection element and store className, elements and readOnly */
			Member member = (Member)context.getCurrentSchemaConstruct();
			// The element takes the namespace and local name of the schema member currently being
			// written.
			dataWriter.enter(member.getName().getNamespaceURI(), member.getName().getLocalPart());
			// write the xsi:type of PermissionCollection
			SerializationHelper.writeXsiType(dataWriter, schemaType);
			// Entering the member moves the schema context to the collection's fields;
			// nextSchemaConstruct then selects the first field before the className is written.
			SchemaContext.State state = context.enterCurrentMember();
			// store className
			// 0.PermissionCollection.className
			member = (Member)context.nextSchemaConstruct();
			SerializationHelper.serialize(dataWriter, className, context);
			// 1.PermissionCollection.elements
			SerializationHelper.serialize(dataWriter, elementArray, context);
			// 2.PermissionCollection.readOnly
			SerializationHelper.serialize(dataWriter, (readOnly?Boolean.TRUE:Boolean.FALSE), context);
			// The schema context is left before the writer closes the element, undoing the two
			// enters in reverse order.
			context.leave(state);
			dataWriter.leave();
			return;
		} catch (MessageCreatingException e) {
			throw e;
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new MessageCreatingException(e);
		}
	}

	/**
	 * Registers no references, so collections are always written inline.
	 */
	public void grabReferences(Object data, SerializationContext context, 
							   SerializationChain next) throws MessageCreatingException {
	}

	public void init(Configurable conf) {
	}

	/**
	 * Same mechanism string as the other XML serializers and deserializers in this package.
	 */
	public String getMechanismType() {
		return "ixretia:xmlser/1.0";
	}
}
