package com.ixretia.wasp.rpc;

import com.garnetor.debug.Category;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.garnetor.xmlrpc.MessageProcessingException;

/**
 * Helper class for finding and constructing exceptions.
 * 
 */

public final class ExceptionDeserializerHelper {

    private ExceptionDeserializerHelper() {
    }

    private final static Category log = Category
            .getCategory("com.ixretia.wasp.rpc.ExceptionDeserializerHelper");

    /**
     * 
     * Finds the constructor of the exception. If the class has more than one
     * constructor, null is returned and the constructor is chosen later from
     * the actual parameters.
     * 
     * @param targetClass
     *            Class of the exception
     * @return constructor of the exception class, or null
     * @throws MessageProcessingException
     *             No constructor exists
     */
    public static Constructor getConstructor(Class targetClass)
            throws MessageProcessingException {
        // Non-public constructors are considered only when the class has no public one.
        Constructor[] constructors = targetClass.getConstructors();
        if (constructors == null || constructors.length == 0) {
            constructors = targetClass.getDeclaredConstructors();
        }
        if (constructors == null || constructors.length == 0) { throw new MessageProcessingException(
                "Unable to deserialize exception " + targetClass
                        + ". No constructor found!"); }

        // One constructor is used as is. With several, null is returned and findConstructor
        // chooses one from the actual values.
        if (constructors.length == 1) { return constructors[0]; }
        return null;
    }

    /**
     * Constructs an exception from the collected parameters.
     * 
     * @param constructor
     *            to use, or null to find one matching the parameters
     * @param params
     *            Actual (collected) parameters
     * @param targetClass
     *            Class of the exception to construct
     * @return Constructed exception from params
     * @throws InstantiationException
     *             The class represents an abstract class
     * @throws IllegalAccessException
     *             The constructor is not accessible
     * @throws InvocationTargetException
     *             The constructor throws an exception
     */
    public static Object constructException(Constructor constructor, List params, Class targetClass)
            throws InstantiationException, IllegalAccessException,
            InvocationTargetException {
        // Without parameter type names, a null value matches any parameter type.
        return constructException(constructor, params, null, targetClass);
    }

    
    /**
     * Constructs an exception; if no constructor is given, finds one that
     * accepts the parameters, also through inheritance or wrapped primitive
     * types, using the parameter type names for null values.
     */
    public static Object constructException(Constructor constructor, List params, List paramTypes, Class targetClass)
    throws InstantiationException, IllegalAccessException,
    InvocationTargetException {
		// A given constructor is not checked against params, so a wrong count or type fails inside
		// newInstance.
		if (constructor != null) {
		        return constructor.newInstance(params.toArray());
		}
		constructor = findConstructor(params, paramTypes, targetClass);
		return constructor.newInstance(params.toArray());
    }

    /**
     * Values in params are always objects, so primitive parameters are matched through their
     * wrapper classes.
     */
    private static Map primitiveToWrapper = new HashMap(13);   
    static {
        primitiveToWrapper.put(boolean.class, Boolean.class);
        primitiveToWrapper.put(byte.class, Byte.class);
        primitiveToWrapper.put(char.class, Character.class);
        primitiveToWrapper.put(short.class, Short.class);
        primitiveToWrapper.put(int.class, Integer.class);
        primitiveToWrapper.put(long.class, Long.class);
        primitiveToWrapper.put(float.class, Float.class);
        primitiveToWrapper.put(double.class, Double.class);
        primitiveToWrapper.put(void.class, Void.class);
    }
    private static Comparator exactMatch;
    private static Comparator inheritanceMatch;
    static {
        // o1 is the constructor parameter type and o2 the value's class. Only 0 (match) versus
        // non-zero matters; no ordering is defined.
        exactMatch = new Comparator() {
                public int compare(Object o1, Object o2) {
                    if (o1 == o2) return 0;
					Class c1 = (Class)o1;
					if (c1.isPrimitive() && primitiveToWrapper.get(c1) == o2) return 0;
					return 1;
				}
        	};
        // Matches when the parameter type is a supertype of the value's class. A primitive is
        // compared through its wrapper, so an int parameter accepts an Integer.
        inheritanceMatch = new Comparator() {
            public int compare(Object o1, Object o2) {
                Class c1 = (Class)o1; Class c2 = (Class)o2;
                if (c1.isPrimitive()) { 
                	if (c1 == c2) return 0;
                	c1 = ((Class)primitiveToWrapper.get(c1));
                }
                if (c1.isAssignableFrom(c2)) return 0;
                return 1;
            }
        };
    }

    /**
     * Considers public constructors only. If none match, or more than one still matches after
     * narrowing, a RuntimeException is thrown.
     */
    private static Constructor findConstructor(List params, List paramTypes, Class targetClass) {
        Constructor[] constructors = targetClass.getConstructors();
        List foundCtors = new ArrayList(1);
        
        // First: try exact match (only difference class wrapper x primitive type)
        filterCtorsByParamList(foundCtors, constructors, params, null, exactMatch);
        // Second: try inheritance match (find constructor that can use the parameter types given)
        if (foundCtors.size() == 0) 
        	filterCtorsByParamList(foundCtors, constructors, params, null, inheritanceMatch);
        // Third: if many matches try to narrow them using paramTypes
        if (foundCtors.size() > 1) {
        	// Narrowing uses paramTypes to type null values. For example, with params [null],
        	// constructors (String) and (Integer) both match; paramTypes ["java.lang.Integer"]
        	// leaves only the second.
        	Constructor[] candidates = (Constructor[]) foundCtors.toArray(new Constructor[foundCtors.size()]);
        	foundCtors.clear();
        	filterCtorsByParamList(foundCtors, candidates, params, paramTypes, inheritanceMatch);
        }
        // if there is exactly one constructor return
        if (foundCtors.size() == 1) return (Constructor)foundCtors.get(0);
        // otherwise we fail
		throw new RuntimeException("Unable to construct exception class(" 
								 + targetClass.getName() +") with parameters(" + params + "). "
								 + "Found constructors:" + foundCtors);
    }

    private static void filterCtorsByParamList(List foundCtors, Constructor[] constructors, List params, List paramTypes, Comparator typeCmp) {
        for (int i = 0; i < constructors.length; i++) {
        	Constructor constructor = constructors[i];
			Class[] ctorArgTypes = constructor.getParameterTypes();
			if (compareParameters(ctorArgTypes, params, paramTypes, typeCmp)) {
				foundCtors.add(constructor);
			}
        }
    }
    private static boolean compareParameters(Class[] ctorArgTypes, List params, List paramTypes, Comparator typeCmp) {
        // The parameter count must match exactly.
        if (ctorArgTypes.length != params.size()) return false;
        
        for (int i = 0; i < ctorArgTypes.length; i++) {
            Class parameterType = ctorArgTypes[i];
            Object o = params.get(i);
            // A null value whose type cannot be resolved matches any parameter type.
            Class c = (o != null) ? o.getClass() : getClass(paramTypes, i);
			if ((c != null) && (typeCmp.compare(parameterType, c) != 0)) { return false; }
        }
        return true;
    }
    
    /**
     * Resolves a type name through the context class loader when there is one. Any failure returns
     * null, which lets that position match any type.
     */
    private static Class getClass(List paramTypes, int index) {
        try {
            if ((paramTypes == null) || (paramTypes.size() <= index)) return null;
            
            String className = (String)paramTypes.get(index);
            if (className == null) return null;
            ClassLoader contextClassLoader = Thread.currentThread().getContextClassLoader();
            Class resultClass;
    		if (contextClassLoader == null) {
    		    resultClass = Class.forName(className);
    		} else {
    		    resultClass = Class.forName(className, true, contextClassLoader);
    		}
    		return resultClass;
        } catch (java.lang.LinkageError le) {
			log.error(le); return null;
        } catch (java.lang.Exception e) {
			log.debug(e); return null;
        }
    }

    
    
}
