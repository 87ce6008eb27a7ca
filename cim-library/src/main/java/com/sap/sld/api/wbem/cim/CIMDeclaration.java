package com.sap.sld.api.wbem.cim;

import com.sap.sld.api.util.Generics;
import com.sap.sld.api.wbem.exception.CIMException;
import com.sap.sld.api.wbem.exception.CIMIllegalArgumentException;

import java.util.Collection;
import java.util.Iterator;

public final class CIMDeclaration extends CIMElement
{
	private static final long serialVersionUID = 460447540251192075L;

	
	public static final class CIMGroup extends CIMElement
	{
		private static final long serialVersionUID = 8995596199719223837L;
		private CIMReference namespaceReference;
		/**
		 * Holds CIMObject, CIMObjectWithReference and CIMQualifierDeclaration elements.
		 */
		private CIMElementList<CIMElement> objects = new CIMElementList<CIMElement>();
		
		
		@Override
		void cloneMembers(CIMElement.CloneMode cloneMode)
		{
			if (this.namespaceReference != null) {
				this.namespaceReference = (CIMReference) this.namespaceReference.clone(cloneMode);
			}
			this.objects = Generics.cast(this.objects.clone(cloneMode));
		}
		

		@Override
		void acceptVisitor(CIMElementVisitor visitor) throws CIMException
		{
			// When visitGroup returns false, the namespace, the objects and endGroup are all
			// skipped.
			if (visitor.visitGroup(this)) {
				if (this.namespaceReference != null) {
					this.namespaceReference.acceptVisitor(visitor);
				}
				this.objects.acceptVisitor(visitor);
				visitor.endGroup(this);
			}
		}
		
		
		@Override
		void addSubelement(CIMElement subelement) throws CIMException
		{
			if (subelement instanceof CIMObject) {
				add((CIMObject) subelement);
			}
			else if (subelement instanceof CIMObjectWithReference) {
				add((CIMObjectWithReference) subelement);
			}
			else if (subelement instanceof CIMQualifierDeclaration) {
				add((CIMQualifierDeclaration) subelement);
			}
			else if (subelement instanceof CIMReference) {
				// A later reference replaces an earlier one. setNamespaceReference rejects a
				// reference that is not a namespace.
				setNamespaceReference((CIMReference) subelement);
			}
			else {
				throw newInvalidSubelementException(subelement);
			}
		}
		
		
		public void setNamespaceReference(CIMReference namespaceReference)
				throws CIMIllegalArgumentException
		{
			checkWritable();
			
			// Null clears the namespace. A reference that is not a namespace throws, and the
			// previous value stays.
			if (namespaceReference == null) {
				this.namespaceReference = null;
			}
			else if (namespaceReference.isNamespace()) {
				this.namespaceReference = (CIMReference) InternalUtil.getWritable(namespaceReference);
			}
			else {
				throw new CIMIllegalArgumentException("Not a namespace reference: {0}",
						new Object[] { namespaceReference });
			}
		}
		
		
		public CIMReference getNamespaceReference()
		{
			return this.namespaceReference;
		}
		
		
		/**
		 * Adds the specified qualifier declaration to the internal list of objects of
		 * this group.
		 */
		public void add(CIMQualifierDeclaration qualifierDeclaration)
		{
			objects.add(qualifierDeclaration.getWritable());
		}


		/**
		 * Adds the specified object to the internal list of objects of this group.
		 */
		public void add(CIMObject object)
		{
			objects.add(object.getWritable());
		}


		/**
		 * Adds the specified object to the internal list of objects of this group.
		 */
		public void add(CIMObjectWithReference namedObject)
		{
			objects.add(namedObject.getWritable());
		}


		/**
		 * Adds the specified objects to the internal list of objects of this group.
		 * Only objects of type {@link CIMObject}, {@link CIMObjectWithReference} or
		 * {@link CIMQualifierDeclaration} are added; all others are ignored.
		 */
		public void addAll(Collection<?> collection)
		{
			// Elements of other types are skipped without error, and so are nulls, since
			// instanceof is false for null.
			for (final Object obj : collection) {
				if (obj instanceof CIMObjectWithReference
					|| obj instanceof CIMObject
					|| obj instanceof CIMQualifierDeclaration)
				{
					final CIMElement element = (CIMElement) obj;
					objects.add(element.getWritable());
				}
			}
		}
		
		
		/** @deprecated  Use {@link #addObjectsTo(Collection)} or {@link #iterateObjects()} instead. */
		@Deprecated
		public CIMElementList<CIMElement> getObjects()
		{
			// Readonly
			return new CIMElementList<CIMElement>(objects, false);
		}


		/**
		 * Adds all objects of this group to the specified collection which can then
		 * be changed without that this group is affected.
		 */
		public void addObjectsTo(Collection<? super CIMElement> collection)
		{
			// Only the collection is independent of this group. The elements added are the same
			// instances the group holds.
			collection.addAll(objects);
		}
		
		
		public Iterator<CIMElement> iterateObjects()
		{
			return objects.iterator();
		}
		
		
		public int countObjects()
		{
			return objects.size();
		}
		
		
		public void clear()
		{
			objects.clear();
		}
		
		
		public String toString()
		{
			return "CIMGroup ("
				+ objects.size() + " objects, "
				+ "namespace/path = " + namespaceReference
				+ ')';
		}
	}
	
	
	private CIMElementList<CIMGroup> groups = new CIMElementList<CIMGroup>();

	
	public CIMDeclaration()
	{
	}
	

	@Override
	void cloneMembers(CIMElement.CloneMode cloneMode)
	{
		this.groups = Generics.cast(this.groups.clone(cloneMode));
	}
	

	@Override
	void acceptVisitor(CIMElementVisitor visitor) throws CIMException
	{
		// When visitDeclaration returns false, the groups and endDeclaration are skipped.
		if (visitor.visitDeclaration(this)) {
			this.groups.acceptVisitor(visitor);
			visitor.endDeclaration(this);
		}
	}
	
	
	@Override
	void addSubelement(CIMElement subelement) throws CIMException
	{
		if (subelement instanceof CIMGroup) {
			add((CIMGroup) subelement);
		}
		else {
			throw newInvalidSubelementException(subelement);
		}
	}
	
	
	public CIMGroup newGroup()
	{
		// The group is stored as created and returned, so the caller fills it in place.
		final CIMGroup group = new CIMGroup();
		groups.add(group);
		return group;
	}
	
	
	public void add(CIMGroup group)
	{
		// The stored group is whatever getWritable returns, which need not be the caller's
		// instance.
		groups.add((CIMGroup) group.getWritable());
	}
	
	
	public Iterator<CIMGroup> iterateGroups()
	{
		return groups.iterator();
	}
	
	
	public int countGroups()
	{
		return groups.size();
	}
	
	
	public String toString()
	{
		return "CIMDeclaration, " + groups.size() + " groups";
	}
}
