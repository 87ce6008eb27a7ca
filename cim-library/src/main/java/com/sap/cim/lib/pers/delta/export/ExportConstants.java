package com.sap.cim.lib.pers.delta.export;

import com.sap.sld.api.util.Version;
import com.sap.sld.api.wbem.cim.ElementName;

/**
 * File format versions of export files, and the pseudo classes that carry filter indications in
 * the internal filter files.
 */
public final class ExportConstants {

    public static final Version FILEFORMAT = new Version(1, 0);
    public static final Version FILEFORMAT20Experimental = new Version(2, 0);

    public static final ElementName C_DELETE_BY_FILTER = new ElementName("SAP_ExportDeleteByFilter");
    public static final ElementName C_INSTANCES_OF_CLASS_CREATE = new ElementName("SAP_ExportInstancesOfClassCreate");
    public static final ElementName C_INSTANCES_OF_CLASS_DELETE = new ElementName("SAP_ExportInstancesOfClassDelete");
    public static final ElementName C_INSTANCES_OF_CLASS_IGNORE = new ElementName("SAP_ExportInstancesOfClassIgnore");
    public static final ElementName P_CLASSNAME = new ElementName("ClassName");

    private ExportConstants() {
    }
}
