package com.sap.sld.api.changelog;

import com.sap.sld.api.util.MiscUtil;
import com.sap.sld.api.wbem.cim.CIMNamespace;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.cim.CIM_Constants;
import com.sap.sld.api.wbem.cim.ElementName;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.Set;

/**
 * A filter for CIM Change Log Support presentation requests—that is, for
 *  requests to retrieve log entries.
 * 
 */
public class CLFilter implements Serializable {

	
	/**
	 * Fixed so that previously serialized filters still deserialize; change it only when the
	 * serialized form is meant to become incompatible.
	 */
	private static final long serialVersionUID = 9162737853314916483L;
	
	
	/**
	 * Never null, because the constructor substitutes CIM_Constants.DEFAULT_NAMESPACE. toString
	 * and equalsIgnoringIds rely on that and use it unchecked.
	 */
	private final CIMNamespace namespace;
	/**
	 * For the three type sets, null means no filtering. equalsIgnoringIds treats a set holding
	 * every enum value the same as null, but an empty set stays distinct from null.
	 */
	private Set<CLEntryType> entryTypes;
	private Set<CLObjectType> objectTypes;
	private Set<CLEventType> eventTypes;
	/**
	 * A null ID or time bound is left out of toString. equalsIgnoringIds skips startId and endId
	 * but compares both times.
	 */
	private Long startId, endId;
	private Date startTime, endTime;
	/**
	 * Defaults are ascending order with subclasses included.
	 */
	private boolean ascending = true;
	/**
	 * Never an empty array, because setNames stores null instead.
	 */
	private ElementName[] names;
	private boolean subclasses = true;
	/**
	 * Reachable only through protected accessors. When it is set, associators chooses between
	 * entries for the instance itself and entries for its associators.
	 */
	private CIMReference instanceName;
	private boolean associators;
	/**
	 * Never the empty string, because setUser stores null instead.
	 */
	private String user;
	private boolean checkStartFilter;
	
	
	/**
	 * Constructs a new filter for retrieving change log entries pertaining to
	 * the specified namespace. If {@code namespace} is {@code null}, the
	 * default namespace is used.
	 * 
	 * @param namespace the namespace to which the presentation request
	 * 	should apply
	 */
	public CLFilter(final CIMNamespace namespace) {
		this.namespace = (namespace == null) ? CIM_Constants.DEFAULT_NAMESPACE : namespace;
		// EnumSet.of returns a mutable set, and getEntryTypes hands out this same instance, so a
		// caller that modifies it changes the filter.
		this.entryTypes = EnumSet.of(CLEntryType.CHANGE);
	}

	
	/**
	 * Gets the namespace to which the presentation request should apply.
	 * 
	 * @return the namespace to which the presentation request should apply
	 */
	public CIMNamespace getNamespace() {
		return this.namespace;
	}

	
	/**
	 * Gets the types of change log entries to return. By default, only the
	 * {@link CLEntryType#CHANGE} type is returned.
	 * <p/>
	 * If this method returns {@code null}, no filter by entry type is applied
	 * and all entry types are returned; this is equivalent to setting the return
	 * value to a set that contains all {@link CLEntryType} values.
	 * 
	 * @return the types of change log entries to return
	 */
	public Set<CLEntryType> getEntryTypes() {
		return this.entryTypes;
	}

	/**
	 * Sets the types of change log entries to return.
	 * <p/>
	 * To disable filtering by entry type and retrieve all entry types, pass
	 * a set containing all {@link CLEntryType} values or pass {@code null}.
	 * 
	 * @param entryTypes the types of change log entries to return
	 */
	public void setEntryTypes(final Set<CLEntryType> entryTypes) {
		// Stored as given, without copying, so later changes to the caller's set also change this
		// filter.
		this.entryTypes = entryTypes;
	}

	
	/**
	 * Gets the types of objects for which to retrieve change log entries.
	 * <p/>
	 * If this method returns {@code null}, no filter by object type is applied
	 * and all object types are returned; this is equivalent to setting the return
	 * value to a set that contains all {@link CLObjectType} values.
	 * 
	 * @return the types of objects for which to retrieve change log entries
	 */
	public Set<CLObjectType> getObjectTypes() {
		return this.objectTypes;
	}

	/**
	 * Sets the types of objects for which to retrieve change log entries.
	 * <p/>
	 * To disable filtering by object type and retrieve entries for all object
	 * types, pass a set containing all {@link CLObjectType} values or pass
	 * {@code null}.
	 * 
	 * @param objectTypes the types of objects for which to retrieve change
	 * 	log entries
	 */
	public void setObjectTypes(final Set<CLObjectType> objectTypes) {
		// Stored without copying, as in setEntryTypes.
		this.objectTypes = objectTypes;
	}

	
	/**
	 * Gets the types of operations for which to retrieve change log entries.
	 * <p/>
	 * If this method returns {@code null}, no filter by event type is applied
	 * and all event types are returned; this is equivalent to setting the return
	 * value to a set that contains all {@link CLEventType} values.
	 * 
	 * @return the types of operations for which to retrieve change log entries
	 */
	public Set<CLEventType> getEventTypes() {
		return this.eventTypes;
	}

	/**
	 * Sets the types of operations for which to retrieve change log entries.
	 * <p/>
	 * To disable filtering by event type and retrieve entries corresponding to all
	 * event types, pass a set containing all {@link CLEventType} values or pass
	 * {@code null}.
	 * 
	 * @param eventTypes the types of operations for which to retrieve change
	 * 	log entries
	 */
	public void setEventTypes(final Set<CLEventType> eventTypes) {
		this.eventTypes = eventTypes;
	}
	
	
	/**
	 * Gets the ID of the first change log entry to retrieve.
	 * 
	 * @return the ID of the first change log entry to retrieve
	 */
	public Long getStartId() {
		return this.startId;
	}

	/**
	 * Sets the ID of the first change log entry to retrieve.
	 * 
	 * @param startId the ID of the first change log entry to retrieve
	 */
	public void setStartId(final Long startId) {
		this.startId = startId;
	}
	

	/**
	 * Gets the ID of the last change log entry to retrieve.
	 * 
	 * @return the ID of the last change log entry to retrieve
	 */
	public Long getEndId() {
		return this.endId;
	}

	/**
	 * Sets the ID of the last change log entry to retrieve.
	 * 
	 * @param endId the ID of the last change log entry to retrieve
	 */
	public void setEndId(final Long endId) {
		this.endId = endId;
	}

	
	/**
	 * Gets the beginning of the time range of change log entries to retrieve.
	 * 
	 * @return the beginning of the time range of change log entries to retrieve
	 */
	public Date getStartTime() {
		return this.startTime;
	}

	/**
	 * Sets the beginning of the time range of change log entries to retrieve.
	 * 
	 * @param startTime the beginning of the time range of change log entries
	 * 	to retrieve
	 */
	public void setStartTime(final Date startTime) {
		this.startTime = startTime;
	}
	

	/**
	 * Gets the end of the time range of change log entries to retrieve.
	 * 
	 * @return the end of the time range of change log entries to retrieve
	 */
	public Date getEndTime() {
		return this.endTime;
	}
	
	/**
	 * Sets the end of the time range of change log entries to retrieve.
	 * 
	 * @param endTime the end of the time range of change log entries to
	 * 	retrieve
	 */
	public void setEndTime(final Date endTime) {
		this.endTime = endTime;
	}

	
	/**
	 * Indicates whether in the result set entries are sorted in ascending order
	 * (the default) or descending order.
	 * 
	 * @return whether in the result set entries are sorted in ascending order
	 */
	public boolean isAscending() {
		return this.ascending;
	}
	
	/**
	 * Sets in what order entries are sorted in the result set.
	 * 
	 * @param ascending {@code true} to sort the entries in
	 *  ascending order, or {@code false} to sort them in descending order
	 */
	public void setAscending(final boolean ascending) {
		this.ascending = ascending;
	}
	
	
	/**
	 * Gets the names of the objects for which to retrieve change log entries.
	 * If this method's return value is {@code null}, no filter by name is
	 * applied and entries for all objects are returned.
	 * 
	 * @return the names of the objects for which to retrieve change log entries
	 */
	public ElementName[] getNames() {
		// Returns the stored array itself, so changing its elements changes the filter.
		return this.names;
	}

	/**
	 * Sets the names of the objects for which to retrieve change log entries.
	 * <p/>
	 * To disable filtering by object name and retrieve entries for all objects,
	 * pass {@code null} or an empty array.
	 * 
	 * @param names the names of the objects for which to retrieve change log
	 * 	entries
	 */
	public void setNames(final ElementName...names) {
		// normalize the empty array to {@code null} to facilitate equality checking
		this.names = (names != null && names.length == 0) ? null : names; 
	}

	
	/**
	 * Indicates whether to also retrieve the change log entries for subclasses
	 * of the classes whose names are specified in 
	 * the {@link #getNames()} list.
	 * <p/>
	 * If no classes are specified in {@link #getNames()}, this property is ignored.
	 * 
	 * @return whether to also retrieve the change log entries for subclasses
	 * 	of the classes whose names are specified in {@link #getNames()}
	 * 
	 * @see #getNames
	 */
	public boolean isSubclasses() {
		return this.subclasses;
	}
	
	/**
	 * Sets whether to also retrieve the entries for subclasses of the classes
	 * whose names are specified in the {@link #getNames()} list.
	 * <p/>
	 * If no classes are specified in {@link #getNames()}, this property is ignored.
	 * 
	 * @param subclasses {@code true} to retrieve the entries for subclasses
	 * 	of the classes whose names are specified in the {@link #getNames()}
	 * 	list, or {@code false} to not do it
	 * 
	 * @see #getNames
	 */
	public void setSubclasses(final boolean subclasses) {
		this.subclasses = subclasses;
	}
	
	
	/**
	 * Gets the path name of the instance for which entries should be returned.
	 * 
	 * @return the instance for which entries should be returned
	 */
	protected CIMReference getInstanceName() {
		return this.instanceName;
	}

	/**
	 * Sets the instance for which entries should be returned.
	 * 
	 * @param instanceName the instance for which entries should be returned
	 */
	protected void setInstanceName(final CIMReference instanceName) {
		this.instanceName = instanceName;
	}
	
	
	/**
	 * Indicates whether, if the value of {@link #getInstanceName()} is
	 * non-{@code null}, entries are returned only for associators of that instance
	 * or only for the instance itself (the default).
	 * 
	 * @return whether to only return entries for associators of the instance
	 * 	specified by {@link #getInstanceName()}
	 */
	protected boolean isAssociators() {
		return this.associators;
	}
	
	/**
	 * Sets whether, if the value of {@link #getInstanceName()} is
	 * non-{@code null}, entries are returned only for associators of
	 * that instance or only for the instance itself (the default).
	 * 
	 * @param associators {@code true} to only return entries for associators
	 * 	of the instance specified by {@link #getInstanceName()},
	 * 	or {@code false} to only return entries for the instance itself
	 */
	protected void setAssociators(final boolean associators) {
		this.associators = associators;
	}
	
	
	/**
	 * Gets the name of the user by whom changes were made. When non-{@code null},
	 * matching change log entries are returned. Otherwise, no filtering is done
	 * and entries for all users are returned.
	 * 
	 * @return the name of the user for which to return change log entries
	 */
	public String getUser() {
		return this.user;
	}

	/**
	 * Sets the name of the user for which to return change log entries.
	 * <p/>
	 * If {@code user} is {@code null} or the empty string, no filter by user
	 * name is applied, and entries for changes made by all users are returned.
	 * 
	 * @param user the name of the user for which to return change log entries
	 */
	public void setUser(final String user) {
		// normalize empty string filters to {@code null} to facilitate equality checking
		this.user = (user == null || user.length() != 0) ? user : null; 
	}

	
	/**
	 * Indicates whether to only return entries matching the Start Filter
	 * corresponding to this filter.
	 * 
	 * @return whether to check entries against the Start Filter
	 */
	public boolean isStartFilterCheck() {
		return this.checkStartFilter;
	}
	
	/**
	 * Sets whether to only return entries matching the Start Filter
	 * corresponding to this filter.
	 * 
	 * @param checkStartFilter whether to check entries against the Start Filter
	 */
	public void setStartFilterCheck(final boolean checkStartFilter) {
		this.checkStartFilter = checkStartFilter;
	}
	
	
	/**
	 * Lists only the criteria that are set; namespace and sort order always appear.
	 */
	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		
		append(sb, "Namespace", this.namespace.toString());
		append(sb, "Sort order", ascending ? "ascending" : "descending");
		
		if(this.entryTypes != null)
			append(sb, "Entry types", this.entryTypes.toString());

		if(this.objectTypes != null)
			append(sb, "Object types", this.objectTypes.toString());

		if(this.eventTypes != null)
			append(sb, "Event types", this.eventTypes.toString());

		if(this.startId != null)
			append(sb, "Start ID", this.startId.toString());

		if(this.endId != null)
			append(sb, "End ID", this.endId.toString());

		if(this.startTime != null)
			append(sb, "Start time", this.startTime.toString());

		if(this.endTime != null)
			append(sb, "End time", this.endTime.toString());
		
		// The subclass note is printed only together with names, because the property is ignored
		// without them.
		if(this.names != null) {
			append(sb, "Names", Arrays.toString(this.names));
			
			if(this.subclasses) sb.append("including subclasses").append(MiscUtil.NEWLINE);
		}
		
		if(this.instanceName != null) {
			final String name = this.associators ? "Associators of" : "Instance";
			append(sb, name, this.instanceName.toString());
		}
		
		if(this.user != null)
			append(sb, "User", this.user);
		
		if(this.checkStartFilter) sb.append("Start filter is checked");
		
		return sb.toString();
	}
	
	/**
	 * Writes one "name: value" line ending with MiscUtil.NEWLINE.
	 */
	private void append(final StringBuilder sb, final String name, final String value) {
		sb.append(name);
		sb.append(": ");
		sb.append(value);
		sb.append(MiscUtil.NEWLINE);
	}
	
	
	/**
	 * Indicates whether this {@link CLFilter} is equivalent to the specified one,
	 *  {@code other}, except for its start and end change IDs.
	 * <p/>
	 * Two {@code CLFilter} objects are equivalent if they pertain to the same
	 * namespace and specify the same filter criteria, such as object types and
	 * time range. The ascending/descending order property is part of the
	 * comparison. The only properties disregarded are the {@code startId} and
	 * {@code endId} properties.
	 *  
	 * @param other the {@code CLFilter} with which to compare this one
	 * 
	 * @return {@code true} if the specified object is equivalent to the present
	 * 	one, {@code false} otherwise
	 */
	public boolean equalsIgnoringIds(final CLFilter other) {
		// other must not be null. Type sets are equal when both are null or full, for example null
		// against a set of all nine CLEventType values. Names are compared regardless of order.
		return this.namespace.equals(other.namespace) &&
			setsAreEquivalent(this.entryTypes, other.entryTypes, CLEntryType.values()) &&
			setsAreEquivalent(this.eventTypes, other.eventTypes, CLEventType.values()) &&
			setsAreEquivalent(this.objectTypes, other.objectTypes, CLObjectType.values()) &&
			arraysAreEquivalent(this.names, other.names) &&
			MiscUtil.equals(this.startTime, other.startTime) &&
			MiscUtil.equals(this.endTime, other.endTime) &&
			this.ascending == other.ascending &&
			this.subclasses == other.subclasses &&
			MiscUtil.equals(this.instanceName, other.instanceName) &&
			this.associators == other.associators &&
			MiscUtil.equals(this.user, other.user) &&
			this.checkStartFilter == other.checkStartFilter;
	}
	
	
	private <T extends Enum<T>> boolean setsAreEquivalent(
		Set<T> setA, Set<T> setB, T[] enumValues
	) {
		// Handles two nulls, or the same instance, without canonicalizing.
		if(setA == setB) return true;
		
		// rewrite cases where all values are included as {@code null}, to
		// make all possibilities equivalent
		setA = canonicalize(setA, enumValues.length);
		setB = canonicalize(setB, enumValues.length);
		
		// After canonicalizing, null stands for every value. An empty set stays empty and
		// therefore differs from null.
		if(setA == null) return setB == null;
		else if(setB == null) return false;
		
		// Equal sizes, plus every element of setA being in setB, mean both sets hold the same
		// values.
		if(setA.size() != setB.size()) return false;
		
		for(T elemA: setA) {
			if(!setB.contains(elemA)) return false;
		}
		
		return true;
	}
	
	/**
	 * A set of enum T cannot hold more distinct values than T has constants. A size equal to that
	 * count therefore means it holds all of them, for example 5 of the 5 CLObjectType values.
	 */
	private <T> Set<T> canonicalize(final Set<T> set, final int enumValues) {
		if(set != null && set.size() == enumValues) return null;
		return set;
	}

	
	private boolean arraysAreEquivalent(
		final ElementName[] namesA, final ElementName[] namesB
	) {
		// Same instance, or both null.
		if(namesA == namesB) return true;
		else if(namesA == null) return namesB == null;
		else if(namesB == null) return false;
		
		// Arrays of different lengths can never match, in any order.
		if(namesA.length != namesB.length) return false;
		
		// first, consider typical comparison case where values are in the same order
		boolean equal = true;
		for(int i = 0; i < namesA.length; i++) {
			final ElementName nameA = namesA[i];
			final ElementName nameB = namesB[i];
			
			// Elements of namesA must not be null, because equals is called on them.
			if(!nameA.equals(nameB)) {
				equal = false;
				break;
			}
		}
		
		if(equal) return true;
		
		// well, seems the values are in different order, so check with index set
		final Set<ElementName> nameSetB = new HashSet<ElementName>(Arrays.asList(namesB));
		// Accepts when the lengths match and each name of namesA occurs in namesB.
		for(final ElementName nameA: namesA) {
			if(!nameSetB.contains(nameA)) return false;
		}
		
		return true;
	}
	
}
