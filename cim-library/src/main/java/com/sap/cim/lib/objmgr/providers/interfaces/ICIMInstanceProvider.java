package com.sap.cim.lib.objmgr.providers.interfaces;

import com.sap.sld.api.wbem.exception.CIMException;

import java.io.IOException;
import java.io.Writer;

/**
 * Instance provider that reads and writes, and buffers what it has read.
 */
public interface ICIMInstanceProvider extends ICIMInstanceProviderReadOnly, ICIMInstanceWriter {

    void clearCache();

    void writeCacheDump(Writer writer) throws IOException, CIMException;
}
