package com.ixretia.uddi.wsdl2uddi.v3.util;

import com.garnetor.debug.Category;
import com.ixretia.uddi.wsdl2uddi.v3.Wsdl2uddiConstants;
import com.ixretia.uddi.wsdl2uddi.v3.struct.WsdlTypeHolder;

import java.util.Map;
import java.util.WeakHashMap;

import javax.wsdl.Definition;
import javax.wsdl.PortType;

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
import org.ixretia.uddi.client.v3.struct.Name;
import org.ixretia.uddi.client.v3.struct.RegisteredInfo;
import org.ixretia.uddi.client.v3.struct.TModel;
import org.ixretia.uddi.client.v3.struct.TModelArrayList;
import org.ixretia.uddi.client.v3.struct.TModelArrayListIterator;
import org.ixretia.uddi.client.v3.struct.TModelDetail;
import org.ixretia.uddi.client.v3.struct.TModelInfoArrayListIterator;
import org.ixretia.uddi.client.v3.struct.TModelList;
import org.ixretia.uddi.client.wsdl2uddi.v3.struct.PublishingMethod;
import org.ixretia.uddi.client.wsdl2uddi.v3.util.WsdlTModelConstants;

/**
 * Class provides functionality to translate WSDL portType into UDDI tModel
 * and collects existing tModels to wsdl portTypes mapping
 */
public class PortTypeTranslator extends WsdlTypeTranslator {

	private static Category log = Category.getCategory("com.ixretia.uddi.wsdl2uddi.v3.util.PortTypeTranslator");

	private UDDI_Inquiry_PortType uddi_inquiry_portType;

	private UDDI_Publication_PortType uddi_publication_portType;

	private static PortTypeTranslator reference;

	/**
	 * Constructor
	 * 
	 * @param uddi_inquiry_portType
	 * @param uddi_publication_portType
	 */
	private PortTypeTranslator(UDDI_Inquiry_PortType uddi_inquiry_portType,
			UDDI_Publication_PortType uddi_publication_portType) {
		this.uddi_inquiry_portType = uddi_inquiry_portType;
		this.uddi_publication_portType = uddi_publication_portType;
	}

	/**
	 * Create syngleton for wsdl2uddi portTypes Translator
	 * 
	 * @param uddi_inquiry_portType
	 * @param uddi_publication_portType
	 * 
	 * @return service unique singleton
	 */
	protected static synchronized PortTypeTranslator getReference(
			UDDI_Inquiry_PortType uddi_inquiry_portType,
			UDDI_Publication_PortType uddi_publication_portType) {
		// The first call fixes both registry ports for the process; later calls return the same
		// instance and ignore their arguments.
		if (reference == null) {
			reference = new PortTypeTranslator(uddi_inquiry_portType,
					uddi_publication_portType);
		}
		return reference;
	}

	/**
	 * Finds existing tModels and assign them to wsdl internals, these tModels
	 * refers to publisher should be merged to each registry broker (SI).
	 * 
	 * @param wsdl2uddiMapping
	 *            active instance of WsdTypeHolder
	 * @param authInfo
	 *            wsdl2uddi inquiry/publish opeartions need to be authenticated
	 *            and authorized.
	 * @param wsdlPortType
	 *            portType which tModels are assigned
	 */
	protected void assign(WsdlTypeHolder wsdl2uddiMapping, String authInfo,
			PortType wsdlPortType) throws UDDIException {
		assign(wsdl2uddiMapping, authInfo, wsdlPortType, null);
	}

	/**
	 * Finds existing tModels and assign them to wsdl internals, these tModels
	 * refers to publisher should be merged to each registry broker (SI).
	 * 
	 * @param wsdl2uddiMapping
	 *            active instance of WsdTypeHolder
	 * @param authInfo
	 *            wsdl2uddi inquiry/publish opeartions need to be authenticated
	 *            and authorized.
	 * @param wsdlPortType
	 *            which PortType tModels are assigned
	 * @param portType
	 *            wsdl2uddi portType entry, this will provide category bags
	 *            filter for registry to reduce load on search. Also it will
	 *            point to already available tModel, which will be used instead
	 *            of of wsdl
	 */
	protected void assign(WsdlTypeHolder wsdl2uddiMapping, String authInfo,
			PortType wsdlPortType, org.ixretia.uddi.client.wsdl2uddi.v3.struct.PortType portType)
			throws UDDIException {
		log.debug("assign wsdl:portype '" + wsdlPortType + "'");
		try {

			Get_tModelDetail get_tModelDetail = null;
			// An explicit key, or a tModel, in the input document narrows the lookup; otherwise
			// the registry is searched by the WSDL portType's QName.
			if (portType != null
					&& (portType.getTModel() != null || portType.getTModelKey() != null)) {
				//assign concrete tModel which is provided in input document
				//sign tModel by using following precedence:
				//tModelKey, tModel.tModelKey
				if (portType.getTModelKey() != null
						|| portType.getTModel().getTModelKey() != null) {

					get_tModelDetail = new Get_tModelDetail();
					get_tModelDetail
							.addTModelKey(portType.getTModelKey() != null ? portType
									.getTModelKey() : portType.getTModel()
									.getTModelKey());
				} else {
					//get tModes that match provided parameter from tModel
					get_tModelDetail = createGet_tModelDetail(portType
							.getTModel().getCategoryBag(), portType.getName(),
							portType.getNamespace());
				}
			} else {
				//Search for tModels matching to this portType. Category namespace and entityType and name are used to limit series candidates.
				get_tModelDetail = createGet_tModelDetail(null, wsdlPortType
						.getQName().getLocalPart(), wsdlPortType.getQName()
						.getNamespaceURI());
			}

			// Null when the search returned no tModel info list; then nothing is mapped for this
			// portType.
			if (get_tModelDetail != null) {
				TModelDetail tModelDetail = uddi_inquiry_portType
						.get_tModelDetail(get_tModelDetail);

				if (tModelDetail != null) {

					tModelDetail.normalize();
					// Every matched tModel is recorded as a foreign mapping first; mergeTModels
					// then moves the caller's own ones to the own mapping, and
					// removeFromForeignList expects this entry to exist, so this call must come
					// before mergeTModels.
					wsdl2uddiMapping.addPortTypeMapping(wsdlPortType, tModelDetail.getTModelArrayList());

					RegisteredInfo registeredInfo = null;

					// Without authInfo, registeredInfo stays null and mergeTModels does nothing,
					// so all matches stay in the foreign mapping.
					if (authInfo != null) {
						Get_registeredInfo getRegisteredInfo = new Get_registeredInfo(
								InfoSelection.all);
						getRegisteredInfo.setAuthInfo(authInfo);
						registeredInfo = uddi_publication_portType
								.get_registeredInfo(getRegisteredInfo);
					}

					mergeTModels(wsdl2uddiMapping, wsdlPortType, tModelDetail,
							registeredInfo);
				}
			}
		} catch (InvalidParameterException e) {
			throw new UDDIException(e);
		}
	}

	/**
	 * Finds all tModels matching the provided category bag, name and namespace.
	 * Filled get_tModelDetail struct instance is returned
	 * 
	 * @param categoryBag
	 * @param name
	 * @param namespace
	 * 
	 * @return filled instance of get_tModelDetail class
	 */
	private Get_tModelDetail createGet_tModelDetail(CategoryBag categoryBag,
			String name, String namespace) throws UDDIException {

		try {

			//find all tModels
			if (categoryBag == null) {
				categoryBag = new CategoryBag();
			}

			//Search for tModels matching to this portType. Category namespace and entityType and name are used to limit series candidates.
			Find_tModel findTModel = new Find_tModel();

			// Adds the namespace, entity type and WSDL specification references to the given bag
			// itself, so a bag taken from the input tModel gains them too.
			fillCategoryBag(categoryBag, namespace);
			findTModel.setCategoryBag(categoryBag);
			findTModel.setName(new Name(name));

			TModelList tModelList = uddi_inquiry_portType
					.find_tModel(findTModel);

			Get_tModelDetail get_tModelDetail = null;

			if (tModelList != null) {
				//iterator to navigate through found portTypes
				TModelInfoArrayListIterator tModelInfoArrayListIterator = tModelList
						.getTModelInfoArrayList() != null ? tModelList
						.getTModelInfoArrayList().tModelInfoArrayListIterator()
						: null;

				// A list that is present but empty still yields a request, just with no keys.
				if (tModelInfoArrayListIterator != null) {
					get_tModelDetail = new Get_tModelDetail();
					while (tModelInfoArrayListIterator.hasNext()) {
						get_tModelDetail
								.addTModelKey(tModelInfoArrayListIterator
										.next().getTModelKey());

					}
				}
			}
			return get_tModelDetail;

		} catch (InvalidParameterException e) {
			throw new UDDIException(e);
		}
	}

	/**
	 * Translates PortType and PortType structure into UDDI tModel.
	 * 	<br/>
	 * PublishingMethod rules:
	 * <li>in case of reuse, just return null value which will cause that
	 * PortType will be mapped to existing taxonomy (Based on assignement)
	 * 
	 * <li>in case of not defined method or create just create tModel content
	 * description, overviewDoc, and mandatory categories: wsdlEntityType:portType
	 * is set. Other categories are added from provided tModel element if
	 * provided.
	 * 
	 * <li>in case of rewrite description, overviewDoc, categoryBag are
	 * overwritten. Detail explanation is available at tModel definition or
	 * methods.
	 * 
	 * @param definition
	 * 
	 * @param wsdlPortType
	 *            active WSDL portType element
	 * 
	 * @param portType
	 *            wsdl2uddi portType contains expected tModel structure
	 * 
	 * @return translated tModel
	 */
	protected final TModel translate(Definition definition,
			PortType wsdlPortType,
			org.ixretia.uddi.client.wsdl2uddi.v3.struct.PortType portType)
		 throws UDDIException{

		log.debug("translate wsdl:portType '" + wsdlPortType.getQName()
				+ "' to TModel");

		TModel tModel = null;

		try {

			//PublishingMethod.reuse
			if (portType != null && PublishingMethod.reuse.equals(portType.getPublishingMethod())) {
				log.debug("PublishingMethod.reuse ... ");
				//PublishingMethod.create and set up basic values
			} else if (portType == null
					|| (portType.getTModelKey() == null && portType.getTModel() == null)
					|| PublishingMethod.create.equals(portType
							.getPublishingMethod())) {

				log.debug("PublishingMethod.create ... ");
				tModel = new TModel();

				TModel prefilledTModel = portType != null ? portType.getTModel() : null;

				// Set before the prefilled check so the WSDL documentation is always present and
				// can be merged into a prefilled list.
				tModel.setDescriptionArrayList(createDescriptions(Wsdl2uddiConstants.WSDL_PORT_TYPE,
						wsdlPortType.getDocumentationElement()));

				if (prefilledTModel != null) {

					if (prefilledTModel.getCategoryBag() != null) {
						tModel.setCategoryBag(prefilledTModel.getCategoryBag());
					}

					//fill in default values except documentation
					if (prefilledTModel.getDescriptionArrayList() != null) {
						DescriptionArrayList dal = prefilledTModel
								.getDescriptionArrayList();
						addAllOtherDescriptions(dal, tModel
								.getDescriptionArrayList());
						// The prefilled list, after receiving the documentation-derived
						// descriptions, becomes the tModel's list.
						tModel.setDescriptionArrayList(dal);
					}
				}

				// Create falls back to the WSDL QName for name and namespace; a name in the
				// prefilled tModel still wins inside fillTModel.
				fillTModel(portType, wsdlPortType.getQName().getLocalPart(),
						wsdlPortType.getQName().getNamespaceURI(), tModel);

				tModel.addOverviewDoc(createOverviewDoc(definition));

			} else if (portType != null
					&& (portType.getTModelKey() != null || portType.getTModel() != null)
					&& PublishingMethod.rewrite.equals(portType
							.getPublishingMethod())) {
				log.debug("PublishingMethod.rewrite ... ");

				// Rewrite fills in whatever getTModel returns, so the key, name, categories,
				// overview doc and descriptions below are set on that object.
				tModel = portType.getTModel() == null ? new TModel()
						: portType.getTModel();

				// An explicit tModelKey overrides any key already in the supplied tModel.
				if (portType.getTModelKey() != null) {
					tModel.setTModelKey(portType.getTModelKey());
				}

				// Rewrite takes name and namespace from the input entry, not from the WSDL QName.
				fillTModel(portType, portType.getName(), portType
						.getNamespace(), tModel);

				tModel.addOverviewDoc(createOverviewDoc(definition));

				if (tModel.getDescriptionArrayList() != null) {
					DescriptionArrayList dal = tModel.getDescriptionArrayList();
					addAllOtherDescriptions(dal, createDescriptions(
							Wsdl2uddiConstants.WSDL_PORT_TYPE, wsdlPortType
									.getDocumentationElement()));
					tModel.setDescriptionArrayList(dal);
				} else {
					tModel.setDescriptionArrayList(createDescriptions(
							Wsdl2uddiConstants.WSDL_PORT_TYPE, wsdlPortType
									.getDocumentationElement()));
				}
			}
			// Null for reuse, and also when a key or tModel is supplied with a method other than
			// create or rewrite, since no branch matches then.
			return tModel;

		} catch (InvalidParameterException e) {
			throw new UDDIException(e);
		}

	}

	/**
	 * Fill up name and categoryBag content of the tModel
	 * 
	 * @param portType
	 *            active portType entry. This structure is used to insert value
	 *            from it.
	 * @param name
	 *            tModel name
	 * @param namespace
	 *            tModel namespace
	 * @param tModel
	 *            tModel that will be filled up
	 */
	private void fillTModel(
			org.ixretia.uddi.client.wsdl2uddi.v3.struct.PortType portType, String name,
			String namespace, TModel tModel) throws UDDIException {

		try {
			//set up tModel name

			if (tModel == null) {
				tModel = new TModel();
			}

			// Name precedence: the input tModel's name, then a name already on the tModel, then
			// the name argument.
			if (portType != null && portType.getTModel() != null
					&& portType.getTModel().getName() != null) {
				tModel.setName(portType.getTModel().getName());
			}

			// A Name whose value is null counts as missing.
			if (tModel.getName() == null || tModel.getName().getValue() == null) {
				tModel.setName(new Name(name));
			}

			if (tModel.getCategoryBag() == null) {
				tModel.setCategoryBag(new CategoryBag());
			}

			CategoryBag categoryBag = tModel.getCategoryBag();

			fillCategoryBag(categoryBag, namespace);

		} catch (InvalidParameterException e) {
			throw new UDDIException(e);
		}
	}

	/**
	 * Fill categoryBag for tModel, mandatory category its added in any case
	 * 
	 * @param categoryBag
	 * @param namespace
	 * 
	 * @throws UDDIException
	 */
	private void fillCategoryBag(CategoryBag categoryBag, String namespace)
			throws UDDIException {

		try {
			if (categoryBag == null) {
				categoryBag = new CategoryBag();
			}

			// xmlNamespace -- check presence of namespace first
			if (!containsNamespaceCategory(categoryBag) && namespace != null
					&& namespace.length() > 0) {

				KeyedReference keyedReference = KeyedReferenceFactory
						.getInstance(WsdlTModelConstants.XML_NAMESPACE);
				keyedReference.setKeyValue(namespace);
				categoryBag.addKeyedReference(keyedReference);
			}

			//wsdl entity type -- add entityType category if missing
			if (!containsWsdlEntityTypeCategory(categoryBag)) {
				KeyedReference keyedReference = KeyedReferenceFactory
						.getInstance(WsdlTModelConstants.WSDL_ENTITY_TYPE);
				// Always tags the tModel as a WSDL portType entity.
				keyedReference.setKeyValue("portType");
				categoryBag.addKeyedReference(keyedReference);
			}

			//wsdl specification
			if (!containsWsdlSpecTaxonomy(categoryBag)) {
				categoryBag.addKeyedReference(KeyedReferenceFactory
						.getInstance(WsdlTModelConstants.WSDL_SPECIFICATION));
			}
		} catch (InvalidParameterException e) {
			throw new UDDIException(e);
		}
	}

	/**
	 * find content of TModelDetail result and for each WSDL portType decide
	 * which tModels are safe to merge automatically
	 * 
	 * @param wsdl2uddiMapping
	 * @param wsdlPortType
	 * @param tModelDetail
	 * @param registeredInfo
	 */
	private void mergeTModels(WsdlTypeHolder wsdl2uddiMapping, PortType wsdlPortType,
			TModelDetail tModelDetail, RegisteredInfo registeredInfo) {

		if (registeredInfo == null)
			return;

		TModelArrayListIterator iterator = tModelDetail.getTModelArrayList()
				.tModelArrayListIterator();

		// Keyed by tModelKey; a duplicate key keeps the last tModel seen.
		Map allTModels = new WeakHashMap(tModelDetail.getTModelArrayList()
				.size());

		while (iterator.hasNext()) {
			TModel tModel = iterator.next();
			allTModels.put(tModel.getTModelKey(), tModel);
		}

		TModelInfoArrayListIterator tModelInfoArrayListIterator = registeredInfo
				.getTModelInfoArrayList() != null ? registeredInfo
				.getTModelInfoArrayList().tModelInfoArrayListIterator() : null;

		if (tModelInfoArrayListIterator != null) {
			while (tModelInfoArrayListIterator.hasNext()) {

				// Only tModels that were both matched and are registered to this publisher are
				// moved.
				TModel tModel = (TModel) allTModels
						.get(tModelInfoArrayListIterator.next()
								.getTModelKey());

				if (tModel != null) {
					TModel toBeAdded = removeFromForeignList(wsdl2uddiMapping,
							wsdlPortType, tModel);

					addToOwnList(wsdl2uddiMapping, wsdlPortType, toBeAdded);
				}
			}
		}

	}

	/**
	 * tModel marked to be merged to each registry (with same naming convention for service, portType)
	 * 
	 * @param wsdl2uddiMapping
	 * @param wsdlPortType
	 * @param toBeAdded
	 */
	private void addToOwnList(WsdlTypeHolder wsdl2uddiMapping, PortType wsdlPortType,
			TModel toBeAdded) {

		// Appends to an existing own list for this portType, so several owned tModels can
		// accumulate.
		if (wsdl2uddiMapping.getOwnPortTypeMapping() != null
				&& wsdl2uddiMapping.getOwnPortTypeMapping().containsKey(
						wsdlPortType)) {
			TModelArrayList oldOwnWsdlPortTypeArrayList = (TModelArrayList) wsdl2uddiMapping
					.getOwnPortTypeMapping().get(wsdlPortType);

			oldOwnWsdlPortTypeArrayList.add(toBeAdded);
		} else {

			TModelArrayList resultWsdlPortTypeArrayList = new TModelArrayList();

			resultWsdlPortTypeArrayList.add(toBeAdded);
			wsdl2uddiMapping.addOwnPortTypeMapping(wsdlPortType,
					resultWsdlPortTypeArrayList);

		}

	}

	/**
	 * Find foreign list assigned to this wsdl2uddiMapping and remove tModel used for merge (keys are equal)
	 * 
	 * @param wsdl2uddiMapping
	 * @param wsdlPortType
	 * @param portTypeTModel
	 * 
	 * @return removed tModel
	 */
	private TModel removeFromForeignList(WsdlTypeHolder wsdl2uddiMapping,
			PortType wsdlPortType, TModel portTypeTModel) {
		// Assumes assign already added a foreign mapping for this portType; a missing entry gives
		// a NullPointerException on size().
		TModelArrayList foreignWsdlPortTypeArrayList = (TModelArrayList) wsdl2uddiMapping
				.getPortTypeMapping().get(wsdlPortType);

		//if contains one object remove it
		if (foreignWsdlPortTypeArrayList.size() == 1) {
			TModel toBeRemoved = foreignWsdlPortTypeArrayList.get(0);
			wsdl2uddiMapping.getPortTypeMapping().remove(wsdlPortType);
			return toBeRemoved;
		} else {
			//remove one from list of elements
			TModel toBeRemoved = null;
			for (int i = 0; i < foreignWsdlPortTypeArrayList.size(); i++) {
				if (foreignWsdlPortTypeArrayList.get(i).getTModelKey().equals(
						portTypeTModel.getTModelKey())) {
					toBeRemoved = foreignWsdlPortTypeArrayList.get(i);
					foreignWsdlPortTypeArrayList.remove(i);
				}
			}
			// Null when no key matched; addToOwnList still receives it.
			return toBeRemoved;

		}

	}

	
}
