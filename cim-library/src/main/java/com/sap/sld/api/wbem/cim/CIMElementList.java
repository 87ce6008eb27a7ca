/*
 * Wraps an ArrayList as a CIM element so that a list can be cloned, visited and normalized like
 * other CIM elements. Every mutator of the list, of its sublist views and of its list iterators
 * first checks the owning list's read-only state. Reads go straight to the backing ArrayList.
 * Cloning replaces the backing ArrayList with a copy, and normalizeReferences rewrites entries
 * copy-on-write, cloning only when an entry actually changes.
 */
package com.sap.sld.api.wbem.cim;

import com.sap.sld.api.util.Generics;
import com.sap.sld.api.util.MiscUtil;
import com.sap.sld.api.wbem.exception.CIMException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.RandomAccess;

/**
 * A CIM element holding a list of elements, honouring the read-only state on modification
 */
public final class CIMElementList < E >  extends CIMElement implements List< E >, RandomAccess
{
	private static final long serialVersionUID = 4588243886326975718L;

	/**
	 * Shared empty list, created with capacity zero and marked read-only so that the writable
	 * checks in the mutators apply to it.
	 */
	public static final CIMElementList EMPTY = (CIMElementList)(new CIMElementList(0).setReadOnly());
	
	/**
	 * Returns the same EMPTY object for every element type T; the unchecked cast creates no new
	 * list, so every caller gets one identical instance.
	 */
	@SuppressWarnings("unchecked")
	public static final < T > CIMElementList< T > emptyList() {
		return  (CIMElementList< T >)EMPTY;
	}

	/**
	 * Backing storage for all List operations; cloneMembers swaps in a copy, which is why the
	 * field is not final.
	 */
	private ArrayList< E > list;

	public CIMElementList() {
		list = new ArrayList< E >();
	}

	public CIMElementList(int initialCapacity) {
		list = new ArrayList< E >(initialCapacity);
	}

	/**
	 * Copies c in iteration order: with minimalCapacity the array is presized to c.size() before
	 * addAll, otherwise the ArrayList copy constructor is used. A null c fails in both branches.
	 */
	public CIMElementList(Collection< ? extends E > c, boolean minimalCapacity)
	{
		if(minimalCapacity){
			list = new ArrayList< E >(c.size());
			list.addAll(c);
		}
		else{
			list = new ArrayList< E >(c);
		}			
	}

	/**
	 * @see com.sap.sld.api.wbem.cim.CIMElement#acceptVisitor(com.sap.sld.api.wbem.cim.CIMElementVisitor)
	 */
	@Override
	void acceptVisitor(CIMElementVisitor visitor) 
	throws CIMException {
		// When visitList returns false, both the entries and endList are skipped. Only CIMElement
		// entries are visited, in index order; other objects are passed over.
		if(visitor.visitList(this)){
			for(int i = 0; i < list.size(); i++){
				Object obj = list.get(i);
				if(obj instanceof CIMElement){
					((CIMElement)obj).acceptVisitor(visitor);
				}
			}
			visitor.endList(this);
		}
	}


	/**
	 * Lists are filled only through the List methods; a parsed subelement is always handed to
	 * addSubelementNotSupported.
	 */
	@Override
	void addSubelement(CIMElement subelement) {
		addSubelementNotSupported();
	}

	/**
	 * Returning true marks that even a shallow clone needs cloneMembers, since the clone would
	 * otherwise share the backing ArrayList with its source.
	 */
	@Override
	final boolean requiresShallowMemberCloning(){
		return true;
	}

	@Override
	void cloneMembers(CloneMode cloneMode) {
		// ArrayList.clone copies references, not entries, so clone and source can then change
		// their lists independently while still holding the same element objects.
		list = Generics.cast(list.clone());
		// In deep mode each CIMElement entry is replaced in place by its own clone made with the
		// same mode; non-CIMElement entries stay shared.
		if (cloneMode.isDeep()){
			for (int i=0; i < list.size(); i++){
				Object obj = list.get(i);
				if (obj instanceof CIMElement){
					CIMElement elem = (CIMElement)obj;
					CIMElement clone = elem.clone(cloneMode);
					Generics.set(list, i, clone);
				}
			}
		}
	}

	public final CIMElementList<E> cloneShallow() {
		return Generics.cast(clone(CloneMode.SHALLOW));
	}

	/**
	 * Returns this when writable, so changes through the result affect this list; for a read-only
	 * list it returns a shallow clone holding the same entry objects.
	 */
	public CIMElementList<E> getShallowWritable() {
		if (isReadOnly()) {
			return Generics.cast(clone(CloneMode.SHALLOW));
		}
		else {
			return this;
		}
	}

	public CIMElementList<E> getDeepWritable() {
		return Generics.cast(getWritable());
	}
	
	/**
	 * @see java.util.List#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj)
	{
		// Equality and hash come from the backing ArrayList, so this list equals any List with
		// equal elements in the same order, whether or not it is a CIMElementList.
		if(this == obj)
			return true;  
		return list.equals(obj);
	}

	/**
	 * @see java.util.List#hashCode()
	 */
	@Override
	public int hashCode() {
		return list.hashCode();
	}

	/**
	 * @see java.util.List#size()
	 */
	public int size() {
		return list.size();
	}

	/**
	 * @see java.util.List#clear()
	 */
	public void clear() {
		checkWritable();
		list.clear();
	}

	/**
	 * @see java.util.List#isEmpty()
	 */
	public boolean isEmpty() {
		return list.isEmpty();
	}

	/**
	 * @see java.util.List#toArray()
	 */
	public Object[] toArray() {
		return list.toArray();
	}

	/**
	 * @see java.util.List#get(int)
	 */
	public E get(int index) {
		return list.get(index);
	}

	/**
	 * @see java.util.List#remove(int)
	 */
	public E remove(int index) {
		checkWritable();
		return list.remove(index);
	}

	/**
	 * @see java.util.List#add(int, java.lang.Object)
	 */
	public void add(int index, E element) {
		checkWritable();
		list.add(index, element);
	}

	/**
	 * @see java.util.List#indexOf(java.lang.Object)
	 */
	public int indexOf(Object o) {
		return list.indexOf(o);
	}

	/**
	 * @see java.util.List#lastIndexOf(java.lang.Object)
	 */
	public int lastIndexOf(Object o) {
		return list.lastIndexOf(o);
	}

	/**
	 * @see java.util.List#add(java.lang.Object)
	 */
	public boolean add(E o) {
		checkWritable();
		return list.add(o);
	}

	/**
	 * @see java.util.List#contains(java.lang.Object)
	 */
	public boolean contains(Object o) {
		return list.contains(o);
	}

	/**
	 * @see java.util.List#remove(java.lang.Object)
	 */
	public boolean remove(Object o) {
		checkWritable();
		return list.remove(o);
	}

	/**
	 * @see java.util.List#addAll(int, java.util.Collection)
	 */
	public boolean addAll(int index, Collection< ? extends E> c) {
		checkWritable();
		return list.addAll(index, c);
	}

	/**
	 * @see java.util.List#addAll(java.util.Collection)
	 */
	public boolean addAll(Collection< ? extends E > c) {
		checkWritable();
		return list.addAll(c);
	}

	/**
	 * @see java.util.List#containsAll(java.util.Collection)
	 */
	public boolean containsAll(Collection< ?> c) {
		return list.containsAll(c);
	}

	/**
	 * @see java.util.List#removeAll(java.util.Collection)
	 */
	public boolean removeAll(Collection< ?> c) {
		checkWritable();
		return list.removeAll(c);
	}

	/**
	 * @see java.util.List#retainAll(java.util.Collection)
	 */
	public boolean retainAll(Collection< ?> c) {
		checkWritable();
		return list.retainAll(c);
	}

	/**
	 * Static, so it cannot reach the enclosing list; the owner is passed in as readOnlyItem, and
	 * its read-only state is read on each add, set or remove rather than at creation. Navigation
	 * calls pass straight through.
	 */
	private static final class ReadOnlyListIterator < I > implements ListIterator < I > {

		private final ListIterator< I > wrappedIterator;
		private final CIMElement readOnlyItem;

		public ReadOnlyListIterator(ListIterator < I > wrappedIterator, CIMElement readOnlyItem) {
			this.wrappedIterator = wrappedIterator;
			this.readOnlyItem = readOnlyItem;
		}

		private void checkWritable() {
			if(readOnlyItem.isReadOnly()){
				throw new ReadOnlyException(readOnlyItem);
			}
		}

		/**
		 * @see java.util.ListIterator#nextIndex()
		 */
		public int nextIndex() {
			return wrappedIterator.nextIndex();
		}

		/**
		 * @see java.util.ListIterator#previousIndex()
		 */
		public int previousIndex() {
			return wrappedIterator.previousIndex();
		}

		/**
		 * @see java.util.ListIterator#remove()
		 */
		public void remove() {
			checkWritable();
			wrappedIterator.remove();       
		}

		/**
		 * @see java.util.ListIterator#hasNext()
		 */
		public boolean hasNext() {
			return wrappedIterator.hasNext();
		}

		/**
		 * @see java.util.ListIterator#hasPrevious()
		 */
		public boolean hasPrevious() {
			return wrappedIterator.hasPrevious();
		}

		/**
		 * @see java.util.ListIterator#next()
		 */
		public I next() {
			return  wrappedIterator.next();
		}

		/**
		 * @see java.util.ListIterator#previous()
		 */
		public I previous() {
			return wrappedIterator.previous();
		}

		/**
		 * @see java.util.ListIterator#add(java.lang.Object)
		 */
		public void add(I o) {
			checkWritable();
			wrappedIterator.add(o);
		}

		/**
		 * @see java.util.ListIterator#set(java.lang.Object)
		 */
		public void set(I o) {
			checkWritable();
			wrappedIterator.set(o);         
		}      
	}

	/**
	 * View on a part of the list, honouring the read-only state of the enclosing list
	 */
	private final class SubList < L > implements List< L >, RandomAccess
	{
		/**
		 * An ArrayList.subList view, so reads and writes reach the enclosing list's storage; as an
		 * inner class, every mutator here calls checkWritable of the enclosing CIMElementList.
		 */
		private final List< L > wrappedList;

		SubList(List< L > wrappedList) {
			this.wrappedList = wrappedList;
		}

		/**
		 * @see java.util.List#equals(java.lang.Object)
		 */
		@Override
		public boolean equals(Object obj)
		{
			if(this == obj)
				return true;  
			return wrappedList.equals(obj);
		}

		/**
		 * @see java.util.List#hashCode()
		 */
		@Override
		public int hashCode() {
			return wrappedList.hashCode();
		}

		/**
		 * @see java.util.List#size()
		 */
		public int size() {
			return wrappedList.size();
		}

		/**
		 * @see java.util.List#clear()
		 */
		public void clear() {
			checkWritable();
			wrappedList.clear();
		}

		/**
		 * @see java.util.List#isEmpty()
		 */
		public boolean isEmpty() {
			return wrappedList.isEmpty();
		}

		/**
		 * @see java.util.List#toArray()
		 */
		public Object[] toArray() {
			return wrappedList.toArray();
		}

		/**
		 * @see java.util.List#get(int)
		 */
		public L get(int index) {
			return wrappedList.get(index);
		}

		/**
		 * @see java.util.List#remove(int)
		 */
		public L remove(int index) {
			checkWritable();
			return wrappedList.remove(index);
		}

		/**
		 * @see java.util.List#add(int, java.lang.Object)
		 */
		public void add(int index, L element) {
			checkWritable();
			wrappedList.add(index, element);
		}

		/**
		 * @see java.util.List#indexOf(java.lang.Object)
		 */
		public int indexOf(Object o) {
			return wrappedList.indexOf(o);
		}

		/**
		 * @see java.util.List#lastIndexOf(java.lang.Object)
		 */
		public int lastIndexOf(Object o) {
			return  wrappedList.lastIndexOf(o);
		}

		/**
		 * @see java.util.List#add(java.lang.Object)
		 */
		public boolean add(L o) {
			checkWritable();
			return wrappedList.add(o);
		}

		/**
		 * @see java.util.List#contains(java.lang.Object)
		 */
		public boolean contains(Object o) {
			return wrappedList.contains(o);
		}

		/**
		 * @see java.util.List#remove(java.lang.Object)
		 */
		public boolean remove(Object o) {
			checkWritable();
			return wrappedList.remove(o);
		}

		/**
		 * @see java.util.List#addAll(int, java.util.Collection)
		 */
		public boolean addAll(int index, Collection< ? extends L > c) {
			checkWritable();
			return wrappedList.addAll(index, c);
		}

		/**
		 * @see java.util.List#addAll(java.util.Collection)
		 */
		public boolean addAll(Collection< ? extends L > c) {
			checkWritable();
			return wrappedList.addAll(c);
		}

		/**
		 * @see java.util.List#containsAll(java.util.Collection)
		 */
		public boolean containsAll(Collection< ?> c) {
			return wrappedList.containsAll(c);
		}

		/**
		 * @see java.util.List#removeAll(java.util.Collection)
		 */
		public boolean removeAll(Collection< ?> c) {
			checkWritable();
			return wrappedList.removeAll(c);
		}

		/**
		 * @see java.util.List#retainAll(java.util.Collection)
		 */
		public boolean retainAll(Collection< ?> c) {
			checkWritable();
			return wrappedList.retainAll(c);
		}

		/**
		 * @see java.util.List#iterator()
		 */
		public Iterator< L > iterator() {
			return new ReadOnlyIterator< L > (wrappedList.iterator(), CIMElementList.this);
		}

		/**
		 * @see java.util.List#subList(int, int)
		 */
		public List< L > subList(int fromIndex, int toIndex) {
			// A nested view wraps the narrower ArrayList view in another SubList of the same
			// enclosing list, so its checks still follow the outermost owner.
			return new SubList< L > ( wrappedList.subList(fromIndex, toIndex));
		}

		/**
		 * @see java.util.List#listIterator()
		 */
		public ListIterator< L > listIterator() {
			return new ReadOnlyListIterator< L > (wrappedList.listIterator(), CIMElementList.this);  
		}

		/**
		 * @see java.util.List#listIterator(int)
		 */
		public ListIterator< L > listIterator(int index) {
			return new ReadOnlyListIterator< L > (wrappedList.listIterator(index), CIMElementList.this);  
		}

		/**
		 * @see java.util.List#set(int, java.lang.Object)
		 */
		public L set(int index, L element) {
			checkWritable();
			return wrappedList.set(index, element);
		}

		/**
		 * @see java.util.List#toArray(T[])
		 */
		public < T > T[] toArray(T[] a) {
			return wrappedList.toArray(a);
		}      

		@Override
		public String toString(){
			return wrappedList.toString();
		}
	}

	/**
	 * @see java.util.List#iterator()
	 */
	public Iterator< E > iterator() {
		return new ReadOnlyIterator< E > (list.iterator(), CIMElementList.this);  
	}

	/**
	 * @see java.util.List#subList(int, int)
	 */
	public List< E > subList(int fromIndex, int toIndex) {
		// Indices follow ArrayList.subList: fromIndex inclusive, toIndex exclusive; structural
		// changes made directly to this list afterwards invalidate the view as with any ArrayList
		// view.
		return new SubList< E > ( list.subList(fromIndex, toIndex));
	}

	/**
	 * @see java.util.List#listIterator()
	 */
	public ListIterator< E > listIterator() {
		// Because the owner's state is read on each call, a list made read-only after this
		// iterator was obtained still rejects add, set and remove through it with
		// ReadOnlyException.
		return new ReadOnlyListIterator< E > (list.listIterator(), CIMElementList.this);
	}

	/**
	 * @see java.util.List#listIterator(int)
	 */
	public ListIterator< E > listIterator(int index) {
		return new ReadOnlyListIterator< E > (list.listIterator(index), CIMElementList.this);
	}

	/**
	 * @see java.util.List#set(int, java.lang.Object)
	 */
	public E set(int index, E element) {
		checkWritable();
		return list.set(index, element);
	}

	/**
	 * @see java.util.List#toArray(T[])
	 */
	public < T > T[] toArray(T[] a) {
		return list.toArray(a);
	}

	/**
	 * Returns either this list or a modified shallow clone. Entries that are CIMReference,
	 * CIMObjectWithReference or CIMObject are normalized, checked in that order so an entry
	 * matching several takes the first branch; other entries are left as they are.
	 */
	@SuppressWarnings("unchecked")
	public CIMElementList< E > normalizeReferences(
			ElementName aHost, 
			CIMNamespace aNamespace,
			boolean add,
			boolean recursive, 
			boolean forceCloneOnChange)
	{  
		CIMElementList< E > result = this;
		for (int i = 0; i < result.size(); i++){
			// Reading from result equals reading from this, since a clone holds the same entries
			// at every index not yet visited.
			E next = result.get(i);     
			CIMElement normalized;
			if (next instanceof CIMReference){
				CIMReference reference = (CIMReference)next;
				normalized = reference.getNormalized(aHost, aNamespace, add, recursive, forceCloneOnChange);
			}
			else if (next instanceof CIMObjectWithReference){
				CIMObjectWithReference objWRef = (CIMObjectWithReference)next;
				normalized = objWRef.normalizeReferences(aHost, aNamespace, add, recursive, forceCloneOnChange);
			}
			else if (next instanceof CIMObject){
				CIMObject object = (CIMObject)next;
				normalized = object.normalizeReferences(aHost, aNamespace, add, recursive, forceCloneOnChange);
			}          
			else{
				continue;
			}
			// Copy-on-write: on the first changed entry the list is cloned if cloning is forced or
			// this list is read-only, and later changes go into that same clone. Example: for a
			// read-only list [r1, s, r2] where only r2 changes, at i = 2 result becomes a clone,
			// its entry 2 is replaced, and this list stays untouched.
			if (normalized != next){
				if(result == this) {
					if(forceCloneOnChange || isReadOnly()){
						result = cloneShallow();
					}
				}
				Generics.set(result, i, normalized);
			}
		}
		return result;
	}

	@Override
	public String toString(){
		// Prints the elements as ArrayList does, a line break, then the count, for example "[a,
		// b]" then "size = 2"; the builder is presized to the printed list plus room for the
		// suffix.
		String listString = list.toString();
		return new StringBuilder(listString.length()+16)
		.append(list).append(MiscUtil.NEWLINE)
		.append("size = ").append(list.size())
		.toString();		
	}

}
