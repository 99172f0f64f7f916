package com.ixretia.wasp.admin.security.serialization;

import com.garnetor.debug.Category;
import com.garnetor.wasp.serialization.SerializationHelper;

import java.security.Principal;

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
 * Serializer that is able to serialize objects that are implementing 
 * java.security.Principal.
 * The object should provide a constructor taking the principal name 
 * for reconstruction, and the principal name via 
 * java.security.Principal.getName().
 * @see java.security.Principal#getName()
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
 *			&lt;xsd:element name="princName"   type="xsd:string"/&gt;
 *		&lt;/xsd:sequence&gt;
 *	&lt;/xsd:complexType&gt;
 *
 * </pre>
 */
public class PrincipalSerializer implements Serializer {

	private static final Category cat = Category.getCategory("com.ixretia.wasp.admin.security.serialization.PrincipalSerializer");

	private static QName structType = new QName("http://garnetor.com/security","Principal");

	public String getMechanismType() {
		return "ixretia:encser/1.0";
	}

	/**
	 * Serialize java.security.Principal implementation. 
	 */
	public void serialize(EncodingTokenWriter dataWriter, Object data,
						  int[] arrayPos, SerializationContext context,
						  SerializationChain next) throws MessageCreatingException {
		Principal princ;
		String className;
		String princName;
		Member nextMember;
		SchemaContext.State state;

		try {
			princ = (Principal)data;
			className = princ.getClass().getName();
			princName = princ.getName();
			/* create Principal structure and store className */
			Member m = context.getCurrentMember();
			dataWriter.writeStructureStart(m.getName(), structType, arrayPos, null);
			state = context.enterCurrentMember();
			// store className
			nextMember = context.nextMember();
			nextMember = SerializationHelper.serialize(dataWriter, className, null, context);
			// store princName
			nextMember = SerializationHelper.serialize(dataWriter, princName, null, context);
			context.leave(state);
			dataWriter.writeStructureEnd();
			return;
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			cat.error("Error while serializing Principal:", e);
			throw new MessageCreatingException(e);
		}
	}

	/** 
	 *  Registers the principal as a reference of the current member's type. 
	 */
	public void grabReferences(Object data, SerializationContext context,
							   SerializationChain next) throws MessageCreatingException {
		Member m = context.getCurrentMember();
		context.registerReference(data, m.getType());	
	}

	/** 
	 * Initializes serializer
	 */
	public void init(Configurable conf) {

	}
}
