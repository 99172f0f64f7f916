package com.ixretia.wasp.admin.utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.wsdl.Definition;
import javax.wsdl.Operation;
import javax.wsdl.PortType;
import javax.xml.namespace.QName;

/**
 * Reads facts from WSDL definitions for the administration tools.
 */
public class WsdlHelper {

    /**
     * Returns the names of the operations of the port types of the definition, qualified by the
     * namespace of their port type; with a port type name given, of that port type only.
     * Operations named alike in one port type (overloads) are returned once.
     */
    public static QName[] extractWsdlOperationsQNames(Definition def, QName portTypeName) {
        List result = new ArrayList();
        Map portTypes = def.getPortTypes();
        for (Iterator it = portTypes.values().iterator(); it.hasNext();) {
            PortType portType = (PortType) it.next();
            if (portTypeName != null && !portTypeName.equals(portType.getQName())) {
                continue;
            }
            String namespace = portType.getQName() == null ? def.getTargetNamespace() : portType.getQName().getNamespaceURI();
            List operations = portType.getOperations();
            for (int i = 0; operations != null && i < operations.size(); i++) {
                QName name = new QName(namespace, ((Operation) operations.get(i)).getName());
                if (!result.contains(name)) {
                    result.add(name);
                }
            }
        }
        return (QName[]) result.toArray(new QName[result.size()]);
    }
}
