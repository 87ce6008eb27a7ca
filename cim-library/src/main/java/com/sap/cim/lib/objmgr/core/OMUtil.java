package com.sap.cim.lib.objmgr.core;

import com.sap.cim.lib.core.CIMDomainContext;
import com.sap.cim.lib.objmgr.providers.interfaces.ICIMClassReader;
import com.sap.cim.lib.objmgr.providers.interfaces.ICIMInstanceReader;
import com.sap.cim.lib.objmgr.requests.WBEM_Request;
import com.sap.sld.api.changelog.CLObjectType;
import com.sap.sld.api.log.Logger;
import com.sap.sld.api.util.MiscUtil;
import com.sap.sld.api.wbem.cim.CIMBaseParameter;
import com.sap.sld.api.wbem.cim.CIMBaseProperty;
import com.sap.sld.api.wbem.cim.CIMClass;
import com.sap.sld.api.wbem.cim.CIMElement;
import com.sap.sld.api.wbem.cim.CIMElementList;
import com.sap.sld.api.wbem.cim.CIMInstance;
import com.sap.sld.api.wbem.cim.CIMMethod;
import com.sap.sld.api.wbem.cim.CIMNamedElement;
import com.sap.sld.api.wbem.cim.CIMNamedElementWQ;
import com.sap.sld.api.wbem.cim.CIMNamespace;
import com.sap.sld.api.wbem.cim.CIMObject;
import com.sap.sld.api.wbem.cim.CIMObjectWithReference;
import com.sap.sld.api.wbem.cim.CIMQualifierDeclaration;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.cim.CIM_Comparators;
import com.sap.sld.api.wbem.cim.CIM_Util;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.exception.CIMException;
import com.sap.sld.api.wbem.sap.SLDElementNames;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * This class includes various Object Manager utility methods.
 */
public final class OMUtil {

	private OMUtil() {
	    // do not allow instantiation
	}

    /**
     * Contains qualifiers filtered out / removed from to-subitem method calls.
     */
    private static final HashSet<ElementName> IGNORED_TOSUBITEM_QUALIFIERS = new HashSet<ElementName>(Arrays.asList(
    	SLDElementNames.Q_SAP_CreationTime,
    	SLDElementNames.Q_SAP_LastModificationTime,
    	SLDElementNames.Q_SAP_ProviderSyncTime,
		SLDElementNames.Q_SAP_OriginalCreationTime,
		SLDElementNames.Q_SAP_OriginalModificationTime,
		SLDElementNames.Q_SAP_LastChangedBy,
    	SLDElementNames.Q_Version
		));

	/**
	 * Returns true, if given qualifier shall be ignored in methods that prevent copying
	 * between (sub)items of the object tree.
	 */
	public static boolean ignoreToSubitem(ElementName qualifierName) {
		return IGNORED_TOSUBITEM_QUALIFIERS.contains(qualifierName);
	}

	/**
	 * Creates a qualified name
	 */
	public static String getQualifiedName(ElementName className, CIMNamedElementWQ obj) {
		// Objects leave out the class name, other elements put it before their own name. For
		// example, class Foo gives "class Foo", and element bar of Foo gives the kind text, then
		// "Foo.bar".
		final   String prefix = getPrefixForQualifiedName(obj);
		final   String name = obj.getElementName().toString();
		return MessageFormat.format(obj instanceof CIMObject ? "{0} {2}" : "{0} {1}.{2}", prefix, className, name);
	}

	private static String getPrefixForQualifiedName(CIMNamedElementWQ obj) {
		// Checks run in this order and the first match wins; any other element type throws
		// IllegalArgumentException.
		if (obj instanceof CIMBaseProperty) {
			CIMBaseProperty   baseProperty = (CIMBaseProperty) obj;
			return baseProperty.getKind().toString();
		}
		if (obj instanceof CIMClass) {
			return "class";
		}
		if (obj instanceof CIMInstance) {
			return "instance";
		}
		if (obj instanceof CIMBaseParameter) {
			CIMBaseParameter   baseParameter = (CIMBaseParameter) obj;
			return baseParameter.getKind().toString();
		}
		if (obj instanceof CIMMethod) {
			return "method";
		}
		throw new IllegalArgumentException("Unsupported CIM element: " + obj.getClass().getName());
	}

	/**
	 * Generates a description of an association.
	 */
	public static String getDescriptionOfAssociation(WBEM_Request<?> request, CIMReference assocRef) {
		return getDescriptionOfAssociation(request.getDomainContext(), request.getTargetNamespace(), assocRef);
	}

	/**
	 * Generates a description of an association.
	 */
	public static String getDescriptionOfAssociation(CIMDomainContext domainContext, CIMNamespace namespace, CIMReference assocRef) {
		// Adds one line per key that holds a reference, normalized relative to namespace; keys
		// without a reference are left out. For example: "Association class: A," then "Antecedent:
		// ...".
		final StringBuilder   sb = new StringBuilder();
		sb.append("Association class: ").append(assocRef.getClassName());
		final Iterator<CIMReference.CIMKey>   iter = assocRef.iterateKeys();
		while (iter.hasNext()) {
			final CIMReference.CIMKey   key = iter.next();
			final CIMReference   keyRef = key.getReference();
			if (keyRef == null) continue;
			final CIMReference   normalizedRef = OMError.normalizeReferenceArgument(domainContext, namespace, keyRef);
			sb.append(',').append(MiscUtil.NEWLINE).append(key.getElementName()).append(": ").append(normalizedRef);
		}

		return sb.toString();
	}

	public static String currentCIMDateTimeOfVM() {
		// Uses the clock of this VM at call time.
		return CIM_Util.toCIMDateTime(new Date());
	}

	/**
	 * Returns an association reference, with the old reference replaced by a
	 * new one. All keys are carried over into the new reference. Keys that contain the
	 * old reference are updated to refer to the new reference.
	 *
	 * @param assocRef Old association reference
	 * @param oldRef Reference to replace with new reference ("old key")
	 * @param newRef New reference replacing the old reference ("new key")
	 * @param recursive if {@code true} the new reference will be modified inside
	 * 		association references nested inside the association
	 *
	 * @return New association reference with updated relationships
	 */
	public static CIMReference buildNewAssocRef(CIMReference assocRef, CIMReference oldRef, CIMReference newRef, boolean recursive) {
		// Host, namespace and class name are kept, and keys are added in the order they are
		// iterated. Keys that hold no reference are carried over unchanged.
		final CIMReference result = new CIMReference(assocRef.getHost(), assocRef.getNamespace(), assocRef.getClassName());
		final Iterator<CIMReference.CIMKey>   iter = assocRef.iterateKeys();
		while (iter.hasNext()) {
			final CIMReference.CIMKey key = iter.next();
			final CIMReference reference;
			if ((reference = key.getReference()) != null) {
				// A direct match with oldRef is replaced before any recursion, so a matching key
				// is never searched inside.
				if (oldRef.equals(reference)) {
					result.setKey(new CIMReference.CIMKey(key.getElementName(), newRef));
					continue;
				}
				// Recursion only goes into association instances; other references are kept as
				// they are.
				if (recursive && reference.isAssociationInstance()) {
					final CIMReference newReference = buildNewAssocRef(reference, oldRef, newRef, true);
					result.setKey(new CIMReference.CIMKey(key.getElementName(), newReference));
					continue;
				}
			}
			result.setKey(key);
		}
		return result;
	}

	/**
	 * Checks whether the specified values for <code>clsName</code> and
	 * <code>role</code> match the specified filters. <code>clsName</code> does
	 * not have to be exactly equal to <code>filterClsName</code> with regard
	 * to the class hierarchy and if a filter is {@code null} it
	 * is considered to match
	 */
	public static boolean matchesFilter(ICIMClassReader classReader, CIMNamespace namespace,
			ElementName filterClsName, ElementName clsName,
			ElementName filterRole, ElementName role) throws CIMException {
		return matchesFilter(classReader, namespace, filterClsName, clsName, filterRole, role, false);
	}

	/**
	 * Checks whether the specified values for <code>clsName</code> and
	 * <code>role</code> match the specified filters. <code>clsName</code> does
	 * not have to be exactly equal to <code>filterClsName</code> with regard
	 * to the class hierarchy and if a filter is {@code null} it
	 * is considered to match
	 *
	 * @param extended Indicates whether the specified extended filtering is
	 * 				to be applied, i.e. whether also in the case that
	 * 				<code>filterClsName</code> is a subclass of
	 * 				<code>clsName</code> a match shall
	 * 				be determined.
	 */
	public static boolean matchesFilter(ICIMClassReader classReader, CIMNamespace namespace,
			ElementName filterClsName, ElementName clsName,
			ElementName filterRole, ElementName role, boolean extended) throws CIMException {
		// The role is checked before the class. A null filter matches anything, but a non-null
		// role filter never matches a null role.
		if ((filterRole != null) && !filterRole.equals(role)) {
			return false;
		}
		if (filterClsName != null) {
			// Equal names match without asking the class reader. Otherwise clsName must be a
			// subclass of the filter, or, only when extended, the filter a subclass of clsName.
			if (filterClsName.equals(clsName)) {
				return true;
			} else {
				return classReader.hasSuperclass(namespace, clsName, filterClsName) ||
					   (extended && classReader.hasSuperclass(namespace, filterClsName, clsName));
			}
		}
		return true;
	}

	/**
	 * Checks whether the two lists contain the same CIM elements with regard to
	 * their names. The lists may contain the same number of elements in
	 * different orders. Both lists are sorted in place.
	 */
	public static boolean equalsNames(List<? extends CIMNamedElement> list1, List<? extends CIMNamedElement> list2) {
		// Different sizes return false before sorting. Otherwise both lists are sorted in place,
		// so they must be modifiable and the caller sees the new order.
		if (list1.size() != list2.size()) {
			return false;
		}
		Collections.sort(list1, CIM_Comparators.CIMNamedElementComparator);
		Collections.sort(list2, CIM_Comparators.CIMNamedElementComparator);
		// Names are compared by position, so duplicates must occur equally often in both. For
		// example, [a, a, b] against [a, b, b] is false.
		for (int i = 0; i < list1.size(); i++) {
			final CIMNamedElement element1 = list1.get(i);
			final CIMNamedElement element2 = list2.get(i);
			if (!element1.getElementName().equals(element2.getElementName())) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Checks whether the two iterators iterate over the same CIM elements with
	 * regard to their names. The iterators do not necessarily have to return
	 * the same CIM elements in the same ordering.
	 */
	public static boolean equalsNames(Iterator<? extends CIMNamedElement> iterator1, Iterator<? extends CIMNamedElement> iterator2) {
		// Both iterators are fully used up, even when the sizes differ.
		return equalsNames(iterateToList(iterator1), iterateToList(iterator2));
	}

	/**
	 * Navigates through the iterator to build a List-object from it
	 */
	private static <T> List<T> iterateToList(Iterator<T> iterator) {
		final ArrayList<T> list = new ArrayList<T>();
		while (iterator.hasNext()) {
			list.add(iterator.next());
		}
		return list;
	}

	/**
	 * Determines the CLObjectType for the specified CIMElement
	 */
	public static CLObjectType determineObjectType(CIMElement element) {
		// Anything that is neither an object with a reference nor a qualifier declaration is cast
		// to CIMClass. Any other element type throws ClassCastException.
		if (element instanceof CIMObjectWithReference) {
			CIMObjectWithReference objWRef = (CIMObjectWithReference) element;
			return objWRef.getReference().isAssociationInstance() ? CLObjectType.ASSOC_INSTANCE : CLObjectType.INSTANCE;
		}
		else if (element instanceof CIMQualifierDeclaration) {
			return CLObjectType.QUALIFIER_DECLARATION;
		}
		else {
			CIMClass cls = (CIMClass) element;
			return cls.isAssociation() ? CLObjectType.ASSOC_CLASS : CLObjectType.CLASS;
		}
	}

	/**
	 * Checks whether the instance referenced by the specified reference exists.
	 * If not an exception is thrown, else the request continues.
	 */
	public static void checkInstanceExists(CIMReference instanceRef, boolean useErrNotFound, IRequestContext requestContext) throws CIMException {
		final CIMNamespace namespace = instanceRef.getNamespace();
		final ElementName className = instanceRef.getClassName();
		// The class is read first because the instance reader is chosen by namespace, class name
		// and class.
		final CIMClass cls = requestContext.getClassReader().getClass(namespace, className);
		final ICIMInstanceReader instanceReader = requestContext.getInstanceReader(namespace, className, cls);
		if (!instanceReader.instanceExists(instanceRef, cls, requestContext)) {
			throw OMError.noSuchInstance(requestContext.getDomainContext(), instanceRef, useErrNotFound);
		}
	}

	public static void handleDamagedNamespace(Logger logger, CIMDomainContext domainContext, CIMNamespace namespace, CIMException ex) throws CIMException {
		// For the default namespace, rethrow the exception. For other namespaces,
		// log a fatal message instead of rethrowing.
		if (namespace.equals(domainContext.getDefaultNamespace())) {
			throw ex;
		} else {
			logger.fatal("Content of namespace {0} is damaged. This namespace can not be initialized properly. Please check your database for errors and try to correct the problem.", new Object[] { namespace }, ex);
		}
	}

	/**
	 * Whether cloning the filtered object is or is not required depends on the flags, that are provided here.
	 *
	 * @return
	 * 		<i>true</i>, if the cloning is required, i.e. the filters have an effect, <br>
	 * 		<i>false</i>, if the object can be "sent" as is. In this case no additional cloning is required.
	 */
	public static boolean cloneRequired(boolean localOnly, boolean includeQualifiers, boolean includeClassOrigin, Set<ElementName> propertyList) {
		// No clone is needed only for the full default: localOnly false, qualifiers and class
		// origin included, and no property list. An empty property set still needs a clone.
		return localOnly || !includeQualifiers || !includeClassOrigin || propertyList != null;
	}

	public static <T extends CIMObject> T filterObject(T completeObject,
			boolean localOnly, boolean includeQualifiers, boolean includeClassOrigin,
			Set<ElementName> propertyNames) {
		// With no filter in effect the given object itself is returned, so the result is shared
		// with the caller.
		if (!cloneRequired(localOnly, includeQualifiers, includeClassOrigin, propertyNames)) {
			return completeObject;
		}
		return (T) completeObject.clone(localOnly, includeQualifiers, includeClassOrigin, propertyNames);
	}

	public static CIMObjectWithReference filterObjectWithReference(
			CIMObjectWithReference completeObject,
			boolean localOnly, boolean includeQualifiers, boolean includeClassOrigin,
			Set<ElementName> propertyNames)
	{
		if (!cloneRequired(localOnly, includeQualifiers, includeClassOrigin, propertyNames)) {
			return completeObject;
		}
		// Apply filters to the object
		CIMObject object = completeObject.getObject();
		// Only the object is filtered; the reference is reused for the new wrapper.
		object = (CIMObject)object.clone(localOnly, includeQualifiers, includeClassOrigin, propertyNames);
		// Create a new CIMObjectWithReference from the object with filters applied
		return new CIMObjectWithReference(completeObject.getReference(), object);
	}

	public static CIMElementList<CIMObjectWithReference> filterObjectWithReferenceList(CIMElementList<CIMObjectWithReference> list,
			boolean localOnly, boolean includeQualifiers, boolean includeClassOrigin, Set<ElementName> propertyList)
	{
		// With no filter in effect the list passed in is returned unchanged.
		if (cloneRequired(localOnly, includeQualifiers, includeClassOrigin, propertyList)) {
			list = list.getShallowWritable();

			// Apply filters to each object in this list
			for (int i = 0; i < list.size(); i++) {
				CIMObjectWithReference objWRef = list.get(i);
				CIMObject object = objWRef.getObject();
				object = (CIMObject) object.clone(localOnly, includeQualifiers, includeClassOrigin, propertyList);
				// Each entry is replaced by a new wrapper that keeps the reference and holds the
				// filtered clone.
				list.set(i, new CIMObjectWithReference(objWRef.getReference(), object));
			}
		}
		return list;
	}

}
