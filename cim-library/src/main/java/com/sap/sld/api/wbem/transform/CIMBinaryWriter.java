package com.sap.sld.api.wbem.transform;

import com.sap.sld.api.util.Version;
import com.sap.sld.api.wbem.cim.CIMElement;
import com.sap.sld.api.wbem.cim.CIMElementVisitor;
import com.sap.sld.api.wbem.cim.CIMNamespace;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.exception.CIMException;

import java.io.Writer;

/**
 * Writer that serializes CIM elements to CIM binary format.
 * 
 */
public final class CIMBinaryWriter extends AbstractCIMWriter implements ICIMNormalizingWriter {

	/**
	 * All settings live in this visitor, and it is reused for every write, so they apply to each
	 * later write until changed.
	 */
	private final CIMBinaryWriterElementVisitor visitor;

	/**
	 * Creates a new binary writer.
	 */
	public CIMBinaryWriter() {
		// The visitor is given this writer so it can reach the writer's own state while
		// serializing.
		visitor = new CIMBinaryWriterElementVisitor(this);
	}

	/**
	 * Activates/deactivates a filter that may be used to hide elements from the binary representation
	 * written by this writer.
	 * 
	 * @param filter
	 *            new filter or <code>null</code> for removing a former filter
	 */
	public void setFilter(CIMElementVisitor.Filter filter) {
		visitor.setFilter(filter);
	}

	/**
	 * Sets the version to write the object in.
	 * @param version binary format to use.
	 * @throws CIMException if the version cannot be set
	 */
	public void setVersion(Version version) throws CIMException  {
		visitor.setVersion(version);
	}

	/**
	 * Returns the version to write the object to.
	 * @return The binary format version.
	 */
	public Version getVersion() {
		return visitor.getVersion();
	}

	/**
	 * Normalizes the references contained in the elements written by this writer.
	 */
	public void normalizeReferences(
			ElementName host, CIMNamespace namespace, boolean add, boolean recursive) {
		visitor.normalizeReferences(host, namespace, add, recursive);
	}

	/**
	 * Activates or deactivates creation of name IDs.
	 * @param useNameIds If <code>true</code>, name IDs are created.
	 */
	public void setUseNameIds(boolean useNameIds) {
		visitor.setUseNameIds(useNameIds);
	}

	/**
	 * Retrieves whether name IDs are created.
	 * @return <code>true</code> if name IDs are created.
	 */
	public boolean isUseNameIds() {
		return visitor.isUseNameIds();
	}

	/**
	 * Sets the maximum character that may be included.
	 * @param maxAllowedChar The maximum allowed character.
	 */
	public void setMaxAllowedChar(char maxAllowedChar) {
		visitor.setMaxAllowedChar(maxAllowedChar);
	}

	protected void writeImpl(Writer writer, CIMElement element) throws CIMException {
		// Serialization is delegated entirely to the visitor, using whatever filter, version and
		// name ID settings it currently holds.
		visitor.writeCIMElement(writer, element);
	}

}
