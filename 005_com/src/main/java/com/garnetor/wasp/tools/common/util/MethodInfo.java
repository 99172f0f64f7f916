/*
 * Describes one reflected method as request and response parts: parameter types with holders
 * unwrapped, each parameter's direction, attachment MIME types, DIME flags, names and exceptions.
 * The constructor stores its settings and then runs init. init drops a leading AsyncReturn
 * parameter and takes the return type from that type's setResult method, then classifies each
 * remaining parameter. MIME types come from a recursive walk through arrays, holders and
 * serializable properties, guarded by a set of visited classes. containsAttachment walks types the
 * same way but by class rather than by type mapping. Names, the return type, exceptions and the
 * overload helper are computed on first use and cached.
 */
package com.garnetor.wasp.tools.common.util;

import com.garnetor.debug.Category;
import com.garnetor.util.SignatureHelper;
import com.garnetor.util.javaparser.ClassInfo;
import com.garnetor.wasp.serialization.WaspSerializationHelper;
import com.garnetor.wasp.tools.OverloadHelper;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.garnetor.util.RuntimeWrappedException;
import org.garnetor.wasp.serialization.TypeMappingContext;
import org.garnetor.wasp.types.AsyncReturn;
import org.garnetor.wasp.types.Holder;
import org.garnetor.wasp.types.MessageAttachment;
import org.garnetor.wasp.types.MtomMessageAttachment;
import org.garnetor.wasp.types.OutHolder;
import org.garnetor.wasp.types.RequestMessageAttachment;
import org.garnetor.wasp.types.ResponseMessageAttachment;

public class MethodInfo {

   private static final Category log =
      Category.getCategory("com.garnetor.wasp.tools.java2wsdl.Java2WSDLImpl");

   /**
    * PARAM_NONE only comes from getMultipartType, and init always replaces it before storing a
    * direction.
    */
   public static final int PARAM_NONE = 0;

   public static final int PARAM_IN = 1;

   public static final int PARAM_OUT = 2;

   public static final int PARAM_INOUT = 3;

   /**
    * A parameter with this name gets its index appended in getParameterNames.
    */
   public static final String RESPONSE_NAME = "response";

   private Method inMethod;

   private ClassInfo classInfo;

   private String name;

   private Class[] paramTypes;

   private Class[] exceptionTypes;

   private String[] paramNames;

   /**
    * Holds one entry per parameter after the AsyncReturn parameter is removed, aligned with
    * paramTypes and paramDirection; null means no MIME attachment.
    */
   private String[] attachmentTypes;

   private String responseAttachmentType;

   private int[] paramDirection;

   private Class retParamType;

   /**
    * Entries are the declaring class name, ".", the method name and its signature, followed by
    * "+", "-", "+-" or "-+".
    */
   private Set multipartMethods;

   private boolean dimeMessageIn = false;

   private boolean dimeMessageOut = false;

   private boolean useDime = false;

   /**
    * Non-null only in WS-I compliant mode, where it enables overload renaming in getName and
    * getRealName.
    */
   private Class wrappingClass = null;

   private boolean useWsiMimeAttachments, alwaysUseWsiSwaRef;

   public MethodInfo(Method inMethod, Set multipartMethods,
      ClassInfo classInfo, TypeMappingContext typeMappingContext,
      boolean inOutAttachment, boolean useDime, boolean wsiCompliant,
      Class clazz, Class[] additionalExceptions, boolean useWsiMimeAttachments,
      boolean alwaysUseWsiSwaRef) {
      this.inMethod = inMethod;
      this.multipartMethods = multipartMethods;
      this.classInfo = classInfo;
      this.useDime = useDime;

      if (wsiCompliant) {
         this.wrappingClass = clazz;
      }

      this.additionalExceptions = additionalExceptions;

      this.useWsiMimeAttachments = useWsiMimeAttachments;
      this.alwaysUseWsiSwaRef = alwaysUseWsiSwaRef;

      // init must run last because it reads useDime, useWsiMimeAttachments and alwaysUseWsiSwaRef,
      // which are set above.
      init(typeMappingContext, inOutAttachment);
   }

   private void init(TypeMappingContext typeMappingContext,
      boolean inOutAttachment) {
      paramTypes = inMethod.getParameterTypes();

      // For m(AsyncReturn r, String s), paramTypes becomes [String] and the result type comes from
      // r's setResult.
      if (paramTypes.length > 0
         && AsyncReturn.class.isAssignableFrom(paramTypes[0])) {
         Class asyncReturn = paramTypes[0];

         Class[] syncParamTypes = new Class[paramTypes.length - 1];
         System.arraycopy(paramTypes, 1, syncParamTypes, 0, paramTypes.length
            - 1);

         paramTypes = syncParamTypes;
         // void stays if no setResult with zero or one parameter is found; the first match in
         // getMethods order decides.
         retParamType = void.class; // use the other one, we ignore return value

         Method[] asyncReturnMethods = asyncReturn.getMethods();

         for (int i = 0; i < asyncReturnMethods.length; i++) {
            if ("setResult".equals(asyncReturnMethods[i].getName())) {
               Class[] asyncReturnParams =
                  asyncReturnMethods[i].getParameterTypes();

               if (asyncReturnParams.length == 1) {
                  retParamType = asyncReturnParams[0];
                  break;
               } else if (asyncReturnParams.length == 0) {
                  retParamType = void.class;
                  break;
               }
            }
         }
      }

      attachmentTypes = new String[paramTypes.length];
      paramDirection = new int[paramTypes.length];

      for (int i = 0; i < paramTypes.length; i++) {
         attachmentTypes[i] = getAttachmentMimeType(paramTypes[i], typeMappingContext);
         paramDirection[i] = PARAM_IN;

         if (useDime && attachmentTypes[i] != null) {
            dimeMessageIn = true;
         }
         
         // A non-MTOM MessageAttachment parameter, with a MIME type or with alwaysUseWsiSwaRef
         // set, takes its direction from multipartMethods. Failing that, the response or request
         // marker type decides, and otherwise inOutAttachment does.
         if ((attachmentTypes[i] != null || alwaysUseWsiSwaRef)
                 && MessageAttachment.class.isAssignableFrom(paramTypes[i])
                 && !MtomMessageAttachment.class.isAssignableFrom(paramTypes[i])) {
            paramDirection[i] = getMultipartType();

           if (paramDirection[i] == PARAM_NONE) {
              if (ResponseMessageAttachment.class
                    .isAssignableFrom(paramTypes[i])) {
                 paramDirection[i] = PARAM_OUT;
              } else if (RequestMessageAttachment.class
                    .isAssignableFrom(paramTypes[i])) {
                 paramDirection[i] = PARAM_IN;
              } else {
                 paramDirection[i] = inOutAttachment ? PARAM_INOUT : PARAM_IN;
              }
           }

            if (useDime) {
               dimeMessageIn = true;
               // Once any attachment parameter is not pure input, the output message is DIME too;
               // the OR keeps an earlier true.
               dimeMessageOut = dimeMessageOut || paramDirection[i] != PARAM_IN;
            }
         } else if (Holder.class.isAssignableFrom(paramTypes[i])) {
            if (OutHolder.class.isAssignableFrom(paramTypes[i])) {
               paramDirection[i] = PARAM_OUT;
            } else {
               paramDirection[i] = PARAM_INOUT;
            }

            try {
               Class heldClass = Object.class;

               // The Holder needs a public no-arg constructor. InstantiationException falls back
               // to Object, while other failures reach the outer catch and are wrapped.
               try {
                  // instantiate Holder to know its content type
                  heldClass = ((Holder)paramTypes[i].newInstance()).getValueClass();
               } catch (InstantiationException e) {
                  // do nothing, we don't know exact class
               }

               // The holder type is replaced by the held type, so getParameterTypes reports held
               // types and the MIME type is recomputed for them.
               paramTypes[i] = heldClass;
               attachmentTypes[i] = getAttachmentMimeType(heldClass, typeMappingContext);

               if (attachmentTypes[i] != null && useDime) {
                  dimeMessageIn = true;
                  dimeMessageOut = true;
               }
            } catch (Exception e) {
               throw new RuntimeWrappedException("Cannot instantiate holder value class", e);
            }
         } else if (javax.xml.rpc.holders.Holder.class.isAssignableFrom(paramTypes[i])) {
            paramDirection[i] = PARAM_INOUT;

            try {
               // JAX-RPC holders are always in-out, and their held type is read from the public
               // field "value"; a missing field is wrapped as RuntimeWrappedException.
               Class heldClass = paramTypes[i].getField("value").getType();
               paramTypes[i] = heldClass;
               attachmentTypes[i] = getAttachmentMimeType(heldClass, typeMappingContext);

               if (attachmentTypes[i] != null && useDime) {
                  dimeMessageIn = true;
                  dimeMessageOut = true;
               }
            } catch (Exception e) {
               throw new RuntimeWrappedException("Cannot instantiate holder value class", e);
            }
         }
      }

      // getReturnValueType fills retParamType from the method here unless the async branch already
      // set it.
      responseAttachmentType = getAttachmentMimeType(getReturnValueType(), typeMappingContext);

      if (useDime && responseAttachmentType != null) {
         dimeMessageOut = true;
      }
   }

   private String getAttachmentMimeType(Class clazz, TypeMappingContext typeMappingContext) {
      // Each top-level lookup starts with a fresh visited set.
      return getAttachmentMimeType0(clazz, typeMappingContext, new HashSet());
   }

   private String getAttachmentMimeType0(Class clazz, TypeMappingContext typeMappingContext,
           Set checked)
   {
      if (MtomMessageAttachment.class.isAssignableFrom(clazz)) {
         // MTOM attachments are not treated as MIME attachments
         return null;
      }

      // When both WS-I flags are set, no type has a MIME type.
      if (useWsiMimeAttachments && alwaysUseWsiSwaRef) {
         return null;
      }

      // Each class is examined once per lookup, so a cyclic or repeated type gives null on the
      // second visit.
      if (checked.contains(clazz)) {
         return null;
      }

      checked.add(clazz);

      String mimeType = typeMappingContext.getAttachmentMimeType(clazz.getName());

      if (mimeType != null) {
         return mimeType;
      }

      // In WS-I mode only directly mapped types count, with no descent into arrays, holders or
      // properties.
      if (useWsiMimeAttachments) {
         return null;
      }

      if (clazz.isPrimitive()) {
         return null;
      }

      if (clazz.isArray()) {
         return getAttachmentMimeType0(clazz.getComponentType(), typeMappingContext, checked);
      }

      if (Holder.class.isAssignableFrom(clazz)) {
         try {
            Class heldClass = ((Holder)clazz.newInstance()).getValueClass();
            return getAttachmentMimeType0(heldClass, typeMappingContext, checked);
         } catch (Exception e) {
            return null;
         }
      } else {
         if (javax.xml.rpc.holders.Holder.class.isAssignableFrom(clazz)) {
            try {
               Class heldClass = clazz.getField("value").getType();
               return getAttachmentMimeType0(heldClass, typeMappingContext, checked);
            } catch (Exception e) {
               return null;
            }
         }
      }

      Map properties;

      try {
         properties = WaspSerializationHelper.getProperties(clazz);
      } catch (Exception e) {
         return null;
      }

      // The first property with a MIME type wins, in the map's iteration order; fields must pass
      // isSerializableField, but bean properties are always examined.
      Iterator propertyIter = properties.values().iterator();

      while (propertyIter.hasNext()) {
         Object o = propertyIter.next();

         if (o instanceof Field) {
            Field field = (Field)o;

            if (isSerializableField(field)) {
               mimeType = getAttachmentMimeType0(field.getType(), typeMappingContext, checked);

               if (mimeType != null) {
                  return mimeType;
               }
            }
         } else if (o instanceof PropertyDescriptor) {
            PropertyDescriptor descriptor = (PropertyDescriptor)o;
            mimeType = getAttachmentMimeType0(descriptor.getPropertyType(),
                  typeMappingContext, checked);

            if (mimeType != null) {
               return mimeType;
            }
         } else {
            // Property values that are neither Field nor PropertyDescriptor are logged and
            // skipped.
            log.error("Failed to examine class property, class: "
                    + clazz
                    + " , property "
                    + o);
         }
      }

      return null;
   }

   private static boolean isSerializableField(Field f) {
      int modifiers = f.getModifiers();

      // Only public, non-static, non-final, non-transient fields count.
      return !Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers)
         && !Modifier.isTransient(modifiers) && Modifier.isPublic(modifiers);
   }

   public String getName() {
      // With a wrappingClass, the overload helper may supply a workaround name; when it returns
      // null, the Java method name is used. The result is cached.
      if (name == null) {
         if (wrappingClass != null) {
            name = lazyCreateOverloadHelper().getWorkaroundMethodName(inMethod);
         }

         if (name == null) {
            name = inMethod.getName();
         }
      }

      return name;
   }

   private OverloadHelper overloadHelper = null;

   private OverloadHelper lazyCreateOverloadHelper() {
      // Built once and initialized with wrappingClass, which callers check for non-null first.
      if (overloadHelper == null) {
         overloadHelper = OverloadHelper.newInstance();
         overloadHelper.init(wrappingClass);
      }
      return overloadHelper;
   }

   public String getRealName() {
      // Returns the helper's real method name only for methods it reports as overloaded, and null
      // otherwise or without a wrappingClass.
      if (wrappingClass != null) {
         String retVal = null;
         OverloadHelper overloadHelper = lazyCreateOverloadHelper();

         if (overloadHelper.isOverloaded(inMethod)) {
            retVal = overloadHelper.getRealMethodName(inMethod);
         } else {
            retVal = null;
         }

         return retVal;
      }

      return null;
   }

   public Class[] getParameterTypes() {
      return paramTypes;
   }

   public int getParameterDirection(int paramIndex) {
      // The index counts parameters after the AsyncReturn parameter is removed.
      return paramDirection[paramIndex];
   }

   public Class getReturnValueType() {
      if (retParamType == null) {
         retParamType = inMethod.getReturnType();
      }

      return retParamType;
   }

   public String[] getParameterNames() {
      if (paramNames == null) {
         com.garnetor.util.javaparser.MethodInfo mInfo = null;

         if (classInfo != null
            && (mInfo = classInfo.getMethodInfo(inMethod)) != null) {
            paramNames = mInfo.getParameterNames();

            Class[] methodParamTypes = inMethod.getParameterTypes();

            if (methodParamTypes.length > 0
               && AsyncReturn.class.isAssignableFrom(methodParamTypes[0])) {
               String[] syncParamNames = new String[paramNames.length - 1];
               System.arraycopy(paramNames, 1, syncParamNames, 0, syncParamNames.length);
               paramNames = syncParamNames;
            }

            for (int i = 0; i < paramNames.length; i++) {
               if (RESPONSE_NAME.equals(paramNames[i])) {
                  // renaming "response" name to avoid collision with
                  // "response" part, which is created from method return
                  // value
                  paramNames[i] += i;
               }
            }
         } else {
            // Without source information the names are generated as p0, p1 and so on, one per
            // parameter.
            paramNames = new String[getParameterTypes().length];

            for (int i = 0; i < paramNames.length; i++) {
               paramNames[i] = "p" + i;
            }
         }
      }

      return paramNames;
   }

   private final Class[] additionalExceptions;

   public Class[] getExceptionTypes() {
      if (exceptionTypes == null) {
         // Merged once and cached: declared exceptions first, then additional ones, without
         // removing duplicates; two declared plus one additional gives three.
         exceptionTypes = inMethod.getExceptionTypes();

         if (additionalExceptions != null && additionalExceptions.length != 0) {

            Class[] mergedExceptionTypes =
               new Class[exceptionTypes.length + additionalExceptions.length];

            System.arraycopy(
               exceptionTypes,
               0,
               mergedExceptionTypes,
               0,
               exceptionTypes.length);

            System.arraycopy(
               additionalExceptions,
               0,
               mergedExceptionTypes,
               exceptionTypes.length,
               additionalExceptions.length);

            exceptionTypes = mergedExceptionTypes;
         }
      }

      return exceptionTypes;
   }

   public boolean isMultipart(int partIndex) {
      // True when the parameter has a MIME attachment type.
      return attachmentTypes[partIndex] != null;
   }

   private int getMultipartType() {
      // The key matches the entry format of multipartMethods. The suffixes are checked in the
      // order "+", then "-", then "+-" or "-+", so a set holding both "+" and "-" entries gives
      // out.
      String toTest =
         inMethod.getDeclaringClass().getName()
            + "."
            + inMethod.getName()
            + SignatureHelper.getSignature(inMethod);

      if (multipartMethods.contains(toTest + "+"))
         return MethodInfo.PARAM_OUT;
      else if (multipartMethods.contains(toTest + "-"))
         return MethodInfo.PARAM_IN;
      else if (multipartMethods.contains(toTest + "+-")
         || multipartMethods.contains(toTest + "-+"))
         return MethodInfo.PARAM_INOUT;
      else
         return MethodInfo.PARAM_NONE;
   }

   public String getMimeType(int partIndex) {
      // In DIME mode parts have no MIME type, so asking throws.
      if (useDime) {
         throw new IllegalStateException(
            "MimeType cannot be resolved for part in DIME mode.");
      }

      return attachmentTypes[partIndex];
   }

   public String getResponseMimeType() {
      return responseAttachmentType;
   }

   public boolean isDIMEInputMessage() {
      // Valid only in DIME mode; isDIMEOutputMessage has no guard and is false without DIME.
      if (!useDime) {
         throw new RuntimeException("Should not ask for DIME input message!");
      }

      return dimeMessageIn;
   }

   public boolean isDIMEOutputMessage() {
      return dimeMessageOut;
   }

   public boolean containsInAttachment() {
      return parametersContainsAttachment(PARAM_IN);
   }

   public boolean containsOutAttachment() {
      // retParamType was filled by init through getReturnValueType, so it is non-null here.
      if (containsAttachment(retParamType, new HashSet()))
         return true;

      return parametersContainsAttachment(PARAM_OUT);
   }

   private boolean parametersContainsAttachment(int includeDirection) {
      int dir;

      for (int pos = 0; pos < paramTypes.length; pos++) {

         dir = paramDirection[pos];

         // In-out parameters count for both the input and the output check.
         if (dir == includeDirection || dir == PARAM_INOUT) {
            if (containsAttachment(paramTypes[pos], new HashSet())) {
               return true;
            }
         }
      }

      return false;
   }

   private static boolean containsAttachment(Class clazz, Set visitedClasses) {
      // Checks class structure regardless of the type mapping: any non-MTOM MessageAttachment
      // subtype counts. The visited set is shared across the recursion, so a type reached twice is
      // only checked the first time.
      if (MtomMessageAttachment.class.isAssignableFrom(clazz)) {
         // MTOM attachments are not counted as attachments here
         return false;
      }

      if (MessageAttachment.class.isAssignableFrom(clazz)) {
         return true;
      }

      // prevent infinite recursion on cyclic type references
      if (visitedClasses.contains(clazz)) {
         return false;
      }

      visitedClasses.add(clazz);

      // Interfaces other than attachment types are not examined further.
      if (clazz.isInterface())
         return false;

      if (clazz.isPrimitive())
         return false;
      else if (clazz.isArray()) {
         return containsAttachment(clazz.getComponentType(), visitedClasses);
      } else if (Holder.class.isAssignableFrom(clazz)) {
         // A holder that cannot be instantiated counts as having no attachment; other exceptions
         // propagate.
         try {
            Class heldClass = ((Holder)clazz.newInstance()).getValueClass();
            return containsAttachment(heldClass, visitedClasses);
         } catch (InstantiationException e) {
            return false;
         } catch (IllegalAccessException e) {
            return false;
         }
      } else if (javax.xml.rpc.holders.Holder.class.isAssignableFrom(clazz)) {
         Class heldClass = null;
         try {
            heldClass = clazz.getField("value").getType();
            return containsAttachment(heldClass, visitedClasses);
         } catch (NoSuchFieldException e) {
            return false;
         } catch (SecurityException e) {
            return false;
         }
      } else {
         Map properties;
         try {
            properties = WaspSerializationHelper.getProperties(clazz);
         } catch (IntrospectionException e) {
            // Introspection failure is logged at debug level and counts as no attachment.
            log.debug("Failed to introspect " + clazz, e);
            return false;
         }

         Iterator propIter = properties.values().iterator();

         while (propIter.hasNext()) {
            Object o = propIter.next();

            if (o instanceof Field) {
               Field f = (Field)o;

               if (isSerializableField(f)
                  && containsAttachment(f.getType(), visitedClasses)) {
                  return true;
               }
            } else {
               if (o instanceof PropertyDescriptor) {
                  PropertyDescriptor propDesc = (PropertyDescriptor)o;

                  if (containsAttachment(
                     propDesc.getPropertyType(),
                     visitedClasses)) {
                     return true;
                  }
               }
            }
         }
      }

      return false;
   }
}
