/*
 * Static helpers that split dotted class names and method signature strings, load classes by name,
 * and walk type hierarchies through reflection. The name helpers cut at the last dot and at the
 * first or last parenthesis. getSuperClass picks one parent, either from a caller-supplied name
 * mapping or from reflection. getSuperMethods collects "Class.name" plus signature strings for
 * every supertype that has a matching public method. Failed class loads are logged and returned as
 * null, and getSuperClass turns that null into a RuntimeException.
 */
package com.garnetor.wasp.tools.common.util;

import com.garnetor.debug.Category;
import com.garnetor.util.SignatureHelper;
import com.garnetor.util.javaparser.ClassInfo;
import com.garnetor.util.javaparser.JavaTool;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;

public class ClassHelper {

   private static final Category log =
      Category.getCategory("com.garnetor.wasp.tools.common.util.ClassHelper");

   public static String getPackage(Class cls) {
      return getPackage(cls.getName());
   }

   public static String getPackage(String className) {
      // A name with no dot, or whose only dot is at index 0, yields an empty package; "a.b.C"
      // gives "a.b".
      int id = className.lastIndexOf(".");

      return id > 0 ? className.substring(0, id) : "";
   }

   public static String getFlatName(Class cls) {
      return getFlatName(cls.getName());
   }

   public static String getFlatName(String className) {
      // "a.b.C" gives "C", and a name without a dot comes back unchanged.
      int id = className.lastIndexOf(".");

      return id > 0 ? className.substring(id + 1) : className;
   }

   public static String getMethodName(String signature) {
      // Needs a "(" in the signature, or substring throws; "p.C.m(int)" and "m(int)" both give
      // "m".
      int dot = signature.lastIndexOf(".");
      int bracket = signature.indexOf("(");
      return dot > 0 ? signature.substring(dot + 1, bracket)
         : signature.substring(0, bracket);
   }

   public static String getArgumentsAsString(String signature) {
      // Takes the text between the last "(" and the first ")", so "p.C.m(int,long)" gives
      // "int,long".
      int bracket1 = signature.lastIndexOf("(");
      int bracket2 = signature.indexOf(")");
      return signature.substring(bracket1 + 1, bracket2);
   }

   /**
    * Get the list of packages which correspond to required target namespace
    * @param packageNamespaceMap
    * @param targetNamespaceURI
    * @return list
    */
   public static List getPackagesForTargetNamespaceURI(Map packageNamespaceMap,
      String targetNamespaceURI) {
      // Collects every key whose mapped value equals the target, in the map's key iteration order;
      // the map values must be Strings or the cast fails.
      List ret = new ArrayList();

      Iterator keyI = packageNamespaceMap.keySet().iterator();

      while (keyI.hasNext()) {
         String packageName = (String)keyI.next();

         if (targetNamespaceURI
            .equals((String)packageNamespaceMap.get(packageName)))
            ret.add(packageName);
      }

      return ret;
   }

   public static String getClassUID(Class clazz) {
      // Appends the uppercased hex of the Class object's hash code, so same-named classes from
      // different loaders usually get different ids.
      return clazz.getName()
         + Integer.toHexString(clazz.hashCode()).toUpperCase();
   }

   public static String getClassNameFromMethodSignature(String methodSignature) {
      // Cuts at the first "(" and then at the last remaining dot: "p.C.m(int)" becomes "p.C.m" and
      // then "p.C"; with no dot before "(", lastIndexOf gives -1 and substring throws.
      methodSignature =
         methodSignature.substring(0, methodSignature.indexOf('('));

      methodSignature =
         methodSignature.substring(0, methodSignature.lastIndexOf('.'));

      return methodSignature;
   }

   public static String getDefaultTargetNamespace(Class clazz) {
      return getDefaultTargetNamespace(getPackage(clazz));
   }

   public static String getDefaultTargetNamespace(String packageName) {
      // A null or empty package gives the bare base namespace; otherwise dots become slashes and a
      // trailing slash is added, so "a.b" ends in "a/b/".
      if (packageName == null || "".equals(packageName))
         return "http://vendor.example/wsdl/";

      return "http://vendor.example/wsdl/"
         + packageName.replace('.', '/') + "/";
   }

   public static Class getClassForName(String className) {
      return getClassForName(null, className);
   }

   public static Class getClassForName(ClassLoader userClassLoader,
      String className) {
      try {
         // A null loader uses the one-argument Class.forName; otherwise the class is loaded and
         // initialized through the given loader. Exceptions become a logged null, while Errors
         // such as ExceptionInInitializerError still propagate.
         if (userClassLoader == null) {
            return Class.forName(className);
         }

         return Class.forName(className, true, userClassLoader);
      } catch (Exception e) {
         log.error("Exception thrown during class lookup: "
            + e.getClass().getName()
            + ": "
            + e.getMessage());

         return null;
      }
   }

   public static ClassInfo sourceIntrospection(Class toProcess,
      ClassLoader classLoader) {
      ClassInfo classInfo;

      // Parse failures surface as RuntimeException and give null, which
      // MethodInfo.getParameterNames handles by generating p0, p1 names.
      try {
         classInfo = JavaTool.getClassInfo(toProcess, classLoader);
      } catch (RuntimeException e) {
         /*
          * in case of parse errors we can ignore these
          */
         classInfo = null;
      }
      return classInfo;
   }

   public static Class getSuperClass(Class clazz, Map inheritanceMapping) {
      // The mapping is keyed by class name, and a mapped parent must load through clazz's own
      // loader and be a supertype of clazz, or a RuntimeException is thrown.
      String inherit = (String)inheritanceMapping.get(clazz.getName());
      ClassLoader classLoader = clazz.getClassLoader();
      Class inheritClass = null;

      if (inherit != null) {
         inheritClass = getClassForName(classLoader, inherit);

         if (inheritClass == null) {
            throw new RuntimeException("Inherit class "
               + inherit
               + " cannot be found!");
         }

         if (!inheritClass.isAssignableFrom(clazz)) {
            throw new RuntimeException("The specified inherit class "
               + inherit
               + " is not assignable from " + clazz.getName());
         }
      } else {
         inheritClass = clazz.getSuperclass();

         Class[] ifaces = clazz.getInterfaces();

         if (inheritClass == Object.class) {
            inheritClass = null;
         }

         // Interfaces and direct Object subclasses arrive here with null; only then is a lone
         // interface used, so with two or more interfaces no parent is returned.
         if (inheritClass == null && ifaces != null && ifaces.length == 1) {
            inheritClass = ifaces[0];
         }
      }

      return inheritClass;
   }

   public static String[] getSuperMethods(Class clazz, Method method) {
      // Depth-first over clazz and all its supertypes using an explicit stack; an interface
      // reachable by several paths is visited, and reported, once per path.
      List signatures = new ArrayList();

      Stack superiors = new Stack();
      superiors.push(clazz);

      while (!superiors.isEmpty()) {
         clazz = (Class)superiors.pop();

         // getSuperclass returns null for Object and for interfaces, which ends that branch of the
         // walk.
         if (clazz == null)
            continue;

         // The superclass is pushed before the interfaces, so the interfaces are popped and
         // checked first.
         superiors.push(clazz.getSuperclass());
         Class[] interfaces = clazz.getInterfaces();

         for (int i = 0; i < interfaces.length; i++) {
            superiors.push(interfaces[i]);
         }

         try {
            // getMethod also finds inherited public methods, so each subtype whose public methods
            // include a match is listed; NoSuchMethodException skips the type silently.
            Method superMethod =
               clazz.getMethod(
                  method.getName(),
                  method.getParameterTypes());

            String superSignature =
               clazz.getName()
                  + "."
                  + superMethod.getName()
                  + SignatureHelper.getSignature(superMethod);

            signatures.add(superSignature);
         } catch (Exception e) {
         }
      }

      return (String[])signatures.toArray(new String[0]);
   }
}
