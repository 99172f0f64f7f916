/*
 * Picks the validator object for a facet declared on a simple type. getFacetValidator first checks
 * that the facet is allowed on the type, then finds the type's root type through SimpleTypeHelper.
 * It then looks the facet up in one of three fixed tables: one for atomic root types, one for
 * lists and one for unions. Each table maps a facet class to one shared validator instance,
 * created once when the class loads. A validator keeps at most a fixed relation flag, so the same
 * instance is reused across every type and call.
 */
package com.ixretia.xml.schema.validation;

import com.ixretia.xml.schema.validation.datatypes.SimpleTypeHelper;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.garnetor.xml.schema.Facet;
import org.garnetor.xml.schema.SchemaException;
import org.garnetor.xml.schema.Type;

/**
 * Helper class - associates facet class with its validator
 *
 */
public class Facet2ValidatorMappingImpl implements Facet2ValidatorMapping {

	/**
	 * Ordering flags give the relation the value must have to the facet value. For example, value
	 * 5 against minExclusive 3 compares as 1, and GREATER_THAN accepts it.
	 */
	private static final Map facet2ValidatorMapping = Collections.unmodifiableMap(new HashMap(17) {

		{	//relations use static constants from FacetValidator.Ordering
			put(Facet.MinExclusive.class, new FacetValidator.Ordering(FacetValidator.Ordering.GREATER_THAN));
			put(Facet.MaxExclusive.class, new FacetValidator.Ordering(FacetValidator.Ordering.LESS_THAN));
			put(Facet.MaxInclusive.class, new FacetValidator.Ordering(FacetValidator.Ordering.LESS_OR_EQUAL_THAN));
			put(Facet.MinInclusive.class, new FacetValidator.Ordering(FacetValidator.Ordering.GREATER_OR_EQUAL_THAN));

			// Length facets check an atomic value's data length. For example, maxLength 4 with
			// length 6 gives a diff of 2, which LESS_OR_EQUAL_THAN rejects.
			put(Facet.Length.class, new FacetValidator.AtomicLengthComparator(FacetValidator.Ordering.EQUALS));
			put(Facet.MinLength.class, new FacetValidator.AtomicLengthComparator(FacetValidator.Ordering.GREATER_OR_EQUAL_THAN));
			put(Facet.MaxLength.class, new FacetValidator.AtomicLengthComparator(FacetValidator.Ordering.LESS_OR_EQUAL_THAN));

			put(Facet.Pattern.class, new FacetValidator.Pattern());
			put(Facet.Enumeration.class, new FacetValidator.Enumeration());
			put(Facet.WhiteSpace.class, new FacetValidator.WhiteSpace());
			put(Facet.TotalDigits.class, new FacetValidator.TotalDigits());
			put(Facet.FractionDigits.class, new FacetValidator.FractionDigits());
		}
	});

	/**
	 * For list types, length facets count the list's items through the list helper. Facets not in
	 * this table get null.
	 */
	private static final Map facet2ListValidatorMapping = Collections.unmodifiableMap(new HashMap(7) {

		{
			put(Facet.Length.class, new FacetValidator.ListLengthComparator(FacetValidator.Ordering.EQUALS));
			put(Facet.MinLength.class, new FacetValidator.ListLengthComparator(FacetValidator.Ordering.GREATER_OR_EQUAL_THAN));
			put(Facet.MaxLength.class, new FacetValidator.ListLengthComparator(FacetValidator.Ordering.LESS_OR_EQUAL_THAN));

			put(Facet.Enumeration.class, new FacetValidator.Enumeration());
		}
	});

	/**
	 * Union types only take pattern and enumeration here.
	 */
	private static final Map facet2UnionValidatorMapping = Collections.unmodifiableMap(new HashMap(3) {

		{
			put(Facet.Pattern.class, new FacetValidator.Pattern());
			put(Facet.Enumeration.class, new FacetValidator.Enumeration());
		}
	});

	/**
	 * The lookup uses the facet's exact runtime class, so a class not listed returns null.
	 */
	protected FacetValidator getBasicXMLSchemaTypeValidator(Type root, Facet facet) {

		FacetValidator validator = (FacetValidator)facet2ValidatorMapping.get(facet.getClass());

		return validator;
	}

	protected FacetValidator getFacetListValidator(Facet facet) {

		return (FacetValidator)facet2ListValidatorMapping.get(facet.getClass());
	}

	protected FacetValidator getFacetUnionValidator(Facet facet) {

		return (FacetValidator)facet2UnionValidatorMapping.get(facet.getClass());
	}

	/**
	 * The facet check runs first, so an unsupported facet fails with SchemaException before any
	 * table is chosen. A root that is none of the three kinds gives IllegalStateException.
	 */
	public FacetValidator getFacetValidator(Type type, Facet facet) throws SchemaException {

		Type root = SimpleTypeHelper.getRootTypeFor(type);

		if (!SimpleTypeHelper.isFacetValid4(type, facet)) {

			throw new SchemaException("facet "+facet+" is not supported on datatype "+type);
		} else if (SimpleTypeHelper.isBasicAtomicXMLSchemaType(root)) {

			return getBasicXMLSchemaTypeValidator(root, facet);
		} else if (SimpleTypeHelper.isSimpleTypeList(root)) {

			return getFacetListValidator(facet);
		} else if (SimpleTypeHelper.isSimpleTypeUnion(root)) {

			return getFacetUnionValidator(facet);
		} else {

			throw new IllegalStateException("bad type hierarchy, please correct!");
		}
	}
}
