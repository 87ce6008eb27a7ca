package com.sap.cim.lib.util;

import com.sap.sld.api.util.MiscUtil;

import java.util.Collection;
import java.util.Iterator;
import java.util.NoSuchElementException;

/** More powerful version of {@link java.util.LinkedList LinkedList}.
 *  The list is not thread-safe.
 *  Offers direct insert/remove methods on nodes, especially for nodes iteration.
 *  Elements are wrapped in nodes (DoublyLinkedList.Node) that mark their position in the list.
 */
public final class DoublyLinkedList<E> implements Iterable<E> {
	/**
	 * A node links to its list through parentList. A null parentList marks a detached node that
	 * may no longer be removed or used as an insertion point.
	 */
	public static final class Node<O> {
		private Node<O> next;
		private Node<O> prev;
		private O obj;
		private DoublyLinkedList<O> parentList;
		
		/** See DoublyLinkedList.insert() */
		private Node(O obj, DoublyLinkedList<O> parentDll) {
			this.obj = obj;
			parentList = parentDll;
		}
		
		public O getObject() { return obj; }
		/** Allows a direct replacement of the content of this node. The old object is basically dropped. */
		public void setObject(O newObject) {
			obj = newObject;
		}
		/** Exchanges the objects of two nodes that belong to the same list. */
		public void swapObject(Node<O> node) {
			if (parentList != node.parentList)
				throw new IllegalArgumentException();
			O tmp = obj;
			obj = node.obj;
			node.obj = tmp;
		}

		public Node<O> getNext() { return next; }
		public Node<O> getPrevious() { return prev; }
		
		/** Removes this node from its list and returns its object. */
		public O remove() {
			// Both unlink blocks may assign first or last. They assign the same value, so each
			// case ends consistent.
			if(parentList == null)
				throw new IllegalStateException("Node does not belong to a list");
			//unlink forward
			if (prev != null) {
				prev.next = next;
				if (next == null)
					parentList.last = prev;	//this was the last node
			} else
				parentList.first = next;	//this was the first node

			//unlink backward
			if (next != null) {
				next.prev = prev;
				if (prev == null)
					parentList.first = next;	//this was the first node
			} else
				parentList.last = prev;	//this was the last node

			// The links are cleared so that a detached node cannot reach, or be mistaken for part
			// of, its former list.
			--parentList.count;
			parentList = null;
			prev = null;
			next = null;
			return obj;
		}
		
		/** For convenience, handled the same way as DoublyLinkedList.insert(). */ 
		public Node<O> insert(O obj, boolean after) {
			if(parentList == null)
				throw new IllegalStateException("Node does not belong to a list");
			return parentList.insert(obj, this, after);
		}
		
		/** Moves this node to a new position in the same list, after or before the given anchor.
		 *  If the given anchor is not contained in this same list an exception is thrown.
		 */
		public void move(Node<O> anchor, boolean after) {
			// The list is kept locally because remove() clears parentList.
			DoublyLinkedList<O> parentList = this.parentList;
			// Membership is checked before removal, so a foreign anchor leaves the list unchanged.
			parentList.checkMembership(anchor);
			remove();
			this.parentList = parentList;
			parentList.insertImpl(this, anchor, after);
		}

		public DoublyLinkedList<O> getList() { return parentList;	}
		public String toString() { return obj.toString(); }
	}
	
	/**
	 * This iterator is used only to copy elements in addAll and does not support removal. The
	 * public iterator() uses NodeIterator instead.
	 */
	private static final class DLLIterator<T> implements Iterator<T> {
		private Node<? extends T> next;
		
		DLLIterator(DoublyLinkedList<? extends T> list) {
			next = list.first;
		}
		
		public boolean hasNext() {
			return next != null;
		}

		public T next() {
			if (next == null)
				throw new NoSuchElementException();
			T result = next.getObject();
			next = next.getNext();
			return result;
		}

		public void remove() {
			throw new UnsupportedOperationException("remove() not supported");
		}
		
	}

	private Node<E> first;
	private Node<E> last;
	private int count;
	
	public void addTo(Collection<? super E> collection) {
		Node<E> node = first;
		while (node != null) {
			collection.add(node.getObject());
			node = node.getNext();
		}
	}
	
	public void addAll(Collection<? extends E> collection, boolean atEnd) {
		if (collection.size() != 0)
			addAll(collection.iterator(), atEnd);
	}

	public void addAll(DoublyLinkedList<? extends E> other, boolean atEnd) {
		if (other.first != null)
			addAll(new DLLIterator<E>(other), atEnd);
	}
	
	private void addAll(Iterator<? extends E> iter, boolean atEnd) {
		// Each element goes before the original first node, which keeps the source order. Adding
		// a, b to [x] gives [a, b, x]. An empty list always takes the append branch.
		if (!atEnd && first != null) {
			Node<E> anchor = first;
			while(iter.hasNext())
				insertImpl(new Node<E>(iter.next(), this), anchor, false);
		} else {
			while(iter.hasNext())
				insertImpl(new Node<E>(iter.next(), this), last, true);
		}
	}
	
	/**
	 * The nodes themselves are transferred, and other is left empty. Re-pointing parentList costs
	 * time proportional to other's size.
	 */
	public void moveAll(DoublyLinkedList<E> other, boolean atEnd) {
		if (other.first == null)
			return;
		if (first == null) {
			first = other.first;
			last = other.last;
			count = other.count;
		} else {
			count += other.count;
			if (atEnd) {
				last.next = other.first;
				other.first.prev = last;
				last = other.last;
			} else {
				first.prev = other.last;
				other.last.next = first;
				first = other.first;
			}
		}
		// Every transferred node must name this list, or later node operations would act on the
		// emptied list.
		for (Node<E> node = other.first; node != null; node = node.getNext())
			node.parentList = this;
		other.count = 0;
		other.last = null;
		other.first = null;
	}
	
	/** Enters the given element into this list at the very beginning
	 *  and returns a Node wrapper to be able to remove it later. */
	public Node<E> addFirst(E object) {
		Node<E> result = new Node<E>(object, this);
		insertImpl(result, first, false);
		return result;
	}
	
	/** Enters the given element into this list at the very end
	 *  and returns a Node wrapper to be able to remove it later. */
	public Node<E> addLast(E object) {
		Node<E> result = new Node<E>(object, this);
		insertImpl(result, last, true);
		return result;
	}
	
	public Node<E> getFirst() {return first;}
	public Node<E> getLast() {return last;}

	public Node<E> insert(E obj, Node<E> anchor, boolean after) {
		checkMembership(anchor);
		Node<E> newNode = new Node<E>(obj, this);
		insertImpl(newNode, anchor, after);
		return newNode;
	}
	
	/** Links the given node after or before the anchor; a null anchor stands for
	 *  the end or the beginning of the list. */
	private void insertImpl(Node<E> newNode, Node<E> anchor, boolean after) {
		// A null anchor is resolved to last or first when the list is not empty. The early return
		// keeps count from being incremented twice.
		if (anchor == null) {
			if (first != null) {
				insertImpl(newNode, after ? last : first, after);
				return;
			}
			// An empty list makes the new node both ends.
			last = newNode;
			first = newNode;
		} else {
			if (after) {
				newNode.prev = anchor;
				newNode.next = anchor.next;
				anchor.next = newNode;
				if (newNode.next != null)
					newNode.next.prev = newNode;
				else
					last = newNode;		//new back-link
			} else {
				newNode.next = anchor;
				newNode.prev = anchor.prev;
				anchor.prev = newNode;
				if (newNode.prev != null)
					newNode.prev.next = newNode;
				else
					first = newNode;	//new front-link
			}
		}
		
		count++;
	}
	
	private void checkMembership(Node<? extends E> node) {
		if ((node != null) && (node.parentList != this))
			throw new IllegalArgumentException(
				"The specified node does not belong to this list.");
	}
	
	public Iterator<E> iterator() {
		return new NodeIterator<E>(first);
	}
	
	public boolean isEmpty() {
		return first == null;
	}
	
	public int size() { return count; }
	
	public void clear() {
		// The nodes are detached so that a later Node.remove() or insert() on them throws instead
		// of corrupting this list. Their next and prev links stay set.
		for (Node<E> node = first; node != null; node = node.next)
			node.parentList = null;
		last = null;
		first = null;
		count = 0;
	}

	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append('[');
		// Each element, including the last, is followed by a newline.
		for (Node<E> node = first; node != null; node = node.next)
			sb.append(node).append(MiscUtil.NEWLINE);
		sb.append(']');
		return sb.toString();
	}
	
	private static final class NodeIterator<V> implements Iterator<V> {
		private Node<V> current;
		private Node<V> next;
		
		NodeIterator(Node<V> startNode) {
			next = startNode;
		}
		
		public boolean hasNext() {
			return next != null;
		}

		public V next() {
			if (next == null)
				throw new NoSuchElementException();

			// next is advanced before returning, so removing current through remove() does not
			// break the iteration.
			current = next;
			next = next.getNext();
			return current.getObject();
		}

		public void remove() {
			if (current == null)
				throw new IllegalStateException(
					"next() has not been called before remove()");
			current.remove();
			// current is reset so that a second remove() without next() throws.
			current = null;
		}
	}
}
