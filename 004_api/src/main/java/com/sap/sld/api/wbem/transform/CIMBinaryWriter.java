package com.sap.sld.api.wbem.transform;

import com.sap.sld.api.util.Version;
import com.sap.sld.api.wbem.cim.CIMElement;
import com.sap.sld.api.wbem.exception.CIMException;

import java.io.Writer;

/**
 * {@link com.sap.sld.api.wbem.transform.CIMBinaryWriter} can be used to create an SAP CIM binary representation of a {@link CIMElement} instance.
 * <p>
 * </p>
 * Note: Be sure to use the method {@link #setMaxAllowedChar(char)} with an appropriate input parameter in case you need to consider the maximum allowed character,
 * e.g. according to the encoding being used by the application server. Such specifics are normally taken care of by setting
 * {@link com.sap.sld.api.wbem.query.IQueryContext#PROP_MAX_ALLOWED_CHAR}.
 *
 */
public final class CIMBinaryWriter extends AbstractCIMWriter {

	/**
	 * {@link CIMElementVisitor} instance responsible for writing the element to the {@link Writer} 
	 */
	private final CIMBinaryWriterElementVisitor visitor = new CIMBinaryWriterElementVisitor();

	/**
	 * Set the version of the SAP CIM binary representation to be written.
	 * <p>
	 * Valid values are
	 * <li>
	 * <ul>
	 * 1.0
	 * </ul>
	 * <ul>
	 * 1.1: {@link CIMTable} objects can be returned by query in addition to classes and instances
	 * </ul>
	 * <ul>
	 * 1.2: {@link CIMMethod} objects can be returned by query in addition to classes and instances
	 * </ul>
	 * <ul>
	 * 1.3: when create the binary representation, attempts can be made to save size by only including names once
	 * </ul>
	 * <ul>
	 * 1.4
	 * </ul>
	 * </li>.
	 *
	 * @param version
	 *          a binary version identifier
	 * @see #isUseNameIds
	 * @throws CIMException
	 *           if the value is not supported
	 */
	public void setVersion(Version version) throws CIMException {
		// Every setting lives in the one final visitor. It therefore applies to all later writes
		// through this writer until it is changed. Checking the version is left to the visitor.
		this.visitor.setVersion(version);
	}

	/**
	 * Get the SAP CIM binary representation version that will be created.
	 *
	 * @return a Version object.
	 */
	public Version getVersion() {
		return this.visitor.getVersion();
	}

	/**
	 * Instruct the generator to use a more compact binary representation offering the same semantics, which is supported since SAP CIM Binary 1.3.
	 * Plese notice that consuming applications must support parsing the binary representation in this alternative form to understand it.
	 *
	 * @param useNameIds
	 *          if true, the alternative representation in parts of which numeric IDs substitute the corresponding names will be generated
	 * @see #getVersion
	 */
	public void setUseNameIds(boolean useNameIds) {
		// Nothing here checks this flag against the current version. Both settings are handed on
		// independently.
		this.visitor.setUseNameIds(useNameIds);
	}

	/**
	 * Get the setting "use name IDs" as set by the method {@link #setUseNameIds(boolean) }.
	 * 
	 * @return true, if the compact representation will be used.
	 */
	public boolean isUseNameIds() {
		return this.visitor.isUseNameIds();
	}

	/**
	 * Set the maximum allowed Character context property which enables escaping of non allowed (e.g. non UTF-8 mappable) single UTF-16 code units defined by
	 * {@link com.sap.sld.api.wbem.transform.ext.AbstractTransformProperties#MAX_ALLOWED_CHAR}.
	 *
	 * @param maxAllowedChar
	 *          the current maximum allowed character in the binary output. In default case that means all allowed characters of parameter
	 *          {@link CIMBinaryUtil#MAX_ALLOWED_CHAR_DEFAULT} are maintained. If the encoding (e.g. {@link StandardCharsets#US_ASCII} or
	 *          {@link StandardCharsets#ISO_8859_1}) is set below the {@link java.nio.charset.StandardCharsets  UTF-8} optimum, further characters are successively
	 *          escaped.
	 */
	public void setMaxAllowedChar(char maxAllowedChar) {
		// The value is passed on unchecked. A lower limit causes more characters to be escaped in
		// the output.
		this.visitor.setMaxAllowedChar(maxAllowedChar);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void includeClassOrigin(boolean includeClassOrigin) {
		// Like the other options, this is stored in the shared visitor rather than in this writer.
		this.visitor.includeClassOrigin(includeClassOrigin);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void includePropagated(boolean includePropagated) {
		this.visitor.includePropagated(includePropagated);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void writeImpl(Writer writer, CIMElement element) throws CIMException {
		// All writes on this instance go through the same visitor and its current settings.
		// Concurrent calls on one writer therefore share that state.
		this.visitor.writeCIMElement(writer, element);
	}
}
