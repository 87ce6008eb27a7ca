/*
 * Lists the instance references of a class and, when withSubclasses is set, of all its subclasses.
 * execute resolves the class. A missing class is an error, unless the request asks for
 * CIM_Namespace in the default namespace; then it returns references built for every known
 * namespace. Indication and exception classes yield an empty list, an abstract class contributes
 * no instances of its own, and each concrete subclass adds the names read through its own instance
 * reader.
 */
package com.sap.cim.lib.objmgr.requests;

import com.sap.cim.api.security.ICIMUser;
import com.sap.cim.lib.core.CIMDomainContext;
import com.sap.cim.lib.objmgr.core.OMError;
import com.sap.cim.lib.objmgr.providers.common.NamespaceInstanceProvider;
import com.sap.sld.api.wbem.cim.CIMClass;
import com.sap.sld.api.wbem.cim.CIMElementList;
import com.sap.sld.api.wbem.cim.CIMNamespace;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.exception.CIMException;
import com.sap.sld.api.wbem.sap.SLDElementNames;

public final class WBEMEnumerateInstanceNames extends WBEM_ReadRequest<CIMElementList<CIMReference>>
{
	private final ElementName className;
	private final boolean withSubclasses;

	public WBEMEnumerateInstanceNames(boolean withSubclasses, CIMNamespace namespace, ElementName className, ICIMUser user)
	{
		// The request name in traces and errors shows whether subclasses are included.
		super(withSubclasses ? "enumerateInstanceNames()" : "enumerateInstanceNamesNoSubclasses()", namespace, user);

		this.className = className;
		this.withSubclasses = withSubclasses;
	}

	@Override
	protected void appendParameterTrace(StringBuilder paraTrace)
	{
		appendParamTrace(paraTrace, "ClassName", className, false);
	}

	@Override
	protected CIMElementList<CIMReference> execute() throws CIMException
	{
		CIMClass baseClass = getClass(className);

		if (baseClass == null)
		{
			// if namespace does not exist, a successful request must return the default namespace - not an exception
			if (isNamespaceRequest())
			{
				return answerNamespaceRequestWithoutClass();
			}
			else
			{
				throw OMError.noSuchClass(context.getDomainContext(), namespace, 5, className);
			}
		}

		// These kinds of class return an empty list at once, and their subclasses are not
		// examined.
		if (baseClass.isIndication() || baseClass.isException())
		{
			return CIMElementList.emptyList();
		}

		// read class instances
		CIMElementList<CIMReference> resultList;
		if (baseClass.isAbstract())
		{
			resultList = CIMElementList.emptyList();
		}
		else
		{
			resultList = getInstanceNames(baseClass);
		}

		if (withSubclasses)
		{
			CIMElementList<CIMClass> subClasses = getSubclasses(className, true);
			if (subClasses.size() > 0)
			{
				// The writable copy is taken only when there are subclasses to add, so without
				// subclasses the base list is returned without copying.
				resultList = resultList.getShallowWritable();
				for (int c = 0; c < subClasses.size(); c++)
				{
					CIMClass subClass = subClasses.get(c);
					if (!subClass.isAbstract())
					{
						CIMElementList<CIMReference> subList = getInstanceNames(subClass);
						resultList.addAll(subList);
					}
				}
			}
		}

		return resultList;
	}

	private CIMElementList<CIMReference> getInstanceNames(CIMClass cls) throws CIMException
	{
		// An instance reader is looked up for each class, so the base class and each subclass may
		// be read through different readers.
		return context.getInstanceReader(namespace, cls.getElementName(), cls).getInstanceNames(namespace, cls, context);
	}

	private boolean isNamespaceRequest()
	{
		// Both conditions must hold: the class is CIM_Namespace and the target is the domain's
		// default namespace.
		return SLDElementNames.C_CIM_Namespace.equals(className) && context.getDomainContext().getDefaultNamespace().equals(namespace);
	}

	/**
	 * If the requested namespace does not exist and a call for the namespace class was detected, a valid response is the default namespace.
	 */
	private CIMElementList<CIMReference> answerNamespaceRequestWithoutClass() throws CIMException
	{
		CIMElementList<CIMNamespace> namespaces = context.getNamespaceReader().getNamespaces();
		CIMElementList<CIMReference> result = new CIMElementList<CIMReference>(namespaces.size());

		// Every reference lives in the default namespace and points to one known namespace, so
		// three namespaces give three references.
		for (int i = 0; i < namespaces.size(); i++)
		{
			CIMDomainContext domainContext = context.getDomainContext();
			CIMReference reference = NamespaceInstanceProvider.buildNamespaceInstanceRef(domainContext.getObjectServer().getInternalName(), domainContext.getDefaultNamespace(),
					namespaces.get(i));
			result.add(reference);
		}
		return result;
	}
}
