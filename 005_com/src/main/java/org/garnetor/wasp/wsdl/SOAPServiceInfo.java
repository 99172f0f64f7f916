package org.garnetor.wasp.wsdl;

import javax.wsdl.Definition;
import javax.xml.namespace.QName;

/**
 * One WSDL service as the runtime and the tools see it: its name, its ports and the definition
 * it comes from.
 */
public interface SOAPServiceInfo {

    /**
     * Returns the service name.
     */
    QName getServiceQName();

    /**
     * Returns the port infos of all ports of the service.
     */
    SOAPPortInfo[] getPortInfos();

    /**
     * Returns the port info of the named port, or null.
     */
    SOAPPortInfo getPortInfo(String portName);

    /**
     * Returns the WSDL definition the service comes from.
     */
    Definition getDefinition();
}
