package com.ixretia.uddi.wsdl2uddi.v3.util;

import com.garnetor.debug.Category;
import com.ixretia.uddi.wsdl2uddi.v3.Wsdl2uddiConstants;

import javax.wsdl.Definition;

import org.ixretia.uddi.InvalidParameterException;
import org.ixretia.uddi.client.Constants;
import org.ixretia.uddi.client.util.StringHelper;
import org.ixretia.uddi.client.v3.UDDIException;
import org.ixretia.uddi.client.v3.struct.CategoryBag;
import org.ixretia.uddi.client.v3.struct.Description;
import org.ixretia.uddi.client.v3.struct.DescriptionArrayList;
import org.ixretia.uddi.client.v3.struct.DescriptionArrayListIterator;
import org.ixretia.uddi.client.v3.struct.KeyedReference;
import org.ixretia.uddi.client.v3.struct.KeyedReferenceArrayList;
import org.ixretia.uddi.client.v3.struct.KeyedReferenceArrayListIterator;
import org.ixretia.uddi.client.v3.struct.OverviewDoc;
import org.ixretia.uddi.client.v3.struct.OverviewURL;
import org.ixretia.uddi.client.wsdl2uddi.v3.util.WsdlTModelConstants;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

/**
 * Translator from WSDL to UDDI.
 */
public abstract class WsdlTypeTranslator {

    /**
     * The log category name is a fixed string that does not have to equal the class name.
     */
    private static Category log = Category.getCategory(
        "wsdl2uddi_v3.com.ixretia.uddi.wsdl2uddi.v3.util.WsdlTypeTranslator"
    );

    /**
     * Creates <em>overviewDoc</em> element with required <em>overviewURL</em>
     * which has value of wsdl document base uri
     *
     * @param wsdl
     * @return <em>overviewDoc</em> element created from required wsdl element
     */
    protected OverviewDoc createOverviewDoc(Definition wsdl) throws UDDIException {
        // Building an OverviewURL can raise InvalidParameterException. It is rethrown wrapped in
        // UDDIException so callers only have to handle UDDIException.
        try {
            OverviewDoc overviewDoc = new OverviewDoc();

            // The URL is the WSDL document's base URI, with the use type "wsdlInterface".
            OverviewURL overviewURL = new OverviewURL(wsdl.getDocumentBaseURI(), "wsdlInterface");
            overviewDoc.setOverviewURL(overviewURL);
            return overviewDoc;
        } catch (InvalidParameterException e) {
            throw new UDDIException(e);
        }
    }

    /**
     * Adds all descriptions which are contained in second <em>dal</em> argument
     * but are not contained in first.
     *
     * @param dal        destination of all description, if is null dal is set to dal2
     * @param dal2       source description, if is null changes don't take effect
     */
    protected void addAllOtherDescriptions(DescriptionArrayList dal, DescriptionArrayList dal2) {
        if (dal == null) {
            dal = dal2;
            return;
        }

        // A null source leaves dal unchanged.
        if (dal2 == null) return;

        // Each description of dal2 that dal does not already contain, as judged by contains, is
        // appended to dal in dal2's order. dal is modified in place.
        for (DescriptionArrayListIterator iter = dal2.descriptionArrayListIterator(); iter.hasNext();) {
            Description desc = iter.next();
            if (!dal.contains(desc)) {
                dal.add(desc);
            }
        }
    }


    /**
     * Creates default <em>description</em> element in english with value.
     *
     * @param type      entity type 1-portType, 2-binding, 3-service, 4-port
     */
    protected DescriptionArrayList createDescriptions(int type, Element documentation) throws UDDIException {
        DescriptionArrayList descriptions = null;

        try {
            // Only the first child node of the documentation element is read, and only when it is
            // Text.
            if (documentation != null && documentation.getFirstChild() instanceof Text) {
                Text documentationText = (Text) documentation.getFirstChild();
                String doc = documentationText.getData();
                // Whitespace is collapsed before the emptiness test. Documentation that holds only
                // whitespace therefore falls through to the default text below.
                doc = StringHelper.whitespaceCollapse(doc);
                if (doc != null && doc.length() > 0) {
                    // Documentation that is not empty is returned as English descriptions, and
                    // type is not consulted.
                    descriptions = sliceDocumentation(doc, "en");
                    return descriptions;
                }
            }

            // Default text for each entity type: 1 portType, 2 binding, 3 service, 4 port. Any
            // other value leaves descriptions null, and null is returned.
            switch (type) {
                case Wsdl2uddiConstants.WSDL_PORT_TYPE:
                    descriptions = new DescriptionArrayList(
                        new Description(Wsdl2uddiV3ResourceBundle.getString("TXT_wsdl_port_type")));
                    break;
                case Wsdl2uddiConstants.WSDL_BINDING:
                    descriptions = new DescriptionArrayList(
                        new Description(Wsdl2uddiV3ResourceBundle.getString("TXT_wsdl_binding")));
                    break;
                case Wsdl2uddiConstants.WSDL_SERVICE:
                    descriptions = new DescriptionArrayList(
                        new Description(Wsdl2uddiV3ResourceBundle.getString("TXT_wsdl_service")));
                    break;
                case Wsdl2uddiConstants.WSDL_PORT:
                    descriptions = new DescriptionArrayList(
                        new Description(Wsdl2uddiV3ResourceBundle.getString("TXT_wsdl_port")));
                    break;
            }
        } catch (InvalidParameterException e) {
            throw new UDDIException(e);
        }

        return descriptions;
    }

    /**
     * Splits doc into consecutive slices, each added as a Description in lang, so that no slice
     * exceeds the description length limit. Joined in order, the slices give back doc, and an
     * empty doc yields an empty list.
     */
    private DescriptionArrayList sliceDocumentation(String doc, String lang) throws UDDIException {
        int length = doc.length();
        int start = 0;
        int nName = 0;

        DescriptionArrayList descriptions = new DescriptionArrayList();

        while (start < length) {
            String openTAG = "<n" + nName + ">";
            String closeTAG = "</n" + nName + ">";
            int openLength = openTAG.length();
            int closeLength = closeTAG.length();

            // Each slice leaves room for an indexed tag pair, although the tags are only measured
            // and never written. For nName 0, "<n0>" plus "</n0>" is 4 + 5 = 9 characters. From
            // nName 10 the pair is 5 + 6 = 11 characters, so each later slice is two characters
            // shorter.
            int substrLength = Constants.L_DESCRIPTION[0] - openLength - closeLength;
            // The last slice is trimmed to whatever remains of doc.
            if (start + substrLength > length) {
                substrLength = length - start;
            }
            String str = doc.substring(start, start + substrLength);
            try {
                descriptions.add(new Description(str, lang));
            } catch (InvalidParameterException e) {
                throw new UDDIException(e);
            }

            // Together with the increment below, start advances by exactly substrLength, so slices
            // neither overlap nor skip characters.
            start += substrLength - 1;
            nName += 1;

            start += 1;
        }

        return descriptions;
    }

    /**
     * Checks if the <em>keyedReference</em> is wsdlSpec in <em>categoryBag</em>
     * parameter.
     *
     * @param categoryBag   categoryBag to check
     * @return true if the keyedReference is wsdlSpec in categoryBag
     */
    protected boolean containsWsdlSpecTaxonomy(CategoryBag categoryBag) throws UDDIException {
        // Matches a reference whose tModel key equals the wsdlSpec key, ignoring case, and whose
        // keyValue is exactly "wsdlSpec".
        return containsKeyedReference(categoryBag, WsdlTModelConstants.WSDL_SPECIFICATION.getTModelKey(), "wsdlSpec");
    }

    /**
     * Checks if the <em>keyedReference</em> is wsdlEntityType in <em>categoryBag</em>
     * parameter.
     *
     * @param categoryBag   categoryBag to check
     * @return true if the keyedReference is wsdlEntityType in categoryBag
     */
    public static boolean containsWsdlEntityTypeCategory(CategoryBag categoryBag) {
        return containsKeyedReference(categoryBag, WsdlTModelConstants.WSDL_ENTITY_TYPE);
    }

    /**
     * Checks if the <em>keyedReference</em> is namespace in <em>categoryBag</em>
     * parameter.
     *
     * @param categoryBag   categoryBag to check
     * @return true if the keyedReference is namespace in categoryBag
     */
    protected boolean containsNamespaceCategory(CategoryBag categoryBag) throws UDDIException {
        return containsKeyedReference(categoryBag, WsdlTModelConstants.XML_NAMESPACE);
    }


    /**
     * Checks if the <em>keyedReference</em> represents portType reference in <em>categoryBag</em>
     * parameter.
     *
     * @param categoryBag   categoryBag to check
     * @return true if the keyedReference is portTypeReference in categoryBag
     */
    protected boolean containsPortTypeReferenceCategory(CategoryBag categoryBag) throws UDDIException {
        return containsKeyedReference(categoryBag, WsdlTModelConstants.WSDL_PORTTYPE_REFERENCE);
    }

    /**
     * Checks if the <em>keyedReference</em> is protocol in <em>categoryBag</em>
     * parameter.
     *
     * @param categoryBag   categoryBag to check
     * @return true if the keyedReference is protocol in categoryBag
     */
    protected boolean containsProtocolCategorization(CategoryBag categoryBag) throws UDDIException {
        return containsKeyedReference(categoryBag, WsdlTModelConstants.PROTOCOL_CATEGORIZATION);
    }

    /**
     * Checks if the <em>keyedReference</em> is transport in <em>categoryBag</em>
     * parameter.
     *
     * @param categoryBag   categoryBag to check
     * @return true if the keyedReference is transport in categoryBag
     */
    protected boolean containsTransportCategorization(CategoryBag categoryBag) throws UDDIException {
        return containsKeyedReference(categoryBag, WsdlTModelConstants.TRANSPORT_CATEGORIZATION);
    }

    /**
     * Checks if the <em>keyedReference</em> is xmlLocalName in <em>categoryBag</em>
     * parameter.
     *
     * @param categoryBag   categoryBag to check
     * @param keyValue      keyedreference value
     * @return true if the keyedReference is xmlLocalName in categoryBag
     */
    protected boolean containsLocalnameTaxonomy(CategoryBag categoryBag, String keyValue)
            throws UDDIException {

        return containsKeyedReference(categoryBag, WsdlTModelConstants.XML_LOCALNAME.getTModelKey(), keyValue);
    }

    /**
     * Matches on keyName exactly and tModelKey ignoring case; keyValue is not compared. A null
     * bag, list or iterator gives false, and the loop stops at the first match.
     */
    private static boolean containsKeyedReference(CategoryBag categoryBag, WsdlTModelConstants wsdlCanonicalTModels) {

        if (categoryBag == null) {
            return false;
        }

        KeyedReferenceArrayList listKR = categoryBag.getKeyedReferenceArrayList();
        boolean find = false;

        if (listKR != null) {
            KeyedReferenceArrayListIterator itKR = listKR.keyedReferenceArrayListIterator();
            if (itKR != null) {
                while (itKR.hasNext()) {
                    KeyedReference kr = itKR.next();

                    find = wsdlCanonicalTModels.getKeyName().equals(kr.getKeyName())
                            && wsdlCanonicalTModels.getTModelKey().equalsIgnoreCase(kr.getTModelKey());

                    if (find) {
                        break;
                    }
                }
            }
        }

        return find;
    }

    /**
     * Matches on tModelKey ignoring case and keyValue exactly; keyName is not compared. keyValue
     * must not be null once the bag holds references, because equals is called on it.
     */
    private boolean containsKeyedReference(CategoryBag categoryBag, String keyDomainKey, String keyValue) {

        if (categoryBag == null) {
            return false;
        }

        KeyedReferenceArrayList listKR = categoryBag.getKeyedReferenceArrayList();
        boolean find = false;

        if (listKR != null) {
            KeyedReferenceArrayListIterator itKR = listKR.keyedReferenceArrayListIterator();
            if (itKR != null) {
                while (itKR.hasNext()) {
                    KeyedReference kr = itKR.next();

                    if (keyDomainKey.equalsIgnoreCase(kr.getTModelKey()) && keyValue.equals(kr.getKeyValue())) {
                        find = true;
                        break;
                    }

                }
            }
        }

        return find;
    }

}
