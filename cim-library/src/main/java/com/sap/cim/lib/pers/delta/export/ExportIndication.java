/*
 * Holds one export indication in one of two shapes: a class-wide one with only a class name, or a
 * per-instance one with new and old names and objects. The type, the new instance and the date
 * stay settable, so later export steps can retype or fill in an indication in place. The names and
 * the old instance are fixed at construction.
 */
package com.sap.cim.lib.pers.delta.export;

import com.sap.sld.api.wbem.cim.CIMObjectWithReference;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.cim.ElementName;

import java.util.Date;

/**
 * One indication of an export: either for all instances of a class (class name set) or for one
 * instance, with its new and old name and object where known.
 */
public final class ExportIndication {

    private ExportIndicationType type;
    private final ElementName className;
    private final CIMReference instancename;
    private final CIMReference oldInstancename;
    private CIMObjectWithReference instance;
    private final CIMObjectWithReference oldInstance;
    private Date date;

    /**
     * Class-wide form: the instance stays null until setInstance is called, and the date until
     * setDate.
     */
    public ExportIndication(ExportIndicationType type, ElementName className) {
        this.type = type;
        this.className = className;
        this.instancename = null;
        this.oldInstancename = null;
        this.oldInstance = null;
    }

    /**
     * Per-instance form: the class name is null, which is how getClassName and toString tell the
     * two shapes apart.
     */
    public ExportIndication(ExportIndicationType type, CIMReference instancename, CIMReference oldInstancename,
            CIMObjectWithReference instance, CIMObjectWithReference oldInstance) {
        this.type = type;
        this.className = null;
        this.instancename = instancename;
        this.oldInstancename = oldInstancename;
        this.instance = instance;
        this.oldInstance = oldInstance;
    }

    public ExportIndicationType getType() {
        return type;
    }

    public void setType(ExportIndicationType type) {
        this.type = type;
    }

    /**
     * Null for an indication of a single instance.
     */
    public ElementName getClassName() {
        return className;
    }

    public CIMReference getInstancename() {
        return instancename;
    }

    public CIMReference getOldInstancename() {
        return oldInstancename;
    }

    public CIMObjectWithReference getInstance() {
        return instance;
    }

    public void setInstance(CIMObjectWithReference instance) {
        this.instance = instance;
    }

    public CIMObjectWithReference getOldInstance() {
        return oldInstance;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    @Override
    public String toString() {
        // Prints the class name for a class-wide indication, else the instance name, and adds the
        // old name when there is one; for example, a RENAME of b with old name a prints "RENAME b
        // from a".
        return type + " " + (className != null ? className : instancename) + (oldInstancename != null ? " from " + oldInstancename : "");
    }
}
