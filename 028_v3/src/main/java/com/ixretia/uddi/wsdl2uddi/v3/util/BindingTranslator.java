/*
 * Maps a WSDL binding to UDDI tModels. translate builds the tModel to publish for a binding, and
 * assign looks up tModels already registered for it and records them in a WsdlTypeHolder. Both
 * paths use fillCategoryBag, which adds the namespace, entity-type "binding", wsdlSpec and
 * optional portType-reference keyed references only when missing, so applying it twice to one bag
 * adds nothing. assign first stores every match in the holder's binding mapping. Given authInfo,
 * it then moves the tModels the caller has registered into the own binding mapping.
 */
package com.ixretia.uddi.wsdl2uddi.v3.util;

import com.garnetor.debug.Category;
import com.ixretia.uddi.wsdl2uddi.v3.Wsdl2uddiConstants;
import com.ixretia.uddi.wsdl2uddi.v3.struct.WsdlBindingHolder;
import com.ixretia.uddi.wsdl2uddi.v3.struct.WsdlTypeHolder;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import javax.wsdl.Binding;
import javax.wsdl.Definition;
import javax.wsdl.extensions.ExtensibilityElement;
import javax.wsdl.extensions.http.HTTPBinding;
import javax.wsdl.extensions.soap.SOAPBinding;

import org.ixretia.uddi.InvalidParameterException;
import org.ixretia.uddi.client.v3.UDDIException;
import org.ixretia.uddi.client.v3.UDDI_Inquiry_PortType;
import org.ixretia.uddi.client.v3.UDDI_Publication_PortType;
import org.ixretia.uddi.client.v3.struct.CategoryBag;
import org.ixretia.uddi.client.v3.struct.DescriptionArrayList;
import org.ixretia.uddi.client.v3.struct.Find_tModel;
import org.ixretia.uddi.client.v3.struct.Get_registeredInfo;
import org.ixretia.uddi.client.v3.struct.Get_tModelDetail;
import org.ixretia.uddi.client.v3.struct.InfoSelection;
import org.ixretia.uddi.client.v3.struct.KeyedReference;
import org.ixretia.uddi.client.v3.struct.KeyedReferenceArrayListIterator;
import org.ixretia.uddi.client.v3.struct.Name;
import org.ixretia.uddi.client.v3.struct.RegisteredInfo;
import org.ixretia.uddi.client.v3.struct.TModel;
import org.ixretia.uddi.client.v3.struct.TModelArrayListIterator;
import org.ixretia.uddi.client.v3.struct.TModelDetail;
import org.ixretia.uddi.client.v3.struct.TModelInfoArrayListIterator;
import org.ixretia.uddi.client.v3.struct.TModelList;
import org.ixretia.uddi.client.wsdl2uddi.v3.struct.PublishingMethod;
import org.ixretia.uddi.client.wsdl2uddi.v3.util.WsdlTModelConstants;

public class BindingTranslator extends WsdlTypeTranslator {

	private static Category log = Category.getCategory("com.ixretia.uddi.wsdl2uddi.v3.util.BindingTranslator");
	
	private UDDI_Inquiry_PortType uddi_inquiry_portType;
	private UDDI_Publication_PortType uddi_publication_portType;
		
	/**
	 * Single shared instance; set on the first getReference call and never replaced afterwards.
	 */
	private static BindingTranslator reference;
	
	private BindingTranslator(UDDI_Inquiry_PortType uddi_inquiry_portType,
												UDDI_Publication_PortType uddi_publication_portType) {
		this.uddi_inquiry_portType = uddi_inquiry_portType;
		this.uddi_publication_portType = uddi_publication_portType;
	}
	
	/**
	 * Synchronized so that concurrent first calls create only one instance; once it exists, the
	 * arguments of later calls are ignored and the first pair of ports stays in use.
	 */
	static synchronized protected BindingTranslator getReference(UDDI_Inquiry_PortType uddi_inquiry_portType,
					UDDI_Publication_PortType uddi_publication_portType) {
		if (reference == null) {
			reference = new BindingTranslator(uddi_inquiry_portType, uddi_publication_portType);
		}
		return reference;
	}
	
	/**
	 * Looks up the binding without any caller-supplied settings, so the search always runs by the
	 * WSDL binding's local name and namespace.
	 */
	protected void assign(WsdlTypeHolder wsdl2uddiMapping,
									String authInfo,
									Binding wsdlBinding) throws UDDIException {
		assign(wsdl2uddiMapping, authInfo, wsdlBinding, null);								
	}

	protected void assign(WsdlTypeHolder wsdl2uddiMapping,
									String authInfo,
									Binding wsdlBinding,
									org.ixretia.uddi.client.wsdl2uddi.v3.struct.Binding binding) throws UDDIException {
		log.debug("assign wsdl:binding '" + wsdlBinding + "'");
									
		try {
			Get_tModelDetail get_tModelDetail = null;
			// With no binding settings, or with neither a tModel nor a key in them, registry
			// tModels are searched by the WSDL QName; e.g. binding {urn:x}StockBinding searches
			// name StockBinding with namespace urn:x.
			if (binding == null || (binding.getTModel() == null && binding.getTModelKey() == null)) {
				get_tModelDetail = createGet_tModelDetail(null,
												wsdlBinding.getQName().getLocalPart(),
												 wsdlBinding.getQName().getNamespaceURI());
			} else {
				// An explicit key wins over a search and skips find_tModel entirely: the binding's
				// own tModelKey is preferred, else the key on its tModel. Without a key, the
				// search uses the binding's name and namespace and its tModel's category bag,
				// which fillCategoryBag extends in place.
				if (binding.getTModelKey() != null || binding.getTModel().getTModelKey() != null) {
					get_tModelDetail = new Get_tModelDetail();
					get_tModelDetail.addTModelKey(binding.getTModelKey() != null ? binding.getTModelKey() : binding.getTModel().getTModelKey());
				} else {
					get_tModelDetail = createGet_tModelDetail(binding.getTModel().getCategoryBag(),
																			binding.getName(),
																			binding.getNamespace());						
				}
			}
				
			// createGet_tModelDetail returns null when the find yields no list, and then nothing
			// is recorded in the holder.
			if (get_tModelDetail != null) {
				TModelDetail tModelDetail = uddi_inquiry_portType.get_tModelDetail(get_tModelDetail);
				if (tModelDetail != null) {
					tModelDetail.normalize();

					// One holder per returned tModel; i starts at -1 and is incremented before
					// use, so the first tModel lands at index 0.
					WsdlBindingHolder[] bindings = 
							new WsdlBindingHolder[tModelDetail.getTModelArrayList().size()];
					
					TModelArrayListIterator iterator = tModelDetail.getTModelArrayList().tModelArrayListIterator();
					int i = -1;
					while (iterator.hasNext()) {
						i++;
						TModel bindingTModel = iterator.next();
						bindingTModel.normalize();
						WsdlBindingHolder binding2TModelMapping = new WsdlBindingHolder();
						binding2TModelMapping.setBindingTModel(bindingTModel);
						if (bindingTModel.getCategoryBag() != null) {
							KeyedReferenceArrayListIterator keyedReferenceArrayListIterator =
								bindingTModel.getCategoryBag().getKeyedReferenceArrayList().keyedReferenceArrayListIterator();
							while (keyedReferenceArrayListIterator.hasNext()) {
								KeyedReference keyedReference = keyedReferenceArrayListIterator.next();
								// A keyed reference under the portType-reference tModel key
								// carries the key of the portType tModel; if several are present,
								// the last one seen wins.
								if (WsdlTModelConstants.WSDL_PORTTYPE_REFERENCE.getTModelKey().
										equals(keyedReference.getTModelKey())) {
									binding2TModelMapping.setPortTypeTModelKey(keyedReference.getKeyValue());									
								}
							}
						}
						bindings[i] = binding2TModelMapping;
					}
					
					// Every match is first recorded as foreign; mergeTModels later moves the
					// caller's own tModels out of this array, so this must happen before the
					// merge.
					wsdl2uddiMapping.addBindingMapping(wsdlBinding, bindings);		
					RegisteredInfo registeredInfo = null;
					// Without authInfo no ownership is known: registeredInfo stays null and
					// mergeTModels leaves all matches in the foreign mapping.
					if (authInfo != null) {
						Get_registeredInfo getRegisteredInfo = new Get_registeredInfo(InfoSelection.all);
						getRegisteredInfo.setAuthInfo(authInfo);
						registeredInfo = uddi_publication_portType.get_registeredInfo(getRegisteredInfo);
					}
					mergeTModels(wsdl2uddiMapping, wsdlBinding, tModelDetail, registeredInfo);	
				}				
			}
					
		} catch (InvalidParameterException ipEx) {
			log.error("InvalidParameterException", ipEx);
			throw new UDDIException(UDDIException.E_fatalError);
		}									
	}

	private Get_tModelDetail createGet_tModelDetail(CategoryBag categoryBag, 
															String name,
															String namespace) throws UDDIException {
		return createGet_tModelDetail(categoryBag, name, namespace, null);
	}
	
	/**
	 * Builds a find_tModel request from the name plus the category bag and collects the key of
	 * each hit into a Get_tModelDetail. A null bag is replaced by a new one; a non-null bag is
	 * modified in place. Returns null if the registry gives no list or no info array; an empty
	 * info array yields a request with no keys.
	 */
	private Get_tModelDetail createGet_tModelDetail(CategoryBag categoryBag, 
															String name,
															String namespace,															
															String portTypeTModelKey) throws UDDIException {
		try {													
			if (categoryBag == null) {
				categoryBag = new CategoryBag();
			}
			
			Find_tModel findTModel = new Find_tModel();
			
			fillCategoryBag(categoryBag, namespace, portTypeTModelKey);
			
			findTModel.setCategoryBag(categoryBag);
			findTModel.setName(new Name(name));
			
			TModelList tModelList = uddi_inquiry_portType.find_tModel(findTModel);
			Get_tModelDetail get_tModelDetail = null;
			if (tModelList != null) {
				TModelInfoArrayListIterator tModelInfoArrayListIterator =
							(tModelList.getTModelInfoArrayList() != null ? 
									tModelList.getTModelInfoArrayList().tModelInfoArrayListIterator() : null); 
				if (tModelInfoArrayListIterator != null) {
					get_tModelDetail = new Get_tModelDetail();
					while (tModelInfoArrayListIterator.hasNext()) {
						get_tModelDetail.addTModelKey(tModelInfoArrayListIterator.next().getTModelKey());
					}
				}
			}		
			return get_tModelDetail;
			
		} catch (InvalidParameterException ipEx) {
			log.error("InvalidParameterException", ipEx);
			throw new UDDIException(UDDIException.E_fatalError);
		}									
	}

	/**
	 * Builds the tModel to publish according to the binding's publishing method. reuse returns
	 * null, so nothing is published; create, or absent settings, builds a fresh tModel from the
	 * WSDL; rewrite starts from the supplied tModel and key. A binding that has a tModel or key
	 * but whose method matches none of these also returns null.
	 */
	final protected TModel translate(Definition definition, Binding wsdlBinding,
			org.ixretia.uddi.client.wsdl2uddi.v3.struct.Binding binding, String portTypeTModelKey) 
			throws UDDIException {
						
		log.debug("translate wsdl:binding '" + wsdlBinding.getQName() + "' to TModel");
		TModel tModel = null;
		try {	
			if (binding != null && PublishingMethod.reuse.equals(binding.getPublishingMethod())) {
				log.debug("PublishingMethod.reuse ... ");
				return null;
			} else if (binding == null || (binding.getTModel() == null && binding.getTModelKey() == null) ||
							PublishingMethod.create.equals(binding.getPublishingMethod())) {
				log.debug("PublishingMethod.create ... ");
				tModel = new TModel();
				// A caller-supplied tModel only contributes its category bag and descriptions on
				// this path; its tModel key is not copied.
				TModel prefilledTModel = binding == null ? null : binding.getTModel();
				tModel.setDescriptionArrayList(createDescriptions(Wsdl2uddiConstants.WSDL_BINDING, wsdlBinding.getDocumentationElement()));
				if (prefilledTModel != null) {
					if (prefilledTModel.getCategoryBag() != null) {
						tModel.setCategoryBag(prefilledTModel.getCategoryBag());
					}
					if (prefilledTModel.getDescriptionArrayList() != null) {
						// The prefilled description list becomes the final one, with the WSDL
						// documentation descriptions passed to addAllOtherDescriptions to be
						// merged into it.
						DescriptionArrayList dal = prefilledTModel.getDescriptionArrayList();
						addAllOtherDescriptions(dal, tModel.getDescriptionArrayList());
						tModel.setDescriptionArrayList(dal);
					}
				}
				// Name and namespace come from the WSDL QName here, whereas rewrite uses the name
				// and namespace from the binding settings.
				fillTModel(binding, wsdlBinding.getQName().getLocalPart(),
							 	wsdlBinding.getQName().getNamespaceURI(), tModel, portTypeTModelKey);
				translateExtensions(wsdlBinding, tModel);
				tModel.addOverviewDoc(createOverviewDoc(definition));
			} else if (PublishingMethod.rewrite.equals(binding.getPublishingMethod())) {
				log.debug("PublishingMethod.rewrite ... ");
				// The supplied tModel object itself is modified and returned, not a new one; an
				// explicit tModelKey overrides any key it already carries.
				tModel = binding.getTModel() == null ? new TModel() : binding.getTModel();
				if (binding.getTModelKey() != null) {
					tModel.setTModelKey(binding.getTModelKey());
				}
				fillTModel(binding, binding.getName(),binding.getNamespace(), tModel, portTypeTModelKey);
				translateExtensions(wsdlBinding, tModel);
				tModel.addOverviewDoc(createOverviewDoc(definition));
				// A supplied description list is kept and the WSDL documentation descriptions are
				// merged into it; with no supplied list, the WSDL ones are used alone.
				if (tModel.getDescriptionArrayList() != null) {
					DescriptionArrayList dal = tModel.getDescriptionArrayList();
					addAllOtherDescriptions(dal, createDescriptions(Wsdl2uddiConstants.WSDL_BINDING, wsdlBinding.getDocumentationElement()));
					tModel.setDescriptionArrayList(dal);
				} else {
					tModel.setDescriptionArrayList(createDescriptions(Wsdl2uddiConstants.WSDL_BINDING, wsdlBinding.getDocumentationElement()));
				}
			}
		} catch (InvalidParameterException ipEx) {
			log.error("InvalidParameterException", ipEx);
			throw new UDDIException(UDDIException.E_fatalError);
		}
		
		return tModel;
	}

	/**
	 * Sets the tModel name and completes its category bag. A name on the binding settings' tModel
	 * overrides the current one; the given name is only a fallback when the name or its value is
	 * still null.
	 */
	private void fillTModel(org.ixretia.uddi.client.wsdl2uddi.v3.struct.Binding binding,
									String name,
									String namespace,
									TModel tModel,
									String portTypeTModelKey) throws UDDIException {
		try {							
			if (tModel == null) {
				tModel = new TModel();
			}

			if (binding != null && binding.getTModel() != null && binding.getTModel().getName() != null) {
				tModel.setName(binding.getTModel().getName());	
			}

			if (tModel.getName() == null || tModel.getName().getValue() == null) {
				tModel.setName(new Name(name));
			}

			if (tModel.getCategoryBag() == null) {
				tModel.setCategoryBag(new CategoryBag());
			}
			
			CategoryBag categoryBag = tModel.getCategoryBag();
								
			fillCategoryBag(categoryBag, namespace, portTypeTModelKey);

		} catch (InvalidParameterException ipEx) {
			log.error("InvalidParameterException", ipEx);
			throw new UDDIException(UDDIException.E_fatalError);
		}
	}
	
	private void fillCategoryBag(CategoryBag categoryBag,
									String namespace,
									String portTypeTModelKey) throws UDDIException {
		try {
			if (categoryBag == null) {
				categoryBag = new CategoryBag();
			}
			
			// Each reference is added only if the bag lacks one of its kind, so caller-provided
			// categorizations are kept and repeated calls add no duplicates. A null or empty
			// namespace adds no namespace reference.
			if (!containsNamespaceCategory(categoryBag) && namespace != null && namespace.length() > 0) {
				KeyedReference keyedReference = KeyedReferenceFactory.getInstance(WsdlTModelConstants.XML_NAMESPACE);
				keyedReference.setKeyValue(namespace);
				categoryBag.addKeyedReference(keyedReference);
			}
	
			if (!containsWsdlEntityTypeCategory(categoryBag)) {	
				KeyedReference keyedReference = KeyedReferenceFactory.getInstance(WsdlTModelConstants.WSDL_ENTITY_TYPE);
				keyedReference.setKeyValue("binding");
				categoryBag.addKeyedReference(keyedReference);
			}

			if (!containsWsdlSpecTaxonomy(categoryBag)) {	
				categoryBag.addKeyedReference(KeyedReferenceFactory.getInstance(WsdlTModelConstants.WSDL_SPECIFICATION));
			}

			// The portType reference needs a key value, so it is added only when the caller knows
			// the portType tModel key; the lookup path through the three-argument
			// createGet_tModelDetail passes null.
			if (portTypeTModelKey != null) {
				if (!containsPortTypeReferenceCategory(categoryBag)) {
					KeyedReference wsdlKeyedReference =
									KeyedReferenceFactory.getInstance(WsdlTModelConstants.WSDL_PORTTYPE_REFERENCE);
					wsdlKeyedReference.setKeyValue(portTypeTModelKey);
					categoryBag.addKeyedReference(wsdlKeyedReference);
				}
			}
		} catch (InvalidParameterException ipEx) {
			log.error("InvalidParameterException", ipEx);
			throw new UDDIException(UDDIException.E_fatalError);
		}
	}
	
	/**
	 * Adds protocol and transport categorizations derived from the binding's SOAP or HTTP
	 * extension elements. A binding whose extensibility list is null is rejected as invalid WSDL.
	 */
	private void translateExtensions(Binding binding, TModel tModel) throws UDDIException {
	
		try {
			List list = binding.getExtensibilityElements();
			if (list == null) {
				throw new UDDIException(10050,
					Wsdl2uddiV3ResourceBundle.getString("ERROR_24002_Invalid_wsdl_P1", 
						"wsdl:binding extensions"));
			}
			
			if (tModel.getCategoryBag() == null) {
				tModel.setCategoryBag(new CategoryBag());
			}
			CategoryBag categoryBag = tModel.getCategoryBag();
						
			for (int i = 0; i < list.size(); i++) {
				ExtensibilityElement extElement = (ExtensibilityElement) list.get(i);
				if (extElement instanceof SOAPBinding) {
					// Only the first protocol categorization counts: once one exists, later SOAP
					// or HTTP elements add nothing, including the transport reference. The SOAP
					// case keeps the factory's default value, the SOAP protocol key.
					if (!containsProtocolCategorization(tModel.getCategoryBag())) {
						categoryBag.addKeyedReference(KeyedReferenceFactory.getInstance(WsdlTModelConstants.
															PROTOCOL_CATEGORIZATION));
						SOAPBinding soapBinding = (SOAPBinding) extElement;
						log.debug("Binding has soap extension");

						// The transport categorization is added only for the SOAP over HTTP
						// transport URI; other transports get no transport reference.
						if ("http://schemas.xmlsoap.org/soap/http".equals(soapBinding.getTransportURI())) {
							KeyedReference keyedReference = KeyedReferenceFactory.getInstance(WsdlTModelConstants.
									TRANSPORT_CATEGORIZATION);
							categoryBag.addKeyedReference(keyedReference);
						}				
					}
				}
				if (extElement instanceof HTTPBinding) {
					if (!containsProtocolCategorization(tModel.getCategoryBag())) {
						log.debug("Binding has http extension");
						KeyedReference keyedReference = KeyedReferenceFactory.getInstance(WsdlTModelConstants.
															PROTOCOL_CATEGORIZATION);
						// The factory fills in the SOAP protocol key by default, so the HTTP case
						// overwrites the value with the HTTP protocol key.
						keyedReference.setKeyValue(WsdlTModelConstants.HTTP_PROTOCOL.getTModelKey());
						categoryBag.addKeyedReference(keyedReference);
					}
				}
			}
		} catch (InvalidParameterException ipEx) {
			log.error("InvalidParameterException", ipEx);
			throw new UDDIException(UDDIException.E_fatalError);
		}
	}

	/**
	 * Moves each found tModel that the authenticated publisher has registered from the foreign
	 * binding mapping to the own binding mapping. Matching is by tModel key against the keys in
	 * registeredInfo; registered tModels not found for this binding are ignored.
	 */
	private void mergeTModels(WsdlTypeHolder wsdl2uddiMapping,
										Binding wsdlBinding,
										TModelDetail tModelDetail,
										RegisteredInfo registeredInfo) {
		
		if (registeredInfo == null)
			return;
			
		TModelArrayListIterator iterator = tModelDetail.getTModelArrayList().tModelArrayListIterator();
		Map allTModels = new WeakHashMap(tModelDetail.getTModelArrayList().size());
		while (iterator.hasNext()) {
			TModel tModel = iterator.next();
			allTModels.put(tModel.getTModelKey(), tModel);
		}
		
		TModelInfoArrayListIterator tModelInfoArrayListIterator =
			(registeredInfo.getTModelInfoArrayList() != null ? registeredInfo.getTModelInfoArrayList().tModelInfoArrayListIterator() : null);

		if (tModelInfoArrayListIterator != null) {
			while (tModelInfoArrayListIterator.hasNext()) {					
				TModel tModel = (TModel) allTModels.get(tModelInfoArrayListIterator.next().getTModelKey());
				if (tModel != null) { 
					WsdlBindingHolder toBeAdded = removeFromForeignList(wsdl2uddiMapping, wsdlBinding, tModel);
					addToOwnList(wsdl2uddiMapping, wsdlBinding, toBeAdded);			
				}
			}
		}					
	}
	
	/**
	 * Appends the holder to the binding's own array by copying into an array one element longer,
	 * e.g. two existing holders give a new array of three with the new one at index 2. A binding
	 * without an own entry gets a one-element array.
	 */
	private void addToOwnList(WsdlTypeHolder wsdl2uddiMapping, Binding wsdlBinding, WsdlBindingHolder toBeAdded) {
		if (wsdl2uddiMapping.getOwnBindingMapping() != null && wsdl2uddiMapping.getOwnBindingMapping().
					containsKey(wsdlBinding)) {
							
			WsdlBindingHolder[] oldOwnWsdlBindingHolderArray = 
						(WsdlBindingHolder[]) wsdl2uddiMapping.getOwnBindingMapping().get(wsdlBinding);
			WsdlBindingHolder[] newOwnWsdlBindingHolderArray = 
						new WsdlBindingHolder[oldOwnWsdlBindingHolderArray.length + 1];
			for (int i = 0; i < oldOwnWsdlBindingHolderArray.length; i++) {
				newOwnWsdlBindingHolderArray[i] = oldOwnWsdlBindingHolderArray[i];
			}
			newOwnWsdlBindingHolderArray[newOwnWsdlBindingHolderArray.length - 1] = 
					toBeAdded;
			wsdl2uddiMapping.getOwnBindingMapping().put(wsdlBinding, newOwnWsdlBindingHolderArray);
		} else {
			WsdlBindingHolder resultWsdlBindingHolderArray[] = new WsdlBindingHolder[1];
			resultWsdlBindingHolderArray[0] = toBeAdded;
			wsdl2uddiMapping.addOwnBindingMapping(wsdlBinding, resultWsdlBindingHolderArray);
		}
	}
	
	/**
	 * Removes the holder whose tModel key equals the given tModel's from the binding's foreign
	 * array and returns it. With a single entry, the whole mapping entry is removed and that entry
	 * is returned without comparing keys. Otherwise the remaining holders are compacted in order:
	 * for keys A, B, C and target B, j goes to 0 then 1, giving A, C.
	 */
	private WsdlBindingHolder removeFromForeignList(WsdlTypeHolder wsdl2uddiMapping,
																	Binding wsdlBinding,
																	TModel bindingTModel) {
		WsdlBindingHolder[] oldForeignWsdlBindingHolderArray =
						(WsdlBindingHolder[]) wsdl2uddiMapping.getBindingMapping().get(wsdlBinding);
		WsdlBindingHolder[] newForeignWsdlBindingHolderArray =
					new WsdlBindingHolder[oldForeignWsdlBindingHolderArray.length - 1];
		
		if (newForeignWsdlBindingHolderArray.length == 0) {
			WsdlBindingHolder toBeRemoved = oldForeignWsdlBindingHolderArray[0];
			wsdl2uddiMapping.getBindingMapping().remove(wsdlBinding);
			return toBeRemoved;
		}
		
		int j = -1;
		WsdlBindingHolder toBeRemoved = null;
		for (int i = 0; i < oldForeignWsdlBindingHolderArray.length; i++) {
			if (!oldForeignWsdlBindingHolderArray[i].getBindingTModel().
					getTModelKey().equals(bindingTModel.getTModelKey())) {
				j++;
				newForeignWsdlBindingHolderArray[j] = oldForeignWsdlBindingHolderArray[i];
			} else {
				toBeRemoved = oldForeignWsdlBindingHolderArray[i];
			}
		}								
		wsdl2uddiMapping.getBindingMapping().put(wsdlBinding, newForeignWsdlBindingHolderArray);
		
		return toBeRemoved;
	}
}
