package com.sap.cim.lib.pers.delta.export;

import com.sap.sld.api.util.Version;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.exception.CIMException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * An export file kept by the persistence for later exports of its line: kind 'F' a full export,
 * 'D' a delta export, 'I' the inverse filter that the next delta export starts from.
 */
public final class DeltaExportInfo {

    /**
     * Identifies a stored export by line, export namespace, version and kind.
     */
    public static final class Key {
        private final String exportLine;
        private final CIMReference exportNamespace;
        private final Version version;
        private final char kind;

        public Key(String exportLine, CIMReference exportNamespace, Version version, char kind) {
            this.exportLine = exportLine;
            this.exportNamespace = exportNamespace;
            this.version = version;
            this.kind = kind;
        }

        /**
         * Takes line, namespace and version from the name of a SAP_CIMData instance.
         */
        public Key(CIMReference cimDataName, char kind) throws CIMException {
            this(ExportUtil.getExportLineFromCIMDataName(cimDataName), ExportUtil.getNamespaceFromCIMDataName(cimDataName),
                    ExportUtil.getVersionFromCIMDataName(cimDataName), kind);
        }

        public String getExportLine() {
            return exportLine;
        }

        public CIMReference getExportNamespace() {
            return exportNamespace;
        }

        public Version getVersion() {
            return version;
        }

        public char getKind() {
            return kind;
        }

        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof Key)) {
                return false;
            }
            Key other = (Key) obj;
            return kind == other.kind && exportLine.equals(other.exportLine) && version.equals(other.version)
                    && exportNamespace.toString().equals(other.exportNamespace.toString());
        }

        @Override
        public int hashCode() {
            return exportLine.hashCode() ^ version.hashCode() ^ kind;
        }

        @Override
        public String toString() {
            return exportLine + "/" + exportNamespace + "/" + version + "/" + kind;
        }
    }

    private final Key key;
    private final byte[] bytes;

    /**
     * Reads the whole content of the target.
     */
    public DeltaExportInfo(String exportLine, CIMReference exportNamespace, Version version, char kind, ExportTarget target)
            throws IOException {
        this(new Key(exportLine, exportNamespace, version, kind), target.getBytes());
    }

    private DeltaExportInfo(Key key, byte[] bytes) {
        this.key = key;
        this.bytes = bytes;
    }

    public Key getKey() {
        return key;
    }

    public byte[] getByteArray() {
        return bytes;
    }

    public InputStream getInputStream() {
        return new ByteArrayInputStream(bytes);
    }
}
