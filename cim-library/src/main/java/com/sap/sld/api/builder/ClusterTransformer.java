/*
 * Rewrites a CIM cluster by replacing a search pattern in the string keys and string properties of
 * every element, then recomputes derived key values and rewires associations to the renamed
 * elements. transform runs the stages in a fixed order. First it classifies elements and records
 * which dependent element hangs off which system. Next it transforms every instance in two passes:
 * the first collects plain transformed references and instances as sources, the second derives
 * fingerprint properties from those sources and fills a new cluster. Last it renames associations
 * whose ends were renamed, repeating for associations that point at associations. Per-run results
 * stay in member maps, which the getters expose.
 */
package com.sap.sld.api.builder;

import com.sap.sld.api.log.Level;
import com.sap.sld.api.log.Logger;
import com.sap.sld.api.util.SAPModelUtil;
import com.sap.sld.api.wbem.cim.CIMBaseProperty;
import com.sap.sld.api.wbem.cim.CIMBaseProperty.Kind;
import com.sap.sld.api.wbem.cim.CIMClass;
import com.sap.sld.api.wbem.cim.CIMElementList;
import com.sap.sld.api.wbem.cim.CIMInstance;
import com.sap.sld.api.wbem.cim.CIMKeyType;
import com.sap.sld.api.wbem.cim.CIMProperty;
import com.sap.sld.api.wbem.cim.CIMPropertyArray;
import com.sap.sld.api.wbem.cim.CIMPropertyReference;
import com.sap.sld.api.wbem.cim.CIMQualifier;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.cim.CIMReference.CIMKey;
import com.sap.sld.api.wbem.cim.CIMValueArray;
import com.sap.sld.api.wbem.cim.CIM_Util;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.client.WBEMClient;
import com.sap.sld.api.wbem.exception.CIMException;
import com.sap.sld.api.wbem.exception.CIMMissingAttributeException;
import com.sap.sld.api.wbem.sap.SLDElementNames;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Class to transform the contents of a cluster element.
 * It knows the model of the respective cluster definition and uses the CIM Client
 * to obtain the class definition for the cluster elements.
 * Currently only <code>String</code>properties are replaced.
 * Transformation is applied for properties and/or references 
 * - of type SAP_SoftwareElementOnApplicationSystem
 * - of type SAP_InstalledProductOnApplicationSystem
 * - of type SAP_InstalledSupportPackageSoftwareComponent
 * - of type SAP_SuppliedKeyElement.<p>
 * Dependent elements like ...Name and ...FullName properties may be transformed 
 * although the wrong instance properties are replaced. Example: a Unix system
 * with host name and second MAC address entry (instance property) which is identical
 * to the host name will have "host name"  as second MAC address after transformation.
 * It is strongly recommended to replace such instance properties by the transformer caller.
 * @see com.sap.sld.api.builder.ClusterDescription
 * @see com.sap.sld.api.wbem.client.WBEMClient
 *
 */
public class ClusterTransformer {

	/**
	 * Limits the extra association-renaming passes that follow the first one. A chain of
	 * associations referencing associations deeper than this stays partly unrenamed.
	 */
	private static final int MAX_ASSOC_RECURSION_DEPTH = 3;

	/**
	 * Log&Trace instance
	 */
	private static final Logger logger =
		Logger.getLogger(ClusterTransformer.class.getName());

	/**
	 * Private member variable for the original cluster.
	 */
	private ClusterDescription myOriginalCluster = null;

	/**
	 * Private member variable for the transformed cluster.
	 */
	private ClusterDescription myTransformedCluster = null;

	/**
	 * CIM Client to acess the meta data.
	 */
	private WBEMClient myCIMClient = null;

	/**
	 * Map with references of major elements like
	 * SAP_Solution, SAP_ApplicationComponent, ...
	 */
	private final HashMap<CIMReference, CIMInstance> myElementInstances = new HashMap<CIMReference, CIMInstance>();

	/**
	 * Map with association references of major elements like
	 * SAP_SoftwareElementOnApplicationSystem, 
	 * SAP_InstalledProductOnApplicationSystem of type,
	 * SAP_InstalledSupportPackageSoftwareComponent.
	 */
	private final HashMap<CIMReference, CIMInstance> myElementAssociations =
		new HashMap<CIMReference, CIMInstance>();

	/**
	 * Map with dependancies of major elements.
	 * Key: dependent element (like SAP_InstalledProductOnApplicationSystem)
	 * Value: independent element (like SAP_ApplicationSystem)
	 */
	private final HashMap<CIMReference, CIMReference> myElementDependencies =
		new HashMap<CIMReference, CIMReference>();

	/**
	 * Map with SAP_InstalledSupportPackageSoftwareComponent relationships
	 * Key: ISP object
	 * Value: Installed SAP_SoftwareComponent
	 */
	private final HashMap<CIMReference, CIMReference> myElementRelationISPtoISC =
		new HashMap<CIMReference, CIMReference>();

	/**
	 * Map with all transformed references
	 * Key: 		original reference
	 * Value: 	transformed reference
	 */
	private final HashMap<CIMReference, CIMReference> myElementRenames =
		new HashMap<CIMReference, CIMReference>();

	/**
	 * Array of all references which have to be renamed recursively
	 */
	private final ArrayList<HashMap<CIMReference, CIMReference>> myRecursiveAssociationRenamesList =
		new ArrayList<HashMap<CIMReference, CIMReference>>();

	/**
	 * List with all replaced properties <br>
	 */
	ArrayList<PropertyTransformation> myPropertyTransformations =
		new ArrayList<PropertyTransformation>();

	/**
	 * Minimum length of search string which is used to filter in transform
	 */
	private int minSearchStringLength = 3;

	/**
	 * Flag whether to exit on missing source instance or reference
	 * for calculation of derived properties like 
	 * SAP_KeyElement.KeyElementFingerprint
	 */
	private boolean exitOnMissingSourceForDerivedProperties = true;

	/**
	 * Constructor with a parsed cluster.
	 * The map of elements will be empty, contents is duplicated in the transformed elements.
	 * @param originalCluster parsed cluster to be transformed
	 * @param originalClient block CIM Client to retrieve class meta data
	 */
	public ClusterTransformer(
		ClusterDescription originalCluster,
		WBEMClient originalClient) {

		// Only the cluster is checked for null; the client is used unchecked for every class
		// lookup during transform.
		if (originalCluster == null) {
			throw new CIMMissingAttributeException(
				"Programming error: {0} must not be null for {1}",
				new Object[] {
					"originalCluster",
					ClusterTransformer.class.getName()});
		}
		// The original cluster is read later only for its cluster definition, which seeds each
		// newly built result cluster.
		myOriginalCluster = originalCluster;
		// The first transform call works on this clone rather than on originalCluster itself.
		myTransformedCluster = originalCluster.clone();
		myCIMClient = originalClient;
	}

	/**
	 * Clears all per-run state so that a second transform call does not mix its classifications,
	 * renames or recorded property changes with those of the previous call.
	 */
	private void refreshElementMaps() {
		myElementAssociations.clear();
		myElementDependencies.clear();
		myElementInstances.clear();
		myElementRelationISPtoISC.clear();
		myElementRenames.clear();
		myRecursiveAssociationRenamesList.clear();
		myPropertyTransformations.clear();
	}

	/**
	 * Transform the cluster elements by replacing occurences of searchString with replaceString.
	 * @param searchString String to be replaced in contents
	 * @param replaceString String to replace occurences with
	 */
	public void transform(String searchString, String replaceString)
		throws CIMException {

		// Both strings must be non-null because they go straight into String.replaceAll for every
		// key, property and array value.
		if (searchString == null) {
			throw new CIMException(
				"Invalid call of transform method: search string undefined",
				null);
		}

		if (replaceString == null) {
			throw new CIMException(
				"Invalid call of transform method: replace string undefined",
				null);
		}

		// With the default minimum of 3, a search string such as "ab" (length 2) is rejected
		// before any state is touched.
		if (searchString.length() < minSearchStringLength) {
			throw new CIMException(
				"Invalid parameter for transform method: search string length ({0}) too short, minimum length is {1}",
				new Object[] {
					new Integer(searchString.length()),
					new Integer(minSearchStringLength)});
		}

		// Each call starts from the latest result, so two calls chain: the second one transforms
		// the output of the first, not the original cluster.
		final ClusterDescription theStartCluster = myTransformedCluster;

		// initialize local variables of transformed cluster
		final CIMReference theStartReference =
			theStartCluster.getMyStartReference();
		// The start reference is required because the new cluster is initialised with it and the
		// start element is transformed first.
		if (theStartReference == null) {
			throw new CIMException(
				"Unable to transform a cluster without a defined start reference: {0}",
				new Object[] { theStartCluster });
		}

		final CIMInstance theStartInstance =
			theStartCluster.findInnerSpaceClusterInstance(theStartReference);
		if (theStartInstance == null) {
			throw new CIMException(
				"Unable to transform a cluster without a defined start instance: {0}",
				new Object[] { theStartCluster });
		}

		// The result is built in a fresh cluster from the original's definition, leaving the
		// current result unchanged until every stage has succeeded.
		final ClusterDescription theTransformedCluster =
			new ClusterDescription(
				myOriginalCluster.getMyClusterDefinition());
		// Seeds the new cluster with the untransformed start pair; transformAllInstances
		// re-initialises it if the start reference gets renamed.
		theTransformedCluster.init(theStartReference, theStartInstance);

		// The maps are cleared only after validation, but a later exception leaves them partly
		// filled while myTransformedCluster still holds the previous result.
		refreshElementMaps();

		if (logger.isLogging(Level.DEBUG)) {

			logger.debug(
				"Starting cluster transformation for {0}.",
				new Object[] { theStartCluster });
		}

		// The order matters. Classification fills myElementDependencies, which the instance stage
		// needs for derived properties. The instance stage fills myElementRenames, which the
		// association stage reads to rewire references.
		collectTransformedKindsOfClusterElements(theStartCluster);
		transformAllInstances(
			theStartCluster,
			theTransformedCluster,
			searchString,
			replaceString);
		// Must follow transformAllInstances: association renaming only reacts to element renames
		// already recorded in myElementRenames.
		transformAllAssociations(theStartCluster, theTransformedCluster);

		// replace this.transformedCluster no earlier to ensure
		// that the transformation results remain unchanged in case of error
		myTransformedCluster = theTransformedCluster;

		if (logger.isLogging(Level.DEBUG)) {

			logger.debug(
				"Cluster transformation result is {0}.",
				new Object[] { theTransformedCluster });
		}
	}

	/**
	 * Method to rename all associations after myElementRenames has been filled.
	 * Associations are renamed recursevly by an array of rename maps.
	 * At the beginning the first rename map (one of them is associated with 
	 * every recusion step) is filled with all transofrmed associations. Then a new
	 * renaming is done as part of the renaming of the previous recursion step.
	 * Renaming stops either if 
	 * - no usable renamings have been done for a recursion step and it is assumed
	 *   that there will no further renamings (if a dependent transformation was
	 *   skipped then a dependent association may be dropped and the further
	 *   rename process my be stopped)
	 * - the recusion step limit is reached
	 */
	private void transformAllAssociations(
		final ClusterDescription theStartCluster,
		final ClusterDescription theTransformedCluster)
		throws CIMException {

		// transform all associations and store renames
		HashMap<CIMReference, CIMReference> firstAssocRenameMap =
			new HashMap<CIMReference, CIMReference>();
		// The inner space and the border area share one rename map, so that after both calls it
		// holds every association renamed in this first pass.
		transformAssociationsInSpaceMap(
			theStartCluster,
			theTransformedCluster,
			true,
			myElementRenames,
			firstAssocRenameMap);
		transformAssociationsInSpaceMap(
			theStartCluster,
			theTransformedCluster,
			false,
			myElementRenames,
			firstAssocRenameMap);
		// This map becomes the first entry of the rename chain that
		// transformAssociationsInSpaceMap follows to find each association's current name.
		myRecursiveAssociationRenamesList.add(firstAssocRenameMap);

		// recursive renaming of all associations 
		// based upon changed references in associations
		// renaming will stop with no further renamings or after reaching recursion limit
		HashMap<CIMReference, CIMReference> currentAssocRenameMap =
			firstAssocRenameMap;
		// Each pass feeds the association renames of the previous pass back in as the rename map.
		// Example: association B references association A; pass zero renames A to A' because one
		// of A's ends was renamed, and pass one then renames B, because B's key pointed at A.
		for (int i = 0; i < MAX_ASSOC_RECURSION_DEPTH; i++) {

			// transform all associations and store renames
			HashMap<CIMReference, CIMReference> nextAssocRenameMap =
				new HashMap<CIMReference, CIMReference>();
			transformAssociationsInSpaceMap(
				theStartCluster,
				theTransformedCluster,
				true,
				currentAssocRenameMap,
				nextAssocRenameMap);
			transformAssociationsInSpaceMap(
				theStartCluster,
				theTransformedCluster,
				false,
				currentAssocRenameMap,
				nextAssocRenameMap);

			// check for further renamings
			if (nextAssocRenameMap.isEmpty()) {
				// An empty map means no association changed in this pass, so later passes would
				// change nothing either.
				break;
			}

			// store renames for the next recursion step
			currentAssocRenameMap = nextAssocRenameMap;
			// The map is appended only when it is non-empty, so every entry in the chain holds at
			// least one rename.
			myRecursiveAssociationRenamesList.add(nextAssocRenameMap);
		}
	}

	/**
	 * Scans one area of the start cluster for association instances, finds each one's current name
	 * in the transformed cluster, rewrites its reference ends with pastRenameMap, and records each
	 * real rename in currRenameMap.
	 */
	private void transformAssociationsInSpaceMap(
		final ClusterDescription theStartCluster,
		final ClusterDescription theTransformedCluster,
		boolean transformInnerSpace,
		HashMap<CIMReference, CIMReference> pastRenameMap,
		HashMap<CIMReference, CIMReference> currRenameMap)
		throws CIMException {

		// Iterates the start cluster because its keys are the original names; the transformed
		// cluster is only queried through the rename chain.
		final HashMap<CIMReference, CIMInstance> theStartMap =
			transformInnerSpace
				? theStartCluster.getMyInnerSpaceMap()
				: theStartCluster.getMyBorderAreaMap();

		final Iterator<Map.Entry<CIMReference, CIMInstance>> interIter =
			theStartMap.entrySet().iterator();
		while (interIter.hasNext()) {

			Map.Entry<CIMReference, CIMInstance> nextSpaceMapEntry =
				interIter.next();

			// look for association instances only
			CIMReference nextOriginalRef =
				nextSpaceMapEntry.getKey();
			// Plain elements were already placed in the transformed cluster by the instance stage;
			// only associations need their ends rewired.
			if (!nextOriginalRef.isAssociationInstance()) {
				continue;
			}

			// if association was renamed once or several times before
			// then find the renamed association
			CIMReference nextCurrentRef = nextOriginalRef;
			// Follows the chain from earlier passes until a map has no entry. Example: with maps
			// {A→A'} and {A'→A''} the reference A resolves to A''. The walk stops at the first map
			// that lacks the current name.
			Iterator<HashMap<CIMReference, CIMReference>> recurIter =
				myRecursiveAssociationRenamesList.iterator();
			while (recurIter.hasNext()) {

				HashMap<CIMReference, CIMReference> nextRecursiveRenameMap =
					recurIter.next();
				nextOriginalRef = nextRecursiveRenameMap.get(nextCurrentRef);
				if (nextOriginalRef == null) {
					break;
				}
				nextCurrentRef = nextOriginalRef;
			}

			// transform the association based on the transformed method
			// and store renaming in next rename map
			CIMInstance nextInst =
				theTransformedCluster.findClusterInstance(nextCurrentRef);
			// Every association key of the start cluster was added to the transformed cluster
			// under the name reached by the chain. A miss means the maps and the cluster disagree,
			// so the run aborts.
			if (nextInst == null) {
				// internal error
				throw new CIMException(
					"Internal error: association {0} not found in transformed cluster",
					new Object[] { nextCurrentRef });
			}

			CIMClass nextClass =
				myCIMClient.getClass(
					nextCurrentRef.getClassName(),
					false,
					true,
					true,
					null);
			CIMReference transformedAssocRef =
				transformAssociationReference(nextCurrentRef, pastRenameMap);
			// Skipping unchanged associations keeps currRenameMap limited to real renames, which
			// is what lets transformAllAssociations stop when a pass produces none.
			if (transformedAssocRef.equals(nextCurrentRef)) {
				// no useful renaming done for this association
				continue;
			}
			// The instance's reference properties are rewritten with the same map as the key, so
			// the key and the body of the association point at the same renamed ends.
			CIMInstance transformedAssocInst =
				transformAssociationInstance(nextInst, nextClass, pastRenameMap);
			if (transformInnerSpace) {
				theTransformedCluster.exchangeInnerSpaceElement(
					nextCurrentRef,
					transformedAssocRef,
					transformedAssocInst);
			} else {
				theTransformedCluster.exchangeBorderAreaElement(
					nextCurrentRef,
					transformedAssocRef,
					transformedAssocInst);
			}
			// Keyed by the name the association had before this pass, which is the name the next
			// pass's chain walk reaches.
			currRenameMap.put(nextCurrentRef, transformedAssocRef);
		}
	}

	/**
	 * Transforms all non-start and start elements in two stages: prepare computes plain
	 * transformed references and instances for every element as derivation sources, then the final
	 * pass derives dependent properties from them and stores the results.
	 */
	private void transformAllInstances(
		final ClusterDescription theStartCluster,
		final ClusterDescription theTransformedCluster,
		String searchString,
		String replaceString)
		throws CIMException {

		// transform start element
		final CIMReference startReference = theStartCluster.getMyStartReference();
		// The class definition provides the MaxLen qualifiers used to truncate replaced key
		// values.
		CIMClass startClass =
			myCIMClient.getClass(
				startReference.getClassName(),
				false,
				true,
				true,
				null);
		HashMap<CIMReference, CIMReference> derivedPropertiesSourceRefMap =
			new HashMap<CIMReference, CIMReference>();
		HashMap<CIMReference, CIMInstance> derivedPropertiesSourceInstMap =
			new HashMap<CIMReference, CIMInstance>();
		// Both source maps are still empty here. If the start element has a recorded dependency
		// and a derived key, this throws when exitOnMissingSourceForDerivedProperties is set;
		// otherwise the old key value is kept.
		CIMReference transformedStartReference =
			transformAndDeriveReference(
				startReference,
				startClass,
				searchString,
				replaceString,
				derivedPropertiesSourceRefMap,
				derivedPropertiesSourceInstMap);
		// Re-initialises with the renamed start reference, paired with the start cluster's
		// instance; the inner-space pass later adds the transformed instance under that name.
		if (!transformedStartReference.equals(startReference)) {
			CIMInstance startInstance =
				theStartCluster.findInnerSpaceClusterInstance(startReference);
			theTransformedCluster.init(transformedStartReference, startInstance);
		}

		// prepare transform of all instances: collect originally and transformed references
		prepareTransformInstancesInSpaceMap(
			theStartCluster,
			true,
			searchString,
			replaceString,
			derivedPropertiesSourceRefMap,
			derivedPropertiesSourceInstMap);
		// The border area is also collected, because a dependent element's source, for example its
		// system, may sit there rather than in the inner space.
		prepareTransformInstancesInSpaceMap(
			theStartCluster,
			false,
			searchString,
			replaceString,
			derivedPropertiesSourceRefMap,
			derivedPropertiesSourceInstMap);

		// transform all instances with derived properties based on information collected
		transformInstancesInSpaceMap(
			theStartCluster,
			theTransformedCluster,
			true,
			searchString,
			replaceString,
			derivedPropertiesSourceRefMap,
			derivedPropertiesSourceInstMap);
		// The final pass runs only after both areas have been prepared, so a derived value can use
		// a source from either area.
		transformInstancesInSpaceMap(
			theStartCluster,
			theTransformedCluster,
			false,
			searchString,
			replaceString,
			derivedPropertiesSourceRefMap,
			derivedPropertiesSourceInstMap);
	}

	/**
	 * Fills the two source maps, keyed by original reference, with each element's transformed
	 * reference and transformed instance. Derived properties are not computed here, because the
	 * public transform methods pass no source maps.
	 */
	private void prepareTransformInstancesInSpaceMap(
		final ClusterDescription theStartCluster,
		boolean transformInnerSpace,
		String searchString,
		String replaceString,
		HashMap<CIMReference, CIMReference> derivedPropertiesSourceRefMap,
		HashMap<CIMReference, CIMInstance> derivedPropertiesSourceInstMap)
		throws CIMException {

		final HashMap<CIMReference, CIMInstance> theTransformedMap =
			transformInnerSpace
				? theStartCluster.getMyInnerSpaceMap()
				: theStartCluster.getMyBorderAreaMap();

		final Iterator<Map.Entry<CIMReference, CIMInstance>> thatInterIter =
			theTransformedMap.entrySet().iterator();
		while (thatInterIter.hasNext()) {

			Map.Entry<CIMReference, CIMInstance> nextSpaceMapEntry =
				thatInterIter.next();

			CIMClass nextClass =
				myCIMClient.getClass(
					nextSpaceMapEntry.getKey().getClassName(),
					false,
					true,
					true,
					null);

			// collect all originally and transformed references
			CIMReference nextTransformedReference =
				transformReference(
					nextSpaceMapEntry.getKey(),
					nextClass,
					searchString,
					replaceString);
			// The value may be null if transformReference swallowed a CIMException; the final pass
			// then treats that source as missing.
			derivedPropertiesSourceRefMap.put(
				nextSpaceMapEntry.getKey(),
				nextTransformedReference);

			// transformInstance records every changed property, and the final pass records the
			// same changes again. Dropping everything added since recordedCount keeps each change
			// recorded once.
			int recordedCount = myPropertyTransformations.size();
			CIMInstance nextTransformedInstance =
				transformInstance(
					nextSpaceMapEntry.getValue(),
					nextClass,
					searchString,
					replaceString);
			myPropertyTransformations
				.subList(recordedCount, myPropertyTransformations.size())
				.clear();
			derivedPropertiesSourceInstMap.put(
				nextSpaceMapEntry.getKey(),
				nextTransformedInstance);
		}
	}

	/**
	 * Final pass: derives each element's reference and instance from the source maps, adds them to
	 * the result cluster, and records renames of plain elements for the association stage.
	 */
	private void transformInstancesInSpaceMap(
		final ClusterDescription theStartCluster,
		final ClusterDescription theTransformedCluster,
		boolean transformInnerSpace,
		String searchString,
		String replaceString,
		HashMap<CIMReference, CIMReference> derivedPropertiesSourceRefMap,
		HashMap<CIMReference, CIMInstance> derivedPropertiesSourceMap)
		throws CIMException {

		final HashMap<CIMReference, CIMInstance> theTransformedMap =
			transformInnerSpace
				? theStartCluster.getMyInnerSpaceMap()
				: theStartCluster.getMyBorderAreaMap();

		final Iterator<Map.Entry<CIMReference, CIMInstance>> thatInterIter =
			theTransformedMap.entrySet().iterator();
		while (thatInterIter.hasNext()) {

			Map.Entry<CIMReference, CIMInstance> nextSpaceMapEntry =
				thatInterIter.next();

			CIMClass nextClass =
				myCIMClient.getClass(
					nextSpaceMapEntry.getKey().getClassName(),
					false,
					true,
					true,
					null);

			// Derived key properties such as KeyElementFingerprint are computed from the
			// transformed source element, so a dependent element's key follows its system's new
			// name.
			CIMReference nextTransformedReference =
				transformAndDeriveReference(
					nextSpaceMapEntry.getKey(),
					nextClass,
					searchString,
					replaceString,
					derivedPropertiesSourceRefMap,
					derivedPropertiesSourceMap);

			CIMInstance nextTransformedInstance =
				transformAndDeriveInstance(
					nextSpaceMapEntry.getKey(),
					nextSpaceMapEntry.getValue(),
					nextClass,
					searchString,
					replaceString,
					derivedPropertiesSourceRefMap,
					derivedPropertiesSourceMap);

			// store transformed reference instance pair
			if (transformInnerSpace) {
				// The pair goes into the same area of the result cluster that it came from in the
				// start cluster.
				theTransformedCluster.addInnerSpaceElement(
					nextTransformedReference,
					nextTransformedInstance);
			} else {
				theTransformedCluster.addBorderAreaElement(
					nextTransformedReference,
					nextTransformedInstance);
			}

			// Only plain elements are recorded. Associations are renamed by the association stage,
			// which reads this map to rewrite reference ends.
			if (!nextTransformedReference.isAssociationInstance()) {

				// Only real renames are stored, so transformAssociationReference leaves untouched
				// any end whose element kept its name.
				if (!nextTransformedReference.equals(nextSpaceMapEntry.getKey())) {
					// element was renamed, store the previous and new reference
					myElementRenames.put(
						nextSpaceMapEntry.getKey(),
						nextTransformedReference);
				}
			}
		}

	}

	/**
	 * collect all elements and associations of the cluster
	 * together with the dependencies between dependent and independent elements
	 */
	private void collectTransformedKindsOfClusterElements(ClusterDescription theStartCluster)
		throws CIMException {

		// Every entry of both areas is classified before any dependencies are resolved below.
		Iterator<Map.Entry<CIMReference, CIMInstance>> interIter =
			theStartCluster.getMyInnerSpaceMap().entrySet().iterator();
		while (interIter.hasNext()) {

			Map.Entry<CIMReference, CIMInstance> innerSpaceMapEntry =
				interIter.next();
			collectTransformedKindsOfEntry(innerSpaceMapEntry);
		}

		// Classification must cover the border area before the support-package step, because an
		// installed component's system link may be recorded from an association there.
		interIter = theStartCluster.getMyBorderAreaMap().entrySet().iterator();
		while (interIter.hasNext()) {

			Map.Entry<CIMReference, CIMInstance> borderAreaMapEntry =
				interIter.next();
			collectTransformedKindsOfEntry(borderAreaMapEntry);
		}

		// transfer SP ~ SC relations to SP ~ system dependencies for easier transformation
		Iterator<Map.Entry<CIMReference, CIMReference>> sCDepIter =
			myElementRelationISPtoISC.entrySet().iterator();
		// Turns support package → software component links into support package → system
		// dependencies. Example: package P → component C, with C depending on system S, yields P →
		// S.
		while (sCDepIter.hasNext()) {

			Map.Entry<CIMReference, CIMReference> relISPtoISCMapEntry =
				sCDepIter.next();
			CIMReference systemRef =
				myElementDependencies.get(relISPtoISCMapEntry.getValue());
			// Without a system for the component, the package gets no dependency, so its derived
			// properties are transformed like ordinary strings.
			if (systemRef != null) {

				myElementDependencies.put(relISPtoISCMapEntry.getKey(), systemRef);

			} else if (logger.isLogging(Level.DEBUG)) {

				logger.debug(
					"Cluster contains installed SP {0}, but not the related installed SC {1}.",
					new Object[] {
						relISPtoISCMapEntry.getKey(),
						relISPtoISCMapEntry.getValue()});
			}
		}
	}

	/**
	 * Sorts one entry into myElementAssociations or myElementInstances. For associations it
	 * records dependencies; each of the four tests runs independently, so one association can add
	 * more than one entry.
	 */
	private void collectTransformedKindsOfEntry(Map.Entry<CIMReference, CIMInstance> anElemMapEntry)
		throws CIMException {

		CIMReference entryKey = anElemMapEntry.getKey();
		CIMInstance entryValue = anElemMapEntry.getValue();

		if (entryKey.isAssociationInstance()) {

			myElementAssociations.put(entryKey, entryValue);
			if (checkSystemSoftwareAssociation(entryKey)) {

				addSystemSoftwareDependency(entryKey);
			}
			if (checkSystemProductAssociation(entryKey)) {

				addSystemProductDependency(entryKey);
			}
			if (checkSPSCAssociation(entryKey)) {

				addInstalledSPtoSCRelation(entryKey);
			}
			if (checkSystemSuppliedElementsAssociation(entryKey)) {

				addSystemCollectionDependency(entryKey);
			}
		} else {

			myElementInstances.put(entryKey, entryValue);
		}
	}

	/**
	 * The Antecedent end is taken as the installed component and the Dependent end as the support
	 * package, and the map is keyed by the package. The relation is skipped, with a debug message,
	 * when either end is missing.
	 */
	private void addInstalledSPtoSCRelation(CIMReference entryKey) {

		CIMReference scEnd =
			entryKey.getReference(SLDElementNames.ROLE_Antecedent);
		CIMReference spEnd =
			entryKey.getReference(SLDElementNames.ROLE_Dependent);

		if (scEnd == null) {

			if (logger.isLogging(Level.DEBUG)) {

				logger.debug(
					"No Antecedent role in ISC ~ ISP association {0}.",
					new Object[] { entryKey });
			}
		} else if (spEnd == null) {

			if (logger.isLogging(Level.DEBUG)) {

				logger.debug(
					"No Dependent role in ISC ~ ISP association {0}.",
					new Object[] { entryKey });
			}
		} else {

			myElementRelationISPtoISC.put(spEnd, scEnd);
		}
	}

	/**
	 * Records the dependent collection as depending on the antecedent system; an association
	 * lacking either role is ignored apart from debug logging.
	 */
	private void addSystemCollectionDependency(CIMReference entryKey) {

		CIMReference systemEnd =
			entryKey.getReference(SLDElementNames.ROLE_Antecedent);
		CIMReference collectionEnd =
			entryKey.getReference(SLDElementNames.ROLE_Dependent);

		if (systemEnd == null) {

			if (logger.isLogging(Level.DEBUG)) {

				logger.debug(
					"No Antecedent role in System ~ Data Supplier Collection association {0}.",
					new Object[] { entryKey });
			}
		} else if (collectionEnd == null) {

			if (logger.isLogging(Level.DEBUG)) {

				logger.debug(
					"No Dependent role in System ~ Data Supplier Collection association {0}.",
					new Object[] { entryKey });
			}
		} else {

			myElementDependencies.put(collectionEnd, systemEnd);
		}
	}

	/**
	 * Records the product end as depending on the system end, so the product's derived properties
	 * are later computed from the transformed system.
	 */
	private void addSystemProductDependency(CIMReference entryKey) {

		CIMReference systemEnd =
			entryKey.getReference(SLDElementNames.ROLE_System);
		CIMReference productEnd =
			entryKey.getReference(SLDElementNames.ROLE_Product);

		if (systemEnd == null) {

			if (logger.isLogging(Level.DEBUG)) {

				logger.debug(
					"No System role in System ~ Product association {0}.",
					new Object[] { entryKey });
			}
		} else if (productEnd == null) {

			if (logger.isLogging(Level.DEBUG)) {

				logger.debug(
					"No Product role in System ~ Product association {0}.",
					new Object[] { entryKey });
			}
		} else {

			myElementDependencies.put(productEnd, systemEnd);
		}
	}

	/**
	 * Records the software end as depending on the system end. If a software element appears in
	 * several such associations, the last one processed wins.
	 */
	private void addSystemSoftwareDependency(CIMReference entryKey) {

		CIMReference systemEnd =
			entryKey.getReference(SLDElementNames.ROLE_System);
		CIMReference softwareEnd =
			entryKey.getReference(SLDElementNames.ROLE_Software);

		if (systemEnd == null) {

			if (logger.isLogging(Level.DEBUG)) {

				logger.debug(
					"No System role in System ~ Software association {0}.",
					new Object[] { entryKey });
			}
		} else if (softwareEnd == null) {

			if (logger.isLogging(Level.DEBUG)) {

				logger.debug(
					"No Software role in System ~ Software association {0}.",
					new Object[] { entryKey });
			}
		} else {

			myElementDependencies.put(softwareEnd, systemEnd);
		}
	}

	/**
	 * Unlike the other checks, this one queries the client for superclass names, so it matches any
	 * class whose reported superclasses include either name, at the cost of one client call per
	 * association.
	 */
	private boolean checkSystemSoftwareAssociation(CIMReference aRef)
		throws CIMException {

		ElementName refClassName = aRef.getClassName();
		CIMElementList<ElementName> refSuperClassNameList =
			myCIMClient.getSuperclassNames(refClassName);
		if (refSuperClassNameList
			.contains(SLDElementNames.C_SAP_SoftwareElementOnApplicationSystem)) {
			return true;
		}
		if (refSuperClassNameList.contains(SLDElementNames.C_CIM_InstalledSoftwareElement)) {

			return true;
		}

		return false;
	}

	/**
	 * An exact class-name match, so subclasses of this association are not recognised.
	 */
	private boolean checkSystemProductAssociation(CIMReference aRef) {

		return SLDElementNames
			.C_SAP_InstalledProductOnApplicationSystem
			.equals(aRef.getClassName());
	}

	/**
	 * An exact match on the supplied-key-element association class.
	 */
	private boolean checkSystemSuppliedElementsAssociation(CIMReference aRef) {

		return SLDElementNames.C_SAP_SuppliedKeyElement.equals(aRef.getClassName());
	}

	/**
	 * An exact match on the support package to software component association class.
	 */
	private boolean checkSPSCAssociation(CIMReference aRef) {

		return SLDElementNames
			.C_SAP_InstalledSupportPackageSoftwareComponent
			.equals(aRef.getClassName());
	}

	/**
	 * Calculate the value of a derived property from the key fingerprint
	 * of the independent (source) element.
	 */
	private String calculateDependentValue(CIMReference anteRef, CIMInstance anteInst) {

		// The source here is the transformed reference and instance from the prepare pass, so the
		// fingerprint reflects the replaced names.
		return SAPModelUtil.instanceKeyFingerprint(anteRef, anteInst);
	}

	/**
	 * Check the property name whether it is a derived attribute of SystemSuppliedElements
	 * that has to be calculated by the instance replaced.
	 */
	private boolean isDependentProperty(ElementName propertyName) {

		// Only these three property names are derived, and only for elements with a recorded
		// dependency; in any other element they are transformed by plain string replacement.
		if (SLDElementNames.P_SoftwareElementID.equals(propertyName)) {

			return true;
		}
		if (SLDElementNames.P_CollectionID.equals(propertyName)) {

			return true;
		}
		if (SLDElementNames.P_KeyElementFingerprint.equals(propertyName)) {

			return true;
		}

		return false;
	}

	/**
	 * Public entry without source maps: derived keys of dependent references keep their value. A
	 * CIMException is logged at debug level and yields null instead of propagating.
	 */
	public CIMReference transformReference(
		CIMReference aReference,
		CIMClass aClass,
		String searchString,
		String replaceString) {

		CIMReference result = null;

		try {

			result =
				transformAndDeriveReference(
					aReference,
					aClass,
					searchString,
					replaceString,
					null,
					null);

		} catch (CIMException ce) {

			if (logger.isLogging(Level.DEBUG)) {

				logger.debug(
					"Reference transformation failed for {0}.",
					new Object[] { aReference },
					ce);
			}
		}

		return result;
	}

	/**
	 * Builds a copy of the reference whose string keys have the pattern replaced, or are
	 * recomputed as fingerprints when they are derived properties of a dependent element. Replaced
	 * values are truncated to the class's MaxLen qualifier.
	 */
	private CIMReference transformAndDeriveReference(
		CIMReference aReference,
		CIMClass aClass,
		String searchString,
		String replaceString,
		Map<CIMReference, CIMReference> sourceRefMap,
		Map<CIMReference, CIMInstance> sourceInstMap)
		throws CIMException {

		if (aReference == null) {
			return null;
		}

		// Changes go to the clone while keys are read from the unchanged original, so the input
		// reference is left untouched.
		CIMReference result = (CIMReference) aReference.clone();
		// The lookup uses the given reference, so only references that are keys of the start
		// cluster can match a dependency.
		CIMReference theOriginalSourceReference =
			myElementDependencies.get(aReference);

		Iterator<CIMKey> keyIter = aReference.iterateKeys();
		while (keyIter.hasNext()) {

			CIMKey nextKey = keyIter.next();

			ElementName keyName = nextKey.getElementName();
			String keyValue = nextKey.getValue();
			// A key without a value is left out of both replacement and derivation.
			if (keyValue == null) {
				continue;
			}

			// Only string keys are rewritten here; keys that hold references are rewired later by
			// transformAssociationReference.
			if (CIMKeyType.STRING == nextKey.getKeyType()) {

				if ((theOriginalSourceReference != null)
					&& (isDependentProperty(keyName))) {

					// The public transformReference passes null maps, so the derived key keeps its
					// current value instead of being recomputed.
					if ((sourceRefMap == null) || (sourceInstMap == null)) {
						continue;
					}

					CIMReference sourceRef =
						sourceRefMap.get(theOriginalSourceReference);
					CIMInstance sourceInst =
						sourceInstMap.get(theOriginalSourceReference);
					// A source with a null transformed reference, because transformReference
					// failed, counts as missing as well.
					if ((sourceInst == null) || (sourceRef == null)) {

						if (exitOnMissingSourceForDerivedProperties) {

							throw new CIMException(
								"No source instance found for derived property {0} in reference {1}",
								new Object[] { keyName, aReference });
						}
						if (logger.isLogging(Level.DEBUG)) {

							logger.debug(
								"Cluster contains dependent reference {0}, but no source instance to calculate the derived property {1}.",
								new Object[] { aReference, keyName });
						}
						continue;
					}

					String calculatedKeyValue =
						calculateDependentValue(sourceRef, sourceInst);
					result.setValue(keyName, calculatedKeyValue);

				} else {

					// replaceAll treats searchString as a regular expression and gives $ and
					// backslash in replaceString their group and escape meaning.
					String transformedKeyValue = keyValue.replaceAll(searchString, replaceString);
					result.setValue(keyName, transformedKeyValue);

					// The length limit comes from the class property of the same name; without the
					// property or its MaxLen qualifier the replaced value stays untruncated.
					CIMProperty nextKeyProperty = aClass.getProperty(keyName);
					if (nextKeyProperty == null) {
						continue;
					}
					CIMQualifier nextMaxLenQualifier =
						nextKeyProperty.getQualifier(SLDElementNames.Q_MaxLen);
					if (nextMaxLenQualifier == null) {
						continue;
					}
					String nextMaxLenValue = nextMaxLenQualifier.getValue();
					if (nextMaxLenValue == null) {
						continue;
					}

					// Example: replacing "HOST" with "SERVERNAME" turns "HOST01" into
					// "SERVERNAME01" (12 characters); with MaxLen 10 it is cut to "SERVERNAME".
					// The cast only runs when nextMaxlen is below an int string length.
					long nextMaxlen =
						CIM_Util.parseCIMLong(nextMaxLenValue, Long.MAX_VALUE);
					if (transformedKeyValue.length() > nextMaxlen) {

						result.setValue(
							keyName,
							transformedKeyValue.substring(0, (int) nextMaxlen));
					}
				}
			}
		}

		return result;
	}

	/**
	 * Public entry with no reference and no source maps: no dependency is looked up, so even
	 * derived properties get plain replacement. Changed properties are still appended to
	 * myPropertyTransformations, and a CIMException yields null.
	 */
	public CIMInstance transformInstance(
		CIMInstance anInstance,
		CIMClass aClass,
		String searchString,
		String replaceString) {

		CIMInstance result = null;

		try {

			result =
				transformAndDeriveInstance(
					null,
					anInstance,
					aClass,
					searchString,
					replaceString,
					null,
					null);

		} catch (CIMException ce) {

			if (logger.isLogging(Level.DEBUG)) {

				logger.debug(
					"Instance transformation failed for {0}.",
					new Object[] { anInstance },
					ce);
			}
		}

		return result;
	}

	/**
	 * Copies the instance, replaces the pattern in its scalar and array properties declared by the
	 * class, and recomputes derived properties of dependent elements from their transformed
	 * source. Reference properties are not changed here.
	 */
	private CIMInstance transformAndDeriveInstance(
		CIMReference aReference,
		CIMInstance anInstance,
		CIMClass aClass,
		String searchString,
		String replaceString,
		Map<CIMReference, CIMReference> sourceRefMap,
		Map<CIMReference, CIMInstance> sourceInstMap)
		throws CIMException {

		if (anInstance == null) {
			return null;
		}

		// The clone is edited while the original is kept for comparison, which is how changed
		// values are detected for myPropertyTransformations.
		CIMInstance result = (CIMInstance) anInstance.clone();
		CIMReference theOriginalSourceReference = null;
		// A null reference, as passed by transformInstance, means no dependency is used.
		if (aReference != null) {
			theOriginalSourceReference =
				myElementDependencies.get(aReference);
		}

		Iterator<CIMBaseProperty> propiter;

		// Iterates the class definition, not the instance, so properties the class does not
		// declare are copied unchanged.
		propiter = aClass.iterateProperties(Kind.PROPERTY);
		while (propiter.hasNext()) {

			CIMProperty nextClassProperty = (CIMProperty) propiter.next();
			ElementName nextPropertyName =
				nextClassProperty.getElementName();
			CIMProperty nextProperty = result.getProperty(nextPropertyName);
			CIMProperty nextOrgProperty = anInstance.getProperty(nextPropertyName);
			// A property missing or empty in either the copy or the original is skipped, so no
			// change is recorded against a null value.
			if ((nextProperty == null) || (nextProperty.getValue() == null)) {
				continue;
			}
			if ((nextOrgProperty == null) || (nextOrgProperty.getValue() == null)) {
				continue;
			}

			// Same derivation rule as for reference keys: one of the three derived names, on an
			// element that has a recorded source.
			if ((theOriginalSourceReference != null)
				&& (isDependentProperty(nextPropertyName))) {

				if ((sourceRefMap == null) || (sourceInstMap == null)) {
					continue;
				}

				CIMReference sourceRef =
					sourceRefMap.get(theOriginalSourceReference);
				CIMInstance sourceInst =
					sourceInstMap.get(theOriginalSourceReference);
				if ((sourceInst == null) || (sourceRef == null)) {

					if (exitOnMissingSourceForDerivedProperties) {

						throw new CIMException(
							"No source instance found for derived property {0} in instance {1}",
							new Object[] { nextPropertyName, anInstance });
					}
					if (logger.isLogging(Level.DEBUG)) {

						logger.debug(
							"Cluster contains dependent instance {0}, but no source instance to calculate the derived property {1}.",
							new Object[] { anInstance, nextPropertyName });
					}
					continue;
				}

				String calculatedPropertyValue =
					calculateDependentValue(sourceRef, sourceInst);
				// The fingerprint replaces the value outright; it is not recorded in
				// myPropertyTransformations.
				nextProperty.setValue(calculatedPropertyValue);

			} else {

				// Mutates the cloned property in place, including the MaxLen truncation.
				transformProperty(nextProperty, nextClassProperty, searchString, replaceString);

				// store changed property values
				if (!nextProperty.getValue().equals(nextOrgProperty.getValue())) {
					// Keeps the original property object and the edited copy, so callers can see
					// old and new values side by side.
					myPropertyTransformations.add(
						new PropertyTransformation(nextOrgProperty, nextProperty, aClass));
				}
			}
		}

		// Array properties are transformed element by element, but they get no derivation and are
		// not recorded as property transformations.
		Iterator<CIMBaseProperty> arrayiter = aClass.iterateProperties(Kind.ARRAY);
		while (arrayiter.hasNext()) {

			CIMPropertyArray nextClassPropertyArray = (CIMPropertyArray) arrayiter.next();
			CIMPropertyArray nextPropertyArray =
				result.getPropertyArray(nextClassPropertyArray.getElementName());
			// An array declared by the class but absent from the instance is skipped.
			if (nextPropertyArray == null) {
				continue;
			}
			transformPropertyArray(
				nextPropertyArray,
				nextClassPropertyArray,
				searchString,
				replaceString);
		}

		return result;
	}

	/**
	 * Replaces the pattern in one scalar value in place and truncates the result to the class
	 * property's MaxLen, if it has one; a null value is left as it is.
	 */
	private void transformProperty(
		CIMProperty aProperty,
		CIMProperty aClassProperty,
		String searchString,
		String replaceString) {

		String nextValue = aProperty.getValue();
		if (nextValue == null) {
			return;
		}

		String transformedValue = nextValue.replaceAll(searchString, replaceString);
		aProperty.setValue(transformedValue);

		CIMQualifier nextMaxLenQualifier =
			aClassProperty.getQualifier(SLDElementNames.Q_MaxLen);
		if (nextMaxLenQualifier == null) {
			return;
		}

		String nextMaxLenValue = nextMaxLenQualifier.getValue();
		if (nextMaxLenValue == null) {
			return;
		}

		// Long.MAX_VALUE is passed as the default to parseCIMLong, and the value is truncated only
		// when the new length exceeds the parsed limit.
		long nextMaxlen = CIM_Util.parseCIMLong(nextMaxLenValue, Long.MAX_VALUE);
		if (transformedValue.length() > nextMaxlen) {

			aProperty.setValue(transformedValue.substring(0, (int) nextMaxlen));
		}
	}

	/**
	 * Applies the same replace-and-truncate rule to each non-null entry of a string array, writing
	 * back into the instance's own value array.
	 */
	private void transformPropertyArray(
		CIMPropertyArray aPropertyArray,
		CIMPropertyArray aClassPropertyArray,
		String searchString,
		String replaceString) {

		CIMValueArray theValueArray = aPropertyArray.getValueArray();
		if (theValueArray == null) {
			return;
		}

		// Null entries are skipped but kept in place, so the indices and the size of the array do
		// not change.
		for (int i = 0; i < theValueArray.size(); i++) {

			String nextValue = theValueArray.getValue(i);
			if (nextValue == null) {
				continue;
			}

			String transformedValue = nextValue.replaceAll(searchString, replaceString);
			theValueArray.setValue(i, transformedValue);

			CIMQualifier nextMaxLenQualifier =
				aClassPropertyArray.getQualifier(SLDElementNames.Q_MaxLen);
			if (nextMaxLenQualifier == null) {
				continue;
			}

			String nextMaxLenValue = nextMaxLenQualifier.getValue();
			if (nextMaxLenValue == null) {
				continue;
			}

			long nextMaxlen = CIM_Util.parseCIMLong(nextMaxLenValue, Long.MAX_VALUE);
			if (transformedValue.length() > nextMaxlen) {

				theValueArray.setValue(i, transformedValue.substring(0, (int) nextMaxlen));
			}
		}
	}

	/**
	 * Returns a copy of the association reference in which each reference-valued key found in
	 * renameMap points at the renamed element. Lookup is by exact key, and string keys are left
	 * unchanged. Callers compare the result with the input to tell whether anything was renamed.
	 */
	public CIMReference transformAssociationReference(
		CIMReference anAssocReference,
		HashMap<CIMReference, CIMReference> renameMap) {

		if (anAssocReference == null) {
			return null;
		}

		CIMReference result = (CIMReference) anAssocReference.clone();
		Iterator<CIMKey> keyIter = anAssocReference.iterateKeys();
		while (keyIter.hasNext()) {

			CIMKey nextKey = keyIter.next();
			ElementName keyName = nextKey.getElementName();
			// Keys that hold plain values have no reference and are skipped.
			CIMReference keyRef = nextKey.getReference();
			if (keyRef == null) {
				continue;
			}
			CIMReference renamedRef = renameMap.get(keyRef);
			if (renamedRef == null) {
				continue;
			}

			result.setReference(keyName, renamedRef);
		}

		return result;
	}

	/**
	 * Returns a copy of the association instance with each reference property declared by the
	 * class redirected through renameMap; references not in the map stay as they are.
	 */
	public CIMInstance transformAssociationInstance(
		CIMInstance anAssocInstance,
		CIMClass anAssocClass,
		HashMap<CIMReference, CIMReference> renameMap) {

		if (anAssocInstance == null) {
			return null;
		}

		CIMInstance result = (CIMInstance) anAssocInstance.clone();

		Iterator<CIMBaseProperty> propiter =
			anAssocClass.iterateProperties(Kind.REFERENCE);
		while (propiter.hasNext()) {

			CIMPropertyReference nextClassPropertyRef =
				(CIMPropertyReference) propiter.next();
			CIMPropertyReference nextPropertyReference =
				result.getPropertyReference(nextClassPropertyRef.getElementName());

			// Both the copy's own reference and the renamed target are taken from the copy, so the
			// input instance is not modified.
			CIMReference originalRef = nextPropertyReference.getReference();
			if (originalRef == null) {
				continue;
			}
			CIMReference renamedRef =
				renameMap.get(nextPropertyReference.getReference());
			if (renamedRef == null) {
				continue;
			}
			nextPropertyReference.setReference(renamedRef);
		}

		return result;
	}

	// CHECKSTYLE:OFF
	public ClusterDescription getTransformedCluster() {
		// Returns the cluster handed to the constructor's clone until the first successful
		// transform, and the latest result after that.
		return myTransformedCluster;
	}

	/**
	 * These getters return the live collections, which the next transform call clears and refills.
	 */
	public HashMap<CIMReference, CIMInstance> getMyElementInstances() {
		return myElementInstances;
	}

	public HashMap<CIMReference, CIMInstance> getMyElementAssociations() {
		return myElementAssociations;
	}

	public HashMap<CIMReference, CIMReference> getMyElementDependencies() {
		return myElementDependencies;
	}

	public HashMap<CIMReference, CIMReference> getMyElementRelationISPtoISC() {
		return myElementRelationISPtoISC;
	}

	public HashMap<CIMReference, CIMReference> getMyElementRenames() {
		return myElementRenames;
	}

	/**
	 * Entry zero holds renames from the first association pass; each later entry holds one
	 * recursion pass, at most MAX_ASSOC_RECURSION_DEPTH of them.
	 */
	public ArrayList<HashMap<CIMReference, CIMReference>> getMyRecursiveAssociationRenamesList() {
		return myRecursiveAssociationRenamesList;
	}

	/**
	 * Lists only scalar property changes from the final instance pass; derived values and array
	 * changes are not included.
	 */
	public ArrayList<PropertyTransformation> getMyPropertyTransformations() {
		return myPropertyTransformations;
	}

	public int getMinSearchStringLength() {
		return minSearchStringLength;
	}

	/**
	 * Takes effect on the next transform call, which checks the search string's length against
	 * this value before doing anything else.
	 */
	public void setMinSearchStringLength(final int minSearchStringLength) {
		this.minSearchStringLength = minSearchStringLength;
	}

	public boolean isExitOnMissingSourceForDerivedProperties() {
		return exitOnMissingSourceForDerivedProperties;
	}

	public void setExitOnMissingSourceForDerivedProperties(
		final boolean exitOnMissingSourceForDerivedProperties) {
		// When false, a dependent element whose source is missing keeps its derived value and a
		// debug message is logged instead of the run aborting.
		this.exitOnMissingSourceForDerivedProperties = exitOnMissingSourceForDerivedProperties;
	}
	// CHECKSTYLE:ON

	/**
	 * Inner class to store informatin about property transformation
	 */
	public class PropertyTransformation {

		/**
		 * The property from the input instance, holding the value before replacement.
		 */
		private final CIMProperty originalProperty;
		/**
		 * The property from the cloned instance, holding the value after replacement and
		 * truncation.
		 */
		private final CIMProperty transformedProperty;
		/**
		 * The class the instance was transformed against, giving access to the property's
		 * declaration and qualifiers.
		 */
		private final CIMClass propertyClass;

		/**
		 *  Constructor with original and transfromed property and property class. 
		 * 
		 * @param orgProp original property with original value
		 * @param transProp copy of original property with transformed value
		 * @param propClass property class
		 */
		public PropertyTransformation(
			CIMProperty orgProp,
			CIMProperty transProp,
			CIMClass propClass) {

			originalProperty = orgProp;
			transformedProperty = transProp;
			propertyClass = propClass;
		}

		// CHECKSTYLE:OFF
		public CIMProperty getOriginalProperty() {

			return originalProperty;
		}

		public CIMClass getPropertyClass() {

			return propertyClass;
		}

		public CIMProperty getTransformedProperty() {

			return transformedProperty;
		}
	}
	// CHECKSTYLE:ON
}
