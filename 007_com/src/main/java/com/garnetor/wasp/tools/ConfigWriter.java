/*
 * Collects two kinds of mapping and later prints them as one XML config document. addType files
 * each schema type's Java class name under its namespace URI and local name. writeOperationMapping
 * appends an operation record to a list kept per port type. writeTo walks both maps to print a
 * schema repository followed by one service type section per port type, then closes the writer, so
 * every add call must come before it. Map iteration order is not insertion order, so the order of
 * sections can differ from the order of the add calls.
 */
package com.garnetor.wasp.tools;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.xml.namespace.QName;

public class ConfigWriter {
    /**
     * Namespace URI to an inner map of local name to Java class name; a second addType for the
     * same qualified name replaces the earlier class name.
     */
    private Map namespaceToLocalNameToType = new HashMap();
    /**
     * Port type QName to a list of SMR records, kept in call order; duplicate records are all kept
     * and all printed.
     */
    private Map portTypeQNameToSignatureMapping = new HashMap();

    /**
     * The inner map is created on first use of a namespace, so {urn:a}Foo and {urn:a}Bar end up in
     * one inner map and print under a single schema element.
     */
    public void addType(final QName typeQName, final String javaName) {
        final String ns = typeQName.getNamespaceURI();
        Map localNameToType = (Map) namespaceToLocalNameToType.get(ns);
        if (localNameToType == null) {
            localNameToType = new HashMap();
            namespaceToLocalNameToType.put(ns, localNameToType);
        }
        localNameToType.put(typeQName.getLocalPart(), javaName);
    }

    /**
     * Only records the mapping; nothing reaches output until writeTo runs.
     */
    public void writeOperationMapping(final QName portTypeQName, final String signature, final String operationName, final String inputName, final String outputName) {
        List signatureMapping = (List) portTypeQNameToSignatureMapping.get(portTypeQName);
        if (signatureMapping == null) {
            signatureMapping = new ArrayList();
            portTypeQNameToSignatureMapping.put(portTypeQName, signatureMapping);
        }
        signatureMapping.add(new SMR(signature, operationName, inputName, outputName));
    }

    /**
     * Prints the header, the repository, the service sections and the closing tag in that fixed
     * order; the writer is closed at the end, so it cannot take more output after this call.
     */
    public void writeTo(final PrintWriter writer) {
        int number;
        final Random random = new Random();

        // The random suffix only makes the config name differ from run to run, so two runs over
        // the same input give different text.
        number = random.nextInt();
        if (number < 0) {
            number = -number;
        }
        writer.println("<config name=\'included_type_config_" + number + "\'>");

        number = random.nextInt();
        if (number < 0) {
            number = -number;
        }
        writer.println("  <schemaRepository name=\'schemas_" + number + "\'>");
        // One schema element per namespace, holding a java mapping with one type element per
        // stored local name.
        for (final Iterator namespaceIterator = namespaceToLocalNameToType.entrySet().iterator(); namespaceIterator.hasNext();) {
            final Map.Entry entry = (Map.Entry) namespaceIterator.next();
            writer.println("    <schema namespaceURI=\'" + entry.getKey() + "\'>");
            writer.println("      <mapping language=\'java\'>");
            final Map localNameToType = (Map) entry.getValue();
            for (final Iterator typeIterator = localNameToType.entrySet().iterator(); typeIterator.hasNext();) {
                final Map.Entry typeEntry = (Map.Entry) typeIterator.next();
                writer.println("        <type name=\'" + typeEntry.getKey() + "\' mapsTo=\'" + typeEntry.getValue() + "\'/>");
            }
            writer.println("      </mapping>");
            writer.println("    </schema>");
        }
        writer.println("  </schemaRepository>");

        // Each port type becomes one ServiceTypeConfig named "namespaceURI:localPart", for example
        // "urn:a:Calc" for {urn:a}Calc.
        for (final Iterator portTypeIterator = portTypeQNameToSignatureMapping.entrySet().iterator(); portTypeIterator.hasNext();) {
            final Map.Entry portTypeEntry = (Map.Entry) portTypeIterator.next();
            final QName portTypeQName = (QName) portTypeEntry.getKey();
            final List mappingList = (List) portTypeEntry.getValue();
            writer.println("  <ServiceTypeConfig name=\"" + portTypeQName.getNamespaceURI() + ":" + portTypeQName.getLocalPart() + "\">");
            for (final Iterator mappingIterator = mappingList.iterator(); mappingIterator.hasNext();) {
                final SMR mapping = (SMR) mappingIterator.next();
                // The operation element is printed one attribute per line, indented under the
                // element name; inputName and outputName appear only when they are not null, and
                // the element always ends on "/>".
                writer.print("    <operation");
                writer.print(" signature=\"" + mapping.signature + "\"");
                writer.println();
                writer.print("              ");
                writer.print(" operationName=\"" + mapping.operationName + "\"");
                if (mapping.inputName != null) {
                    writer.println();
                    writer.print("              ");
                    writer.print(" inputName=\"" + mapping.inputName + "\"");
                }
                if (mapping.outputName != null) {
                    writer.println();
                    writer.print("              ");
                    writer.print(" outputName=\"" + mapping.outputName + "\"");
                }
                writer.println("/>");
            }
            writer.println("  </ServiceTypeConfig>");
        }
        writer.println("</config>");
        writer.close();
    }

    /**
     * One recorded operation mapping; writeTo reads the package-visible fields directly, and the
     * two name fields may be null.
     */
    static class SMR {
        String signature;
        String operationName;
        String inputName;
        String outputName;

        SMR(final String signature, final String operationName, final String inputName, final String outputName) {
            this.signature = signature;
            this.operationName = operationName;
            this.inputName = inputName;
            this.outputName = outputName;
        }
    }
}
