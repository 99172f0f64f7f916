/*
 * Checks a lexical value against an XML Schema simple type. The public validate first turns the
 * text into a SemanticValue with SimpleTypeHelper. It then hands that value to validateDFS, which
 * walks the type's hierarchy and, for each type that is not a basic atomic one, dispatches to the
 * union, list or atomic check. Atomic and list types are checked facet by facet, using validators
 * looked up in the mapping. State is shared through the context's data map: a set of facet names
 * already checked during the walk, and the type that failed, if any. validateList recurses into
 * validateDFS once for each item.
 */
package com.ixretia.xml.schema.validation;

import com.ixretia.xml.schema.validation.datatypes.ListDV;
import com.ixretia.xml.schema.validation.datatypes.SimpleTypeHelper;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;

import org.garnetor.xml.schema.Facet;
import org.garnetor.xml.schema.SchemaException;
import org.garnetor.xml.schema.SimpleTypeFacetsExtension;
import org.garnetor.xml.schema.SimpleTypeListExtension;
import org.garnetor.xml.schema.Type;
import org.ixretia.xml.schema.validation.SimpleTypeValidator;
import org.ixretia.xml.schema.validation.ValidationContext;
import org.ixretia.xml.schema.validation.ValidatorErrorReport;

/**
 * This is just experimental implementation of SimpleTypeValidator.<br>
 *
 */
public class SimpleTypeValidatorImpl implements SimpleTypeValidator {

    /**
     * Picks the FacetValidator for each (type, facet) pair in validateFacets; it is built once, by
     * the constructor, from the factory's mapping.
     */
    private Facet2ValidatorMapping mapping;

    public SimpleTypeValidatorImpl() {
        SimpleTypeValidationFactory stvf =
            (SimpleTypeValidationFactory) SimpleTypeValidationFactory.newInstance();
        mapping = stvf.newFacet2ValidatorMapping();
    }

    /**
     * Validates the lexical value according to the given type
     */
    public boolean validate(
        ValidationContext context,
        String lexicalValue,
        Type xmlSchemaType)
        throws SchemaException {
        SemanticValue semanticValue;
        try {
            ((ValidationContextImpl) context).setSimpleTypeValidator(this);
            semanticValue =
                SimpleTypeHelper.getActualValue(
                    lexicalValue,
                    xmlSchemaType,
                    context);
        } catch (InvalidDatatypeValueException ex) {
            // Text that cannot be parsed into a value of the type fails at once, before any facet
            // is looked at.
            return false;
        }
        if (SimpleTypeHelper.isSimpleTypeUnion(xmlSchemaType)) {
            // TODO - a union may have more semantic values
            return true;
        } else {
            // Parsing succeeded, so the parsed value is checked against the facets of every type
            // in the hierarchy.
            return validateDFS(
                context,
                lexicalValue,
                semanticValue,
                xmlSchemaType);
        }
    }

    /**
     * Variant for callers that already hold the parsed value: no parsing is done and this
     * validator is not stored in the context.
     */
    public boolean validate(
        ValidationContext context,
        String lexicalValue,
        SemanticValue deserializedValue,
        Type xmlSchemaType)
        throws SchemaException {
        return validateDFS(
            context,
            lexicalValue,
            deserializedValue,
            xmlSchemaType);
    }

    protected boolean validateDFS(
        final ValidationContext context,
        final String lexicalValue,
        final SemanticValue deserializedValue,
        Type xmlSchemaType)
        throws SchemaException {
        try {

            // Each call, including the per-item calls made from validateList, installs a new empty
            // set of checked facet names in the context data under this key.
            context.getContextData().put(
                ValidationContextImpl.CHECKED_FACETS_KEY,
                new HashSet());

            // The action returns the failing type to report a failure and null to go on; whatever
            // the hierarchy walk returns is passed straight back.
            return SimpleTypeHelper.forEachTypeInHierarchy(
                    xmlSchemaType,
                    new SimpleTypeHelper.TypeAction() {

                        public Object doAction(Type type) {
                            // Basic atomic schema types are skipped, so only facets declared on
                            // derived, list or union types in the chain are checked here.
                            if (!SimpleTypeHelper
                                .isBasicAtomicXMLSchemaType(type)) {
                                try {
                                    if (!validateSimple(
                                        context,
                                        lexicalValue,
                                        deserializedValue,
                                        type)) {
                                        // The type that rejected the value is left in the context
                                        // so later code can find out which type failed.
                                        context.getContextData().put(
                                            ValidationContextImpl.FAILING_TYPE_KEY,
                                            type);
                                        return type;
                                    }
                                } catch (SchemaException e) {
                                    // doAction declares no checked exceptions, so a
                                    // SchemaException is wrapped in an unchecked one to get out of
                                    // the walk.
                                    throw new RuntimeSchemaException(e);
                                }
                            }
                            return null;
                        }
                    },
                    null);
        } catch (RuntimeSchemaException ex) {
            // Unwraps the SchemaException carried by the runtime exception, so callers see the
            // checked exception their method signature declares.
            throw ex.getReason();
        }
    }

    private boolean validateSimple(
        ValidationContext context,
        String value,
        SemanticValue deserializedValue,
        Type xmlSchemaType)
        throws SchemaException {

        // A null type places no restriction on the value, so it counts as valid.
        if (xmlSchemaType == null)
            return true;

        if (SimpleTypeHelper.isSimpleTypeUnion(xmlSchemaType)) {
            // the simple type is union
            return validateUnion(
                context,
                value,
                deserializedValue,
                xmlSchemaType);
        } else if (SimpleTypeHelper.isSimpleTypeList(xmlSchemaType)) {
            // the simple type is a list
            return validateList(
                context,
                value,
                deserializedValue,
                xmlSchemaType);
        } else {
            // the simple type is an atomic type and it is not xml schema base type
            return validateAtomic(
                context,
                value,
                deserializedValue,
                xmlSchemaType);
        }
    }

    private boolean validateAtomic(
        ValidationContext context,
        String lexicalValue,
        SemanticValue deserializedValue,
        Type xmlSchemaType)
        throws SchemaException {
        SimpleTypeFacetsExtension fextension =
            (SimpleTypeFacetsExtension) xmlSchemaType.getExtension(
                "SimpleTypeFacetsExtension");
        // A type that has no facets extension has nothing to check and passes.
        if (fextension != null)
            if (!validateFacets(
                fextension,
                context,
                lexicalValue,
                deserializedValue,
                xmlSchemaType))
                return false;

        return true;
    }

    private boolean validateList(
        ValidationContext context,
        String lexicalValue,
        SemanticValue deserializedValue,
        Type listXMLSchemaType)
        throws SchemaException {

        SimpleTypeFacetsExtension fextension =
            (SimpleTypeFacetsExtension) listXMLSchemaType.getExtension(
                "SimpleTypeFacetsExtension");
        // Facets declared on the list type itself are checked against the whole list value before
        // any item is checked.
        if (fextension != null)
            if (!validateFacets(
                fextension,
                context,
                lexicalValue,
                deserializedValue,
                listXMLSchemaType))
                return false;

        ListDV ldv = SimpleTypeHelper.getListHelper();
        SimpleTypeListExtension slext =
            (SimpleTypeListExtension) listXMLSchemaType.getExtension(
                "SimpleTypeListExtension");

        Type itemType = slext.getItemType();
        int length = ldv.getDataLength(deserializedValue);

        // Splits the text only on the space character, so each token lines up with the semantic
        // element at the same index.
        StringTokenizer tok = new StringTokenizer(lexicalValue, " ");

        // Example: for "1 2 3", length is 3, and the pairs (element 0, "1"), (element 1, "2") and
        // (element 2, "3") are each checked through validateDFS against the item type's own
        // hierarchy.
        for (int i = 0; i < length; i++) {
            SemanticValue listElement =
                ldv.getElementAt(deserializedValue, i);
            String token = tok.nextToken();
            if (!validateDFS(context, token, listElement, itemType))
                return false;
        }

        return true;

    }

    private boolean validateFacets(
        SimpleTypeFacetsExtension fextension,
        ValidationContext context,
        String lexicalValue,
        SemanticValue deserializedValue,
        Type type)
        throws SchemaException {

        // Facets are grouped by category, and each category is checked as a separate group; every
        // category must be met for the value to pass.
        Iterator ftypeIterator = fextension.getFacetCategories().iterator();
        while (ftypeIterator.hasNext()) {

            String facetType = (String) ftypeIterator.next();
            Iterator facetIterator =
                fextension.getFacets(facetType).iterator();

            Facet facet = (Facet) facetIterator.next();

            FacetValidator validator =
                mapping.getFacetValidator(type, facet);

            // This single flag, taken from the validator for the first facet, decides whether
            // every facet in the category must hold (AND) or whether any one facet is enough (OR).
            boolean andValidator = validator.isAndValidator();

            while (true) {

                boolean valResult = true;
                boolean checkFacet = true;
                if (facet instanceof Facet.FixableFacet) {
                    Facet.FixableFacet ff = (Facet.FixableFacet) facet;
                    Set checkedFacets =
                        (Set) context.getContextData().get(
                            ValidationContextImpl.CHECKED_FACETS_KEY);
                    // The first type in the walk to carry a facet name checks it; a later type
                    // with the same name checks it again only if its facet is fixed.
                    if (checkedFacets.contains(facet.getName())) {
                        if (!ff.isFixed())
                            checkFacet = false;
                    } else {
                        checkedFacets.add(facet.getName());
                    }
                }

                // A facet skipped above leaves valResult true, so in OR mode the category counts
                // as met.
                if (checkFacet)
                    valResult =
                        validator.validate(
                            context,
                            lexicalValue,
                            deserializedValue,
                            facet,
                            FacetHelper.getFacetValue(
                                facet,
                                type,
                                context));

                // AND mode: a category with facets f1 and f2 fails on the first false result and
                // passes once both hold. OR mode: if f1 fails and f2 passes, the loop stops at f2;
                // it fails only when the last facet fails too.
                if (andValidator || (!valResult)) {
                    if (andValidator && !valResult)
                        // And logic is not met
                        return false;
                    else {
                        // try the next facet of this category
                        if (facetIterator.hasNext()) {
                            facet = (Facet) facetIterator.next();
                            continue;
                        } else if (!valResult)
                            // none of the OR facets is met
                            return false;
                        else
                            break;
                    }
                } else {
                    break;
                }
            }
        }

        // Reached only when no category failed.
        return true;
    }

    private boolean validateUnion(
        ValidationContext context,
        String value,
        Object deserializedValue,
        Type xmlSchemaType) {
        return true;

    }

    public ValidatorErrorReport getErrorReport(
        ValidationContext context,
        String lexicalValue,
        Type xmlSchemaType) {
        return null;
    }

}
