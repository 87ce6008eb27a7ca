package com.sap.cim.lib.objmgr.core;

import com.sap.cim.lib.objmgr.providers.interfaces.ICIMAssociationReader;
import com.sap.cim.lib.objmgr.providers.interfaces.ICIMClassReader;
import com.sap.sld.api.log.Level;
import com.sap.sld.api.log.Logger;
import com.sap.sld.api.wbem.cim.CIMBaseProperty;
import com.sap.sld.api.wbem.cim.CIMClass;
import com.sap.sld.api.wbem.cim.CIMElementList;
import com.sap.sld.api.wbem.cim.CIMNamespace;
import com.sap.sld.api.wbem.cim.CIMObjectWithReference;
import com.sap.sld.api.wbem.cim.CIMPropertyReference;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.exception.CIMException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

/**
 * Groups single-hop traversal methods.
 */
public final class AssociationTraversal {

	// Static collectors do not contain data and thus can be shared.

	private static final AssociatorsCollector ASSOCIATORS_COLLECTOR = new AssociatorsCollector();

	private static final AssociatorNamesCollector ASSOCIATOR_NAMES_COLLECTOR = new AssociatorNamesCollector();

	private static final ReferencesCollector REFERENCES_COLLECTOR = new ReferencesCollector();

	private static final ReferenceNamesCollector REFERENCE_NAMES_COLLECTOR = new ReferenceNamesCollector();

	private static final ReferenceCountCollector REFERENCE_COUNT_COLLECTOR = new ReferenceCountCollector();

	private AssociationTraversal() {
		// Static container.
	}

	/**
	 * Collects and returns the number of references to the given instance.
	 * 
	 * @param instanceRef Reference to instance under investigation.
	 * @param context Request context.
	 * @return Number of references.
	 * @throws CIMException In case of internal errors.
	 */
	public static int collectReferenceCount(final CIMReference instanceRef, final IRequestContext context)
			throws CIMException {
		// Role and class filters do not apply to the count; all optional parameters are null, and
		// the role derivation is skipped.
		final ParamsAndResult<Object> paramsAndResult = new ParamsAndResult<Object>(
				instanceRef, null, null, null, null, false, false, null,
				context);
		REFERENCE_COUNT_COLLECTOR.execute(paramsAndResult);
		// Stays zero when no association class can reference the instance.
		return paramsAndResult.getResultCount();
	}
	
	/**
	 * Collects and returns instance names for the given reference parameters.
	 * 
	 * @param instanceRef Reference to instance under investigation.
	 * @param assocClass Optional type constraint to matching associations.
	 * @param associatorClass Optional type constraint to associators to be
	 * collected.
	 * @param role Optional role name for instance under investigation as
	 * specified in <i>assocClass</i>.
	 * @param associatorRole Optional role for associators to be collected as
	 * specified <i>in assocClass</i>.
	 * @param context Request context.
	 * @return Matching instance names.
	 * @throws CIMException In case of internal errors.
	 */
	public static CIMElementList<CIMReference> collectReferenceNames(
			final CIMReference instanceRef,
			final ElementName assocClass,
			final ElementName associatorClass,
			final ElementName role,
			final ElementName associatorRole,
			final IRequestContext context) throws CIMException {
		final ParamsAndResult<CIMReference> paramsAndResult = new ParamsAndResult<CIMReference>(
				instanceRef, assocClass, associatorClass, role, associatorRole, false, false, null,
				context);
		REFERENCE_NAMES_COLLECTOR.execute(paramsAndResult);
		return paramsAndResult.getResultList();
	}
	
	/**
	 * Collects and returns instances for the given reference parameters.
	 * 
	 * @param instanceRef Reference to instance under investigation.
	 * @param assocClass Optional type constraint to matching associations.
	 * @param associatorClass Optional type constraint to associators to be
	 * collected.
	 * @param role Optional role name for instance under investigation as
	 * specified in <i>assocClass</i>.
	 * @param associatorRole Optional role for associators to be collected as
	 * specified <i>in assocClass</i>.
	 * @param includeQualifiers Flag determining whether to include qualifiers
	 * in output.
	 * @param includeClassOrigin Flag determining whether to add information to
	 * the output about the origin of elements.
	 * @param propertyNames Optional list of property names to be included in
	 * output.
	 * @param context Request context.
	 * @return Matching instances.
	 * @throws CIMException In case of internal errors.
	 */
	public static CIMElementList<CIMObjectWithReference> collectReferences(
			final CIMReference instanceRef,
			final ElementName assocClass,
			final ElementName associatorClass,
			final ElementName role,
			final ElementName associatorRole,
			final boolean includeQualifiers,
			final boolean includeClassOrigin,
			final Set<ElementName> propertyNames,
			final IRequestContext context) throws CIMException {
		final ParamsAndResult<CIMObjectWithReference> paramsAndResult = new ParamsAndResult<CIMObjectWithReference>(
				instanceRef, assocClass, associatorClass, role, associatorRole,
				includeQualifiers, includeClassOrigin, propertyNames, context);
		REFERENCES_COLLECTOR.execute(paramsAndResult);
		return paramsAndResult.getResultList();
	}

	/**
	 * Collects and returns instance names for the given parameters.
	 * 
	 * @param instanceRef Reference to instance under investigation.
	 * @param assocClass Optional type constraint to matching associations.
	 * @param associatorClass Optional type constraint to associators to be
	 * collected.
	 * @param role Optional role name for instance under investigation as
	 * specified in <i>assocClass</i>.
	 * @param associatorRole Optional role for associators to be collected as
	 * specified <i>in assocClass</i>.
	 * @param context Request context.
	 * @return Matching instance names.
	 * @throws CIMException In case of internal errors.
	 */
	public static CIMElementList<CIMReference> collectAssociatorNames(
			final CIMReference instanceRef,
			final ElementName assocClass,
			final ElementName associatorClass,
			final ElementName role,
			final ElementName associatorRole,
			final IRequestContext context) throws CIMException {
		final ParamsAndResult<CIMReference> paramsAndResult = new ParamsAndResult<CIMReference>(
				instanceRef, assocClass, associatorClass, role, associatorRole, false, false, null,
				context);
		ASSOCIATOR_NAMES_COLLECTOR.execute(paramsAndResult);
		return paramsAndResult.getResultList();
	}

	/**
	 * Collects and returns instances for the given parameters.
	 * 
	 * @param instanceRef Reference to instance under investigation.
	 * @param assocClass Optional type constraint to matching associations.
	 * @param associatorClass Optional type constraint to associators to be
	 * collected.
	 * @param role Optional role name for instance under investigation as
	 * specified in <i>assocClass</i>.
	 * @param associatorRole Optional role for associators to be collected as
	 * specified <i>in assocClass</i>.
	 * @param includeQualifiers Flag determining whether to include qualifiers
	 * in output.
	 * @param includeClassOrigin Flag determining whether to add information to
	 * the output about the origin of elements.
	 * @param propertyNames Optional list of property names to be included in
	 * output.
	 * @param context Request context.
	 * @return Matching instances.
	 * @throws CIMException In case of internal errors.
	 */
	public static CIMElementList<CIMObjectWithReference> collectAssociators(
			final CIMReference instanceRef,
			final ElementName assocClass,
			final ElementName associatorClass,
			final ElementName role,
			final ElementName associatorRole,
			final boolean includeQualifiers,
			final boolean includeClassOrigin,
			final Set<ElementName> propertyNames,
			final IRequestContext context) throws CIMException {
		final ParamsAndResult<CIMObjectWithReference> paramsAndResult = new ParamsAndResult<CIMObjectWithReference>(
				instanceRef, assocClass, associatorClass, role, associatorRole,
				includeQualifiers, includeClassOrigin, propertyNames, context);
		ASSOCIATORS_COLLECTOR.execute(paramsAndResult);
		return paramsAndResult.getResultList();
	}

	/**
	 * Holds the parameters and the accumulated result for a single call. role and associatorRole
	 * are not final because enhanceRoleFilter may fill them in.
	 */
	private static final class ParamsAndResult<T> {

		final CIMReference instanceRef;

		final ElementName assocClass;

		final ElementName associatorClass;

		ElementName role;

		ElementName associatorRole;

		final boolean includeQualifiers;

		final boolean includeClassOrigin;

		final Set<ElementName> propertyNames;

		final IRequestContext context;

		private CIMElementList<T> resultList;

		private int resultCount;

		ParamsAndResult(
				final CIMReference instanceName,
				final ElementName assocClass,
				final ElementName associatorClass,
				final ElementName role,
				final ElementName associatorRole,
				final boolean includeQualifiers,
				final boolean includeClassOrigin,
				final Set<ElementName> propertyNames,
				final IRequestContext context) {
			super();
			this.instanceRef = instanceName;
			this.assocClass = assocClass;
			this.associatorClass = associatorClass;
			this.role = role;
			this.associatorRole = associatorRole;
			this.includeQualifiers = includeQualifiers;
			this.includeClassOrigin = includeClassOrigin;
			this.propertyNames = propertyNames;
			this.context = context;
		}

		/**
		 * Never null: an empty list is returned when no reader contributed anything.
		 */
		final CIMElementList<T> getResultList() {
			if (resultList == null) {
				return CIMElementList.emptyList();
			}
			else {
				return resultList;
			}
		}

		final int getResultCount() {
			return resultCount;
		}

		/**
		 * The first list is kept as returned. Later lists are appended to the result of
		 * getShallowWritable rather than directly to a reader's list.
		 */
		final void addToResult(CIMElementList<T> nextResult) {
			if (resultList == null) {
				resultList = nextResult;
			}
			else {
				resultList = resultList.getShallowWritable();
				resultList.addAll(nextResult);
			}
		}

		final void addToResultCount(int nextCount) {
			resultCount += nextCount;
		}

	}

	/**
	 * Shared traversal loop; each subclass supplies the single reader call that produces one
	 * partial result.
	 */
	private static abstract class Collector<T> {

		private static final Logger logger = Logger.getLogger(Collector.class.getName());

		private final String operationName;

		Collector(final String operationName, final boolean isReferenceCount) {
			super();
			this.operationName = operationName;
			this.isReferenceCount = isReferenceCount;
		}

		final void execute(ParamsAndResult<T> parameters) throws CIMException {

			// Determine the association classes that may reference the instance.
			final CIMElementList<CIMObjectWithReference> classReferences = parameters.context.getClassReader()
					.references(
							parameters.instanceRef.getNamespace(),
							parameters.instanceRef.getClassName(),
							parameters.assocClass,
							parameters.associatorClass,
							parameters.role,
							parameters.associatorRole,
							true,
							true,
							null,
							false,
							true);
			/* If no class references are found we must check whether the instance
			 * exists, in order to distinguish whether a "not found" or an empty
			 * list should be returned.                                          */
			if (classReferences.isEmpty()) {
				// No candidate association class exists, so the result stays empty or zero, unless
				// this check reports the instance as missing.
				OMUtil.checkInstanceExists(parameters.instanceRef, isReferenceCount, parameters.context);
				return;
			}

			final boolean isFineLogging = logger.isLogging(Level.FINE);
			
			// The reference count takes no role parameters, so deriving them would be wasted work.
			if (!isReferenceCount) {
				enhanceRoleFilter(parameters);
			}

			// Several association classes can resolve to the same reader. Each reader is queried
			// only once, otherwise its results would appear twice.
			final ArrayList<ICIMAssociationReader> finishedAssocReaders =
					new ArrayList<ICIMAssociationReader>(classReferences.size());
			for (int r = 0; r < classReferences.size(); ++r) {
				final CIMObjectWithReference clsWRef = classReferences.get(r);
				final CIMClass assocClass = (CIMClass) clsWRef.getObject();
				// Abstract association classes have no instances of their own and are skipped.
				if (!assocClass.isAbstract()) {
					final ICIMAssociationReader associationReader = parameters.context.getAssociationReader(
							parameters.instanceRef.getNamespace(),
							parameters.instanceRef,
							assocClass.getElementName(),
							assocClass);
					boolean alreadyFinished = false;
					for (int i = 0; i < finishedAssocReaders.size(); ++i) {
						final Object finished = finishedAssocReaders.get(i);
						// Readers are compared by identity, not by equals.
						if (finished == associationReader) {
							if (isFineLogging) {
								logger.fine("{0} already finished for association class {1}",
										new Object[] { operationName, assocClass.getElementName() });
							}
							alreadyFinished = true;
							break;
						}
					}
					if (!alreadyFinished) {
						if (isFineLogging) {
							logger.fine("Processing {0} for association class {1}",
									new Object[] { operationName, assocClass.getElementName() });
						}
						process(associationReader, parameters);
						// Recorded only after processing succeeds; an exception from the reader
						// leaves the loop immediately.
						finishedAssocReaders.add(associationReader);
					}
				}
				else {
					if (isFineLogging) {
						logger.fine("{0} ignored for abstract association class {1}",
								new Object[] { operationName, assocClass.getElementName() });
					}
				}
			}
		}

		/*
		 * Determines the role and associatorRole parameters if the caller has
		 * not provided them, the assocClass parameter has been provided and a
		 * unique assignment is possible. A unique assignment to the instance
		 * under investigation is only possible if the association class
		 * contains exactly one reference property for the instance's class.
		 * Likewise, a unique assignment to the associator is possible if
		 * exactly one further reference property exists. The assocClass
		 * parameter is not modified.
		 */
		private void enhanceRoleFilter(final ParamsAndResult<?> parameters) throws CIMException {
			// Roles are derived only when assocClass is given and at least one role is still
			// missing.
			if ((parameters.assocClass == null) ||
					((parameters.role != null) && (parameters.associatorRole != null))) {
				return;
			}
			final ICIMClassReader classReader = parameters.context.getClassReader();
			final CIMNamespace namespace = parameters.instanceRef.getNamespace();
			final ElementName instClass = parameters.instanceRef.getClassName();
			ElementName foundRole = null;
			ElementName foundAssociatorRole = null;
			// Both flags start true, so an association with no matching property leaves the found
			// roles null; assigning null to an already null role changes nothing.
			boolean foundUniqueRole = true;
			boolean foundUniqueAssociatorRole = true;
			final CIMClass assocCls = classReader.getClass(namespace, parameters.assocClass);
			final Iterator<?> prIter = assocCls.iterateProperties(CIMBaseProperty.Kind.REFERENCE);
			while (prIter.hasNext()) {
				final CIMPropertyReference propRef = (CIMPropertyReference) prIter.next();
				final ElementName refClass = propRef.getReferenceClass();
				// A reference property matches when it points to the instance's class or to one of
				// its superclasses.
				if (refClass.equals(instClass) ||
						classReader.hasSuperclass(namespace, instClass, refClass)) {
					// A second property matching the instance's class makes both assignments
					// ambiguous. Either property could then be the associator side, so the search
					// stops.
					if (foundRole != null) {
						foundUniqueRole = false;
						foundUniqueAssociatorRole = false;
						break;
					}
					foundRole = propRef.getElementName();
				}
				else {
					// Properties not matching the instance's class are associator candidates; a
					// second one makes associatorRole ambiguous, but the loop continues to check
					// role.
					if (foundAssociatorRole == null) {
						foundAssociatorRole = propRef.getElementName();
					}
					else {
						foundUniqueAssociatorRole = false;
					}
				}
			}
			// Only missing roles are filled; a role the caller supplied is kept. Example:
			// references Antecedent to X and Dependent to Y, with the instance of class X or a
			// subclass, give role Antecedent and associatorRole Dependent. If both references
			// point to X, neither role is set.
			if ((parameters.role == null) && foundUniqueRole) {
				parameters.role = foundRole;
			}
			if ((parameters.associatorRole == null) && foundUniqueAssociatorRole) {
				parameters.associatorRole = foundAssociatorRole;
			}
		}

		private void process(
				final ICIMAssociationReader associationReader,
				final ParamsAndResult<T> parameters) throws CIMException {
			final CIMElementList<T> nextList = getNextResult(associationReader, parameters);
			// A null partial result means nothing to add; the count collector always returns null
			// and accumulates through addToResultCount.
			if (nextList != null) {
				parameters.addToResult(nextList);
			}
		}

		abstract CIMElementList<T> getNextResult(
				final ICIMAssociationReader associationReader,
				final ParamsAndResult<T> parameters) throws CIMException;

		/**
		 * Set in the constructor; true only for the reference count collector, which skips the
		 * role derivation.
		 */
		private final boolean isReferenceCount;

	}

	private static final class AssociatorsCollector extends Collector<CIMObjectWithReference> {

		AssociatorsCollector() {
			super("associators()", false);
		}

		@Override
		CIMElementList<CIMObjectWithReference> getNextResult(ICIMAssociationReader associationReader,
				ParamsAndResult<CIMObjectWithReference> parameters) throws CIMException {
			return associationReader.associators(
					parameters.instanceRef,
					parameters.assocClass, parameters.associatorClass, parameters.role, parameters.associatorRole,
					parameters.includeQualifiers, parameters.includeClassOrigin, parameters.propertyNames,
					parameters.context);
		}

	}

	private static final class AssociatorNamesCollector extends Collector<CIMReference> {

		AssociatorNamesCollector() {
			super("associatorNames()", false);
		}

		@Override
		CIMElementList<CIMReference> getNextResult(
				final ICIMAssociationReader associationReader,
				ParamsAndResult<CIMReference> parameters) throws CIMException {
			return associationReader.associatorNames(
					parameters.instanceRef, parameters.assocClass,
					parameters.associatorClass, parameters.role, parameters.associatorRole, parameters.context);
		}

	}

	private static final class ReferencesCollector extends Collector<CIMObjectWithReference> {

		ReferencesCollector() {
			super("references()", false);
		}

		@Override
		CIMElementList<CIMObjectWithReference> getNextResult(final ICIMAssociationReader associationReader,
				ParamsAndResult<CIMObjectWithReference> parameters) throws CIMException {
			return associationReader.references(
					parameters.instanceRef, parameters.assocClass,
					parameters.associatorClass, parameters.role, parameters.associatorRole,
					parameters.includeQualifiers, parameters.includeClassOrigin, parameters.propertyNames,
					parameters.context);
		}

	}

	private static final class ReferenceNamesCollector extends Collector<CIMReference> {

		ReferenceNamesCollector() {
			super("referenceNames()", false);
		}

		@Override
		CIMElementList<CIMReference> getNextResult(final ICIMAssociationReader associationReader,
				ParamsAndResult<CIMReference> parameters) throws CIMException {
			return associationReader.referenceNames(
					parameters.instanceRef, parameters.assocClass,
					parameters.associatorClass, parameters.role, parameters.associatorRole, parameters.context);
		}

	}

	private static final class ReferenceCountCollector extends Collector<Object> {

		ReferenceCountCollector() {
			super("referenceCount()", true);
		}

		@Override
		CIMElementList<Object> getNextResult(final ICIMAssociationReader associationReader,
				ParamsAndResult<Object> parameters) throws CIMException {
			final int count = associationReader.referenceCount(
					parameters.instanceRef, parameters.context);
			// Counts are summed over distinct readers only, because each reader is processed once.
			parameters.addToResultCount(count);
			return null;
		}
	}
}
