/*
 * Buffers CIM elements in memory and writes them as numbered entries of a zip stream, using either
 * a binary or an XML ICIMWriter. Qualifier declarations, classes and instances go to the export
 * buffer (index 0), and catalog instances go to the catalog buffer (index 1). When a buffer
 * reaches its chunk size, addTo wraps it in a CIMDeclaration with a single group and writes it as
 * the next entry. Dependencies stay in memory until the end, and counters record what was written
 * so it can go into the manifest. Namespace, ordering and chunk-size settings apply to chunks
 * built after they are set. finish or finishWithoutManifest must come last, because each one
 * flushes both buffers and closes the stream.
 */
package com.sap.cim.lib.pers.delta.export;

import com.sap.sld.api.util.Version;
import com.sap.sld.api.wbem.cim.CIMBaseProperty;
import com.sap.sld.api.wbem.cim.CIMClass;
import com.sap.sld.api.wbem.cim.CIMDeclaration;
import com.sap.sld.api.wbem.cim.CIMElement;
import com.sap.sld.api.wbem.cim.CIMElementVisitor;
import com.sap.sld.api.wbem.cim.CIMInstance;
import com.sap.sld.api.wbem.cim.CIMObject;
import com.sap.sld.api.wbem.cim.CIMObjectWithReference;
import com.sap.sld.api.wbem.cim.CIMProperty;
import com.sap.sld.api.wbem.cim.CIMPropertyArray;
import com.sap.sld.api.wbem.cim.CIMQualifierDeclaration;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.exception.CIMException;
import com.sap.sld.api.wbem.sap.SLDElementNames;
import com.sap.sld.api.wbem.transform.CIMBinaryWriter;
import com.sap.sld.api.wbem.transform.CIMXmlWriter;
import com.sap.sld.api.wbem.transform.ICIMWriter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Writes CIM elements as chunks into a zip export.
 * 
 * Consumes CIM objects with the addToExport/addToDependencies/addToCatalog
 * methods. Export and catalog objects are buffered and written as a chunk
 * whenever the maximum chunk size is reached. Remaining chunks, the
 * dependencies and optionally a manifest are written by finish or
 * finishWithoutManifest, which also close the zip stream.
 */
public class ExportWriter {
	private static final int IDX_EXPORT = 0;
	private static final int IDX_CATALOG = 1;

	/**
	 * Default chunk limits, indexed by IDX_EXPORT and IDX_CATALOG: 1500 export elements and 1000
	 * catalog instances.
	 */
	private static final int[] DEFAULT_MAX_ELEM_COUNT_PER_CHUNK = { 1500, 1000 };

	/**
	 * Entry-name prefixes, indexed the same way as the chunk limits.
	 */
	private static final String[] PREFIX = { "export", "catalog" };

	/**
	 * Per-writer copy of the defaults, so setExportChunkSize and setCatalogChunkSize do not change
	 * other writers.
	 */
	private final int[] maxElemCountPerChunk = new int[] {
			DEFAULT_MAX_ELEM_COUNT_PER_CHUNK[0],
			DEFAULT_MAX_ELEM_COUNT_PER_CHUNK[1] };

	/**
	 * Two pending buffers (export, catalog); writeChunk clears a buffer once it has turned it into
	 * a zip entry.
	 */
	private final ArrayList<ArrayList<CIMElement>> elements;
	
	/**
	 * Number of entries written so far for each buffer kind; getNextChunkName increments it to
	 * number the entry names.
	 */
	private final int[] entryCount = new int[2];
	private final ZipOutputStream zipOut;
	private final ICIMWriter cimWriter;
	private final boolean useBinary;

	private int qualifierCount;
	private int classCount;
	private int instanceCount;
	private int catalogInstanceCount;

	/**
	 * Created lazily and written as one "dependencies" entry by finishImpl, which then sets it to
	 * null.
	 */
	private ArrayList<CIMObjectWithReference> dependencies;
	private Properties manifest;
	/**
	 * If set, it is placed on the group of every declaration that buildCimDeclaration creates from
	 * then on.
	 */
	private CIMReference namespaceReference;
	/**
	 * When true, buildCimDeclaration adds each chunk's elements in reverse insertion order.
	 */
	private boolean backwards;

	public ExportWriter(final OutputStream out) {
		this(out, false);
	}

	public ExportWriter(final OutputStream out, final boolean useBinary) {

		// Every entry is written to this stream; finishImpl closes it, and closing a
		// ZipOutputStream also closes the wrapped stream.
		this.zipOut = new ZipOutputStream(out);
		this.zipOut.setLevel(Deflater.BEST_COMPRESSION);

		this.useBinary = useBinary;

		if (useBinary) {
			this.cimWriter = new CIMBinaryWriter();
		} else {
			this.cimWriter = new CIMXmlWriter(false);
		}

		this.elements = new ArrayList(2);

		for (int i = 0; i < 2; i++) {
			this.elements.add(new ArrayList(DEFAULT_MAX_ELEM_COUNT_PER_CHUNK[i]));
		}
	}
	
	public void setNamespaceInfo(final CIMReference namespaceReference) {
		// Null is accepted and clears the namespace; any non-null reference must denote a
		// namespace.
		if (namespaceReference != null && !namespaceReference.isNamespace()) {
			throw new IllegalArgumentException(
					"No namespace reference: " + namespaceReference);
		}
		this.namespaceReference = namespaceReference;
	}

	/**
	 * Should the ClassOrigin information of a CIM element be written out?
	 * 
	 * @param includeClassOrigin
	 */
	public void includeClassOrigin(final boolean includeClassOrigin) {
		this.cimWriter.includeClassOrigin(includeClassOrigin);
	}

	/**
	 * Should the writer ensure that the Propagated flag is always included,
	 * regardless of its value?
	 * 
	 * @param includePropagated
	 */
	public void includePropagated(final boolean includePropagated) {
		this.cimWriter.includePropagated(includePropagated);
	}

	/**
	 * Sets a filter for processing a CIM element
	 * @param filter 
	 */
	public void setFilter(CIMElementVisitor.Filter filter) {
		this.cimWriter.setFilter(filter);		
	}

	/**
	 * Has no effect for a binary writer, because only CIMXmlWriter supports indentation.
	 */
	public void setXmlIndent(final boolean xmlIndent) {
		if (this.cimWriter instanceof CIMXmlWriter) {
			((CIMXmlWriter) this.cimWriter).setIndent(xmlIndent);
		}
	}

	public ICIMWriter getCIMWriter() {
		return this.cimWriter;
	}

	/**
	 * Strips null-valued properties from non-association instances before buffering them under the
	 * catalog index, then counts the instance for the manifest.
	 */
	public void addToCatalog(final CIMObjectWithReference catalogInstance)
			throws IOException, CIMException {
		final CIMObjectWithReference objWRef = removeEmptyPropertiesForNonAssocs(catalogInstance);
		addTo(objWRef, 1);
		++this.catalogInstanceCount;
	}

	/**
	 * Dependencies are never split into chunks; they are held in memory until finish writes them
	 * all in one entry.
	 */
	public void addToDependencies(CIMObjectWithReference object) {
		object = removeEmptyPropertiesForNonAssocs(object);
		if (this.dependencies == null) {
			this.dependencies = new ArrayList();
		}
		this.dependencies.add(object);
	}

	/**
	 * Any CIMObject that is not a CIMClass is counted as an instance.
	 */
	public void addToExport(final CIMObject obj) throws IOException,
			CIMException {
		addTo(obj, 0);

		if (obj instanceof CIMClass) {
			++this.classCount;
		} else {
			++this.instanceCount;
		}
	}

	public void addToExport(final CIMObjectWithReference obj)
	throws IOException, CIMException {
		addTo(obj, 0);

		if (obj.getReference().isClass()) {
			++this.classCount;
		} else {
			++this.instanceCount;
		}
	}

	public void addToExport(final CIMQualifierDeclaration qualDecl)
	throws IOException, CIMException {
		addTo(qualDecl, 0);
		++this.qualifierCount;
	}

	/**
	 * A chunk is written exactly when the buffer size equals the limit. With the default of 1500,
	 * the 1500th addToExport writes export01 and leaves the buffer empty.
	 */
	private void addTo(final CIMElement element, final int idx) throws IOException, CIMException {
		final ArrayList<CIMElement> list = this.elements.get(idx);
		list.add(element);
		if (list.size() == this.maxElemCountPerChunk[idx]) {
			writeChunk(idx);
		}
	}

	/**
	 * Adds a external chunk of CIM elements.
	 * @param cimData instance of class SAP_CIMData
	 * @throws IOException
	 * @throws CIMException
	 */
	public void addCIMDataChunk(final CIMObjectWithReference cimData)
	throws IOException, CIMException {
		// Only an instance reference whose class is SAP_CIMData is accepted. The object is written
		// immediately as an entry named "cimdata"; it is not buffered and not counted.
		final CIMReference reference = cimData.getReference();
		if (!reference.isInstance()
				|| !SLDElementNames.C_SAP_CIMData.equals(reference.getClassName())) {
			throw new IllegalArgumentException(
					"Illegal instance for SAP_CIMData chunk: " + reference);
		}
		writeChunk(cimData, "cimdata");
	}

	public void finish(final String exportLine, final String filterID,
			final CIMReference exportNamespace, final String exportType,
			final Version exportVersion) throws IOException, CIMException {
		// exportType is stored without a null check, and Properties rejects null values, so
		// exportType must not be null.
		finishImpl(true, exportLine, filterID, exportNamespace, exportType, exportVersion);
	}

	public void finishWithoutManifest() throws IOException, CIMException {
		finishImpl(false, null, null, null, null, null);
	}

	public int getClassCount() {
		return this.classCount;
	}

	public int getInstanceCount() {
		return this.instanceCount;
	}

	/**
	 * Lets code in this package add instances written by paths that do no counting of their own,
	 * such as addExportChunk and the byte-array addChunk.
	 */
	void incInstanceCount(final int increment) {
		this.instanceCount += increment;
	}

	public int getQualifierCount() {
		return this.qualifierCount;
	}

	public int getCatalogChunkSize() {
		return this.maxElemCountPerChunk[1];
	}

	public void setCatalogChunkSize(int size) {
		setChunkSize(size, 1);
	}

	public int getExportChunkSize() {
		return this.maxElemCountPerChunk[0];
	}

	public void setExportChunkSize(int size) {
		setChunkSize(size, 0);
	}

	/**
	 * ensureCapacity only preallocates space; the new limit applies from the next addTo comparison
	 * onward.
	 */
	private void setChunkSize(final int size, final int idx) {
		this.maxElemCountPerChunk[ idx ] = size;
		this.elements.get(idx).ensureCapacity(size);
	}

	/**
	 * Writes the bytes as-is under the given name; no counter changes, and the export numbering
	 * does not advance.
	 */
	void addChunk(final byte[] data, final String name) throws IOException {
		this.zipOut.putNextEntry(new ZipEntry(name));
		this.zipOut.write(data);
	}

	/**
	 * The buffered export elements are flushed first, so the streamed entry takes the next export
	 * number after them. The input is copied in 8192-byte blocks and is left open, and no counts
	 * change.
	 */
	void addExportChunk(final InputStream in) throws IOException, CIMException {
		writeChunk(0);

		this.zipOut.putNextEntry(new ZipEntry(getNextChunkName(0)));
		final byte[] bytes = new byte[8192];
		int read = 0;
		while ((read = in.read(bytes)) != -1) {
			this.zipOut.write(bytes, 0, read);
		}
	}

	/**
	 * Writes the declaration under the given name, then counts its objects. Reference-wrapped
	 * objects are classified by their reference, qualifier declarations and CIMInstances are
	 * counted as such, and anything else counts as a class.
	 */
	public void addChunk(final CIMDeclaration declaration, final String name)
	throws IOException, CIMException {
		writeChunk(declaration, name);

		for (Iterator iter = declaration.iterateGroups(); iter.hasNext();) {
			CIMDeclaration.CIMGroup element = (CIMDeclaration.CIMGroup) iter.next();

			for (Iterator<?> iter2 = element.iterateObjects(); iter2.hasNext();) {
				final Object next = iter2.next();

				if (next instanceof CIMObjectWithReference) {
					final CIMObjectWithReference objWRef = (CIMObjectWithReference) next;

					if (objWRef.getReference().isClass()) {
						++this.classCount;
					} else {
						++this.instanceCount;
					}
				} else if (next instanceof CIMQualifierDeclaration) {
					++this.qualifierCount;
				} else if (next instanceof CIMInstance) {
					++this.instanceCount;
				} else {
					++this.classCount;
				}
			}
		}
	}

	/**
	 * Values set here can be overwritten by the properties that finish sets later under the same
	 * names.
	 */
	public void addToManifest(final String name, final String value) {
		if (this.manifest == null) {
			this.manifest = new Properties();
		}
		this.manifest.setProperty(name, value);
	}

	void setBackwards(final boolean backwards) {
		this.backwards = backwards;
	}

	private void finishImpl(final boolean addManifest,
			final String exportLine, final String filterID,
			final CIMReference exportNamespace, final String exportType,
			final Version exportVersion) throws IOException, CIMException {
		// The order is fixed: leftover export and catalog chunks, then dependencies, then the
		// manifest, and finally close. Anything written after the close fails.
		writeChunk(0);
		writeChunk(1);

		if (this.dependencies != null) {
			final CIMDeclaration declaration = buildCimDeclaration(this.dependencies);
			this.dependencies = null;
			writeChunk(declaration, "dependencies");
		}

		if (addManifest) {
			this.zipOut.putNextEntry(new ZipEntry("manifest"));

			if (this.manifest == null) {
				this.manifest = new Properties();
			}
			if (exportLine != null) {
				this.manifest.setProperty("exportLine", exportLine);
			}
			if (filterID != null){
				this.manifest.setProperty("filterID", filterID);
			}
			if (exportNamespace != null) {
				this.manifest.setProperty("exportNamespace", exportNamespace.toString());
			}
			if (exportVersion != null) {
				this.manifest.setProperty("exportVersion", exportVersion.toString());
			}
			this.manifest.setProperty("type", exportType);

			// Each count is written only when it is positive, so an empty category leaves its key
			// out of the manifest.
			if (this.qualifierCount > 0) {
				this.manifest.setProperty("qualifierCount",
						Integer.toString(this.qualifierCount));
			}
			if (this.classCount > 0) {
				this.manifest
				.setProperty("classCount", Integer.toString(this.classCount));
			}
			if (this.instanceCount > 0) {
				this.manifest.setProperty("instanceCount",
						Integer.toString(this.instanceCount));
			}
			if (this.catalogInstanceCount > 0) {
				this.manifest.setProperty("catalogInstanceCount",
						Integer.toString(this.catalogInstanceCount));
			}

			final Version fileFormat;
			final String contentFormat;
			// The binary content format is tagged with the experimental file-format version, and
			// XML with the standard one.
			if (this.useBinary) {
				fileFormat = ExportConstants.FILEFORMAT20Experimental;
				contentFormat = "binary";
			} else {
				fileFormat = ExportConstants.FILEFORMAT;
				contentFormat = "xml";
			}
			this.manifest.setProperty("fileFormat", fileFormat.toString());
			this.manifest.setProperty("contentFormat", contentFormat);

			this.manifest.store(this.zipOut, "SAP CIM export manifest");
		}

		// Closing writes the zip directory; without it the archive is incomplete.
		this.zipOut.close();
	}

	private void writeChunk(final int idx) throws IOException, CIMException {
		final ArrayList<CIMElement> list = this.elements.get(idx);

		// An empty buffer writes nothing and does not use up a chunk number.
		if (list.isEmpty()) {
			return;
		}

		final CIMDeclaration declaration = buildCimDeclaration(list);
		list.clear();

		writeChunk(declaration, getNextChunkName(idx));
	}

	private String getNextChunkName(final int idx) {
		// Numbers are padded to at least two digits. The first export chunk is "export01.xml" (or
		// ".bin"), the tenth is "export10.xml", the first catalog chunk is "catalog01.ctlg", and
		// the hundredth chunk gets three digits.
		String count = Integer.toString(++this.entryCount[idx]);

		if (count.length() == 1) {
			count = "0" + count;
		}

		final String suffix;
		if (idx == IDX_EXPORT) {
			suffix = (this.useBinary) ? ".bin" : ".xml";
		} else {
			suffix = ".ctlg";
		}

		return new StringBuffer().append(PREFIX[idx]).append(count).append(suffix).toString();
	}

	/**
	 * The entry stays open after writing; the next putNextEntry or the close ends it.
	 */
	private void writeChunk(final CIMElement element, final String name)
	throws IOException, CIMException {
		this.zipOut.putNextEntry(new ZipEntry(name));
		this.cimWriter.write(this.zipOut, element);
	}

	private CIMDeclaration buildCimDeclaration(final List<? extends CIMElement> list) {
		final CIMDeclaration declaration = new CIMDeclaration();

		final CIMDeclaration.CIMGroup group = 
			new CIMDeclaration.CIMGroup();
		
		if (this.namespaceReference != null) {
			group.setNamespaceReference(this.namespaceReference);
		}
		declaration.add(group);

		if (this.backwards) {
			for (int i = list.size() - 1; i >= 0; --i) {
				addToGroup(group, list.get(i));
			}
		} else {
			for (int i = 0; i < list.size(); ++i) {
				addToGroup(group, list.get(i));
			}
		}
		return declaration;
	}

	/**
	 * CIMObjectWithReference is checked before CIMObject; anything that matches neither is cast to
	 * CIMQualifierDeclaration.
	 */
	private void addToGroup(final CIMDeclaration.CIMGroup group, final Object obj) {
		if (obj instanceof CIMObjectWithReference) {
			group.add((CIMObjectWithReference) obj);
		} else if (obj instanceof CIMObject) {
			group.add((CIMObject) obj);
		} else {
			group.add((CIMQualifierDeclaration) obj);
		}
	}

	private CIMObjectWithReference removeEmptyPropertiesForNonAssocs(
			CIMObjectWithReference objWRef) {

		// Returns the argument itself, with no writable conversion, for association instances.
		if (objWRef.getReference().isAssociationInstance()) {
			// association instances are kept unchanged
			return objWRef;
		}

		// Later removals act on the object returned by getWritable, and that object is what gets
		// returned.
		objWRef = (CIMObjectWithReference) objWRef.getWritable();
		final Iterator<CIMBaseProperty> iter = objWRef.getObject().iterateProperties(null);
		while (iter.hasNext()) {
			final CIMBaseProperty baseProp = iter.next();

			// Only simple properties with a null value and arrays with a null value array are
			// removed; other property kinds are left untouched.
			switch (baseProp.getKind().getID()) {
			// Removing empty properties
			case CIMBaseProperty.Kind.ID_PROPERTY: {
				final CIMProperty prop = (CIMProperty) baseProp;
				if (prop.getValue() == null) {
					iter.remove();
				}
				break;
			}

			case CIMBaseProperty.Kind.ID_ARRAY: {
				final CIMPropertyArray propArray = (CIMPropertyArray) baseProp;
				if (propArray.getValueArray() == null) {
					iter.remove();
				}
				break;
			}
			}
		}
		return objWRef;
	}
}
