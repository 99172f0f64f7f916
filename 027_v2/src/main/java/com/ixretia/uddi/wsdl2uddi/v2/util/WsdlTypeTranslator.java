package com.ixretia.uddi.wsdl2uddi.v2.util;

import com.garnetor.debug.Category;

import javax.wsdl.Definition;

import org.ixretia.uddi.InvalidParameterException;
import org.ixretia.uddi.client.Constants;
import org.ixretia.uddi.client.util.StringHelper;
import org.ixretia.uddi.client.v2.UDDIException;
import org.ixretia.uddi.client.v2.struct.CategoryBag;
import org.ixretia.uddi.client.v2.struct.Description;
import org.ixretia.uddi.client.v2.struct.DescriptionArrayList;
import org.ixretia.uddi.client.v2.struct.DescriptionArrayListIterator;
import org.ixretia.uddi.client.v2.struct.KeyedReference;
import org.ixretia.uddi.client.v2.struct.KeyedReferenceArrayList;
import org.ixretia.uddi.client.v2.struct.KeyedReferenceArrayListIterator;
import org.ixretia.uddi.client.v2.struct.OverviewDoc;
import org.ixretia.uddi.client.wsdl2uddi.v2.util.WsdlTModelConstants;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

/**
 * Base abstract class for all other <code>WsdlTypeTranslator</code>s.
 * Provides many common features.
 */
public abstract class WsdlTypeTranslator {

    /**
     * Log category names carry the "wsdl2uddi_v2." prefix followed by the class name.
     */
    private static Category log = Category.getCategory("wsdl2uddi_v2." + WsdlTypeTranslator.class.getName());

    /**
     * 
     * @param wsdlDefinition WSDL definition whose document base URI becomes the overview URL
     * @return overview document object
     * @exception  org.ixretia.uddi.client.v2.UDDIException if the overview URL is not accepted
     */
    protected OverviewDoc createOverviewDoc(Definition wsdlDefinition) throws UDDIException {

        try {

            OverviewDoc overviewDoc = new OverviewDoc();

            // The document base URI is used as the overview URL as it stands. If OverviewDoc
            // rejects it, the InvalidParameterException is rethrown wrapped in a UDDIException.
            overviewDoc.setOverviewURL(wsdlDefinition.getDocumentBaseURI());
            return overviewDoc;

        } catch (InvalidParameterException iVE) {

            throw new UDDIException(iVE);
        }
    }

    /**
     * Adds descriptions of the second list that are not yet contained in the first one.
     * 
     * @param list1 target list
     * @param list2 source list
     */
    protected void addAllOtherDescriptions(DescriptionArrayList list1, DescriptionArrayList list2) {

        if (list1 == null) {
            list1 = list2;
            return;
        }
        // A null source list adds nothing.
        if (list2 == null) return;

        // Descriptions the target already holds, as judged by contains(), are skipped, so repeated
        // calls add no duplicates. New entries are appended in source order.
        DescriptionArrayListIterator iter = list2.descriptionArrayListIterator();

        while (iter.hasNext()) {
            Description desc = iter.next();
            if (!list1.contains(desc)) {
                list1.add(desc);
            }
        }
    }

    /**
	 * Method creates description of appropirate items of instances of UDDI data struct classes.<p>
	 * Supports {@link Wsdl2uddiV2ResourceBundle} localization.<br>
	 * 
	 * @param kind - 1: wsdl:PortType, 2: wsdl:Binding, 3: wsdl:Service, 4: wsdl:Port 
	 * @param documentation - wsdl:documentation element, may be null
	 * @return description
	 * @exception  org.ixretia.uddi.client.v2.UDDIException 
	 */
    protected DescriptionArrayList createDescriptions(int kind, Element documentation) throws UDDIException {

        DescriptionArrayList result = null;

        try {
            // Non-empty documentation takes precedence over the default text. Only the first child
            // of the element is read, and it is used only when it is a text node.
            if (documentation != null && documentation.getFirstChild() instanceof Text) {
                Text t = (Text) documentation.getFirstChild();
                String s = t.getData();
                // If the collapsed text is null or empty, the default text for the kind is used
                // instead.
                s = StringHelper.whitespaceCollapse(s);
                // Documentation text is always tagged with the language "en".
                if (s != null && s.length() > 0) return sliceDocumentation(s, "en");
            }
            // The default description comes from the resource bundle. Any kind outside 1 to 4
            // leaves result null, and null is returned.
            switch(kind) {
                case 1:
                    result = new DescriptionArrayList(new Description(Wsdl2uddiV2ResourceBundle.getString("TXT_wsdl_port_type")));
                    break;
                case 2:
                    result = new DescriptionArrayList(new Description(Wsdl2uddiV2ResourceBundle.getString("TXT_wsdl_binding")));
                    break;
                case 3:
                    result = new DescriptionArrayList(new Description(Wsdl2uddiV2ResourceBundle.getString("TXT_wsdl_service")));
                    break;
                case 4:
                    result = new DescriptionArrayList(new Description(Wsdl2uddiV2ResourceBundle.getString("TXT_wsdl_port")));
                    break;
            }
            return result;

        } catch (InvalidParameterException iPE) {
            throw new UDDIException(iPE);
        }
    }

    /**
	 * Method slices description if its length is greater than {@link org.ixretia.uddi.client.Constants#L_DESCRIPTION}.
	 * Each slice leaves room for a tag pair n0, n1, ... of its index.
	 * 
	 * @param documentation - description
	 * @param lang - the language of description/documentation
	 * @return DescriptionArrayList
	 * @exception  org.ixretia.uddi.client.v2.UDDIException 
	 */
    private DescriptionArrayList sliceDocumentation(String documentation, String lang) throws UDDIException {

        int start_tag = 0;
        int index = 0;

        int documentationLength = documentation.length();
        DescriptionArrayList list = new DescriptionArrayList();

        // Each pass emits one Description of at most L_DESCRIPTION[0] minus the tag lengths. The
        // last slice takes whatever remains.
        while (index < documentationLength) {

            // The tags are only measured here and are never added to the slice text. Slice 0
            // reserves 4 + 5 = 9 characters for <n0></n0>. From slice 10 on, <n10></n10> reserves
            // 11.
            String start = new StringBuffer().append("<n").append(start_tag).append(">").toString();
            String end = new StringBuffer().append("</n").append(start_tag).append(">").toString();

            int lengthStart = start.length();
            int lengthEnd = end.length();

            int indexEnd = Constants.L_DESCRIPTION[0] - lengthStart - lengthEnd;
            // This clamp stops the final substring from running past the end of the text.
            if (index + indexEnd > documentationLength) {
                indexEnd = documentationLength - index;
            }

            String desc = documentation.substring(index, index + indexEnd);
            try {
                list.add(new Description(desc, lang));
                // Together with the increment two lines down, this advances index by exactly
                // indexEnd, so slices neither overlap nor skip characters.
                index += indexEnd - 1;
                start_tag++;
                index++;

            } catch (InvalidParameterException iPE) {
                throw new UDDIException(iPE);
            }
        }
        return list;
    }

    /**
	 * Test of existence of WSDL Specification Taxonomy category.
	 * Searches the whole {@link CategoryBag} for a <code>KeyedReference</code>
	 * with the matching tModel key and key value.
	 * 
	 * @param categoryBag
	 * @return true if there is WSDL Specification Taxonomy category, otherwise false
	 * @exception  org.ixretia.uddi.client.v2.UDDIException 
	 */
    protected boolean containsWsdlSpecTaxonomy(CategoryBag categoryBag) throws UDDIException {

        // Matches a category under the WSDL specification tModel key whose key value is exactly
        // "wsdlSpec". The key name is not compared.
        return containsKeyedReference(categoryBag, WsdlTModelConstants.WSDL_SPECIFICATION.getTModelKey(), "wsdlSpec");
    }

    /**
	 * Test of existence of WSDL Entity Type category.
	 * Searches the whole {@link CategoryBag} for a <code>KeyedReference</code>
	 * with the matching key name and tModel key.
	 * 
	 * @param categoryBag
	 * @return true if there is WSDL Entity Type category, otherwise false
	 */
    public static boolean containsWsdlEntityTypeCategory(CategoryBag categoryBag) {
        // This is static, so a bag can be tested without an instance. It matches by key name and
        // tModel key, not by key value.
        return containsKeyedReference(categoryBag, WsdlTModelConstants.WSDL_ENTITY_TYPE);
    }

    /**
	 * Test of existence of localname Taxonomy category.
	 * Searches the whole {@link CategoryBag} for a <code>KeyedReference</code>
	 * with the matching tModel key and key value.
	 * 
	 * @param categoryBag
	 * @param localName
	 * @return true if there is localname Taxonomy category, otherwise false
	 * @exception  org.ixretia.uddi.client.v2.UDDIException 
	 */
    protected boolean containsLocalnameTaxonomy(CategoryBag categoryBag, String localName) throws UDDIException {

        // The key value must equal localName exactly, case included.
        return containsKeyedReference(categoryBag, WsdlTModelConstants.XML_LOCALNAME.getTModelKey(), localName);
    }

    /**
	 * Test of existence of namespace category.
	 * Searches the whole {@link CategoryBag} for a <code>KeyedReference</code>
	 * with the matching key name and tModel key.
	 * 
	 * @param categoryBag
	 * @return true if there is namespace category, otherwise false
	 * @exception  org.ixretia.uddi.client.v2.UDDIException 
	 */
    protected boolean containsNamespaceCategory(CategoryBag categoryBag) throws UDDIException {

        // Matches by key name and tModel key only. Any key value is accepted.
        return containsKeyedReference(categoryBag, WsdlTModelConstants.XML_NAMESPACE);
    }

    /**
	 * Test of existence of wsdl:portType Reference Category.
	 * Searches the whole {@link CategoryBag} for a <code>KeyedReference</code>
	 * with the matching key name and tModel key.
	 * 
	 * @param categoryBag
	 * @return true if there is wsdl:portType Reference Category, otherwise false
	 * @exception  org.ixretia.uddi.client.v2.UDDIException 
	 */
    protected boolean containsPortTypeReferenceCategory(CategoryBag categoryBag) throws UDDIException {

        return containsKeyedReference(categoryBag, WsdlTModelConstants.WSDL_PORTTYPE_REFERENCE);
    }

    protected boolean containsProtocolCategorization(CategoryBag categoryBag) throws UDDIException {

        return containsKeyedReference(categoryBag, WsdlTModelConstants.PROTOCOL_CATEGORIZATION);
    }

    protected boolean containsTransportCategorization(CategoryBag categoryBag) throws UDDIException {

        return containsKeyedReference(categoryBag, WsdlTModelConstants.TRANSPORT_CATEGORIZATION);
    }

    // Matches on key name and tModel key (case-insensitive) of the canonical tModel.
    private static boolean containsKeyedReference(CategoryBag categoryBag, WsdlTModelConstants wsdlCanonicalTModels) {
        // A null bag, a null list or a null iterator all count as no match.
        if (categoryBag == null) return false;

        KeyedReferenceArrayList krs = categoryBag.getKeyedReferenceArrayList();

        boolean result = false;

        if (krs != null) {

            KeyedReferenceArrayListIterator iter = krs.keyedReferenceArrayListIterator();

            if (iter == null) return result;

            while (iter.hasNext()) {

                KeyedReference keyedReference = iter.next();

                // The key name must match exactly, while the tModel key comparison ignores case.
                // The key value is not examined.
                result = wsdlCanonicalTModels.getKeyName().equals(keyedReference.getKeyName()) && wsdlCanonicalTModels.getTModelKey().equalsIgnoreCase(keyedReference.getTModelKey());
                if (result) {
                    return result;
                }
            }
        }
        return result;
    }

    // Matches on tModel key (case-insensitive) and exact key value.
    private boolean containsKeyedReference(CategoryBag categoryBag, String tModelKey, String keyValue) {
        if (categoryBag == null) return false;

        KeyedReferenceArrayList krs = categoryBag.getKeyedReferenceArrayList();

        boolean result = false;

        if (krs != null) {

            KeyedReferenceArrayListIterator iter = krs.keyedReferenceArrayListIterator();

            if (iter == null) return result;

            while (iter.hasNext()) {

                KeyedReference keyedReference = iter.next();
                // The tModel key comparison ignores case, while the key value must match exactly.
                if (tModelKey.equalsIgnoreCase(keyedReference.getTModelKey()) && keyValue.equals(keyedReference.getKeyValue())) {
                    return true;
                }
            }
        }
        return result;
    }
}
