/*
 * Lists the subclasses of a class, optionally stripping inherited properties, qualifiers or
 * class-origin data. When localOnly is set and a class is named, execute first collects the names
 * of the properties that the class itself declares. It then reads the subclass list. If nothing
 * needs stripping, the list is returned unchanged; otherwise each class is cloned with that
 * property filter and the two include flags.
 */
package com.sap.cim.lib.objmgr.requests;

import com.sap.cim.api.security.ICIMUser;
import com.sap.sld.api.wbem.cim.CIMBaseProperty;
import com.sap.sld.api.wbem.cim.CIMClass;
import com.sap.sld.api.wbem.cim.CIMElementList;
import com.sap.sld.api.wbem.cim.CIMNamespace;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.exception.CIMException;

import java.util.HashSet;
import java.util.Iterator;

/**
 * Request implementation for method "enumerateClasses" which returns classes/subclasses of CIM repository.
 */
public final class WBEMEnumerateClasses extends WBEM_ReadRequest<CIMElementList<CIMClass>>
{
	private final ElementName className;
	private final boolean deepInheritance;
	private final boolean localOnly;
	private final boolean includeQualifiers;
	private final boolean includeClassOrigin;

	public WBEMEnumerateClasses(CIMNamespace namespace, ElementName className, boolean deepInheritance, boolean localOnly, boolean includeQualifiers, boolean includeClassOrigin,
			ICIMUser user)
	{
		super("enumerateClasses()", namespace, user);

		this.className = className;
		this.deepInheritance = deepInheritance;
		this.localOnly = localOnly;
		this.includeQualifiers = includeQualifiers;
		this.includeClassOrigin = includeClassOrigin;
	}

	@Override
	protected void appendParameterTrace(StringBuilder paraTrace)
	{
		appendParamTrace(paraTrace, "ClassName", className, true);
		appendParamTrace(paraTrace, "DeepInheritance", deepInheritance, true);
		appendParamTrace(paraTrace, "LocalOnly", localOnly, true);
		appendParamTrace(paraTrace, "IncludeQualifiers", includeQualifiers, true);
		appendParamTrace(paraTrace, "IncludeClassOrigin", includeClassOrigin, false);
	}

	@Override
	protected CIMElementList<CIMClass> execute() throws CIMException
	{
		// collect propagated properties if required
		HashSet<ElementName> filterProperties = null;
		// With localOnly and a null class name no filter is built, so no properties are removed.
		// Example: a class that inherits Name and declares Size yields a filter holding only Size.
		if (localOnly && className != null)
		{
			CIMClass clazz = getClass(className, 5);

			filterProperties = new HashSet<ElementName>();
			Iterator<CIMBaseProperty> iter = clazz.iterateProperties(null);
			while (iter.hasNext())
			{
				CIMBaseProperty prop = iter.next();
				if (!prop.isPropagated())
				{
					filterProperties.add(prop.getElementName());
				}
			}
		}

		// get Subclass list
		CIMElementList<CIMClass> list = getSubclasses(className, deepInheritance);

		// clone list entries if parameters require it
		boolean noClone = (includeQualifiers && includeClassOrigin) && (filterProperties == null);
		if (noClone)
		{
			// nothing to do
			return list;
		}

		// filter class content for every class
		int size = list.size();
		CIMElementList<CIMClass> resultList = new CIMElementList<CIMClass>(size);

		for (int i = 0; i < size; i++)
		{
			CIMClass cls = list.get(i);
			// The filter comes from the requested class and is applied unchanged to every subclass
			// in the list.
			cls = (CIMClass)cls.clone(false, includeQualifiers, includeClassOrigin, filterProperties);
			resultList.add(cls);
		}

		return resultList;
	}
}
