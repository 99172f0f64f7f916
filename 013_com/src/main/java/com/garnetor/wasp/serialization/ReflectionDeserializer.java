/*
 * Turns a stream of encoding tokens into Java objects by reflection: simple values, enumerations,
 * arrays of one or more dimensions, and structures whose child elements map to bean properties or
 * fields. deserialize looks at the current token and the target class and picks a branch.
 * processArray and processStructure then read child tokens until END_OF_NODE and recurse for each
 * member, through a deserialization chain or SerializationHelper. Values not yet known, either
 * REFERENCE tokens or Reference results, are registered with the context as ArrayItemReference,
 * MethodReference or FieldReference objects that write the value in later. Structure instances
 * come from objectFactory, which init sets, so init has to run before any structure is read.
 */
package com.garnetor.wasp.serialization;

import com.garnetor.debug.Category;
import com.garnetor.debug.IndentCategory;
import com.garnetor.wasp.ClassSpace;
import com.garnetor.wasp.ClassSpaceHelper;
import com.garnetor.wasp.config.ReflectionDeserializerConfig;
import com.garnetor.xml.schema.util.XMLSchemaUtil;

import java.beans.PropertyDescriptor;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.util.Map;

import javax.xml.namespace.QName;

import org.garnetor.config.Configurable;
import org.garnetor.wasp.serialization.DeserializationChain;
import org.garnetor.wasp.serialization.DeserializationContext;
import org.garnetor.wasp.serialization.Deserializer;
import org.garnetor.wasp.serialization.Reference;
import org.garnetor.wasp.serialization.SchemaContext;
import org.garnetor.xml.schema.Member;
import org.garnetor.xml.schema.SchemaException;
import org.garnetor.xml.schema.Type;
import org.garnetor.xmlrpc.MessageProcessingException;
import org.garnetor.xmlrpc.encoding.EncodingToken;
import org.garnetor.xmlrpc.encoding.EncodingTokenizer;

/**
 * Its one instance field is objectFactory, set by init and read by processStructure; per-call
 * state lives in the context and tokenizer passed in.
 */
public class ReflectionDeserializer implements Deserializer {

   /**
    * Returns the Deserializer interface's MECHANISM_TYPE constant, the same key processArray
    * passes to getNextDeserializerAs when it picks a deserializer for array components.
    */
   public String getMechanismType() {
      return MECHANISM_TYPE;
   }

   public Object deserialize(EncodingTokenizer dataTokenizer, Class targetClass,
                             DeserializationContext context,
                             DeserializationChain chain)
           throws MessageProcessingException {
      // Runtime exceptions are rethrown unchanged and DeserializationException is rethrown as is;
      // any other checked exception is wrapped in a DeserializationException.
      try {
         Object result = null;

         // The current token is read once and is not advanced here; each branch below decides how
         // far to advance the tokenizer.
         int token = dataTokenizer.getCurrentToken();

         // Any exception in this block is discarded, so the token then goes through the general
         // dispatch below as if the target were not primitive.
         try {
            // For a target class named as primitive, the type declared on the token (namespace and
            // name) picks the conversion class.
            if (PrimitiveTypeAccessor.isPrimitive(targetClass.getName())) {
               // within array token types is used
               Class primitiveClass = PrimitiveTypeAccessor.getPrimitiveClass(
                                          dataTokenizer.getTokenTypeNamespaceURI(), 
                                          dataTokenizer.getTokenTypeName());

               // No class is known for the token's declared type, for example when the token
               // carries none, so the requested class is used.
               if (primitiveClass == null) {
                  primitiveClass = targetClass;
               }

               // Checking primitive type class matches to Java type - for lists
               // e.g. http://schemas.xmlsoap.org/soap/encoding/:NMTOKENS <-> java.util.List -> String[]
               if (!targetClass.isAssignableFrom(primitiveClass)) {
                  primitiveClass = targetClass;
               }

               // An ARRAY token with a primitive-named target is not converted here; it falls
               // through to the array branch.
               if (token != EncodingTokenizer.ARRAY) {
                  result = PrimitiveTypeAccessor.getPrimitiveObject(primitiveClass, dataTokenizer);
                  return result;
               }
            }
         } catch (Exception e) {}

         // A simple value with no known Java mapping is interpreted through the schema type of the
         // construct the context is currently positioned on.
         if (token == EncodingTokenizer.UNKNOWN_SIMPLE) {
            Type currentConstructSchemaType = context.getCurrentConstructSchemaType();
            // schema kind 20 is handled as an enumeration
            if (currentConstructSchemaType.getKind() == 20) {
               // The raw text and the schema type are handed to EnumHelper, which maps the text
               // onto targetClass.
               String value = dataTokenizer.getPrimitiveTokenValue();
               result = EnumHelper.deserializeEnumeration(targetClass, value, currentConstructSchemaType);
               return result;
            }
            // Same resolution as in the primitive path: the token's declared type is tried first,
            // and targetClass is used when that type is unknown or not assignable.
            Class primitiveClass = PrimitiveTypeAccessor.getPrimitiveClass(
                                      dataTokenizer.getTokenTypeNamespaceURI(), 
                                      dataTokenizer.getTokenTypeName());

            if (primitiveClass == null) {
               primitiveClass = targetClass;
            }

            // Checking primitive type class matches to Java type - for lists
            // e.g. http://schemas.xmlsoap.org/soap/encoding/:NMTOKENS <-> java.util.List -> String[]
            if (!targetClass.isAssignableFrom(primitiveClass)) {
               primitiveClass = targetClass;
            }

            result = PrimitiveTypeAccessor.getPrimitiveObject(primitiveClass, dataTokenizer);
            return result;
         } else if (targetClass.isArray() && targetClass != byte[].class) {
            // An array target without an ARRAY token is accepted only as an empty element; the
            // rank comes from the schema, and every dimension is left at zero. For example, rank 2
            // with int[][] gives dims {0,0} and a new int[0][0].
            if (token != EncodingTokenizer.ARRAY) { 
               int dim = XMLSchemaUtil.getArrayDimensions(context.getSchema(),
                                 context.getCurrentConstructSchemaType());
               int[] dims = new int[dim];
               // Consumes the next token; anything other than END_OF_NODE means the element had
               // content, which this branch cannot read.
               if (dataTokenizer.nextToken() != EncodingTokenizer.END_OF_NODE) { 
                  throw new DeserializationException("The incoming token "+
                                                    dataTokenizer.getTokenName()+"["+
                                                    dataTokenizer.getTokenNamespaceURI()+
                                                    "] is not an array");
               }
               // Strips one array level per dimension, so int[][] with two dimensions yields int.
               Class componentType = getComponentType(targetClass, dims.length);
               result = allocateArray(componentType, dims);
               return result;
            } else { 
               // Dimensions come from the ARRAY token itself. processArray writes the grown sizes
               // back into dims through addIntoArray.
               int[] dims = dataTokenizer.getArrayDimensions();
               // Dimensions must be duplicated to avoid losing
               // initial data when array size is adjusted
               dims = duplicatePosition(dims, dims.length);
               result = processArray(dataTokenizer, targetClass, dims, context);
               return result;
            }
         } else if (token == EncodingTokenizer.UNKNOWN_STRUCT) { 
            // A structure token bound to byte[] is skipped with next(), and an empty byte array is
            // returned.
            if (targetClass == byte[].class) {
               dataTokenizer.next();
               result = new byte[0];
               return result;
            }
            // The map is keyed by element or member name, and its values are PropertyDescriptor or
            // Field objects, as processStructure casts them.
            Map properties = WaspSerializationHelper.getProperties(targetClass);
            result = processStructure(targetClass, properties, dataTokenizer, context);
            return result;
         } else { 
            // Reached for every other combination, such as an ARRAY token with a non-array target.
            // The message uses the token's name and declared type.
            throw new DeserializationException(
                     "Can not deserialize "+EncodingToken.tokenNames[token]+
                     ", type {"+dataTokenizer.getTokenTypeNamespaceURI()+"}"+
                     dataTokenizer.getTokenTypeName()+" to "+ targetClass+
                     ": not supported");
         }
     } catch (RuntimeException ex) {
        throw ex;
     } catch (Exception ex) {
        if (ex instanceof DeserializationException) {
           throw (DeserializationException)ex;
        } else {
           throw new DeserializationException(ex);
        }
     }
   }

   /**
    * Stores object into a possibly nested array. The position is taken either from an explicit
    * per-dimension position or from a row-major linear position. Any level too short for the
    * position is replaced by a copy of length position+1, and dims records the new length. The
    * outermost array is returned and changes when the top level is reallocated, so callers must
    * keep the result. With performAdding false the array is only grown, which reserves the slot
    * for a reference filled later.
    */
   protected static Object addIntoArray(Object into, Object object, int linearPosition, 
             int[] dimensionalPosition, int[] dims, boolean performAdding) {
      
      Object ret = into;
      Object intoParent = null;
      int intoParentPos = 0;
      // Explicit position: each outer index picks the sub-array to descend into, and the last
      // index addresses the element.
      if (dimensionalPosition != null) {
         int s = dims.length - 1;
         for (int i = 0; i < s; i ++) {
            // The new array keeps the old elements and has null in the added slots.
            if (dimensionalPosition[i] >= Array.getLength(into)) {
               Object newArray = Array.newInstance(into.getClass().getComponentType(),
                                                               dimensionalPosition[i] + 1);
               System.arraycopy(into, 0, newArray, 0, Array.getLength(into));
               // With no parent, the top-level array itself was replaced, so ret must carry the
               // new array back to the caller.
               if (intoParent == null) {
                  into = newArray;
                  ret = newArray;
               } else {
                  into = newArray;
                  // Puts the enlarged sub-array back into its parent slot so the nesting stays
                  // linked.
                  Array.set(intoParent, intoParentPos, into);
               }
               // Recording the grown size keeps later linear-position arithmetic and the holder's
               // dims in step with the real array.
               dims[i] = dimensionalPosition[i] + 1;
            }
            intoParent = into;
            intoParentPos = dimensionalPosition[i];
            into = Array.get(into, dimensionalPosition[i]);
         }
         if (dimensionalPosition[s] >= Array.getLength(into)) {
            Object newArray = Array.newInstance(into.getClass().getComponentType(),
                                                         dimensionalPosition[s] + 1);
            System.arraycopy(into, 0, newArray, 0, Array.getLength(into));
            if (intoParent == null) {
               into = newArray;
               ret = newArray;
            } else {
               into = newArray;
               Array.set(intoParent, intoParentPos, into);
            }
            dims[s] = dimensionalPosition[s] + 1;
         }
         if (performAdding) {
            Array.set(into, dimensionalPosition[s], object);
         }
      } else {
         // Linear position: each outer index is the position divided by the product of all inner
         // dimensions, and the remainder carries on to the next level.
         int s = dims.length - 1;
         for (int i = 0; i < s; i ++) {
            int lpd = 1; // Linear position divisor
            for (int lpdp = i + 1; lpdp <= s; lpdp ++) {
               lpd *= dims[lpdp];
            }
            // With dims {2,3} and linearPosition 4: lpd is 3, so pos is 1 and the remainder is 1,
            // which selects element [1][1].
            int pos = linearPosition / lpd;
            if (pos >= Array.getLength(into)) {
               Object newArray = Array.newInstance(into.getClass().getComponentType(), pos + 1);
               System.arraycopy(into, 0, newArray, 0, Array.getLength(into));
               if (intoParent == null) {
                  into = newArray;
                  ret = newArray;
               } else {
                  into = newArray;
                  Array.set(intoParent, intoParentPos, into);
               }
               dims[i] = pos + 1;
            }
            intoParent = into;
            intoParentPos = pos;

            into = Array.get(into, pos);
            linearPosition %= lpd;
         }
         // The last dimension is addressed directly by the remaining linear position.
         if (linearPosition >= Array.getLength(into)) {
            Object newArray = Array.newInstance(into.getClass().getComponentType(), linearPosition + 1);
            System.arraycopy(into, 0, newArray, 0, Array.getLength(into));
            if (intoParent == null) {
               into = newArray;
               ret = newArray;
            } else {
               into = newArray;
               Array.set(intoParent, intoParentPos, into);
            }
            dims[s] = linearPosition + 1;
         }
         if (performAdding) {
            Array.set(into, linearPosition, object);
         }
      }

      return ret;
   }

   /**
    * Trims each level of a nested array down to the length recorded in dims, recursing from level
    * pos to the last. It never grows an array. For example, dims {2,3} cuts a 4-by-5 array to 2
    * rows of 3 each, and the caller must use the returned array.
    */
   protected Object checkArraySize(Object array, int[] dims, int pos) {
      if (Array.getLength(array) > dims[pos]) {
         Object newArray = Array.newInstance(array.getClass().getComponentType(), dims[pos]);
         System.arraycopy(array, 0, newArray, 0, dims[pos]);
         array = newArray;
      }
      if (pos >= dims.length - 1) {
         return array;
      }
      // Each retained slot is replaced by its trimmed sub-array, which may be a new object.
      for (int i = 0; i < dims[pos]; i ++) {
         Array.set(array, i, checkArraySize(Array.get(array, i), dims, pos + 1));
      }
      return array;
   }

   /**
    * Reads array items until END_OF_NODE. Items without an explicit position go to successive
    * row-major slots, starting at the tokenizer's offset. The component deserializer is fetched
    * from the context on the first value item and reused for the rest. Reference items reserve
    * their slot and register an ArrayItemReference, and all of these share one holder that
    * receives the final array. The schema state entered at the start is left before returning.
    */
   private Object processArray(EncodingTokenizer dataTokenizer, Class arrayClass, 
                               int[] dims, DeserializationContext context)
          throws MessageProcessingException, SchemaException {
      SchemaContext.State state = context.enterCurrentMember();
      
      // A null offset gives a starting linear position of 0.
      int[] offset = dataTokenizer.getArrayOffset(); 
      int linearOffset = getLinearOffset(dims, offset);
      int dimsCount = dims.length;
      Class componentType = getComponentType(arrayClass, dimsCount);
      Object arrayObject = allocateArray(componentType, dims);
      ArrayItemReference.ArrayHolder holder = null;
      
      int[] dimensionalPosition;

      Type arrayMemberType = null;

      // Moves the schema context to the array's content before the member type is resolved, so the
      // fallback below sees the item type.
      context.nextSchemaConstruct();
      
      // A type declared on the token overrides the one the schema supplies for the current
      // construct.
      if (dataTokenizer.getTokenTypeName() != null) {
         QName typeName = new QName(dataTokenizer.getTokenTypeNamespaceURI(),
                                    dataTokenizer.getTokenTypeName());
         arrayMemberType = XMLSchemaUtil.getSchemaType(context.getSchema(), typeName);
      } else {
         arrayMemberType = context.getCurrentConstructSchemaType();
      }

      // This synthetic member, named "item" and carrying the member type, is pushed for each value
      // item so nested deserializers see the item's schema type.
      Member componentMember = new Member(new QName(null, "item"), 
                                         arrayMemberType);
      DeserializationChain chain = null; 
      Deserializer deserializer = null; 
      for (;;) {

         int token = dataTokenizer.nextToken();
         if (token == EncodingTokenizer.END_OF_NODE) {
            // now chain contains a deserializer of componentType (below) instances
            break;
         }

         // The position is copied because ArrayItemReference keeps it. It is null when the item
         // carries no explicit position, and then linear placement is used.
         dimensionalPosition = duplicatePosition(dataTokenizer.getArrayPosition(dimsCount), dimsCount);
         if (token == EncodingTokenizer.REFERENCE) {
            // reference to a value given elsewhere, resolved later
            arrayObject = addIntoArray(arrayObject, null, linearOffset, dimensionalPosition, dims, false);
            
            // The holder is created on first need and shared by every pending item reference of
            // this array.
            if (holder == null) holder = new ArrayItemReference.ArrayHolder();
            context.addReference(dataTokenizer.getReference(),
               new ArrayItemReference(arrayMemberType, holder, componentType, linearOffset, dimensionalPosition,
                                      dims));
         } else { 
            Object component;
            String id = dataTokenizer.getID();

            // The item member is pushed only for the duration of this one item's deserialization.
            SchemaContext.State memberState = context.putSchemaConstruct(componentMember);
            if (chain == null) {
               chain = context.getDeserializationChain(componentType);
               deserializer = (Deserializer)
                                   chain.getNextDeserializerAs(Deserializer.MECHANISM_TYPE);
            }
            // The chain's position is saved and restored around each item, so every item starts
            // its lookup from the same point in the chain.
            int chainState = ((DeserializationChainImpl)chain).getDeserializerState();
            component = deserializer.deserialize(dataTokenizer, componentType, context, chain);
            ((DeserializationChainImpl)chain).setDeserializerState(chainState);
            context.leave(memberState);
            // An item with an id is registered so that references elsewhere in the message can
            // resolve to it.
            if (id != null) {
               context.setReferencedValue(id, component);
            }
            // A Reference result means the item's value is not known yet; the chained
            // ArrayItemReference writes it into the held array once it is resolved.
            if (component != null && component instanceof Reference) {
               if (holder == null) holder = new ArrayItemReference.ArrayHolder();
               Reference rComp = (Reference)component;

               rComp.setNextReference(
                  new ArrayItemReference(rComp.getSchemaType(), holder, componentType, linearOffset, 
                                              dimensionalPosition, dims));
            } else {
                  arrayObject = addIntoArray(arrayObject, component, linearOffset, dimensionalPosition, dims, true);
            }
         }
         // Only items placed by linear position advance the counter; items with explicit positions
         // leave it unchanged.
         if (dimensionalPosition == null) linearOffset ++;
      } 
      
      // now chain contains Deserializer of componentType instances 
      if (chain != null) { 
         // The chain is fetched lazily, so it exists only if at least one value item was read.
         context.releaseDeserializationChain(chain);
      }

      // Set after the loop because addIntoArray may have replaced the top-level array, and pending
      // references must write into the final one.
      if (holder != null) holder.heldArray = arrayObject;

      context.leave(state);

      return arrayObject;
   }

   // find final component type step by step
   private Class getComponentType(Class arrayClass, int dimsCount) {
      // If dimsCount exceeds the array's rank, getComponentType returns null for the non-array
      // class reached.
      Class componentType = arrayClass;
      for (int i = 0; i < dimsCount; i ++) {
         componentType = componentType.getComponentType();
      }
      return componentType;
   }

   // allocate arrays of componentType one after another
   private final Object allocateArray(Class componentType, int[] dims) {
      Object ret;

      // A single negative dimension cannot be allocated, so a one-element array is created
      // instead.
      if (dims.length == 1 && dims[0] < 0) {
          ret = Array.newInstance(componentType, new int[] {1});
      } else {
          ret = Array.newInstance(componentType, dims);
      }

      int l = dims.length;

      // Each top-level slot is replaced by a separately allocated sub-array of the remaining
      // dimensions, recursing down to the leaf level.
      if (l > 1) {
         int[] newdims = new int[l - 1];
         System.arraycopy(dims, 1, newdims, 0, l - 1);
         for (int i = 0; i < dims[0]; i ++) {
            Array.set(ret, i, allocateArray(componentType, newdims));
         }
      }

      return ret;
   }

   // converts a multidimensional offset into a row-major linear position
   private int getLinearOffset(int[] dims, int[] offset) {
      // Row-major example: with dims {2,3} and offset {1,2}, lpos goes 0*2+1 = 1, then 1*3+2 = 5.
      int lpos = 0;
      int l = dims.length;

      if (offset != null) {
         for (int i = 0; i < l; i ++) {
            lpos = lpos * dims[i] + offset[i];
         }
      }

      return lpos;
   }

   /**
    * Builds one structure. The instance comes from objectFactory, then each child element is
    * matched to a property or field by name and its value is either written at once or deferred
    * through a reference. An unknown element raises NoSuchFieldException, which deserialize wraps.
    * The schema state is left when END_OF_NODE is reached.
    */
   private final Object processStructure(Class targetClass, Map properties,
                                         EncodingTokenizer dataTokenizer,
                                         DeserializationContext context)
           throws MessageProcessingException, NoSuchFieldException, SchemaException {
      SchemaContext.State state = context.enterCurrentMember();
      // The factory receives the context's deserialized-object list and the index of its last
      // entry, plus the tokenizer.
      Object structure = objectFactory.createObject(targetClass, context.getDeserializedObjects(),
                                                    context.getDeserializedObjectsCount() - 1, null, dataTokenizer);

      int token;
      for (;;) {
         if ((token = dataTokenizer.nextToken()) == EncodingTokenizer.END_OF_NODE) {
            // All is complete, enclose very top stack
            context.leave(state);
            return structure;
         }

         String name = dataTokenizer.getTokenName();
         // Lookup order is the raw element name, then the mapped element name, then the
         // decapitalized name. The last lookup accepts only a PropertyDescriptor, so a field is
         // never matched through it.
         Object o = properties.get(name);

         PropertyDescriptor prop = null;
         Field field = null;

         if (o == null) {
            o = properties.get(WaspSerializationHelper.mapElementName(name));
            if (o == null) {
               o = properties.get(WaspSerializationHelper.decapitalizeName(name));
               if (o instanceof PropertyDescriptor == false) o = null;
            }
            if (o == null) {
              throw new NoSuchFieldException("Don't know how to map <"+name+"> in "+targetClass);
            }
         }
         
         if (o instanceof PropertyDescriptor) {
            prop = (PropertyDescriptor)o;
         } else {
            field = (Field)o;
         }

         Class memberClass;
         
         if (prop == null) {
            memberClass = field.getType();
         } else {
            memberClass = prop.getPropertyType();
         } 

         // The schema context is advanced by element name to find the type of the value the
         // reference will supply. A null result means the schema does not expect this element
         // here.
         if (token == EncodingTokenizer.REFERENCE) { 
            // reference to a value given elsewhere, resolved later

            if (context.nextSchemaConstruct(dataTokenizer.getTokenNamespaceURI(), 
                                       dataTokenizer.getTokenName()) == null) {
               throw new MessageProcessingException(
                  "Unexpected element {"+dataTokenizer.getTokenNamespaceURI()+"}"+
                  dataTokenizer.getTokenName());
            }
            Type compType = context.getCurrentConstructSchemaType();

            // A type declared on the reference token takes precedence over the schema member type.
            if (dataTokenizer.getTokenTypeName() != null) {
               QName typeName = new QName(dataTokenizer.getTokenTypeNamespaceURI(),
                                          dataTokenizer.getTokenTypeName());
               compType = XMLSchemaUtil.getSchemaType(context.getSchema(), 
                                                      typeName);
               
            }

            // A property needs a setter for the deferred write; fields are written directly
            // through FieldReference.
            if (prop != null) {
               Method writeMethod = prop.getWriteMethod();
               if (writeMethod == null) {
                  throw new DeserializationException("No write method for property "+prop.getName()+
                     ", class "+targetClass);
               }
               context.addReference(dataTokenizer.getReference(), 
                                              new MethodReference(compType, structure, writeMethod, memberClass));
            } else {
               context.addReference(dataTokenizer.getReference(), 
                                              new FieldReference(compType, structure, field, memberClass));
            }
            // Nothing is deserialized now; the registered reference writes the member once the
            // referenced value is known.
            continue;
         }

         // The structure is passed as the parent object of the member being deserialized.
         Object member = SerializationHelper.deserialize(dataTokenizer, memberClass, context,
                              structure);

         // The member is itself unresolved, so a writer for this property or field is chained onto
         // it instead of assigning now.
         if (member != null && member instanceof Reference) { 
            Reference rMember = (Reference)member;

            if (prop != null) {
               Method writeMethod = prop.getWriteMethod();
               if (writeMethod == null) {
                  throw new DeserializationException("No write method for property "+prop.getName()+
                     ", class "+targetClass);
               }
               rMember.setNextReference(new MethodReference(
                  rMember.getSchemaType(), structure, writeMethod, memberClass));
            } else {
               rMember.setNextReference(new FieldReference(
                  rMember.getSchemaType(), structure, field, memberClass));
            } 
            continue;
         } else if (prop != null) {
            Method writeMethod = prop.getWriteMethod();
            if (writeMethod == null) {
               throw new DeserializationException("No write method for property "+prop.getName()+
                  ", class "+targetClass);
            }
            // The message is built before the call so that every catch clause can report the value
            // class and the target setter.
            String excMessage = null;
            try {
               excMessage = "Exception thrown while setting value of class "+(member != null? member.getClass().getName() : "<null>")+
                     " into "+ writeMethod;
               writeMethod.invoke(structure, member);
               continue;
            } catch (IllegalAccessException ex) {
               throw new MessageProcessingException(excMessage, ex);
            } catch (IllegalArgumentException ex) {
               throw new MessageProcessingException(excMessage, ex);
            } catch (InvocationTargetException ex) {
               throw new MessageProcessingException(excMessage, ex);
            }
         } else {
            String excMessage = null;
            try {
               excMessage = "Exception thrown while setting value of class "+(member != null? member.getClass().getName() : "<null>")+
                     " into " + field;       
               // setField reports type mismatches as MessageProcessingException; they are wrapped
               // again here with the message built above.
               setField(structure, field, member);
            } catch (IllegalAccessException ex) {
               throw new MessageProcessingException(excMessage, ex);
            } catch (MessageProcessingException ex) {
               throw new MessageProcessingException(excMessage, ex);
            }
         }
      }
   }

   /**
    * Copies the first positionSize entries so that later writes to the copy, such as dims growth
    * in addIntoArray, leave the source array untouched. A null position stays null.
    */
   private int[] duplicatePosition(int[] position, int positionSize) {
      if (position == null) {
         return null;
      } else {
         int[] newArr = new int[positionSize];
         System.arraycopy(position, 0, newArr, 0, positionSize);
         return newArr;
      }
   }

   /**
    * Used only by init to log failures while loading a configured object factory.
    */
   private static final IndentCategory cat = new IndentCategory(
                                                Category.getCategory(
                                                   "com.garnetor.serialization.ReflectionDeserializer"));
   
   /**
    * Chooses the object factory. Without factory configuration the default one is used. Otherwise
    * the configured class is loaded from a class space resolved against the configuration's
    * reference location. Any of the four caught failures is logged, and the default is used
    * instead.
    */
   public void init(Configurable config) {
      ReflectionDeserializerConfig cfg = (ReflectionDeserializerConfig)config.narrow(
                                             ReflectionDeserializerConfig.class);

      ReflectionDeserializerConfig.DeserializedObjectFactoryConfig factoryCfg = 
            cfg.getDeserializedObjectFactory(); 

      if (factoryCfg == null) {
         objectFactory = new DefaultDeserializedObjectFactory();
      } else {
         try {
            ClassSpace classSpace = ClassSpaceHelper.getClassSpace(factoryCfg.getClassSpace(), 
                                                                   config.getReferenceLocation());
            
            // Clearing the field first means a failed load leaves it null, so the check below
            // installs the default even if an earlier init had set a factory.
            objectFactory = null;
            objectFactory = (DeserializedObjectFactory)classSpace.createInstance(
                                  DeserializedObjectFactory.class,
                                  factoryCfg.getClassName());
         } catch (MalformedURLException e) {
            cat.error("", e);
         } catch (ClassNotFoundException e) {
            cat.error("", e);
         } catch (InstantiationException e) {
            cat.error("", e);
         } catch (IllegalAccessException e) {
            cat.error("", e);
         }
         if (objectFactory == null) {
            objectFactory = new DefaultDeserializedObjectFactory();
         }
      }
   }

   static void setField(Object data, Field field, Object value) throws IllegalAccessException, 
           MessageProcessingException {
      try {
         // When private fields are enabled, the field is opened for the write and its previous
         // accessibility flag is put back afterwards.
         if (WaspSerializationHelper.serializePrivateFields()) {
            boolean accessible = field.isAccessible();

            field.setAccessible(true);
            field.set(data, value);
            field.setAccessible(accessible);
         } else {
            field.set(data, value);
         }
      } catch (IllegalArgumentException e) {
         throw new MessageProcessingException("Error setting field "+field+
            " to "+(value!=null?value.getClass().getName():"<null>")+" : "+
            e.getMessage(), e);
      }
   }

   /**
    * Null until init runs; processStructure calls it for every structure, so init must come first.
    */
   private DeserializedObjectFactory objectFactory; 
}

// vim: expandtab:tabstop=3:shiftwidth=3
