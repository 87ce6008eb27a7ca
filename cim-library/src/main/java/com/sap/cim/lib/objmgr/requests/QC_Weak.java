/*
 * Validates the Weak qualifier on reference properties. When a class's weak reference is true,
 * checkForClass allows only one such reference per class, using the weakSeen flag kept in the
 * shared check state. It forbids references that point to associations. It also requires that each
 * key of the other referenced classes maps, through the weak checker, to a weak-class key of the
 * same type. For a new instance, checkForInstance requires each propagated key value to equal the
 * matching key value in the weak reference. During class modification,
 * reportIncompatibilityOfBaseProperty reports only the addition of Weak.
 */
package com.sap.cim.lib.objmgr.requests;

import com.sap.cim.lib.objmgr.core.OMUtil;
import com.sap.sld.api.wbem.cim.CIMBaseProperty;
import com.sap.sld.api.wbem.cim.CIMClass;
import com.sap.sld.api.wbem.cim.CIMProperty;
import com.sap.sld.api.wbem.cim.CIMPropertyReference;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.cim.CIMType;
import com.sap.sld.api.wbem.cim.CIMValueArray;
import com.sap.sld.api.wbem.cim.CIM_Util;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.client.WBEMListUtil;
import com.sap.sld.api.wbem.exception.CIMException;
import com.sap.sld.api.wbem.sap.SLDElementNames;

import java.util.Iterator;
import java.util.List;

final class QC_Weak extends QC {

	/**
	 * Stateless instance that QualifierChecker registers under the Weak qualifier name.
	 */
	static QC SINGLETON = new QC_Weak();

	private QC_Weak() {
		super(SLDElementNames.Q_Weak);
	}

	@Override
	void checkBaseProperty( CheckStateQualDefinition state, String value, CIMValueArray valueArray ) throws CIMException {

		// Only a true value triggers checks; instance checks are skipped entirely during a
		// modifyInstance operation.
		if ( CIM_Util.isTrue(value) ) {
			if ( state.isClass ) {
				checkForClass(state);
			} else
			if ( !state.isModifyInstance ) {
				checkForInstance(state);
			}
		}
	}

	@Override
	boolean reportIncompatibilityOfBaseProperty( CheckStateQualCompatibility state ) {
		// Only switching Weak on counts: for example, original null or false and modified "true"
		// reports code 1041, while removing Weak returns false here.
		if ( CIM_Util.isTrue(state.modValue) && !CIM_Util.isTrue(state.orgValue) ) {
			return state.reportIncompatibility(
				1,
				1041,
				"Can not add {0} qualifier to {1} {2}.{3}",
				qualifierName,
				state.modBaseProp.getKind(),
				state.modifiedClass.getElementName(),
				state.modBaseProp.getElementName()
			);
		}

		return false;
	}

	private void checkForClass( CheckStateQualDefinition state ) throws CIMException {

		// weakSeen persists across all properties of the checked class, so the second true Weak
		// reference throws 1042.
		if ( state.weakSeen ) {
			throw newException(
				state,
				1,
				1042,
				"Multiple weak property references encountered in {0}",
				state.checkedObject.getElementName()
			);
		}
		state.weakSeen = true;

		// The cast requires that Weak is only set on reference properties; the referenced class
		// supplies the key list that other keys propagate into.
		CIMPropertyReference weakPropRef = (CIMPropertyReference)state.checkedBaseProp;
		ElementName weakClassName = weakPropRef.getReference().getClassName();
		CIMClass weakClass = state.context.getClassReader().getClass(state.namespace, weakClassName);
		List<CIMProperty> weakKeyProps = weakClass.getKeyProperties();
		Iterator<?> iter = state.checkedObject.iterateProperties(CIMBaseProperty.Kind.REFERENCE);
		while ( iter.hasNext() ) {
			CIMPropertyReference propRef = (CIMPropertyReference)iter.next();
			ElementName otherClassName = propRef.getReference().getClassName();
			CIMClass otherClass = state.context.getClassReader().getClass(state.namespace, otherClassName);
			// The association test runs before the weak reference is skipped, so the weak
			// reference's own target is checked too.
			if ( otherClass.isAssociation() ) {
				throw newException(
					state,
					1,
					1043,
					"Association {0} with weak reference {1} must not point to association {2}",
					state.checkedObject.getElementName(),
					weakPropRef.getElementName(),
					otherClass.getElementName()
				);
			}
			// The weak reference is skipped by identity, so only keys of the other references are
			// matched against the weak class.
			if ( propRef == weakPropRef ) {
				continue;
			}
			List<CIMProperty> otherKeyProps = otherClass.getKeyProperties();
			int size = otherKeyProps.size();
			for ( int i=0; i<size; ++i ) {
				CIMProperty otherKeyProp = otherKeyProps.get(i);
				ElementName otherName = otherKeyProp.getElementName();
				// findWeakName maps a key name of the other class to the name of the weak-class
				// key it propagates into, which is then looked up in weakKeyProps.
				ElementName weakName =
					state.getWeakChecker().findWeakName(state.checkedObject.getElementName(), otherClass, otherName, weakClass);
				CIMProperty weakKeyProp = WBEMListUtil.get(weakKeyProps, weakName);
				// Types must be equal exactly: for example, a string key cannot propagate into a
				// weak key of a numeric type, which raises 1044.
				if ( !otherKeyProp.getType().equals(weakKeyProp.getType()) ) {
					throw newException(
						state,
						1,
						1044,
						"Invalid weak association {0}: property {1}.{2} with type {3}" +
							" can not be propagated from {4}.{5} with type {6}",
						state.checkedObject.getElementName(),
						weakClass.getElementName(),
						weakKeyProp.getElementName(),
						weakKeyProp.getType(),
						otherClass.getElementName(),
						otherKeyProp.getElementName(),
						otherKeyProp.getType()
					);
				}
			}
		}
	}

	private void checkForInstance( CheckStateQualDefinition state ) throws CIMException {

		CIMPropertyReference weakPropRef = (CIMPropertyReference)state.checkedBaseProp;
		CIMReference weakInstName = weakPropRef.getReference();
		ElementName weakClassName = weakInstName.getClassName();
		CIMClass weakClass = state.context.getClassReader().getClass(state.namespace, weakClassName);

		Iterator<?> iter = state.checkedObject.iterateProperties(CIMBaseProperty.Kind.REFERENCE);
		while ( iter.hasNext() ) {
			CIMPropertyReference propRef = (CIMPropertyReference)iter.next();
			// Same identity skip as in checkForClass, so the weak reference is never compared with
			// itself.
			if ( propRef == weakPropRef ) {
				continue;
			}
			CIMReference otherInstName = propRef.getReference();
			ElementName otherClassName = otherInstName.getClassName();
			CIMClass otherClass = state.context.getClassReader().getClass(state.namespace, otherClassName);
			Iterator<CIMReference.CIMKey> iterator = otherInstName.iterateKeys();
			while ( iterator.hasNext() ) {
				CIMReference.CIMKey otherKey = iterator.next();
				ElementName otherName = otherKey.getElementName();
				ElementName weakName =
					state.getWeakChecker().findWeakName(state.checkedObject.getElementName(), otherClass, otherName, weakClass);
				// Each key present in the other reference's instance name is looked up by its
				// mapped name in the weak reference's instance name.
				CIMReference.CIMKey weakKey = weakInstName.getKey(weakName);
				// The type comes from the class definition so that valuesAreEqual compares the two
				// key strings according to their CIM type.
				CIMType type = otherClass.getProperty(otherName).getType();
				String otherValue = otherKey.getValue();
				String weakValue = weakKey.getValue();
				// Any differing propagated key throws 1045, with a description of the association
				// instance being checked.
				if ( !CIM_Util.valuesAreEqual(otherValue, weakValue, type) ) {
					throw newException(
						state,
						1,
						1045,
						"Weak key property {0}.{1} ({2}) differs from propagated key property {3}.{4} ({5}):\n{6}",
						weakClass.getElementName(),
						weakName,
						weakValue,
						otherClass.getElementName(),
						otherName,
						otherValue,
						OMUtil.getDescriptionOfAssociation(state.context.getDomainContext(), state.namespace,
							state.checkedInstanceRef)
					);
				}
			}
		}
	}
}
