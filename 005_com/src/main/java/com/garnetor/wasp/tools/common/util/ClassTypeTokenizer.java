package com.garnetor.wasp.tools.common.util;

import javax.xml.namespace.QName;

import org.garnetor.wasp.serialization.TypeMappingContext;
import org.garnetor.xml.schema.SchemaException;

/**
 * Strips array dimensions from a type until a dimension has a schema type or attachment MIME type
 * mapping. Each stripped dimension adds one "ArrayOf" to the prefix.
 */
public class ClassTypeTokenizer {

   protected int arrayDimensionsCount;

   protected String arrayOfPrefix;

   protected Class typeClass;

   protected String typeClassName;

   protected QName typeQName;

   public ClassTypeTokenizer(Class typeClass,
      TypeMappingContext typeMappingContext) throws SchemaException {
      /*
       * Check, if the type entered is an array literal. In such a case we will
       * process it as an array type.
       */
      StringBuffer buff = new StringBuffer();
      Class typeSubClass = typeClass;
      while (typeSubClass.isArray()) {
         buff.append("[]");
         typeSubClass = typeSubClass.getComponentType();
      }

      /*
       * Reset properties of the receiver to default state...
       */
      this.typeClass = typeClass;
      this.typeClassName = typeClass.getName();
      this.typeQName = null;
      this.arrayOfPrefix = "";
      this.arrayDimensionsCount = 0;

      /*
       * Now, the typeSubClass keeps reference to the innermost component type
       * of the incoming (potentially array) type typeClass. And the buff
       * contains the collection of "[]" symbols. For instance, int[][][] type
       * will have three symbols in buff.
       */

      /*
       * If the required type isn't simple, we will look one level deeper.
       */
      String actJavaType = typeSubClass.getName() + buff.toString();
      // Each round removes one "[]" (two characters), so "int[][]" tries "int[][]", then "int[]",
      // then "int".
      int tcnLen = typeSubClass.getName().length();
      int dimLen = actJavaType.length();
      while (typeQName == null && dimLen >= tcnLen) {
         actJavaType = actJavaType.substring(0, dimLen);

         typeQName = typeMappingContext.getSchemaType(actJavaType);

         // The search stops at the first mapped name. An attachment-only match leaves typeQName
         // null.
         if (typeQName == null
            && typeMappingContext.getAttachmentMimeType(actJavaType) == null) {
            /*
             * If the dimension of the current java type is 1, or higher, we
             * continue checking, otherwise we stop.
             */
            if (dimLen > tcnLen) {
               // For int[][] where only "int" is mapped, this ends with count 2, prefix
               // "ArrayOfArrayOf" and typeClass int.
               ++arrayDimensionsCount;
               arrayOfPrefix += "ArrayOf";
               this.typeClass = this.typeClass.getComponentType();
               this.typeClassName = this.typeClass.getName();
               dimLen -= 2;
            } else {
               // The innermost type has no mapping either, so the state is kept and typeQName
               // stays null.
               break;
            }
         } else {
            break;
         }
      }
   }

   /**
    * Returns the number of array dimensions stripped from the type.
    */
   public int getArrayDimensionsCount() {
      return arrayDimensionsCount;
   }

   /**
    * Get the prefix indicating, that the receiver is an array type
    */
   public String getArrayOfPrefix() {
      return arrayOfPrefix;
   }

   /**
    * Returns the real component class of the array.
    */
   public Class getTypeClass() {
      return typeClass;
   }

   /**
    * Returns the name of the real component class of the array.
    */
   public String getClassName() {
      return typeClassName;
   }

   /**
    * Returns the schema type name found for the type, or null.
    */
   public QName getQName() {
      return typeQName;
   }
}
