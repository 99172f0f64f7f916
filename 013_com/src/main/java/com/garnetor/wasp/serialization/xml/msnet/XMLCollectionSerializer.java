package com.garnetor.wasp.serialization.xml.msnet;

import com.garnetor.wasp.serialization.SerializationHelper;
import com.garnetor.wasp.serialization.xml.XMLAttributesSerializationHelper;
import com.garnetor.wasp.serialization.xml.XMLReflectionSerializer;

import java.util.Collection;
import java.util.Iterator;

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
 * serializes elements created after MS.NET CollectionBase objects.
 */
public class XMLCollectionSerializer implements XMLSerializer {

  /* (non-Javadoc)
   * @see org.garnetor.wasp.serialization.Serializer#serialize(org.garnetor.xml.TokenWriter, java.lang.Object, org.garnetor.wasp.serialization.SerializationContext, org.garnetor.wasp.serialization.SerializationChain)
   */
  @Override
  public void serialize(
      TokenWriter dataWriter,
      Object data,
      SerializationContext context,
      SerializationChain serCh)
      throws MessageCreatingException {

    // Writes the member element with xsi:type, then attributes, the items wrapper with one element
    // per entry, and custom properties, in the order the deserializer reads them.
    try {
    Type currentType = context.getCurrentConstructSchemaType();
    QName memberQName = null;
    //starting member - left at the end
    boolean member=false;
    SchemaConstruct currentSchemaConstruct = context.getCurrentSchemaConstruct();
    if (currentSchemaConstruct instanceof Member) {
      member=true;
      Member listMember = (Member) currentSchemaConstruct;

      memberQName = listMember.getName();
      dataWriter.enter(memberQName.getNamespaceURI(), memberQName.getLocalPart());

      //get schema type name
      QName schemaTypeQName = context.getCurrentConstructSchemaType().getName();
      // find prefix
      String prefix;
      // Reuses a prefix already bound to the type's namespace and binds "msn" only when none
      // exists.
      if ((prefix =
        dataWriter.getPrefixForNamespace(schemaTypeQName.getNamespaceURI()))
        == null) {
        // we define new prefix
        prefix = "msn";
        dataWriter.setPrefixForNamespace(prefix, schemaTypeQName.getNamespaceURI());
      }
      dataWriter.writeAttribute(
          "http://www.w3.org/2001/XMLSchema-instance",
          "type",
          prefix + ":" + schemaTypeQName.getLocalPart());
    }
    
    //serialize the attributes if available
    XMLAttributesSerializationHelper.writeAttributes(
      dataWriter,
      data,
      context,
      serCh,
      currentType);

    //get the array state and schema construct
    SchemaContext.State arrayState=context.enterCurrentMember();
    // Two enter/next pairs descend to the wrapper member and then to the item member. Their states
    // are left in reverse order below.
    SchemaConstruct arrayMember = context.nextSchemaConstruct();
    memberQName = arrayMember.getName();
    dataWriter.enter(memberQName.getNamespaceURI(), memberQName.getLocalPart());
    
    //get the items state and schema item
    SchemaContext.State itemState=context.enterCurrentMember();
    Member itemMember = (Member)context.nextSchemaConstruct();
    memberQName = itemMember.getName();
    Collection co=(Collection)data;

    // Built once and put into the context for every entry.
    Member fakeMember=new Member(itemMember.getName(), itemMember.getType(), true);
    Iterator collectionIterator=co.iterator();
    while (collectionIterator.hasNext()){  
        //item array (fully unbound)
        SchemaContext.State state=context.putSchemaConstruct(fakeMember);
        SerializationHelper.serialize(
          dataWriter,
          collectionIterator.next(),
          context);
        context.leave(state);
    }
    //items
    context.leave(itemState);
    // Closes the wrapper before custom properties, so they are written as siblings of it, not
    // inside it.
    dataWriter.leave();

    
    //additional user properties
    serializeCustomProperties(dataWriter, data, context, serCh, currentType);
    // Left only after the custom properties are written; the item state was already left above.
    context.leave(arrayState);
    // Only the member branch opened an element, so only it closes one.
    if (member)
    dataWriter.leave();
    } catch (RuntimeException rte) {
      throw rte;
    } catch (Exception e) {
      throw new MessageCreatingException(e);
    }
  }

  /**
   * Write all the custom properties of the data object.
   * @param dataWriter
   * @param data
   * @param context
   * @param serCh
   * @param currentType
   * @throws MessageCreatingException
   */
  static void serializeCustomProperties(
      TokenWriter dataWriter,
      Object data,
      SerializationContext context,
      SerializationChain serCh,
      Type currentType)
      throws MessageCreatingException {
    //additional user properties
    if (!fromSystinetsNamespace(currentType)) {
      // Properties are written against a copy of the type cut at its container base, so the
      // generated item content is not written again.
      Type newTypeWithoutContentButWithProperties =
        createArtificalType(currentType);

      SchemaContext.State state =
        context.putSchemaConstruct(newTypeWithoutContentButWithProperties);

      XMLReflectionSerializer.serializeStatic(
          dataWriter,
          data,
          context,
          serCh);

      context.leave(state);
    }
  }

  /**
   * Creates an artifical type that contains only the attributes from the given type
   * but not the content.
   * @param actualType the original type
   * @return a new artifical type
   */
  static Type createArtificalType(Type actualType) {
    // Clones the type and each base up to, but not including, the first base in the containers
    // namespace, then detaches that base. Example: User -> UserBase -> container gives User' ->
    // UserBase' -> none. Precondition: such a base exists, since the loop stops only there.
    Type result = (Type) actualType.clone();
    Type curType = result;
    //clone the base types up to the first one from the containers namespace
    while (true) {
      Type parent = curType.getBaseType();
      if (fromSystinetsNamespace(parent)) {
        // we found the boundary between schema defined type and our type,
        // so we remove the boundary and the 
        // content restrictions from the type
        curType.setBaseType(null);
        result.setName(null);
        break;
      }
      parent = (Type) parent.clone();
      curType.setBaseType(parent);
      curType = parent;
    }
    return result;
  }

  /**
   * Checks if the type is from the MS.NET XML space (i.e. created automatically) or from user space.
   * @param type
   * @return true if the type if from MSNET
   */
  static boolean fromSystinetsNamespace(Type type) {
    // Only the namespace of the type's name is compared, not its local part.
    return IXRETIA_MSNET_LITERAL_CONTAINERS_NAMESPACE.equals(
      type.getName().getNamespaceURI());
  }

  /* (non-Javadoc)
   * @see org.garnetor.wasp.serialization.Serializer#grabReferences(java.lang.Object, org.garnetor.wasp.serialization.SerializationContext, org.garnetor.wasp.serialization.SerializationChain)
   */
  @Override
  public void grabReferences(
      Object data,
      SerializationContext context,
      SerializationChain serCh)
      throws MessageCreatingException {
    SchemaConstruct currentConstruct = context.getCurrentSchemaConstruct();
    Type dataType = (currentConstruct instanceof Member)
      ? ((Member) currentConstruct).getType()
      : context.getCurrentConstructSchemaType();
    
      // A non-null result means the collection was already registered, which is rejected below.
      // Entries are walked with the same schema descent as serialize.
      if (context.registerReference(data,dataType)==null) {
        Collection co=(Collection)data;

        //get the array state and schema construct
        SchemaContext.State arrayState=context.enterCurrentMember();
        context.nextSchemaConstruct();
        
        //get the items state and schema item
        SchemaContext.State itemState=context.enterCurrentMember();
        // Unlike serialize, the schema's own item member is put into the context for each entry.
        SchemaConstruct itemMember = context.nextSchemaConstruct();
        Iterator collectionIterator=co.iterator();
        while (collectionIterator.hasNext()){  
            //item array (fully unbound)
            SchemaContext.State state=context.putSchemaConstruct(itemMember);
            SerializationHelper.grabReferences(
              collectionIterator.next(),
              context);
            context.leave(state);
        }
        context.leave(itemState);
        context.leave(arrayState);
              
      } else {
        //we don't allow multireferences at document/literal
        throw new MessageCreatingException("In document/literal it is not allowed to have multireferences. Data already registered: "+data.getClass().getName());
      }
      
      
      
  }

  /*
   * (non-Javadoc)
   * @see org.garnetor.wasp.serialization.Mechanism#getMechanismType()
   */

  public String getMechanismType() {
    return "ixretia:xmlser/1.0";
  }

  /**
   * Wasp namespace for this type of containers.*/
  private static final String IXRETIA_MSNET_LITERAL_CONTAINERS_NAMESPACE =
    "http://ixretia.com/containers/literal/ms.net";

  @Override
  public void init(Configurable conf) {

  }

}
