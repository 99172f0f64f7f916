/*
 * Builds the HTML invocation form for one web-service operation. process reads the WSDL URL and
 * operation from the request URI, falls back to a service list, an operation list or an error
 * page, and otherwise writes a page whose form posts back to the console. Each input message part
 * becomes table rows through processConstruct, which recurses into schema sub-constructs and, via
 * processAttributes, into attribute rows. Each field name is coded from its parent name, namespace
 * prefix, local name, order and index. Three instance fields are filled during that recursion:
 * prefixNameSpace, usedTypes and onLoadBody. process reads them only after all parts are done, to
 * emit the hidden namespace inputs and the script.
 */
package com.ixretia.web.invocation;

import com.garnetor.Namespaces;
import com.garnetor.xml.schema.util.XMLSchemaUtil;
import com.ixretia.wasp.management.console.web.util.wsdl.WsdlHelper;
import com.ixretia.web.invocation.dom.Document;
import com.ixretia.web.invocation.dom.Element;
import com.ixretia.web.invocation.dom.Text;
import com.ixretia.web.invocation.utils.DoubleMap;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.xml.namespace.QName;

import org.garnetor.transport.Connection;
import org.garnetor.transport.OutputMessage;
import org.garnetor.transport.URI;
import org.garnetor.wasp.wsdl.SOAPMethodInfo;
import org.garnetor.xml.schema.Attribute;
import org.garnetor.xml.schema.Facet;
import org.garnetor.xml.schema.Member;
import org.garnetor.xml.schema.RepeatableSchemaConstruct;
import org.garnetor.xml.schema.SchemaConstruct;
import org.garnetor.xml.schema.SimpleTypeFacetsExtension;
import org.garnetor.xml.schema.Type;
import org.ixretia.logging.Category;

/**
 * Input page class.
 *
 */
class InputPage {

    /** Log category */
    private static final Category cat = Category.getCategory(InputPage.class.getName());

    /** set of all used types */
    private Set usedTypes;

    /** Settings for prefixNameSpace map */
    private static final boolean PREFIX_NAME_SPACE = true;

    /**
     * Direction flag passed to prefixNameSpace.get when looking up a prefix by namespace URI;
     * PREFIX_NAME_SPACE (true) is used when building the map and when iterating prefixes.
     */
    private static final boolean NAME_SPACE_PREFIX = false;

    /** Reversed mapping namespace<->prefix */
    DoubleMap prefixNameSpace;
    

    /** 
     * Inner class to pass down some min/maxOccurs parameters
     */
    private static class SubConstructProperties {

        /** minimum number of sub-constructs.*/
        int minOccurs = 1;

        /** maximum number of sub-constructs.*/
        int maxOccurs = 1;

        /** 
         * Flag that decides the view of the subconstructs. Whether it should be
         * displayed as a list of radios/check boxes
         */
        boolean isChoice = false;
    }

    /** 
     * Buffer with javascript that will be placed at the end of file in onLoad 
     * event.
     */
    private StringBuffer onLoadBody = new StringBuffer();
    

    /** Method appends new namespace to namespaces. It's corresponding prefix is
     *  taken from wellKnownNS map provided it does not exists in map yet. In case 
     *  it already exists, new unique prefix nsXX is generated.
     *
     * @param  map   Mapping <prefix><->nsUri
     * @param  nsUri         namespace, whose new mapping shoul is placed to map 
     * @return       Generated prefix 
     **/
    private static String addNewPrefix(DoubleMap map, String nsUri) {
        // First choice is the well-known prefix registered for this URI, but only if that prefix
        // is not already bound in the map.
        String prefix = (String)Namespaces.wellKnownNS.get(nsUri);
        if (prefix != null && !map.containsX(prefix)) {
            map.put(prefix, nsUri);
            return prefix;
        }
        else {
            // Otherwise the first free prefix of the form nsN is taken. For example, if ns0 and
            // ns1 are bound, ns2 is chosen. The loop ends because the map holds finitely many
            // prefixes.
            for (int i = 0;; i++){
                prefix = "ns" + i; 
                if (!map.containsX(prefix)) {
                    break;
                }
            }    
        }      
        // Only the generated nsN prefix reaches this put; the well-known branch has already stored
        // and returned its prefix.
        map.put(prefix, nsUri);
        return prefix;    
    }
    
    /**
     * Processes one interface service operation.
     * 
     * @param connection connection
     * @throws IOException in case of I/O error
     */
    void process(Connection connection) throws IOException {
        // Every request parameter is read from this URI, and the finished page is written to this
        // message.
        final URI uri = connection.getURI();
        final OutputMessage message = connection.getOutputMessage();

        // needed because of catching exception, ideally would be defined
        // inside of try block, but so it could not be accessed in catch block
        WsdlHelper.OperationInfo operationInfo;
        SOAPMethodInfo methodInfo = null;

        // Without a WSDL URL no operation can be resolved, so the request falls back to the
        // service list.
        String wsdlUrl = uri.getParameter("p.wsdlUrl");

        if (wsdlUrl == null) {
            OperationsPage.listServices(message, uri);
            return;
        }
        
        // The console path is used both to build the WsdlHelper and as the form's post target, so
        // the submitted call returns to this console.
        String consoleUrl = ConsoleRawService.getServicePath(uri);

        WsdlHelper wsdl = null;

        // The IllegalArgumentException catch must come before the general Exception catch, because
        // it is a subclass; the reverse order would not compile.
        try {
            wsdl = new WsdlHelper(wsdlUrl, consoleUrl);
            operationInfo = wsdl.getOperationInfo(uri);
        } catch (IllegalArgumentException e) {
            // An IllegalArgumentException from construction or from resolving the operation sends
            // the user to the operation list. wsdl is still null here if the constructor itself
            // threw.
            OperationsPage.listOperations(message, wsdlUrl, wsdl);
            return;
        } catch (Exception e) {
            ErrorPage.create(message, e);
            return;
        }

        // The service URL is echoed on the page and carried along in a hidden field.
        String serviceUrl = ConsoleRawService.getParameterValue(uri, "p.serviceUrl");

        // The prefix map is rebuilt per request from the WSDL's own namespace declarations.
        // processConstruct later adds any namespaces the WSDL did not declare.
        prefixNameSpace = new DoubleMap(wsdl.getDefinition().getNamespaces(), PREFIX_NAME_SPACE);        

        methodInfo = operationInfo.getMethodInfo();

        // A resolved operation that has no SOAP method info cannot be rendered, so an error page
        // is written instead.
        if (methodInfo == null) {
            ErrorPage.create(message, "Specified operation not found!");
            return;
        }

        // Reset per request because processConstruct adds every type name it renders; the set
        // later drives the type-dialog script.
        usedTypes = new HashSet();

        Element head;
        Element body;
        Element table;
        Element form;
        Element script;

        //create header
        head =
            ConsoleRawService.getHeadElement(
                "HTTP Ixretia Server Invocation Console - " + ConsoleRawService.getNiceMethodName(methodInfo))
                .add(
                new Element("script")
                    .addAttribute("language", "JavaScript")
                    .addAttribute("type", "text/javascript")
                    .addAttribute("src", "admin/console/invocation/application.js")
                    .add(new Text("")))
            .add(script = new Element("script").addAttribute("type", "text/javascript").addAttribute("language", "JavaScript"));

        //HTML body
        Document d = ConsoleRawService.getDocument(head);
        // The body's onload handler calls validateOnLoad, a function defined in onLoadBody and
        // closed after all parts are processed. The hidden p.* fields carry the call context back
        // on submit. table is kept so part rows can be appended to it later.
        d.getRoot().add(
            ConsoleRawService.setLogoStart(body = new Element("body"))
                .addAttribute("onload", "validateOnLoad()")
                .add(
                    new Element("div")
                        .addAttribute("class", "title")
                        .add(new Text("Service URL:")))
                .add(new Text(serviceUrl))
                .add(
                    new Element("div")
                        .addAttribute("class", "title")
                        .add(new Text("Operation:")))
                .add(
                    new Element("table")
                        .addAttribute("cellspacing", "0")
                        .addAttribute("cellpadding", "0")
                        .addAttribute("class", "listTable")
                        .add(
                            new Element("tr")
                                .addAttribute("class", "groupListHeader")
                                .add(
                                    new Element("th")
                                        .addAttribute("class", "listHeadCell2")
                                        .add(new Text("Service")))
                                .add(
                                    new Element("th")
                                        .addAttribute("class", "listHeadCell2")
                                        .add(new Text("Port")))
                                .add(
                                    new Element("th")
                                        .addAttribute("class", "listHeadCell2")
                                        .add(new Text("Operation")))
                                .add(
                                    new Element("th")
                                        .addAttribute("class", "listHeadCell2")
                                        .add(new Text("Style")))
                                .add(
                                    new Element("th")
                                        .addAttribute("class", "listHeadCell2")
                                        .add(new Text("Encoding"))))
                        .add(
                            new Element("tr")
                                .addAttribute("class", "listEven")
                                .add(
                                    new Element("td")
                                        .addAttribute("class", "listCell")
                                        .add(new Text(operationInfo.getServiceName())))
                                .add(
                                    new Element("td")
                                        .addAttribute("class", "listCell")
                                        .add(new Text(operationInfo.getPortName())))
                                .add(
                                    new Element("td")
                                        .addAttribute("class", "listCell")
                                        .add(new Text(ConsoleRawService.getNiceMethodName(methodInfo))))
                                .add(
                                    new Element("td")
                                        .addAttribute("class", "listCell")
                                        .add(new Text(ConsoleRawService.getMethodStyleText(methodInfo))))
                                .add(
                                    new Element("td")
                                        .addAttribute("class", "listCell")
                                        .add(new Text(ConsoleRawService.getMethodEncodingText(methodInfo))))))
                .add(
                    form = new Element("form")
                        .addAttribute("method", "post")
                        .addAttribute("action", consoleUrl)
                        .add(
                            new Element("input")
                                .addAttribute("name", "p.encoding")
                                .addAttribute("type", "hidden")
                                .addAttribute("value", "doclit"))
                        .add(
                            new Element("input")
                                .addAttribute("name", "p.serviceUrl")
                                .addAttribute("type", "hidden")
                                .addAttribute("value", serviceUrl))
                        .add(
                            new Element("input")
                                .addAttribute("name", "p.wsdlUrl")
                                .addAttribute("type", "hidden")
                                .addAttribute("value", wsdlUrl))
                        .add(
                            new Element("input")
                                .addAttribute("name", "p.serviceName")
                                .addAttribute("type", "hidden")
                                .addAttribute("value", operationInfo.getServiceName()))
                        .add(
                            new Element("input")
                                .addAttribute("name", "p.portName")
                                .addAttribute("type", "hidden")
                                .addAttribute("value", operationInfo.getPortName()))
                        .add(
                            new Element("input")
                                .addAttribute("name", "p.operationName")
                                .addAttribute("type", "hidden")
                                .addAttribute("value", operationInfo.getMethodName()))
                        .add(
                            new Element("input")
                                .addAttribute("name", "p.soapAction")
                                .addAttribute("type", "hidden")
                                .addAttribute("value", operationInfo.getNormalizedSoapAction()))
                        .add(
                            table = new Element("table")
                            .add(new Text(""))
                                .addAttribute("cellspacing", "0")
                                .addAttribute("cellpadding", "0")
                                .addAttribute("class", "formTable"))
                        .add(new Element("div")
                                .addAttribute("class", "submit")
                                .add(
                            new Element("input")
                                .addAttribute("tabindex", "1")
                                .addAttribute("type", "submit")
                                .addAttribute("value", "Perform call")
                                .addAttribute("class", "submit"))))
        );

        // Replaces any earlier buffer and opens validateOnLoad. processConstruct appends one
        // validator call per validated text field before the closing brace is added.
        onLoadBody =
            new StringBuffer(
                "\nvar oldValue;\n" + "function onFocus (input) {\n  oldValue = input.value;\n}\n\n"
                    + "function onBlur (input) {\n  if (oldValue != input.value)\n"
                    + "    selectParentFilters(input);\n}\n\n"
                    + "function validateOnLoad()" + "{");

        // Counts input parts only, so the rendered parts get consecutive orders 0, 1, 2 even when
        // output parts are interleaved.
        int order = 0;
        SOAPMethodInfo.PartInfo[] parts = methodInfo.parts;
        for (int i = 0; i < parts.length; i++) {
            SOAPMethodInfo.PartInfo part = parts[i];
            // input parts only
            if ((part.partType & 1) > 0) {
                // Only parts with bit 1 set in partType are rendered; each gets the next order
                // value.
                table.add(processPart(part, order++));
            }
        }

        // Closes validateOnLoad; this must follow the part loop so every appended validator call
        // falls inside the function.
        onLoadBody.append("\n}\n");

        //add namespace list to message
        Iterator it = prefixNameSpace.iterator(PREFIX_NAME_SPACE);
        // Runs after the parts are processed so that prefixes generated by addNewPrefix during the
        // recursion also get a hidden x.<prefix> field. The receiver needs these to resolve the
        // prefixes coded into the field names.
        while (it.hasNext()) {  
            String prefix = (String)it.next();
            String nsUri = (String)prefixNameSpace.getXy(prefix);
            form.add(
                new Element("input")
                    .addAttribute("name", "x." + prefix)
                    .addAttribute("type", "hidden")
                    .addAttribute("value", nsUri));      
        }
        
        // add data for type dialog
        script.add(TypeHelper.getUsedTypesScript(usedTypes)).add(new Text(onLoadBody.toString()).setUnEscaped(true));

        // The logo end markup is added to the body only after all form content.
        ConsoleRawService.setLogoEnd(body);
        message.setStatusCode(HttpURLConnection.HTTP_OK);
        message.setContentType("text/html");
        // The page is serialized and sent as UTF-8 with status 200 and content type text/html.
        message.write(d.serialize().getBytes("UTF-8"));
    }

    /** Processes one method part in the message.
     * @param part part
     * @param order order
     * @return element
     */
    private Element processPart(SOAPMethodInfo.PartInfo part, int order) {
        // A part described by a schema element is rendered from that element; otherwise its schema
        // type is used.
        Object inSchemaElement = part.inSchemaElement;
        if (inSchemaElement == null){
            inSchemaElement = part.inSchemaType;
        }

        // Top-level parts use an empty parent name, index 0 and the default properties. Because
        // index 0 < minOccurs 1, every part row's checkbox starts checked and is marked mandatory.
        return processConstruct((SchemaConstruct)inSchemaElement, "", order, 0, defaultProperties);
    }
    /**
     * Shared by all top-level parts: minOccurs 1, maxOccurs 1, not a choice. processConstruct only
     * reads its properties argument, so this instance is never changed.
     */
    private static final SubConstructProperties defaultProperties = new SubConstructProperties();

    /**
     * Processes a schema construct.
     *
     * @param construct a schema construct
     * @param order order
     * 
     * @return table row 
     */

    private Element processConstruct(SchemaConstruct construct, String structuredName, int order, int index, SubConstructProperties properties) {

        // References are resolved first, so the name and type read below come from the referenced
        // declaration.
        construct = XMLSchemaUtil.dereferenceConstruct(construct);

        // obtains a name of the construct.
        QName c_name = construct.getName();

        // The prefix of the value field's name: "e." for types and members, "a." for attributes.
        // Any other construct leaves type null, so the getKind call below throws a
        // NullPointerException; callers must pass one of these three kinds.
        String paramPref; //prefix for parameter
        Type type = null;
        paramPref = null;

        if (construct instanceof Type) {
            type = (Type) construct;
            paramPref = "e.";
        } else
            if (construct instanceof Member) {
                Member member = null;
                member = (Member) construct;
                type = member.getType();
                paramPref = "e.";
            } else
                if (construct instanceof Attribute) {
                    Attribute attr = null;
                    attr = (Attribute) construct;
                    type = attr.getType();
                    paramPref = "a.";
                }

        int kind = type.getKind();

        String prefix = null;
        String localName = null;

        // An unnamed construct leaves prefix and localName null, and both are passed on as null to
        // the name coder.
        if (c_name != null) {
            // construct has a name
            String nsUri = null;
            localName = c_name.getLocalPart();
            nsUri = c_name.getNamespaceURI();

            // Determines prefix corresponding to the namespace
            prefix = (String)prefixNameSpace.get(nsUri,NAME_SPACE_PREFIX);

            // A namespace that is not yet mapped gets a new prefix here. This changes the shared
            // map, which process later emits as hidden fields.
            if (prefix == null) {
                // generation of unique prefix
                prefix = addNewPrefix(prefixNameSpace, nsUri);              
            }
        }

        // Name part of parameters is coded
        // structuredName is the name 'prefix'
        String myName = Element.Cypher.code(structuredName, prefix, localName, order, index);

        // Unnamed (anonymous) types are labelled with the construct's local name instead.
        String typeName;

        if (type.getName() == null)
            typeName = localName;
        else
            typeName = type.getName().getLocalPart();

        // Every rendered type name is recorded, so the type-dialog script covers exactly what
        // appears on the page.
        usedTypes.add(typeName);
        String hintText = TypeHelper.getShortHint(typeName);
        // Without a short hint, the type name itself becomes the field's tooltip.
        if (hintText == null)
            hintText = typeName;
        // When a long hint exists, the caption links the type name to openTypeInfo; otherwise the
        // caption is plain text.
        String info = TypeHelper.getLongHint(typeName);

        Element typeElement;
        if (info != null)
            typeElement =
                new Element("td")
                    .addAttribute("class", "caption")
                    .add(new Text(localName + ": "))
                    .add(
                        new Element("a")
                            .addAttribute("href", "javascript:void(0)")
                            .addAttribute("onclick", "openTypeInfo('" + typeName + "')")
                            // we can do the following, because we know that typeName must not cantain
                            // one-quote character.
                            .add(new Text(typeName)));
        else
            typeElement = new Element("td").addAttribute("class", "caption").add(new Text(localName + ": " + typeName));

        Element checkBoxOrRadioElement;
        Element tdElement;

        // Every row uses the coded name with distinct prefixes: "o." for the row id, "c." for the
        // checkbox id, and "e."/"a."/"n." for the value field. Client script can therefore find
        // each part from one name.
        Element trElement =
            new Element("tr")
                .addAttribute("id", "o." + myName)
                .add(typeElement)
                .add(
                    new Element("td")
                        .addAttribute("class", "action")
                        .add(
                            checkBoxOrRadioElement =
                                new Element("input")
                                    .addAttribute("tabindex", "0")
                                                        .addAttribute(
                                        "id",
                                        "c." + myName)))
                .add(tdElement = new Element("td"));

        // Attribute rows go into a nested table inside this cell, and the construct's own value
        // continues in the cell that is returned. The attribute count becomes the order offset for
        // the child elements.
        PushedElement pushed = processAttributes(tdElement, type.getAttributes(), myName);
        int shiftedOrder = pushed.size;
        tdElement = pushed.newElement;

        // Choice children become radio buttons whose group name is "h." plus the parent's coded
        // name. Siblings therefore exclude each other, and each radio's value names the chosen
        // element's field.
        if (properties.isChoice) {
            checkBoxOrRadioElement.addAttribute("name", "h." + 
                structuredName.substring(0, structuredName.length())).addAttribute("type", "radio").addAttribute("class", "radio").addAttribute("value", "e." + myName).addAttribute("title", "Select one");
            
            // Only the child with order 0 is preselected.
            if (order == 0)
                checkBoxOrRadioElement.addAttribute("checked", "checked");
        }else{
            // Non-choice rows get a checkbox. Occurrences with index below minOccurs are forced
            // on. For example, with minOccurs 2, the rows with index 0 and 1 are mandatory and
            // index 2 onward is optional.
            checkBoxOrRadioElement.addAttribute("name", "c." + myName).addAttribute("type", "checkbox")
                    .addAttribute("class", "checkbox");
                if (index < properties.minOccurs) {
                    checkBoxOrRadioElement.addAttribute("checked", "checked")
                    .addAttribute("onclick", "readonlyRadio(this)")
                       .addAttribute("title", "Mandatory parameter");
                } else {
                    checkBoxOrRadioElement.addAttribute("title", "Optional parameter");
                }
 
        }

        String validator = null;

        // The kind code selects the widget: 16/19 a text input, 20 a select, 39 a textarea,
        // 18/35/37/38 a nested table. Any other kind shows an "Unknown" note.
        switch (kind) {
            // simple types rendered as a text input
            case 16 :
            case 19 :

                // For a type T whose validator exists, and coded name N, this adds
                // validate_T(document.getElementById('e.N')) to validateOnLoad. The same function
                // also runs on each keyup.
                validator = TypeHelper.getValidator(typeName);
                if (validator != null)
                    onLoadBody.append("\n  validate_").append(typeName).append("(document.getElementById('").append(
                        paramPref).append(myName).append("'));");

                Element inputElement;
                tdElement.addAttribute("class", "value").add(
                    inputElement =
                        new Element("input")
                            .addAttribute("id", paramPref + myName)
                            .addAttribute("name", paramPref + myName)
                            .addAttribute("type", "text")
                            .addAttribute("class", "text")
                            .addAttribute("tabindex", "1")
                            // onfocus and onblur track changes of the typed value
                            .addAttribute("onfocus", "onFocus(this)")
                            .addAttribute("onblur", "onBlur(this)")
                            .addAttribute("title", hintText));
                if (validator != null)
                    inputElement.addAttribute("onkeyup", "validate_" + typeName + "(this)");

                break;

            // enumeration rendered as a select box
            case 20 :
                {
                    // Only enumerations whose base type has kind 16 and is named xsd:string are
                    // rendered as a select; otherwise a note is shown and no input is created.
                    if (type.getBaseType().getKind() != 16) {
                        tdElement.add(new Text("Non-primitive enumeration: " + kind));
                        break;
                    }

                    QName qname = type.getBaseType().getName();
                    if (!qname.equals(new QName("http://www.w3.org/2001/XMLSchema", "string"))) {
                        tdElement.add(new Text("Non-string enumeration: " + type.getBaseType().getName()));
                        break;
                    }

                    Element selectElement;
                    tdElement.addAttribute("class", "value").add(
                        selectElement =
                            new Element("select")
                                .addAttribute("class", "select")
                                .addAttribute("id", paramPref + myName)
                                .addAttribute("name", paramPref + myName)
                                .addAttribute("tabindex", "1")
                                .addAttribute("onfocus", "onFocus(this)")
                                .addAttribute("onblur", "onBlur(this)")
                                .addAttribute("title", hintText));

                    // One option per enumeration facet, in facet order. The options have no value
                    // attribute, so the browser submits the option text.
                    Iterator i =
                        ((SimpleTypeFacetsExtension) type.getExtension("SimpleTypeFacetsExtension"))
                            .getFacets("enumeration")
                            .iterator();
                    while (i.hasNext()) {
                        Facet.Enumeration enumeration = (Facet.Enumeration) i.next();
                        selectElement.add(new Element("option").add(new Text(enumeration.getValue())));
                    }
                }
                break;

            // arbitrary content rendered as a text area
            case 39 :
                {
                    // Free content is entered as raw XML; the textarea starts with an empty
                    // anything element as a template, and the "n." prefix marks the field.
                    tdElement.addAttribute("class", "value").add(
                        new Element("textarea")
                            .addAttribute("class", "textarea")
                            .addAttribute("id", "n." + myName)
                            .addAttribute("name", "n." + myName)
                            .addAttribute("tabindex", "1")
                            .addAttribute("onfocus", "onFocus(this)")
                            .addAttribute("onblur", "onBlur(this)")
                            .addAttribute("title", hintText)
                            .add(new Text("<anything>\n\n</anything>")));
                    break;
                }

            // types with subconstructs rendered as a nested table
            case 18 :
            case 35 :
            case 37 :
            case 38 :
                {
                    // A null array adds nothing. An empty array adds no nested table, and its loop
                    // does not run.
                    SchemaConstruct[] subConstructs = type.getSubconstructs();

                    if (subConstructs != null) {

                        Element tbodyElement = null;

                        if (subConstructs.length > 0)
                            tdElement.addAttribute("class", "form").add(
                                new Element("table")
                                    .addAttribute("cellspacing", "0")
                                    .addAttribute("cellpadding", "0")
                                 .addAttribute("class", "formTable")
                                    .add(tbodyElement = new Element("tbody")));

                        // Each child's order is offset by the number of attribute rows. For
                        // example, with two attributes (orders 0 and 1), the first child element
                        // gets order 2, so names under the same parent do not collide.
                        for (int o = 0; o < subConstructs.length; o++) {

                            SubConstructProperties childProperties = new SubConstructProperties();
                            SchemaConstruct subConstruct = subConstructs[o];

                            // The first child that is not repeatable adds a note and stops the
                            // loop. Children after it are not rendered, but rows already added
                            // stay.
                            if (!(subConstruct instanceof RepeatableSchemaConstruct)) {
                                tdElement.add(new Text("Subconstruct not an instance Member: " + subConstruct));
                                break;
                            }

                            RepeatableSchemaConstruct childConstruct = (RepeatableSchemaConstruct) subConstruct;

                            childProperties.minOccurs = childConstruct.getMinOccurs();
                            childProperties.maxOccurs = childConstruct.getMaxOccurs();
                            // Children of kind 38 or 18 are rendered as radio choices instead of
                            // checkboxes.
                            childProperties.isChoice = (kind == 38 || kind == 18);

                            // maxOccurs -1 means unbounded: max(minOccurs, 1) rows are rendered,
                            // followed by an "Add a line" button for adding more rows in the
                            // browser.
                            if (childProperties.maxOccurs == -1) {
                                // unlimited occurates

                                int minimum = childProperties.minOccurs == 0 ? 1 : childProperties.minOccurs;
                                int i = 0;
                                for (; i < minimum; i++) {
                                    tbodyElement.add(processConstruct(childConstruct, myName, o + shiftedOrder, i, childProperties));
                                }

                                // After the loop, i equals the number of rendered rows, so the
                                // button's index is the last rendered index. For example,
                                // minOccurs 0 gives one row and index "0"; minOccurs 3 gives rows
                                // 0 to 2 and index "2".
                                tbodyElement
                                    .add(
                                        new Element("tr")
                                            .add(
                                                new Element("td")
                                                    .addAttribute("class", "control")
                                                    .add(
                                                        new Element("input")
                                                            .addAttribute("tabindex", "1")
                                                            .addAttribute("type", "button")
                                                            .addAttribute("class", "button")
                                                            .addAttribute("value", "Add a line")
                                                            .addAttribute(
                                                                "title",
                                                                "Adds one line to the bottom")
                                                            .addAttribute(
                                                                "index",
                                                                String.valueOf(i - 1))
                                                            .addAttribute("onclick", "addLine(this)"))));
                            } else {
                                // A bounded child gets exactly maxOccurs rows, indexed 0 to
                                // maxOccurs-1; a maxOccurs of 0 renders none.
                                for (int i = 0; i < childProperties.maxOccurs; i++) {
                                    tbodyElement.add(processConstruct(childConstruct, myName, o + shiftedOrder, i, childProperties));
                                }
                            }
                        }
                    }
                    break;
                }

            default :
                tdElement.add(new Text("Unknown: " + kind));
        }
        // The row is returned unattached; the caller adds it to its own table body.
        return trElement;
    }


    /** Method processes all attributes that apply to element and returns
    *  offset for the order of next processed object. In case of any
    *  attribute there is generated one row in each message, whose index
    *  must be therefore be shifted by 1.
    * @param tdElement element
    * @param attributes attributes
    * @param structuredName name
    * @return pushed element
    */

    
    private PushedElement processAttributes(Element tdElement, Attribute[] attributes, String structuredName) {
        Element tbodyElement;

        // With no attributes the cell is returned unchanged with an offset of 0, so the caller
        // renders the value directly in it.
        if (attributes != null && attributes.length > 0) {

            tdElement.addAttribute("class", "form").add(
                new Element("table")
                    .addAttribute("cellspacing", "0")
                    .addAttribute("cellpadding", "0")
                    .addAttribute("class", "formTable")
                    .add(tbodyElement = new Element("tbody")));

            for (int i = 0; i < attributes.length; i++) {
                // Each attribute is dereferenced and rendered as a row whose order is its position
                // and whose index is always 0. Its occurrence limits come from the attribute's
                // type.
                Attribute attribute = XMLSchemaUtil.dereferenceAttribute(attributes[i]);
                SubConstructProperties properties = new SubConstructProperties();

                properties.minOccurs = attribute.getType().getMinOccurs();
                properties.maxOccurs = attribute.getType().getMaxOccurs();
                tbodyElement.add(processConstruct(attribute, structuredName, i, 0, properties));
            }

            Element newTdElement;
            // A trailing row with two empty cells keeps its third cell aligned with the value
            // column; that cell becomes the caller's new content cell.
            tbodyElement.add(new Element("tr").add(new Element("td")).add(new Element("td")).add(newTdElement = new Element("td")));
            return new PushedElement(attributes.length, newTdElement);
        }

        return new PushedElement(0, tdElement);
    }

    /**
     * Pairs the attribute count, which is the order offset for child elements, with the cell in
     * which the construct's own content must continue.
     */
    private class PushedElement {
        private int size; //number of attributes
        private Element newElement;
        public PushedElement(int size, Element newElement) {
            this.size = size;
            this.newElement = newElement;
        }
    }
}
