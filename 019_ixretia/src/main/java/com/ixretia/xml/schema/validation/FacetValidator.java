package com.ixretia.xml.schema.validation;

import com.ixretia.xml.schema.validation.datatypes.IntegerDV;
import com.ixretia.xml.schema.validation.datatypes.SimpleTypeDV;
import com.ixretia.xml.schema.validation.datatypes.SimpleTypeHelper;
import com.ixretia.xml.schema.validation.regex.RegularExpression;

import org.garnetor.xml.schema.Facet;
import org.garnetor.xml.schema.SchemaException;
import org.ixretia.xml.schema.validation.ValidationContext;
import org.ixretia.xml.schema.validation.ValidatorErrorReport;

/**
 * Validator of a facet check list.
 * <p><b>Facet List Valid Criterion</b>:
 * <blockquote>
 * A sequence of facet-value pairs (F,V) is said to be facet-valid with respect to a pair of datatypes (D1,D2) if either 
 * <ul>
 * <li>F is fundamental (with value V), or</li>
 * <li>(F,V) unifies with (F,V') only for facets of the same kind defined by D1 and D2</li>
 * </ul>
 * </blockquote>
 * in other words
 * the same facet constrains the same datatype - the owner type
 * no other facet from the supertype chain constrains ownerType with the same facet value
 *
 * <p> the interface for all used facets of a datatype </p>
 *
 */
public abstract class FacetValidator {

	/** flag indicating that Facet validity is 'AND' valid
	 */
	public abstract boolean isAndValidator();

	/**
	 * validates the serialized content of the given atomicType
	 * used in case we could not provide semantic value
	 *
	 * @return true iff the content is accepted by the facet the
	 * 				validator internally holds
	 * @param data	serialized content which will be validated
	 * @param semantic	semantic value for validated value, in case atomic semantic value is null, it might cause failure
	 * @param facet		facet which is associated with this validator
	 * @param facetValue facet value associated with this validator
	 */
	public abstract boolean validate(ValidationContext cxt, String data, SemanticValue semantic, Facet facet, Object facetValue) throws SchemaException;

	/** for debugging purposes purposes - custom error reporting
	 */
	public ValidatorErrorReport getErrorReport(ValidationContext cxt, String data, SemanticValue value, Facet facet, Object facetValue) {

		// The default report quotes only the data and the facet. The facet value and the context
		// do not appear in it.
		return new ValidatorErrorReportImpl("validation of value: '"+data+"' against facet: "+facet+" failed");
	}

    /** Definition of a OR validator - validator that is fulfilled if AT LEAST ONE of them succeeds
     */
    public abstract static class OrValidator extends FacetValidator {

		/** flag indicating that Facet validity is 'AND' valid
		 */
		public boolean isAndValidator() { return false; }
    }

    /** Definition of a AND validator - validator that is fulfilled if ALL of them succeed
     */
    public abstract static class AndValidator extends FacetValidator {

		/**
		 * All AND validators on a type must pass. For OR validators (enumeration, pattern) one
		 * matching facet entry is enough.
		 */
		public boolean isAndValidator() { return true; }
    }

    /** dummy validator - when parsing schema white space facet/attribute we can do
     * any character replacement in semantic value, as resulted semantic
     * value is always right.
     *
     * TBD: skipping can be done right at the place where schema is
     * being parsed
     */
    public static class DummyValidator extends AndValidator {

		/** validates semantically valid value
		 * @return true iff the content is accepted by the facet the
		 * 				validator internally holds
		 * @param semantic	semantic value for validated value, cannot be null
		 */
		public boolean validate(ValidationContext cxt, String data, SemanticValue semantic, Facet facet, Object facetValue) throws SchemaException {

			// Accepts every value. Whitespace handling is left to the building of the semantic
			// value.
			return true;
		}
	}

	/** For facets which need information about available character content
	 * of the type.
	 */
	protected static abstract class IntFacetContentValidator extends AndValidator {

		/**
		 * Converts the cached integer facet value to an int, then dispatches to the typed validate
		 * with a helper chosen from the semantic value.
		 */
		public boolean validate(ValidationContext cxt, String data, SemanticValue semantic, Facet facet, Object facetValue) throws SchemaException {

			// note: this is inefficient - this is just simple validator: we do not expect
			// all these instances, so let's leave this unoptimized
			int ifacetValue = ((IntegerDV)SimpleTypeHelper.getHelperForBaseXMLSchemaType("integer")).
			          getIValue(facetValue);

			// getHelper gives null for a semantic value that is not an AtomicSemanticValue. A
			// subclass that uses the helper must then override getHelper or receive atomic values
			// only.
			return validate(cxt, data, semantic, getHelper(semantic), ifacetValue);
		}

		/** get its helper for processing data of semantic value
		 */
		protected SimpleTypeDV getHelper(SemanticValue semantic) {

			if (semantic instanceof AtomicSemanticValue) {

				// The helper is picked by the value's own type name, not by the type that declares
				// the facet.
				return SimpleTypeHelper.getHelperForBaseXMLSchemaType(((AtomicSemanticValue)semantic).
					          getTypeName());
			} else {

				return null;
			}
		}

		/** facet implementation
		 */
		protected abstract boolean validate(ValidationContext cxt, String data, SemanticValue semantic, SimpleTypeDV helper, int iFacetValue) throws SchemaException;
	}

	/** validates totalDigits facet == if number of digits in the semantic
	 * of created type equals to the value of the digit.
	 */
	public static class TotalDigits extends IntFacetContentValidator {

		public boolean validate(ValidationContext cxt, String data, SemanticValue semantic, SimpleTypeDV helper, int iFacetValue) throws SchemaException {

			// The digit count must not exceed the facet. With totalDigits 5, a count of 5 passes
			// and 6 fails.
			return  helper.getTotalDigits(semantic) <= iFacetValue;
		}
	}

	/** validates fractionDigits facet == if number of digits after decimal
	 * number equals its facet value
	 */
	public static class FractionDigits extends IntFacetContentValidator {

		public boolean validate(ValidationContext cxt, String data, SemanticValue semantic, SimpleTypeDV helper, int iFacetValue) throws SchemaException {

			// The same rule applies after the decimal point. With fractionDigits 2, a count of 2
			// passes and 3 fails.
			return helper.getFractionDigits(semantic) <= iFacetValue;
		}
	}

	/** for atomic values validates facet length, maxLength, minLength
	 * facets
	 */
	public static class AtomicLengthComparator extends IntFacetContentValidator {

		private final int relation;

		public AtomicLengthComparator(int relation) {

			this.relation = relation;
		}

		public boolean validate(ValidationContext cxt, String data, SemanticValue semantic, SimpleTypeDV helper, int iFacetValue) throws SchemaException {

			// The sign of diff selects the flag that must be set. For maxLength 5
			// (LESS_OR_EQUAL_THAN), length 5 gives diff 0 and passes, and length 6 gives diff 1
			// and fails.
			int diff = helper.getDataLength(semantic) - iFacetValue;

			return ((diff < 0) && ((relation & Ordering.LESS_THAN) != 0)) ||
				((diff > 0) && ((relation & Ordering.GREATER_THAN) != 0)) ||
				((diff == 0) && ((relation & Ordering.EQUALS) != 0));
		}
	}

	/** for list values validates facet length, maxLength, minLength
	 * facets
	 */
	public static class ListLengthComparator extends IntFacetContentValidator {

		private final int relation;

		public ListLengthComparator(int relation) {

			this.relation = relation;
		}

		/** we need to override returning of appropriate helper, because in this case
		 * helper is always for list (semantic value is in the end list)
		 */
		protected SimpleTypeDV getHelper(SemanticValue semantic) {

			// List length counts items, so the list helper is used whatever the semantic value's
			// own type.
			return SimpleTypeHelper.getListHelper();
		}

		public boolean validate(ValidationContext cxt, String data, SemanticValue value, SimpleTypeDV helper, int iFacetValue) throws SchemaException {

			// Same flag test as AtomicLengthComparator, applied to the item count. With length 3
			// (EQUALS), 3 items pass and 2 or 4 fail.
			int diff = helper.getDataLength(value) - iFacetValue;

			return ((diff < 0) && ((relation & Ordering.LESS_THAN) != 0)) ||
				((diff > 0) && ((relation & Ordering.GREATER_THAN) != 0)) ||
				((diff == 0) && ((relation & Ordering.EQUALS) != 0));
		}
	}

	/** validone of the <maxExclusive, maxInclusive, minExclusive, minInclusive> facets
	 *	<br><b>NOTE:</b> the atomType where the FacetValidator will be taken from has
	 * already checked validity against the datatype where the inhered value
	 * is defined.
	 */
	public static class Ordering extends AndValidator {

		/**
		 * Each flag is a distinct bit so that relations combine with OR. For example,
		 * GREATER_OR_EQUAL_THAN is 0x05 and LESS_OR_EQUAL_THAN is 0x03.
		 */
		private static final int EQUAL_FLAG = 0x01;
		private static final int LESS_THAN_FLAG = 0x02;
		private static final int GREATER_THAN_FLAG = 0x04;

		/** flags indicating that value is equal */
		public static final int EQUALS = EQUAL_FLAG;
		/** flags indicating that value is less than */
		public static final int LESS_THAN = LESS_THAN_FLAG;
		/** flags indicating that value is greater than */
		public static final int GREATER_THAN = GREATER_THAN_FLAG;
		/** flag indicating that value is greater or equal then the required one */
		public static final int GREATER_OR_EQUAL_THAN = EQUAL_FLAG | GREATER_THAN_FLAG;
		/** flag indicating that value is less or equal then the required one */
		public static final int LESS_OR_EQUAL_THAN = EQUAL_FLAG | LESS_THAN_FLAG;

		private final int operation;

		public Ordering(int operation) {

			this.operation = operation;
		}

		/**
		 * @return true iff content is accepted by the facet the
		 * 				validator internally holds
		 */
		public boolean validate(ValidationContext cxt, String data, SemanticValue semantic, Facet facet, Object facetValue) {

			// Both operands are cast to AtomicSemanticValue, so a non-atomic value throws
			// ClassCastException. facetValue is the bound parsed by FacetHelper.
			int result = OrderingComparator.compare((AtomicSemanticValue)semantic, (AtomicSemanticValue)facetValue);

			// 2 means the values cannot be compared
			if (result == 2) return false;

			// compare yields -1, 0 or 1. Each result is accepted only when its matching flag is in
			// the operation.
			return  (result == 0 && (operation & EQUAL_FLAG) != 0) ||
						(result == 1 && (operation & GREATER_THAN_FLAG) != 0) ||
						(result == -1 && (operation & LESS_THAN_FLAG) != 0);
		}
	} // ~FacetValidator.Ordering

	/** checks if is in the set of valid values */
	public static class Enumeration extends OrValidator {

		/**
		 * @param facetValue semantic value associated with the facetElement

		 */
		public boolean validate(ValidationContext cxt, String data, SemanticValue semantic, Facet facet, Object facetValue) throws SchemaException {

			// Compares the semantic value with one enumeration entry. The raw data string is not
			// consulted.
			return semantic.equals(facetValue);
		}
	}

 	/** checks if the input string is the pattern-valid specified by this pattern */
	public static class Pattern extends OrValidator {

		/**
		 * @param semantic semantic value associated with the facetElement
		 */
		public boolean validate(ValidationContext cxt, String data, SemanticValue semantic, Facet facet, Object facetValue) throws SchemaException {

			// Matches the raw data string, not the semantic value.
			return ((RegularExpression)facetValue).matches(data);
		}
	} // ~FacetValidator.Pattern

	/** validates whitespace facet */
	public static class WhiteSpace extends DummyValidator {

		public WhiteSpace() {

			super();
		}
	} // ~FacetValidator.WhiteSpace

} // ~FacetValidator
