package com.ixretia.xml.schema.validation;

import com.ixretia.xml.schema.validation.datatypes.SimpleTypeHelper;
import com.ixretia.xml.schema.validation.regex.ParseException;
import com.ixretia.xml.schema.validation.regex.RegularExpression;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import org.garnetor.xml.schema.Facet;
import org.garnetor.xml.schema.SchemaException;
import org.garnetor.xml.schema.Type;
import org.ixretia.xml.schema.validation.ValidationContext;

/**
 * help for getting facet parameter value
 *
 */
public class FacetHelper {

	/**
	 * Caches parsed facet values, keyed first by facet and then by the type that owns the facet.
	 */
	private static class FacetValueCache {

		private Map facet2Type2ValueMap;

		{
			// Facets are held strongly here. Only the per-facet maps of types are weak.
			facet2Type2ValueMap = new HashMap(17);
		}

		/**
		 * gets value for given combination of facet and type where type
		 * defines relevant facet
		 */
		public synchronized Object getValue(Facet facetKey, Type typeKey) {

			Map type2ValueMap = (Map)facet2Type2ValueMap.get(facetKey);

			if (type2ValueMap == null)
				return null;

			return type2ValueMap.get(typeKey);
		}

		/**
		 * caches given value for given facet/type combination
		 * cache contains references what might lead into leakage of type
		 * instances which actually should be discarded. In order to avoid
		 * the leak we use WeakHashMap here
		 *
		 */
		public synchronized void putValue(Facet facetKey, Type typeKey, Object value) {

			Map type2ValueMap = (Map)facet2Type2ValueMap.get(facetKey);

			if (type2ValueMap == null) {

				// The inner map is weak on its type keys so that a type no longer used elsewhere
				// can be collected along with its cached value.
				facet2Type2ValueMap.put(facetKey, type2ValueMap = Collections.synchronizedMap(new WeakHashMap()));
			}

			type2ValueMap.put(typeKey, value);
		}
	};

	private static FacetValueCache facetValueCache = new FacetValueCache();

	/**
	 * returns value associated with given facet check list
	 *
	 * @param facet	facet
	 * @param enclosingType type which should define facet
	 */
	public static Object getFacetValue(Facet facet, Type enclosingType, ValidationContext context) throws SchemaException {

		// A cached null cannot be told from a miss, so it is computed again. Lookup and store take
		// the lock separately, so two threads can both compute and the later store replaces the
		// earlier one.
		Object retVal = facetValueCache.getValue(facet, enclosingType); // try to get from cache

		if (retVal == null) {		// not present in cache, compute

			facetValueCache.putValue(facet, enclosingType, retVal = computeFacetValue(facet, enclosingType, context));
		}

		return retVal;
	}

	private static Object computeFacetValue(Facet facet, Type ownerType, ValidationContext context) throws SchemaException {

		String facetValue = null;
		String facetName = facet.getName();
		facetValue = facet.getValue();

		try {

			if ((facetName.equals("minExclusive")) || (facetName.equals("maxExclusive")) ||
				(facetName.equals("minInclusive")) || (facetName.equals("maxInclusive")) ||
				((facetName.equals("enumeration")))) {

				// For atomic restrictions the bound or enumeration value is parsed in the base
				// type. For list or union roots the owner type itself is used.
				Type facetValueType = ownerType;
				Type rootType = SimpleTypeHelper.getRootTypeFor(ownerType);

				// if type is union or list this value is its own facet, so no base
				// type obtaining needed
				if ((!SimpleTypeHelper.isSimpleTypeList(rootType)) && (!SimpleTypeHelper.isSimpleTypeUnion(rootType))) {

					facetValueType = ownerType.getBaseType();
				}
				return SimpleTypeHelper.getActualValue(facetValue, facetValueType, context);
			}

			if ((facetName.equals("totalDigits")) || (facetName.equals("fractionDigits")) ||
				(facetName.equals("length")) || (facetName.equals("minLength")) ||
				(facetName.equals("maxLength"))) {

				// Digit and length facets are parsed as xs:integer. IntFacetContentValidator later
				// converts the result to an int.
				return SimpleTypeHelper.getActualAtomicValue(facetValue, "integer", context);
			}

			if (facetName.equals("pattern")) {

				try {

					return new RegularExpression(facetValue, "X");
				} catch (ParseException e) {

					throw new InvalidDatatypeValueException("invalid content of pattern facet: '"+facetValue);
				}
			}


			if (facetName.equals("whiteSpace")) {

		    	// identify and extract the whitespace facet
				for (short i=0, sentinel = (short)WS_FACET_STRING.length; i< sentinel; i++) {

					if (facetValue.equalsIgnoreCase(WS_FACET_STRING[i])) {

						return new Short(i);
					}
				}

				throw new InvalidDatatypeValueException("whitespace facet should contain 'preserve', 'replace' or 'collapse' only");
			}

		} catch (InvalidDatatypeValueException e) {

			// Parse failures in any facet value are rewrapped as a checked SchemaException.
			throw new SchemaException("invalid content of facet", e);
		}

		// Any other facet name ends here, including a known name in different case.
		throw new IllegalStateException("unsupported facet given");
	}

	//////// whitespace facet constants

	/** Constant value for whitespace facet: preserve. */
	public static final short WS_PRESERVE = 0;
	/** Constant value for whitespace facet: replace. */
	public static final short WS_REPLACE = 1;
	/** Constant value for whitespace facet: collapse. */
	public static final short WS_COLLAPSE = 2;

	/** array of white space facet to String */
	public static final String[] WS_FACET_STRING = {"preserve", "replace", "collapse"};
}
