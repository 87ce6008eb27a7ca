package com.sap.sld.api.wbem.transform;

import com.sap.sld.api.wbem.cim.CIMMessage;
import com.sap.sld.api.wbem.cim.CIMNamespace;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.exception.CIMIllegalArgumentException;

/**
 * Parameters for CIM reference normalization: decides which host and namespace
 * a {@link CIMReference} keeps, gets or loses when written or read.
 */
final class RefNormParams
{
	// Prepares the reference normalization parameters for a response; returns null if the response
	// has neither object server nor namespace. Reuses refNormResponses if given.
	static RefNormParams responseNormalization(CIMMessage.CIMResponse response, RefNormParams refNormResponses)
	{
		// With neither an object server nor a namespace there is nothing to normalize against, so
		// the caller gets null.
		if (response.getObjectServer() == null && response.getNamespace() == null)
			return null;
		CIMMessage.CIMReturnValueType returnValueType = response.getReturnValueType();
		// A null return value type counts as not requiring a fully qualified path.
		boolean requiresPathAtTopLevel = returnValueType!= null && returnValueType.requiresFullyQualifiedPath();

		// A passed-in instance is overwritten in place, so every field must be reset here, not
		// just some of them.
		if (refNormResponses == null)
			refNormResponses = new RefNormParams(response.getObjectServer(), response.getNamespace(), requiresPathAtTopLevel, false, true, true);
		else
		{
			refNormResponses.host = response.getObjectServer();
			refNormResponses.namespace = response.getNamespace(); 
			refNormResponses.addTopLevel = requiresPathAtTopLevel;
			refNormResponses.addRecursive = false;
			refNormResponses.topLevel = true;
			refNormResponses.recursive = true;
		}

		return refNormResponses;
	}
	
	
	
	// startAtTopLevel - whether to normalize at the top level
	// startRecursively - whether to normalize deeper in the object model
	RefNormParams(ElementName host, CIMNamespace namespace, boolean addTopLevel, boolean addRecursive, boolean startAtTopLevel, boolean startRecursively)
	{
		this.host = host;
		this.namespace = namespace;
		this.addTopLevel = addTopLevel;
		this.addRecursive = addRecursive;
		this.topLevel = startAtTopLevel;
		this.recursive = startRecursively;
	}

	// A host without a namespace is not allowed
	void check() 
	{
		// This is the only combination rejected: a namespace alone, or neither, is accepted.
		if (namespace == null && host != null)
			throw new CIMIllegalArgumentException("Invalid reference normalization parameters: Namespace argument is null but host argument is not", null);
	}
	
    ElementName determineHost(CIMReference subject, boolean inRecursion)
    {
    	ElementName subjectHost = subject.getHost();
    	if (inRecursion)
    	{
    		if (!recursive)
                return subjectHost;
    	}
        else
        {
            if (!topLevel)
                return subjectHost;
        }
    	// Once normalization is active and no host is configured, the result is null even when the
    	// subject has its own host.
    	if (host == null)
    		return null;
    		
    	boolean add;
    	if (inRecursion)
    		add = addRecursive;
    	else
    		add = addTopLevel;
    		
    	// When adding, the subject's host wins and the configured host only fills a gap. Otherwise
    	// only a host equal to the configured one is stripped. Example: with host A, subject A
    	// gives null and subject B keeps B.
    	if (add)
    		return (subjectHost != null ? subjectHost : host);
    	else
    		return (host.equals(subjectHost) ? null : subjectHost);
    }
    	
    CIMNamespace determineNamespace(CIMReference subject, boolean inRecursion)
    {
    	CIMNamespace subjectNamespace = subject.getNamespace();
    	if (inRecursion)
    	{
    		if (!recursive)
    			return subjectNamespace;
    	}
    	else
    	{
    		if (!topLevel)
    			return subjectNamespace;
    	}

    	// Same rules as determineHost, applied to the namespace.
    	if (namespace == null)
    		return null;
    		
    	boolean add;
    	if (inRecursion)
    		add = addRecursive;
    	else
    		add = addTopLevel;
    		
    	if (add)
    		return (subjectNamespace != null ? subjectNamespace : namespace);
    	else
    		return (namespace.equals(subjectNamespace) ? null : subjectNamespace);
    }

    private ElementName host;
    private CIMNamespace namespace;
	private boolean addTopLevel;
	private boolean addRecursive;
	private boolean topLevel; // normalization at top level
	private boolean recursive; // normalization in recursion
}
