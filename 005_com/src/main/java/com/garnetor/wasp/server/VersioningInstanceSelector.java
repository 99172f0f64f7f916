/*
 * Chooses which WSDL operation, on the current endpoint or one of its older versions, should
 * handle an incoming SOAP request. On first use per endpoint, getOperationInfoMap resolves each
 * endpoint's WSDL service with getBaseServiceInfo, and processServiceInfo records every operation
 * under two kinds of key: protocol plus the first body element's QName, and protocol plus
 * SOAPAction. Keys that collide within a port are removed. The finished map is stored in the
 * endpoint's context data and shared by all later requests. selectServiceImplementation reads the
 * first body element and the normalized SOAPAction, tries the SOAPAction key first, falls back to
 * the element key, and returns null when neither matches.
 */
package com.garnetor.wasp.server;

import com.garnetor.debug.Category;
import com.garnetor.wasp.SOAPServiceInfoCache;
import com.garnetor.wasp.serialization.SerializationHelper;
import com.garnetor.wasp.server.adaptor.XMLAdaptorException;
import com.garnetor.xmlrpc.encoding.EncodingRepository;
import com.ixretia.wasp.webservice.ServiceEndpointImpl;
import com.ixretia.wasp.webservice.VersionCollection;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.wsdl.Definition;
import javax.wsdl.WSDLException;
import javax.xml.namespace.QName;
import javax.xml.rpc.handler.soap.SOAPMessageContext;
import javax.xml.soap.SOAPMessage;

import org.garnetor.wasp.Context;
import org.garnetor.wasp.InstanceNotFoundException;
import org.garnetor.wasp.wsdl.SOAPMethodInfo;
import org.garnetor.wasp.wsdl.SOAPPortInfo;
import org.garnetor.wasp.wsdl.SOAPServiceInfo;
import org.garnetor.xml.Tokenizer;
import org.garnetor.xml.TokenizerException;
import org.garnetor.xml.schema.Member;
import org.garnetor.xml.schema.SchemaException;
import org.garnetor.xmlrpc.MessageProcessingException;
import org.garnetor.xmlrpc.encoding.EncodingTokenizer;
import org.garnetor.xmlrpc.encoding.NoSuchEncodingException;
import org.ixretia.wasp.soap.WaspInternalSOAPMessage;
import org.ixretia.wasp.soap.WaspSOAPMessage;

/**
 * Helper class which selects the right VersionedInstance
 * (ServiceEndpoint path). With help of SOAPAction header, the element QName is
 * matched with elements declared for particular operation. The results of
 * parsing of the WSDL are cached in context.
 */
public class VersioningInstanceSelector {
	private static final Category cat = Category
			.getCategory(VersioningInstanceSelector.class.getName());

	/**
	 * Key under which the operation map is cached in the endpoint's context data. This class
	 * builds it on the first request whose build succeeds and never rebuilds or removes it, so
	 * later WSDL or version changes are not picked up.
	 */
	private static final String OPERATION_INFO_MAP = "wasp.VersioningInstanceSelector.operationInfoMap";

	/**
	 * Dispatches the result to specific WSDL operation.
	 */
	static OperationInfo selectServiceImplementation(
			VersionCollection olderVersions,
			SOAPMessageContext messageContext, ServiceEndpointImpl serviceEndpoint,
			Tokenizer bodyTokenizer) throws XMLAdaptorException {
		// Built once per endpoint and then shared; the lookups below only read it.
		Map operationInfoMap = getOperationInfoMap(serviceEndpoint,
				olderVersions);

		SOAPMessage soapMessage = messageContext.getMessage();
		((WaspInternalSOAPMessage) soapMessage).setAutoClose(true, null);
		// The protocol is part of every key, so it must equal the port protocol that
		// processServiceInfo took from the WSDL.
		String xmlProtocol = ((WaspInternalSOAPMessage) soapMessage)
				.getXMLProtocol();

		// This reads from bodyTokenizer and so moves the caller's tokenizer past the first
		// element's start. It is null when the body has no element or parsing fails.
		QName firstElementQName = getFirstElementQName(
				bodyTokenizer, serviceEndpoint.getEncodingURI(),
				serviceEndpoint.getEncodingID());

		String soapAction = getSOAPAction(soapMessage);

		OperationInfo result = null;

		// The SOAPAction key wins when it matches, even if the body element belongs to another
		// operation. An absent, empty or quote-pair action is null after normalization and goes
		// straight to the element lookup.
		if (soapAction != null) {
			result = (OperationInfo) operationInfoMap
					.get(new OperationInfoMapKey(xmlProtocol, soapAction, null));
			if (result != null) {
				return result;
			}
		}

		// A null QName matches only an entry stored under a null element. processServiceInfo
		// creates such an entry for a document operation with no wrapper and no parts, or whose
		// first part has no schema element.
		result = (OperationInfo) operationInfoMap
				.get(new OperationInfoMapKey(xmlProtocol, null,
						firstElementQName));

		return result;
	}

	/**
	 * Without an encoding URI, the name comes from the first non-whitespace START token of the
	 * plain tokenizer. Otherwise CONTENT tokens are skipped and the stream goes to the encoding
	 * tokenizer registered for the encoding ID and URI, whose first non-zero token gives the name.
	 * Every checked exception caught below is swallowed and leaves the result null.
	 */
	private static QName getFirstElementQName(Tokenizer bodyTokenizer,
			String encodingURI, String encodingID) {
		QName qName = null;
		try {
			if (encodingURI == null) {
				int token = SerializationHelper.nextNonWhitespace(bodyTokenizer);
				if (token == Tokenizer.START_TOKEN) {
					qName = new QName(bodyTokenizer.getNamespace(),
							bodyTokenizer.getLocalName());
				}
			} else {
				// encoding
				EncodingRepository encodingRepository = 
					(EncodingRepository) Context.getInstance("com.garnetor.xmlrpc.encoding.EncodingRepository");				
				EncodingTokenizer tokenizer = encodingRepository
						.getEncodingTokenizer(encodingID, encodingURI);
				// check, whether the wrapper element token needs to be
				// consumed
				byte token;
				while ((token = bodyTokenizer.next()) == Tokenizer.CONTENT)
					;
				// Reaching END_DOCUMENT here means the body holds nothing but text, so the result
				// stays null.
				if (token != Tokenizer.END_DOCUMENT) {
					tokenizer.setInput(bodyTokenizer, null);
					int tok = tokenizer.next();
					if (tok != 0) {
						qName = new QName(tokenizer.getTokenNamespaceURI(),
								tokenizer.getTokenName());
					}
				}
			}
		} catch (TokenizerException e) {
		} catch (IOException e) {
		} catch (MessageProcessingException e) {
		} catch (InstanceNotFoundException e) {
		} catch (NoSuchEncodingException e) {
		}

		return qName;
	}

	private static String getSOAPAction(SOAPMessage message) {
		String soapAction = ((WaspSOAPMessage) message).getSOAPAction();
		soapAction = normalizeSOAPAction(soapAction);
		return soapAction;
	}

	/**
	 * Makes a header value comparable with the WSDL soapAction. Empty or a bare pair of quotes
	 * becomes null, and one leading and one trailing quote are stripped independently, so a value
	 * quoted at the start only also loses that quote. A lone quote character becomes an empty
	 * string, not null.
	 */
	private static String normalizeSOAPAction(String soapAction) {
		if (soapAction != null) {
			if ("".equals(soapAction)) {
				soapAction = null;
			} else if ("\"\"".equals(soapAction)) {
				soapAction = null;
			} else {
				if (soapAction.charAt(0) == '"') {
					soapAction = soapAction.substring(1);
				}
				int l;
				if ((l = soapAction.length()) > 0
						&& soapAction.charAt(l - 1) == '"') {
					soapAction = soapAction.substring(0, l - 1);
				}
			}
		}
		return soapAction;
	}

	/**
	 * Locking on the context data map means concurrent first requests build the map once. Later
	 * calls return the cached map under the same lock.
	 */
	private static Map getOperationInfoMap(ServiceEndpointImpl serviceEndpoint,
			VersionCollection olderVersions) throws XMLAdaptorException {
		Map serviceData = serviceEndpoint.getContext().getContextData();
		Map operationInfoMap = null;
		synchronized (serviceData) {
			operationInfoMap = (Map) serviceData.get(OPERATION_INFO_MAP);
			if (operationInfoMap != null) {
				return operationInfoMap;
			}
			operationInfoMap = new HashMap();
			SOAPServiceInfo serviceInfo = getBaseServiceInfo(serviceEndpoint);
			if (serviceInfo != null) {
				// Does not hurt to try.
				processServiceInfo(serviceInfo, operationInfoMap,
						serviceEndpoint);
			}
			// Each element of olderVersions is cast to ServiceConnector. Its endpoint's operations
			// go into the same map, so a key that an older version shares with the current one
			// collides like any other duplicate.
			if (olderVersions.size() != 0) {
				Iterator olderConnectors = olderVersions.iterator();
				while (olderConnectors.hasNext()) {
					ServiceConnector olderConnector = (ServiceConnector) olderConnectors
							.next();
					ServiceEndpointImpl olderEndpoint = (ServiceEndpointImpl) olderConnector
							.getServiceEndpoint();
					serviceInfo = getBaseServiceInfo(olderEndpoint);
					if (serviceInfo != null) {
						processServiceInfo(serviceInfo, operationInfoMap,
								olderEndpoint);
					}
				}
			}
			serviceData.put(OPERATION_INFO_MAP, operationInfoMap);
			return operationInfoMap;
		}
	}

	/**
	 * Returns null when the endpoint has no WSDL and the only service when there is one. Otherwise
	 * it picks by configured service QName, or else by port name, which must occur in exactly one
	 * service. Failures inside are rethrown as XMLAdaptorException naming the endpoint path.
	 */
	private static SOAPServiceInfo getBaseServiceInfo(
			ServiceEndpointImpl serviceEndpoint) throws XMLAdaptorException {
		try {
			Definition def = serviceEndpoint.getWSDL();
			if (def == null) {
				// nevermind, no WSDL - no big thing
			} else {
				SOAPServiceInfo[] services = SOAPServiceInfoCache
						.getServiceInfos(def);
				if (services.length == 1) {
					return services[0];
				}
				QName serviceName = serviceEndpoint.getWSDLServiceName();
				if (serviceName == null) {
					String portName = serviceEndpoint.getWSDLPortName();
					if (portName == null) {
						throw new XMLAdaptorException(
								"There are multiple services (and neither service QName nor port name name was specified) on: "
										+ serviceEndpoint.getPath());
					} else {
						SOAPServiceInfo match = null;
						// Two services having the port name is rejected. So are two same-named
						// ports within one service, because match is already set when the second
						// one is seen.
						for (int i = 0; i < services.length; i++) {
							SOAPServiceInfo service = services[i];
							SOAPPortInfo[] ports = service.getPortInfos();
							for (int j = 0; j < ports.length; j++) {
								SOAPPortInfo port = ports[j];
								if (portName.equals(port.getPortName())) {
									if (match != null) {
										throw new XMLAdaptorException(
												"There are multiple services with the same port name \""
														+ portName
														+ "\" (and no desired service name specified) on: "
														+ serviceEndpoint
																.getPath());
									}
									match = service;
								}
							}
						}
						if (match != null) {
							return match;
						}
						throw new XMLAdaptorException("Service with port \""
								+ portName + "\" not found in WSDL on: "
								+ serviceEndpoint.getPath());
					}

				} else {
					// A service QName that matches nothing falls through to the undefined-service
					// exception below.
					for (int i = 0; i < services.length; i++) {
						if (serviceName.equals(services[i].getServiceQName())) {
							return services[i];
						}
					}
				}
				throw new XMLAdaptorException("Undefined wsdl service: "
						+ serviceName + " for service endpoint: "
						+ serviceEndpoint.getPath());
			}
		} catch (Exception e) {
			throw new XMLAdaptorException(
					"Error during parsing WSDL of service endpoint "
							+ serviceEndpoint.getPath(), e);
		}
		return null;
	}

	/**
	 * For each operation of every port, the element key uses the RPC request name, or else the
	 * document wrapper, or else the first part's schema element. The action key is added only for
	 * a non-empty soapAction. A put that returns a previous value marks its key, and marked keys
	 * are removed after the port, so operations sharing a key are reachable by neither.
	 */
	private static void processServiceInfo(SOAPServiceInfo serviceInfo,
			Map operationInfoMap, ServiceEndpointImpl serviceEndpoint)
			throws XMLAdaptorException {
		String serializationID = serviceEndpoint.getSerializationID();
		SOAPPortInfo[] ports = serviceInfo.getPortInfos();
		for (int it = 0; it < ports.length; it++) {
			SOAPPortInfo portInfo = ports[it];
			portInfo.getPortName();
			String protocol = portInfo.getProtocol();
			List removeFromPortInfoMap = new ArrayList();
			try {
				SOAPMethodInfo[] methods = portInfo
						.getMethodInfos(serializationID);
				for (int methodIt = 0; methodIt < methods.length; methodIt++) {
					SOAPMethodInfo methodInfo = methods[methodIt];
					portInfo.prepareSchema(serializationID,
							methodInfo.requestMessageEncodingURI);
					QName firstElementQName = null;
					if (methodInfo.rpcOperation) {
						firstElementQName = methodInfo.requestName;
					} else {
						if (methodInfo.inWrapperQName != null) {
							firstElementQName = methodInfo.inWrapperQName;
						} else if (methodInfo.parts != null
								&& methodInfo.parts.length > 0) {
							Member m = methodInfo.parts[0].inSchemaElement;
							if (m != null) {
								firstElementQName = m
										.getName();
							}
						}
					}

					OperationInfoMapKey key = new OperationInfoMapKey(
							protocol, null, firstElementQName);
					Object previous = operationInfoMap.put(key,
							new OperationInfo(serviceEndpoint, serviceInfo,
									portInfo, methodInfo));
					if (previous != null) {
						// ambiguous service definition
						removeFromPortInfoMap.add(key);
					}

					// soap action
					{
						String soapAction = methodInfo.soapAction;
						if (soapAction != null && !soapAction.equals("")
								&& !soapAction.equals("\"\"")) {
							key = new OperationInfoMapKey(protocol, soapAction,
									null);
							previous = operationInfoMap.put(key,
									new OperationInfo(serviceEndpoint,
											serviceInfo, portInfo, methodInfo));
							if (previous != null) {
								// ambiguous service definition
								removeFromPortInfoMap.add(key);
							}
						}
					}
				}
			} catch (SchemaException e) {
				throw new XMLAdaptorException(e);
			} catch (WSDLException e) {
				throw new XMLAdaptorException(e);
			}
			// Removal waits until the whole port is done, so a third operation with the same key
			// in this port is dropped too. The same key appearing in a later port is stored again.
			for (Iterator it1 = removeFromPortInfoMap.iterator(); it1.hasNext();) {
				operationInfoMap.remove(it1.next());
			}
		}
	}

	/**
	 * Map key in which any field may be null. Action keys always carry a non-empty soapAction and
	 * element keys a null one, so the two kinds never equal each other.
	 */
	private static class OperationInfoMapKey {
		String xmlProtocol;
		String soapAction;
		QName firstElementQName;

		public OperationInfoMapKey(String xmlProtocol, String soapAction,
				QName firstElementQName) {
			this.xmlProtocol = xmlProtocol;
			this.soapAction = soapAction;
			this.firstElementQName = firstElementQName;
		}

		public boolean equals(Object obj) {
			if (obj instanceof OperationInfoMapKey) {
				OperationInfoMapKey key2 = (OperationInfoMapKey) obj;
				return compare(this.xmlProtocol, key2.xmlProtocol)
						&& compare(this.soapAction, key2.soapAction)
						&& compare(this.firstElementQName,
								key2.firstElementQName);
			}
			return false;
		}

		private final static boolean compare(Object o1, Object o2) {
			if (o1 == null) {
				return (o2 == null);
			} else {
				return o1.equals(o2);
			}
		}

		/**
		 * XOR of the field hashes, with 0 for null, which keeps it consistent with equals.
		 */
		public int hashCode() {
			return (this.xmlProtocol == null ? 0 : xmlProtocol.hashCode())
					^ (this.soapAction == null ? 0 : soapAction.hashCode())
					^ (this.firstElementQName == null ? 0
							: firstElementQName.hashCode());
		}
	}

	/**
	 * Lookup result: the endpoint, current or older, whose WSDL declared the operation, together
	 * with the service, port and method info it came from.
	 */
	public static class OperationInfo {
		ServiceEndpointImpl serviceEndpoint;
		SOAPServiceInfo serviceInfo;
		SOAPPortInfo portInfo;
		SOAPMethodInfo methodInfo;

		public OperationInfo(ServiceEndpointImpl serviceEndpoint,
				SOAPServiceInfo serviceInfo, SOAPPortInfo portInfo,
				SOAPMethodInfo methodInfo) {
			this.serviceEndpoint = serviceEndpoint;
			this.serviceInfo = serviceInfo;
			this.portInfo = portInfo;
			this.methodInfo = methodInfo;
		}
	}

}
