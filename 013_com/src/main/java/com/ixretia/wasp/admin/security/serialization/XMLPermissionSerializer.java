package com.ixretia.wasp.admin.security.serialization;

import com.garnetor.debug.Category;
import com.garnetor.wasp.serialization.SerializationHelper;

import java.security.Permission;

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
 * java.security.Permission. The permission is written as its class name, 
 * its name and its actions, so that it can be reconstructed through 
 * a (name, actions) or (name) constructor.
 *
 * The Ixretia encoding of Permission object is as follows: 
 * the XML content of the Permission element contains three elements: 
 * first is the name of implementors java.security.Permission implementation, 
 * second is the name of the Permission and third are its actions.
 */
public class XMLPermissionSerializer implements XMLSerializer {

	private static final Category cat = Category.getCategory("com.ixretia.wasp.admin.security.serialization.XMLPermissionSerializer");

	private static QName schemaType = new QName("http://garnetor.com/security","Permission");

	public void serialize(TokenWriter dataWriter, Object data, 
						  SerializationContext context,
						  SerializationChain next) throws MessageCreatingException {
		String className;
		String permName;
		String actions;

		try {
			Permission perm = (Permission)data;
			className = perm.getClass().getName();
			permName = perm.getName();
			actions = perm.getActions();
			/* create Permission element and store className, name and actions */
			Member member = (Member)context.getCurrentSchemaConstruct();
			dataWriter.enter(member.getName().getNamespaceURI(), member.getName().getLocalPart());
			// write the xsi:type of Permission
			SerializationHelper.writeXsiType(dataWriter, schemaType);
			SchemaContext.State state = context.enterCurrentMember();
			// store className
			// 0.Permission.className
			member = (Member)context.nextSchemaConstruct();
			SerializationHelper.serialize(dataWriter, className, context);
			// 1.Permission.name
			SerializationHelper.serialize(dataWriter, permName, context);
			// 2.Permission.actions
			SerializationHelper.serialize(dataWriter, actions, context);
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

	public void grabReferences(Object data, SerializationContext context, 
							   SerializationChain next) throws MessageCreatingException {
	}

	public void init(Configurable conf) {
	}

	public String getMechanismType() {
		return "ixretia:xmlser/1.0";
	}
}
