package com.sap.sld.api.wbem.cim;

import com.sap.sld.api.util.MiscUtil;
import com.sap.sld.api.wbem.exception.CIMException;

import java.io.Serializable;
import java.text.MessageFormat;

/**
 * Common base class for all data model objects.
 * <p>
 * This class implements basic methods which are to be used by all data model objects.
 * 
 */
public abstract class CIMElement implements Cloneable, Serializable {
	private static final long serialVersionUID = 4273722027573073421L;


	/**
	 * Being transient, readOnly is false again after deserialization, so a read-only element comes
	 * back writable.
	 */
	private transient boolean readOnly;

	/**
	 * Constructor for CIMElement
	 */
	protected CIMElement() {
	}

	/**
	 * Returns a deep copy of this object.
	 */
	public final Object clone() {
		// The copy always starts writable, even when this element is read-only.
		return clone(CloneMode.DEEP);
	}

	/**
	 * How far a clone copies the members of an element.
	 */
	static final class CloneMode {
		static final CloneMode SHALLOW = new CloneMode(false);
		static final CloneMode DEEP = new CloneMode(true);

		private final boolean deep;

		private CloneMode(final boolean deep) {
			this.deep = deep;
		}

		/**
		 * Whether the subelements are cloned as well.
		 */
		boolean isDeep() {
			return deep;
		}

		/**
		 * Whether a member set of the given (cloned) parent must be copied rather than shared; always so.
		 */
		boolean needsCloning(final CIMElement parent) {
			return true;
		}
	}

	/**
	 * Cloner used internally: copies the element and, if deep or required by the element, its members.
	 */
	final CIMElement clone(final CloneMode cloneMode) {
		try {
			// clone the element itself
			final CIMElement clone = (CIMElement) super.clone();
			// since the copy is made to be modified, readOnly is initially false
			clone.readOnly = false;
			if (cloneMode.isDeep() || requiresShallowMemberCloning()) {
				clone.cloneMembers(cloneMode);
			}
			return clone;
		}
		catch (CloneNotSupportedException ex) {
			throw MiscUtil.newRuntimeException(ex);
		}
	}

	abstract void cloneMembers(final CloneMode cloneMode);

	/**
	 * Returns whether even a shallow clone must copy the members, e.g. the backing list of a list element.
	 * <p>
	 * The default implementation returns <code>false</code>.
	 */
	boolean requiresShallowMemberCloning() {
		return false;
	}

	/**
	 * Returns a writable version of this object. If this object is marked as read-only or a child or this object contains read-only data, a writable deep copy will be returned.
	 * Otherwise, <code>this</code> is returned.
	 * 
	 * @see #isReadOnly()
	 */
	public final CIMElement getWritable() {
		// Immutable elements are never cloned, and read-only ones always are. Otherwise the
		// subtree is searched for read-only parts, e.g. read-only objects added to a list.
		boolean doClone;
		if (isImmutable()) {
			doClone = false;
		}
		else if (readOnly) {
			doClone = true;
		}
		else {
			ReadOnlyQueryVisitor queryVisitor = new ReadOnlyQueryVisitor();
			doClone = queryVisitor.hasAnyReadOnlyElement(this);
		}
		return (doClone ? (CIMElement) clone() : this);
	}

	/**
	 * Returns a read-only version of this object. If this object is already marked as read-only or is immutable, <code>this</code> is returned.
	 * Otherwise, a deep copy is created which will be marked as read-only and returned.
	 * 
	 * @see #isReadOnly()
	 */
	public final CIMElement getReadOnly() {
		// Otherwise the copy is marked read-only, and this element stays writable.
		if (readOnly || isImmutable()) {
			return this;
		}
		return ((CIMElement) clone()).setReadOnly();
	}

	/**
	 * Checks whether this object is read-only.
	 * <p>
	 * Read-only means that once this object has been marked read-only explicitly, its attributes can not be changed or removed and new subelements can not be added.
	 * 
	 * @see CIMElement#setReadOnly()
	 */
	public final boolean isReadOnly() {
		return readOnly;
	}

	/**
	 * Marks this object with all children as read-only. This is done by iterating over this object and all children and marking them as read-only.
	 */
	public final CIMElement setReadOnly() {
		// The visitor marks the whole subtree. A read-only element is skipped, so the subtree is
		// not walked again.
		if (!readOnly) {
			ReadOnlyVisitor.Singleton.doVisit(this);
		}
		return this;
	}

	/* package */final void setReadOnlyFlag() {
		readOnly = true;
	}

	protected final void checkWritable() {
		if (readOnly) {
			throw new ReadOnlyException(this);
		}
	}

	boolean isImmutable() {
		return false;
	}

	/**
	 * Accepts a <code>CIMElementVisitor</code> according to the Visitor design pattern.
	 */
	abstract void acceptVisitor(CIMElementVisitor visitor) throws CIMException;

	abstract void addSubelement(CIMElement subelement) throws CIMException;

	/**
	 * A null subelement means nothing is held yet and passes. Any non-null argument always throws.
	 */
	protected final void checkDuplicateSubelement(CIMElement subelement) throws CIMException {
		if (subelement != null) {
			if (subelement instanceof CIMNamedElement) {
				throw new CIMException("Can not add more than one {0} subelement with name {1} for {2}", new Object[] {
						MiscUtil.getClassName(subelement),
						((CIMNamedElement) subelement).getElementName(),
						MiscUtil.getClassName(this)
						});
			}
			throw new CIMException("Can not add more than one {0} subelement for {1}", new Object[] {
					MiscUtil.getClassName(subelement),
					MiscUtil.getClassName(this)
					});
		}
	}

	/**
	 * The exception is returned rather than thrown, so callers write "throw
	 * newInvalidSubelementException(...)" and the compiler sees the branch end.
	 */
	protected final CIMException newInvalidSubelementException(final CIMElement subelement) {
		return new CIMException("Invalid subelement {0} for {1}", new Object[] { MiscUtil.getClassName(subelement),
				MiscUtil.getClassName(this) });
	}

	protected final void addSubelementNotSupported() {
		throw new UnsupportedOperationException(MessageFormat.format("{0} does not support adding of subelements", new Object[] { MiscUtil.getClassName(this) }));
	}

}
