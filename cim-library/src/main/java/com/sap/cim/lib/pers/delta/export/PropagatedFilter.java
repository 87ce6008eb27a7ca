/*
 * Lets the CIMSimpleElementVisitor filter decide on methods, properties, property arrays, property
 * references and qualifiers. Each override returns that element's own propagated flag as the
 * decision, so only propagation affects the result. ExportWriter can pass it to its writer through
 * setFilter.
 */
package com.sap.cim.lib.pers.delta.export;

import com.sap.sld.api.wbem.cim.CIMMethod;
import com.sap.sld.api.wbem.cim.CIMProperty;
import com.sap.sld.api.wbem.cim.CIMPropertyArray;
import com.sap.sld.api.wbem.cim.CIMPropertyReference;
import com.sap.sld.api.wbem.cim.CIMQualifier;
import com.sap.sld.api.wbem.cim.CIMSimpleElementVisitor;
import com.sap.sld.api.wbem.exception.CIMException;

/**
 * Filters class elements by the propagated attribute.
 */
public final class PropagatedFilter extends CIMSimpleElementVisitor.Filter  {

	@Override
	protected boolean filterMethod(final CIMMethod method) throws CIMException {
		return method.isPropagated();
	}

	@Override
	protected boolean filterProperty(final CIMProperty property) throws CIMException {
		return property.isPropagated();
	}

	@Override
	protected boolean filterPropertyArray(CIMPropertyArray propArray) throws CIMException {
		return propArray.isPropagated();
	}

	@Override
	protected boolean filterPropertyReference(final CIMPropertyReference propRef)
			throws CIMException {
		return propRef.isPropagated();
	}

	@Override
	protected boolean filterQualifier(final CIMQualifier qualifier) throws CIMException {
		return qualifier.isPropagated();
	}


}
