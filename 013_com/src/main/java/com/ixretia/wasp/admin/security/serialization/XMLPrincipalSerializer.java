package com.ixretia.wasp.admin.security.serialization;

import com.garnetor.debug.Category;
import com.garnetor.wasp.serialization.SerializationHelper;

import java.security.Principal;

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
 * java.security.Principal.
 * The object should provide a constructor taking the principal name 
 * for construction, and the principal name via
 * java.security.Principal.getName().
 * 
 * The Ixretia encoding of Principal object is as follows: 
 * the XML content of the Principal element is defined by complex type 
 * PrincipalCxType. It contains two elements: first is the name of implementors
 * java.security.Principal implementation and second is the Name of the Principal
 * object.
 * <pre>
 * 
 * 	&lt;xsd:complexType name="PrincipalCxType"&gt;
 *		&lt;xsd:sequence&gt;
 *			&lt;xsd:element name="className" type="xsd:string"/&gt;
 *			&lt;xsd:element name="principalName"   type="xsd:string"/&gt;
 *		&lt;/xsd:sequence&gt;
 *	&lt;/xsd:complexType&gt;
 *
 * </pre>
 */
public class XMLPrincipalSerializer implements XMLSerializer {

	private static final Category cat = Category.getCategory("com.ixretia.wasp.admin.security.serialization.XMLPrincipalSerializer");

	private static QName schemaType = new QName("http://garnetor.com/security","Principal");

	public void serialize(TokenWriter dataWriter, Object data, 
						  SerializationContext context,
						  SerializationChain next) throws MessageCreatingException {
		Principal princ;
		String className;
		String princName;

		try {
			princ = (Principal)data;
			className = princ.getClass().getName();
			princName = princ.getName();
			/* create Principal element and store className */
			Member member = (Member)context.getCurrentSchemaConstruct();
			dataWriter.enter(member.getName().getNamespaceURI(), member.getName().getLocalPart());
			// write the xsi:type of Principal
			SerializationHelper.writeXsiType(dataWriter, schemaType);
			SchemaContext.State state = context.enterCurrentMember();
			// store className
			// 0.Principal.className
			member = (Member)context.nextSchemaConstruct();
			SerializationHelper.serialize(dataWriter, className, context);
			// 1.Principal.name
			SerializationHelper.serialize(dataWriter, princName, context);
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
	 *  This serializer does not grab any references. 
	 */
	public void grabReferences(Object data, SerializationContext context,
							   SerializationChain next) throws MessageCreatingException {
	}

	public void init(Configurable conf) {
	}

	public String getMechanismType() {
		return "ixretia:xmlser/1.0";
	}
}
