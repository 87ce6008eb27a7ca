package com.sap.cim.lib.objmgr.requests;

import com.sap.cim.lib.objmgr.core.OMError;
import com.sap.cim.lib.objmgr.core.OMUtil;
import com.sap.cim.lib.objmgr.core.TransactionContext;
import com.sap.cim.lib.util.WorkerRegistry;
import com.sap.sld.api.wbem.cim.CIMBaseProperty;
import com.sap.sld.api.wbem.cim.CIMClass;
import com.sap.sld.api.wbem.cim.CIMInstance;
import com.sap.sld.api.wbem.cim.CIMNamedElementWQ;
import com.sap.sld.api.wbem.cim.CIMNamespace;
import com.sap.sld.api.wbem.cim.CIMObject;
import com.sap.sld.api.wbem.cim.CIMProperty;
import com.sap.sld.api.wbem.cim.CIMQualifier;
import com.sap.sld.api.wbem.cim.CIMQualifierDeclaration;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.cim.CIM_Util;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.exception.CIMException;
import com.sap.sld.api.wbem.sap.SLDElementNames;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * Helper class for checking qualifiers of class and instance definitions.
 */
final class QualifierChecker {

	/**
	 * Maps a qualifier name to its checker. Qualifiers without a registered checker are skipped by
	 * every lookup below.
	 */
	private static final WorkerRegistry<ElementName, QC> qualifierCheckers =
		new WorkerRegistry<ElementName, QC>();

	static {
		QC[] array = new QC[] {
			QC_Abstract.SINGLETON,
			QC_Aggregate.SINGLETON,
			QC_Association.SINGLETON,
			QC_BitMap.SINGLETON,
			QC_BitValues.SINGLETON,
			QC_Composition.SINGLETON,
			QC_Counter.SINGLETON,
			QC_EmbeddedInstance.SINGLETON,
			QC_EmbeddedObject.SINGLETON,
			QC_Exception.SINGLETON,
			QC_Gauge.SINGLETON,
			QC_Indication.SINGLETON,
			QC_Max.SINGLETON,
			QC_MaxLen.SINGLETON,
			QC_MaxValue.SINGLETON,
			QC_Min.SINGLETON,
			QC_MinLen.SINGLETON,
			QC_MinValue.SINGLETON,
			QC_NullValue.SINGLETON,
			QC_Override.SINGLETON,
			QC_Propagated.SINGLETON,
			QC_Required.SINGLETON,
			QC_Static.SINGLETON,
			QC_Terminal.SINGLETON,
			QC_Units.SINGLETON,
			QC_ValueMap.SINGLETON,
			QC_Values.SINGLETON,
			QC_Version.SINGLETON,
			QC_Weak.SINGLETON
		};

		qualifierCheckers.register(array, array);
	}

	private QualifierChecker() {}

	/**
	 * Determine incompatibilities of qualifiers due to changed class definitions.
	 *
	 * @param compatibility the compatibility checker used to report incompatibilities
	 * @param modifiedClass the new class definition
	 * @param originalClass the original class definition
	 * @param classQualifierErrorCode an error ID to be used if a class qualifier was reported as
	 *	incompatible
	 * @param hasInstances if true, there are instances of the original class; in this case, property
	 *	references and key properties must not change
	 * @return <code>true</code> if an acknowledged incompatible qualifier change was found
	 */
	static boolean reportQualifierIncompatibility(
		CompatibilityChecker compatibility,
		CIMClass modifiedClass,
		CIMClass originalClass,
		int classQualifierErrorCode,
		boolean hasInstances
	) {
		CheckStateQualCompatibility state = new CheckStateQualCompatibility(compatibility, modifiedClass, originalClass,
			classQualifierErrorCode, hasInstances);
		// Short-circuit evaluation: property qualifiers are only examined if class qualifiers,
		// keys and references reported nothing acknowledged.
		return
			reportIncompatibilityOfClassAndKeys(state) || reportIncompatibilityOfPropertyElements(state);
	}

	/**
	 * Check the definitions of qualifiers of a class or instance (but <em>not</em> the equality of
	 * qualifiers values for overridden instance properties!).
	 *
	 * @param context the transaction context
	 * @param namespace the namespace of the new object
	 * @param newInstanceRef the instance name of <em>newObject</em> if not overriding an existing
	 *	object; <code>null</code> otherwise
	 * @param newObject the new object
	 * @param superClass the superclass of a new class, or the class of a new instance
	 * @param isModifyInstance if true, <em>newObject</em> represents an instance and the check is
	 *	part of a <code>modifyInstance</code> operation
	 * @throws CIMException if some checks fail
	 */
	static void checkDefinition(
		TransactionContext context,
		CIMNamespace namespace,
		CIMReference newInstanceRef,
		CIMObject newObject,
		CIMClass superClass,
		boolean isModifyInstance
	) throws CIMException {
		CheckStateQualDefinition state = new CheckStateQualDefinition(context, namespace, newInstanceRef, newObject, superClass, isModifyInstance);

		if ( state.isClass ) {
			CIMClass cls = (CIMClass)state.checkedObject;
			boolean isAssociation = cls.isAssociation();
			boolean isIndication = cls.isIndication();
			Iterator<CIMQualifier> iter = cls.iterateQualifiers();
			while ( iter.hasNext() ) {
				CIMQualifier qual = iter.next();
				ElementName qualName = qual.getElementName();
				CIMQualifierDeclaration qualDecl = state.context.getQualifierReader().getQualifier(state.namespace, qualName);
				// An association needs association scope and an indication needs indication scope.
				// Class scope counts only for classes that are neither. A class that is both
				// passes with either scope.
				boolean scopeOK =
					( isAssociation && qualDecl.isScopeAssociation() ) ||
					( isIndication && qualDecl.isScopeIndication() ) ||
					( !isAssociation && !isIndication && qualDecl.isScopeClass() );
				if ( !scopeOK ) {
					String classType;
					if ( isAssociation ) {
						classType = "association";
					} else
					if ( isIndication ) {
						classType = "indication";
					} else {
						classType = "object";
					}
					// The scope check runs before the qualifier's own checker, so a misplaced
					// qualifier is never passed to its checker.
					throw OMError.newException(
						context.getDomainContext(),
						namespace,
						1,
						1057,
						"Qualifier {0} is not allowed for {1} class {2}",
						qualName,
						classType,
						cls.getElementName()
					);
				}
				QC qc = qualifierCheckers.get(qualName);
				if ( qc != null ) {
					qc.checkClass(state, qual.getValue());
				}
			}
		}

		// A null kind iterates properties of every kind.
		Iterator<CIMBaseProperty> iter = newObject.iterateProperties(null);
		while ( iter.hasNext() ) {
			state.checkedBaseProp = iter.next();
			if ( state.isClass ) {
				state.clsBaseProp = state.checkedBaseProp;
			} else {
				ElementName propName = state.checkedBaseProp.getElementName();
				// For instances, the qualifiers come from the class's property of the same name;
				// an injected property the class does not declare supplies its own qualifiers.
				state.clsBaseProp = superClass.getBaseProperty(propName);
				if ( state.clsBaseProp == null ) {
					state.clsBaseProp = state.checkedBaseProp;
				}
			}
			checkDefinitionOfPropertyElement(state);
		}

		// The class Aggregation qualifier is compared with aggregateSeen only after all properties
		// have been checked. It fails in both directions, with 1058 or 1059.
		if ( state.isClass ) {
			CIMClass cls = (CIMClass)newObject;
			boolean isAggregation = CIM_Util.isQualifierTrue(SLDElementNames.Q_Aggregation, cls);
			if ( isAggregation != state.aggregateSeen ) {
				if ( isAggregation ) {
					throw OMError.newException(
						context.getDomainContext(),
						namespace,
						1,
						1058,
						"Aggregation class {0} must have a property reference qualified as AGGREGATE",
						cls.getElementName()
					);
				} else {
					throw OMError.newException(
						context.getDomainContext(),
						namespace,
						1,
						1059,
						"Property reference qualified as AGGREGATE found in non-aggregation class {0}",
						cls.getElementName()
					);
				}
			}
		}
	}

	/**
	 * Check the definitions of qualifiers of a modified property (but <em>not</em> the equality of
	 * the qualifiers values).
	 *
	 * @param context the transaction context
	 * @param namespace the namespace of the modified instance
	 * @param instanceRef instance name of the modified instance
	 * @param modifiedInstance the modified instance
	 * @param cls the class the modified instance belongs to
	 * @param modifiedProperty the property to be modified
	 * @param clsProperty the property in the original class the modified property belongs to, if
	 *	the property is not injected; otherwise the same as modifiedProperty
	 * @throws CIMException if some checks fail
	 */
	static void checkDefinition(
		TransactionContext context,
		CIMNamespace namespace,
		CIMReference instanceRef,
		CIMInstance modifiedInstance,
		CIMClass cls,
		CIMBaseProperty modifiedProperty,
		CIMBaseProperty clsProperty
	) throws CIMException {

		// isModifyInstance is passed as true, so checks skipped during modifyInstance are skipped
		// here too.
		CheckStateQualDefinition state =
			new CheckStateQualDefinition(context, namespace, instanceRef, modifiedInstance, cls, true);
		state.checkedBaseProp = modifiedProperty;
		state.clsBaseProp = clsProperty;
		checkDefinitionOfPropertyElement(state);
	}

	/**
	 * Check for new or changed qualifiers while overriding a base class.
	 *
	 * @param state the check state
	 * @param subQual qualifier from a overriding class
	 * @param subItem the class item containing the subQual qualifier
	 * @param superQual the original qualifier from the overridden class
	 */
	static void checkOverriding(
		CheckState state,
		CIMQualifier subQual,
		CIMNamedElementWQ subItem,
		CIMQualifier superQual
	) throws CIMException {
		QC qc = qualifierCheckers.get(subQual.getElementName());
		if ( qc != null ) {
			qc.checkOverriding(state, subQual.getValue(), subQual.getValueArray(), subItem, superQual.getValue(),
				superQual.getValueArray());
		}
	}

	/**
	 * Iterate all qualifier names of the class and the original class, then check that key
	 * properties and property references are unchanged.
	 *
	 * @param state a <code>CheckStateQualCompatibility</code> object with all error
	 *	codes correctly set according to the circumstances
	 * @return <code>true</code> if an acknowledged incompatible qualifier change was found
	 */
	private static boolean reportIncompatibilityOfClassAndKeys( CheckStateQualCompatibility state ) {
		// Order: per-qualifier checks, then key names, then reference names. The first
		// acknowledged incompatibility ends the whole check.
		Iterator<ElementName> iter = new QualPairIterator(state, state.modifiedClass, state.originalClass);
		while ( iter.hasNext() ) {
			ElementName qualName = iter.next();
			QC qc = qualifierCheckers.get(qualName);
			if ( qc != null && qc.reportIncompatibilityOfClass(state) ) {
				return true;
			}
		}

		List<CIMProperty> modKeyProps = state.modifiedClass.getKeyProperties();
		List<CIMProperty> orgKeyProps = state.originalClass.getKeyProperties();
		// reportIncompatibility runs only if the names differ. A false result means it was not
		// acknowledged, and checking continues.
		if (
			!OMUtil.equalsNames(modKeyProps, orgKeyProps) &&
			state.reportIncompatibility(
				state.effectOnInstancesIsIntolerable,
				state.classQualifierErrorCode,
				1060,
				"Can not change key properties for class {0}",
				state.modifiedClass.getElementName()
			)
		) {
			return true;
		}
		if (
			!OMUtil.equalsNames(
				state.modifiedClass.iterateProperties(CIMBaseProperty.Kind.REFERENCE),
				state.originalClass.iterateProperties(CIMBaseProperty.Kind.REFERENCE)
			) &&
			state.reportIncompatibility(
				state.effectOnInstancesIsIntolerable,
				state.classQualifierErrorCode,
				1061,
				"Can not change property references for class {0}",
				state.modifiedClass.getElementName()
			)
		) {
			return true;
		}

		return false;
	}

	/**
	 * Iterate all qualifier names of all properties with the same element names in the
	 * class and the original class.
	 *
	 * @param state a <code>CheckStateQualCompatibility</code> object with all error
	 *	codes correctly set according to the circumstances
	 * @return <code>true</code> if an acknowledged incompatible qualifier change was found
	 */
	private static boolean reportIncompatibilityOfPropertyElements( CheckStateQualCompatibility state ) {
		Iterator<CIMBaseProperty> iter = state.modifiedClass.iterateProperties(null);
		while ( iter.hasNext() ) {
			CIMBaseProperty modProp = iter.next();
			ElementName propName = modProp.getElementName();
			CIMBaseProperty orgProp = state.originalClass.getBaseProperty(propName);
			// Properties present in only one of the two classes are not compared here.
			if ( orgProp == null ) {
				continue;
			}
			// modBaseProp is set before pairing, so the checkers can read the current property.
			state.modBaseProp = modProp;
			Iterator<ElementName> qpIter = new QualPairIterator(state, modProp, orgProp);
			while ( qpIter.hasNext() ) {
				ElementName qualName = qpIter.next();
				QC qc = qualifierCheckers.get(qualName);
				if ( qc != null && qc.reportIncompatibilityOfBaseProperty(state) ) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Iterate over all qualifiers of state.clsBaseProp and check their definition.
	 * state.clsBaseProp can be an injected property.
	 */
	private static void checkDefinitionOfPropertyElement( CheckStateQualDefinition state )
		throws CIMException
	{
		Iterator<CIMQualifier> iter = state.clsBaseProp.iterateQualifiers();
		while ( iter.hasNext() ) {
			CIMQualifier clsQual = iter.next();
			ElementName clsQualName = clsQual.getElementName();
			QC qc = qualifierCheckers.get(clsQualName);
			if ( qc != null ) {
				// clsQualifier is updated only for qualifiers that have a checker.
				state.clsQualifier = clsQual;
				qc.checkBaseProperty(state, clsQual.getValue(), clsQual.getValueArray());
			}
		}

		// Clears the per-property state, so values do not carry over to the next property.
		state.resetBaseProperty();
	}

	/**
	 * An <code>Iterator</code> over pairs of qualifiers with the same name. If <em>orgElem</em>
	 * does not have a qualifier counterpart, the value recorded for it is <code>null</code>;
	 * qualifiers only present in <em>orgElem</em> are recorded with <code>null</code> modified values.
	 */
	private final static class QualPairIterator implements Iterator<ElementName> {

		/**
		 * Names of the modElem qualifiers already returned
		 */
		private final HashSet<ElementName> names;

		/**
		 * Class element hosting the original qualifiers
		 */
		private final CIMNamedElementWQ orgElem;

		/**
		 * Iterator over orgElem qualifiers
		 */
		private final Iterator<CIMQualifier> orgIter;

		/**
		 * Iterator over modElem qualifiers
		 */
		private final Iterator<CIMQualifier> modIter;

		/**
		 * The check state
		 */
		private final CheckStateQualCompatibility state;

		/**
		 * Next value to be returned
		 */
		private ElementName next;

		/**
		 * Flag indicating that orgIter should be used to skip all qualifiers with element names
		 * already seen in modIter
		 */
		private boolean useOrgIter;

		/**
		 * First yields every qualifier of modElem, then only the orgElem qualifiers not yet seen.
		 */
		QualPairIterator(
			CheckStateQualCompatibility state,
			CIMNamedElementWQ modElem,
			CIMNamedElementWQ orgElem
		 ) {
			this.state = state;
			modIter = modElem.iterateQualifiers();
			orgIter = orgElem.iterateQualifiers();
			this.orgElem = orgElem;
			names = new HashSet<ElementName>();
		}

		/**
		 * Return the element name of the qualifier with respect to which the current values
		 * are being recorded. Any change of the current values cancels this setting.
		 */
		public ElementName next() {
			// Returns the name prepared by the last hasNext(). hasNext() itself advances and
			// writes into the state, so call it exactly once before each next().
			return next;
		}

		/**
		 * Return true if there are more qualifiers in modElem or orgElem; records their values
		 * in the check state
		 */
		public boolean hasNext() {

			if ( useOrgIter ) {
				if ( orgIter.hasNext() ) {
					CIMQualifier orgQual = orgIter.next();
					if ( names.contains(orgQual.getElementName()) ) {
						// Recurses once per qualifier already yielded from modElem. The stack
						// depth grows with the number of consecutive shared qualifiers.
						return hasNext();
					}
					// Qualifiers present only in orgElem are recorded with null modified value and
					// null modified array.
					state.setValues(null, null, orgQual.getValue(), orgQual.getValueArray());
					next = orgQual.getElementName();
					return true;
				} else {
					return false;
				}
			}

			if ( modIter.hasNext() ) {
				CIMQualifier modQual = modIter.next();
				CIMQualifier orgQual = orgElem.getQualifier(modQual.getElementName());
				// The original value is null when orgElem lacks this qualifier.
				state.setValues(
					modQual.getValue(),
					modQual.getValueArray(),
					( orgQual == null ) ? null : orgQual.getValue(),
					( orgQual == null ) ? null : orgQual.getValueArray()
				);
				next = modQual.getElementName();
				names.add(next);
				return true;
			}

			// Once modIter is exhausted, the switch to orgIter is permanent.
			useOrgIter = true;
			return hasNext();
		}

		/**
		 * Not supported
		 */
		public void remove() {
			throw new UnsupportedOperationException("remove() not supported");
		}
	}
}
