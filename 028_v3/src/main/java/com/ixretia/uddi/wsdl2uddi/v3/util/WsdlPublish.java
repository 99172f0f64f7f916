/*
 * Completes a caller-supplied WSDL-to-UDDI mapping against a parsed WSDL document, then hands each
 * unresolved mapping entry to a translator that connects it to UDDI entities. prepareWsdlDetail
 * parses the WSDL into the inherited definition and fills in the mapping in the order portTypes,
 * bindings, services. Each entry the caller listed must name an element of the WSDL, or a
 * UDDIException is thrown. Each WSDL element the caller left out is appended with a publishing
 * method taken from the nearest enclosing level of the mapping. assignWsdlTypes then walks the
 * three lists in the same order without null checks, so it relies on prepareWsdlDetail having run
 * on the same mapping first.
 */
package com.ixretia.uddi.wsdl2uddi.v3.util;

import com.ixretia.uddi.wsdl2uddi.v3.struct.WsdlTypeHolder;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

import javax.wsdl.Port;
import javax.xml.namespace.QName;

import org.ixretia.uddi.InvalidParameterException;
import org.ixretia.uddi.client.v3.UDDIException;
import org.ixretia.uddi.client.v3.UDDI_Inquiry_PortType;
import org.ixretia.uddi.client.v3.UDDI_Publication_PortType;
import org.ixretia.uddi.client.wsdl2uddi.v3.struct.Binding;
import org.ixretia.uddi.client.wsdl2uddi.v3.struct.BindingArrayList;
import org.ixretia.uddi.client.wsdl2uddi.v3.struct.BindingArrayListIterator;
import org.ixretia.uddi.client.wsdl2uddi.v3.struct.Bindings;
import org.ixretia.uddi.client.wsdl2uddi.v3.struct.PortArrayList;
import org.ixretia.uddi.client.wsdl2uddi.v3.struct.PortArrayListIterator;
import org.ixretia.uddi.client.wsdl2uddi.v3.struct.PortType;
import org.ixretia.uddi.client.wsdl2uddi.v3.struct.PortTypeArrayList;
import org.ixretia.uddi.client.wsdl2uddi.v3.struct.PortTypeArrayListIterator;
import org.ixretia.uddi.client.wsdl2uddi.v3.struct.PortTypes;
import org.ixretia.uddi.client.wsdl2uddi.v3.struct.Ports;
import org.ixretia.uddi.client.wsdl2uddi.v3.struct.PublishingMethod;
import org.ixretia.uddi.client.wsdl2uddi.v3.struct.Service;
import org.ixretia.uddi.client.wsdl2uddi.v3.struct.ServiceArrayList;
import org.ixretia.uddi.client.wsdl2uddi.v3.struct.ServiceArrayListIterator;
import org.ixretia.uddi.client.wsdl2uddi.v3.struct.Services;
import org.ixretia.uddi.client.wsdl2uddi.v3.struct.WsdlDetail;
import org.ixretia.uddi.client.wsdl2uddi.v3.struct.WsdlMapping;

/**
 * Relies on WsdlApiNode for the definition field and for the getPortTypes, getBindings,
 * getServices, getPortType, getBinding, getService and getDefinition lookups used throughout;
 * being package-private and abstract, it is used only through subclasses in this package.
 */
abstract class WsdlPublish extends WsdlApiNode {

	/**
	 * Prepare WSDL Detail structure.
	 *
	 * @param wsdlDetail
	 * @throws UDDIException
	 */
	protected synchronized void prepareWsdlDetail(WsdlDetail wsdlDetail)
			throws UDDIException {

		// The parsed definition replaces the inherited field before the mapping is checked, so
		// every lookup in the prepare steps resolves names against this WSDL and not one from an
		// earlier call on the same object.
		definition = initDefinition(wsdlDetail.getWsdl());

		prepareWsdlTypes(wsdlDetail.getWsdlMapping());
	}

	/**
	 * Prepare WSDL mapping structure.
	 *
	 * @param wsdlMapping
	 * @throws UDDIException
	 */
	private void prepareWsdlTypes(WsdlMapping wsdlMapping) throws UDDIException {
		try {

			// A null mapping is skipped entirely: nothing is validated, and nothing is added.
			if (wsdlMapping != null) {

				// Prepare structures
				if (wsdlMapping.getPortTypes() == null) {
					// Each section's holder and list are created when absent, so the prepare step
					// that follows can append to a list that is never null.
					wsdlMapping.setPortTypes(new PortTypes());
				}
				if (wsdlMapping.getPortTypes().getPortTypeArrayList() == null) {
					wsdlMapping.getPortTypes().setPortTypeArrayList(new PortTypeArrayList());
				}

				// The sections run in the fixed order portTypes, bindings, services; the first
				// invalid entry throws, and any later sections are left as they were.
				prepareWsdlPortTypes(wsdlMapping);

				// Prepare structures
				if (wsdlMapping.getBindings() == null) {
					wsdlMapping.setBindings(new Bindings());
				}
				if (wsdlMapping.getBindings().getBindingArrayList() == null) {
					wsdlMapping.getBindings().setBindingArrayList(new BindingArrayList());
				}

				prepareWsdlBindings(wsdlMapping);

				// Prepare structures
				if (wsdlMapping.getServices() == null) {
					wsdlMapping.setServices(new Services());
				}
				if (wsdlMapping.getServices().getServiceArrayList() == null) {
					wsdlMapping.getServices().setServiceArrayList(new ServiceArrayList());
				}

				prepareWsdlServices(wsdlMapping);
			}
		} catch (InvalidParameterException e) {
			// InvalidParameterException from the mapping structures is rethrown as UDDIException,
			// so callers only handle the one checked type.
			throw new UDDIException(e);
		}
	}

	/**
	 * Prepare PortType structure. Create PortType mapping for all WSDL
	 * portTypes that without mapping.
	 *
	 * @param wsdlMapping
	 * @throws UDDIException
	 */
	private void prepareWsdlPortTypes(WsdlMapping wsdlMapping)
			throws UDDIException {
		try {
			// A separate copy of all the WSDL's portTypes, keyed by QName; removing matched
			// entries from it leaves the inherited map untouched and leaves behind exactly the
			// portTypes the caller did not list.
			Map originalPortTypes = new WeakHashMap();
			originalPortTypes.putAll(this.getPortTypes());

			if (wsdlMapping.getPortTypes() == null) {
				wsdlMapping.setPortTypes(new PortTypes());
			}
			if (wsdlMapping.getPortTypes().getPortTypeArrayList() == null) {
				wsdlMapping.getPortTypes().setPortTypeArrayList(
						new PortTypeArrayList());
			}
			PortTypeArrayList portTypeArrayList = wsdlMapping.getPortTypes()
					.getPortTypeArrayList();

			PortTypeArrayListIterator iterator = portTypeArrayList
					.portTypeArrayListIterator();
			PortType portType = null;
			javax.wsdl.PortType wsdlPortType = null;
			QName qName = null;
			String tempQName;
			String tempURI;

			if (iterator != null) {
				while (iterator.hasNext()) {
					portType = iterator.next();
					// The QName built from namespace and name must equal the WSDL portType's QName
					// in both parts for the entry to match.
					qName = new QName(portType.getNamespace(), portType
							.getName());
					wsdlPortType = getPortType(qName);
					// An entry naming a portType absent from the WSDL aborts the whole
					// preparation, with the QName and the WSDL's base URI as message arguments.
					if (wsdlPortType == null) {
						tempQName = new QName(portType.getNamespace(),
								portType.getName()).toString();
						tempURI = this.getDefinition().getDocumentBaseURI();
						throw new UDDIException(
								Wsdl2uddiV3ResourceBundle
										.getString(
												"ERROR_24013_Invalid_portType_mapping_P2",
												new String[] { tempQName,
														tempURI }));
					}
					// For example, if the WSDL defines portTypes A and B and the mapping lists
					// only A, removing A leaves B to be appended below.
					originalPortTypes.remove(qName);
				}

			}

			// Only portTypes that no mapping entry matched reach this block; they are added after
			// the iteration above has finished, so that iterator never sees the list change.
			if (originalPortTypes.size() != 0) {
				Collection originalPortTypesColl = originalPortTypes.values();
				Iterator origIterator = originalPortTypesColl.iterator();
				while (origIterator.hasNext()) {
					wsdlPortType = (javax.wsdl.PortType) origIterator.next();
					portType = new PortType();
					portType.setName(wsdlPortType.getQName().getLocalPart());
					portType.setNamespace(wsdlPortType.getQName()
							.getNamespaceURI());
					// The method is chosen by precedence: the portTypes section's own method, then
					// the mapping-wide method, then reuse. With no section method and a
					// mapping-wide create, B gets create.
					if (wsdlMapping.getPortTypes() != null &&
					wsdlMapping.getPortTypes().getPublishingMethod() != null) {
						portType.setPublishingMethod(wsdlMapping.getPortTypes()
								.getPublishingMethod());
					} else if (wsdlMapping.getPublishingMethod() != null) {
						portType.setPublishingMethod(wsdlMapping
								.getPublishingMethod());
					} else {
						portType.setPublishingMethod(PublishingMethod.reuse);
					}

					// The generated entry carries no tModel key, so assignPortTypes will hand it
					// to the translator later.
					portTypeArrayList.add(portType);

				}
			}

		} catch (InvalidParameterException e) {
			throw new UDDIException(e);
		}
	}

	/**
	 * Prepare Bindings structure. Create Binding mapping for all WSDL bindings
	 * that without mapping.
	 *
	 * @param wsdlMapping
	 * @throws UDDIException
	 */
	private void prepareWsdlBindings(WsdlMapping wsdlMapping)
			throws UDDIException {
		try {
			// Same technique as for portTypes: a copy of the WSDL bindings by QName, from which
			// each matched mapping entry is removed.
			Map originalBindings = new WeakHashMap();
			originalBindings.putAll(this.getBindings());

			if (wsdlMapping.getBindings() == null) {
				wsdlMapping.setBindings(new Bindings());
			}
			if (wsdlMapping.getBindings().getBindingArrayList() == null) {
				wsdlMapping.getBindings().setBindingArrayList(new BindingArrayList());
			}
			BindingArrayList bindingArrayList = wsdlMapping.getBindings()
					.getBindingArrayList();

			BindingArrayListIterator iterator = bindingArrayList
					.bindingArrayListIterator();
			Binding binding = null;
			javax.wsdl.Binding wsdlBinding = null;
			QName qName = null;
			String tempQName;
			String tempURI;

			if (iterator != null) {
				while (iterator.hasNext()) {
					binding = iterator.next();
					qName = new QName(binding.getNamespace(), binding.getName());
					wsdlBinding = this.getBinding(qName);
					// An unknown binding name aborts with its QName and the WSDL base URI, before
					// any binding is appended.
					if (wsdlBinding == null) {
						tempQName = new QName(binding.getNamespace(),
								binding.getName()).toString();
						tempURI = this.getDefinition().getDocumentBaseURI();
						throw new UDDIException(
								Wsdl2uddiV3ResourceBundle
										.getString(
												"ERROR_24014_Invalid_binding_mapping_P2",
												new String[] { tempQName,
														tempURI }));
					}
					originalBindings.remove(qName);
				}
			}

			if (originalBindings.size() != 0) {
				Collection originalBindingsColl = originalBindings.values();
				Iterator origIterator = originalBindingsColl.iterator();
				while (origIterator.hasNext()) {
					wsdlBinding = (javax.wsdl.Binding) origIterator.next();
					binding = new Binding();
					binding.setName(wsdlBinding.getQName().getLocalPart());
					binding.setNamespace(wsdlBinding.getQName()
							.getNamespaceURI());
					// The precedence is the bindings section's method, then the mapping-wide one,
					// then reuse.
					if (wsdlMapping.getBindings() != null &&
					wsdlMapping.getBindings().getPublishingMethod() != null) {
						binding.setPublishingMethod(wsdlMapping.getBindings()
								.getPublishingMethod());
					} else if (wsdlMapping.getPublishingMethod() != null) {
						binding.setPublishingMethod(wsdlMapping
								.getPublishingMethod());
					} else {
						binding.setPublishingMethod(PublishingMethod.reuse);
					}

					bindingArrayList.add(binding);
				}
			}

		} catch (InvalidParameterException e) {
			throw new UDDIException(e);
		}
	}

	/**
	 * Prepare Services structure. Create Service mapping for all WSDL services
	 * that without mapping.
	 *
	 * @param wsdlMapping
	 * @throws UDDIException
	 */
	private void prepareWsdlServices(WsdlMapping wsdlMapping)
			throws UDDIException {
		try {
			// A copy of the WSDL services keyed by QName, reduced below to the services the caller
			// did not list.
			Map originalServices = new WeakHashMap();
			originalServices.putAll(this.getServices());

			if (wsdlMapping.getServices() == null) {
				wsdlMapping.setServices(new Services());
			}
			if (wsdlMapping.getServices().getServiceArrayList() == null) {
				wsdlMapping.getServices().setServiceArrayList(new ServiceArrayList());
			}
			ServiceArrayList serviceArrayList = wsdlMapping.getServices()
					.getServiceArrayList();

			ServiceArrayListIterator iterator = serviceArrayList
					.serviceArrayListIterator();
			Service service = null;
			javax.wsdl.Service wsdlService = null;
			QName qName = null;
			String tempQName;
			String tempURI;

			if (iterator != null) {
				while (iterator.hasNext()) {
					service = iterator.next();
					qName = new QName(service.getNamespace(), service.getName());
					wsdlService = this.getService(qName);
					// An unknown service name aborts preparation, so no service list is extended.
					if (wsdlService == null) {
						tempQName = new QName(service.getNamespace(),
								service.getName()).toString();
						tempURI = this.getDefinition().getDocumentBaseURI();
						throw new UDDIException(
								Wsdl2uddiV3ResourceBundle
										.getString(
												"ERROR_24015_Invalid_service_mapping_P2",
												new String[] { tempQName,
														tempURI }));
					}
					// A listed service is matched by its QName and gets its Ports holder and list
					// created when absent; its ports are then checked and completed against the
					// WSDL service.
					originalServices.remove(qName);
					if (service.getPorts() == null) {
						service.setPorts(new Ports());
					}
					if (service.getPorts().getPortArrayList() == null) {
						service.getPorts().setPortArrayList(new PortArrayList());
					}

					prepareWsdlPorts(wsdlService, service.getPorts()
							.getPortArrayList());
				}
			}

			// Each unlisted WSDL service becomes a new Service entry, along with one Port entry
			// for each port it defines in the WSDL.
			if (originalServices.size() != 0) {
				Collection originalServicesColl = originalServices.values();
				Iterator serviceIterator = originalServicesColl.iterator();
				while (serviceIterator.hasNext()) {
					wsdlService = (javax.wsdl.Service) serviceIterator.next();
					service = new Service();
					service.setName(wsdlService.getQName().getLocalPart());
					service.setNamespace(wsdlService.getQName()
							.getNamespaceURI());
					// The service's method comes from the services section, then the mapping-wide
					// method, then reuse.
					if (wsdlMapping.getServices() != null &&
					wsdlMapping.getServices().getPublishingMethod() != null) {
						service.setPublishingMethod(wsdlMapping.getServices()
								.getPublishingMethod());
					} else if (wsdlMapping.getPublishingMethod() != null) {
						service.setPublishingMethod(wsdlMapping
								.getPublishingMethod());
					} else {
						service.setPublishingMethod(PublishingMethod.reuse);
					}

					Map portMap = wsdlService.getPorts();
					if (portMap != null) {
						Collection ports = portMap.values();
						Iterator portIterator = ports.iterator();
						while (portIterator.hasNext()) {
							Port wsdlPort = (Port) portIterator.next();

							org.ixretia.uddi.client.wsdl2uddi.v3.struct.Port port = new org.ixretia.uddi.client.wsdl2uddi.v3.struct.Port();
							port.setName(wsdlPort.getName());

							// A freshly created Service may have no Ports holder yet, so one is
							// made before its publishing method is read and ports are added to it.
							if (service.getPorts() == null) {
								service.setPorts(new Ports());
							}
							// Port precedence: the service's Ports section, then the service
							// itself, then the mapping-wide method, then reuse.
							if (service.getPorts().getPublishingMethod() != null) {
								port.setPublishingMethod(service.getPorts()
										.getPublishingMethod());
							} else if (service.getPublishingMethod() != null) {
								port.setPublishingMethod(service
										.getPublishingMethod());
							} else if (wsdlMapping.getPublishingMethod() != null) {
								port.setPublishingMethod(wsdlMapping
										.getPublishingMethod());
							} else {
								port.setPublishingMethod(PublishingMethod.reuse);
							}

							service.getPorts().addPort(port);
						}
					}

					serviceArrayList.add(service);
				}
			}

		} catch (InvalidParameterException e) {
			throw new UDDIException(e);
		}
	}

	/**
	 * Prepare Port structure. Create port mapping for all ports that without
	 * mapping.
	 *
	 * @param wsdlService
	 * @param portArrayList
	 * @throws UDDIException
	 */
	private void prepareWsdlPorts(javax.wsdl.Service wsdlService,
			PortArrayList portArrayList) throws UDDIException {

		try {
			// A copy of the WSDL service's ports; like the lookup below, it works by port name
			// alone, with no namespace.
			Map originalPorts = new WeakHashMap();
			originalPorts.putAll(wsdlService.getPorts());

			PortArrayListIterator iterator = portArrayList
					.portArrayListIterator();
			org.ixretia.uddi.client.wsdl2uddi.v3.struct.Port port = null;
			Port wsdlPort = null;

			if (iterator != null) {
				while (iterator.hasNext()) {
					port = iterator
							.next();
					wsdlPort = wsdlService.getPort(port.getName());
					// A mapped port name the WSDL service lacks aborts with that name and the WSDL
					// base URI.
					if (wsdlPort == null) {
						throw new UDDIException(
								Wsdl2uddiV3ResourceBundle
										.getString(
												"ERROR_24016_Invalid_port_mapping_P2",
												new String[] {
														port.getName(),
														this.getDefinition()
																.getDocumentBaseURI() }));
					}
					// The same port name is used for the lookup and for the removal, so each
					// listed port removes exactly the WSDL port it matched.
					originalPorts.remove(port.getName());
				}
			}

			// The WSDL ports of this listed service that the caller left out are appended after
			// the iteration has finished.
			if (originalPorts.size() != 0) {
				Collection originalPortsColl = originalPorts.values();
				Iterator origIterator = originalPortsColl.iterator();
				while (origIterator.hasNext()) {
					wsdlPort = (Port) origIterator.next();
					port = new org.ixretia.uddi.client.wsdl2uddi.v3.struct.Port();
					port.setName(wsdlPort.getName());
					// These ports always get create, unlike unlisted ports of unlisted services,
					// whose method is inherited and defaults to reuse.
					port.setPublishingMethod(PublishingMethod.create);
					portArrayList.add(port);
				}
			}

		} catch (InvalidParameterException e) {
			throw new UDDIException(e);
		}
	}

	/**
	 * Assign wsdl types to existed UDDI services.
	 *
	 * @param wsdlMapping
	 * @param inquire
	 * @param publish
	 * @param wsdl2uddiMapping
	 * @throws UDDIException
	 */
	protected synchronized void assignWsdlTypes(WsdlMapping wsdlMapping,
			UDDI_Inquiry_PortType inquire, UDDI_Publication_PortType publish,
			WsdlTypeHolder wsdl2uddiMapping, String authInfo)
			throws UDDIException {

		// One translator per kind is obtained with the inquiry and publication endpoints, and the
		// kinds are processed in the order portTypes, bindings, services.
		PortTypeTranslator portTypeTranslator = PortTypeTranslator
				.getReference(inquire, publish);
		assignPortTypes(wsdlMapping.getPortTypes().getPortTypeArrayList(),
				portTypeTranslator, wsdl2uddiMapping, authInfo);

		BindingTranslator bindingTranslator = BindingTranslator.getReference(
				inquire, publish);
		assignBindings(wsdlMapping.getBindings().getBindingArrayList(),
				bindingTranslator, wsdl2uddiMapping, authInfo);

		ServiceTranslator serviceTranslator = ServiceTranslator.getReference(
				inquire, publish);

		assignServices(wsdlMapping.getServices().getServiceArrayList(),
				serviceTranslator, wsdl2uddiMapping, authInfo);

	}

	/**
	 * Assign WSDL portTypes to exist UDDI tModels.
	 *
	 * @param portTypeArrayList
	 * @param portTypelTranslator
	 * @param wsdl2uddiMapping
	 * @throws UDDIException
	 */
	private void assignPortTypes(PortTypeArrayList portTypeArrayList,
			PortTypeTranslator portTypelTranslator,
			WsdlTypeHolder wsdl2uddiMapping, String authInfo)
			throws UDDIException {
		QName qName = null;
		PortTypeArrayListIterator iterator = portTypeArrayList
				.portTypeArrayListIterator();
		PortType mapPortType = null;

		// Unlike the bindings and services steps, this loop does not guard against a null list or
		// iterator.
		while (iterator.hasNext()) {
			mapPortType = iterator.next();

			// Entries that already carry a tModel key are left alone; every other entry is passed
			// to the translator together with the WSDL portType found by its QName.
			if (mapPortType.getTModelKey() == null) {
				qName = new QName(mapPortType.getNamespace(), mapPortType
						.getName());

				portTypelTranslator.assign(wsdl2uddiMapping, authInfo,
						(javax.wsdl.PortType) this.getPortTypes().get(qName),
						mapPortType);
			}
		}

	}

	/**
	 * Assign WSDL bindings to exist UDDI Bindings templates.
	 *
	 * @param bindingArrayList
	 * @param bindingTranslator
	 * @param wsdl2uddiMapping
	 * @throws UDDIException
	 */
	private void assignBindings(BindingArrayList bindingArrayList,
			BindingTranslator bindingTranslator,
			WsdlTypeHolder wsdl2uddiMapping, String authInfo)
			throws UDDIException {
		Map originalBindings = new WeakHashMap();
		originalBindings.putAll(getBindings());

		QName qName = null;
		Binding mapBinding = null;
		// A null binding list is skipped, so no translator call is made.
		if (bindingArrayList != null) {
			BindingArrayListIterator iterator = bindingArrayList
					.bindingArrayListIterator();

			while (iterator.hasNext()) {
				mapBinding = iterator.next();

				// Bindings that already have a tModel key are skipped; the others are resolved to
				// their WSDL binding by QName and given to the translator.
				if (mapBinding.getTModelKey() == null) {
					qName = new QName(mapBinding.getNamespace(), mapBinding
							.getName());

					bindingTranslator.assign(wsdl2uddiMapping, authInfo,
							(javax.wsdl.Binding) this.getBindings().get(qName),
							mapBinding);
				}
			}
		}

	}

	/**
	 * Assign WSDL services to exist UDDI services and exist ports to UDDI
	 * bindings templates.
	 *
	 * @param serviceArrayList
	 * @param serviceTranslator
	 * @param wsdl2uddiMapping
	 * @throws UDDIException
	 */
	private void assignServices(ServiceArrayList serviceArrayList,
			ServiceTranslator serviceTranslator,
			WsdlTypeHolder wsdl2uddiMapping, String authInfo)
			throws UDDIException {
		QName qName = null;
		Service service = null;
		if (serviceArrayList != null) {
			ServiceArrayListIterator iterator = serviceArrayList
					.serviceArrayListIterator();
			while (iterator.hasNext()) {
				service = iterator.next();
				// Only services without a service key are translated; each is paired with the WSDL
				// service found under its QName.
				if (service.getServiceKey() == null) {
					qName = new QName(service.getNamespace(), service.getName());
					serviceTranslator.assign(wsdl2uddiMapping, authInfo,
							(javax.wsdl.Service) this.getServices().get(qName),
							service);
				}

			}
		}
	}

}
