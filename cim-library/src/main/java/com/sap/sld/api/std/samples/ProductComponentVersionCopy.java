/*
 * Connects to an SLD server over WBEM and checks that it answers. It then creates or reuses a test
 * software component, adds version "1.0" to it, and copies that version to "2.0" with no explicit
 * version mappings. The create helpers look up the parent product or component under vendor
 * "test.com", create and save it if the lookup returns null, then add and save the version. The
 * copy helpers clone a DeltaElement of the source and rewrite its version key and text in the
 * clone. A builder syncs and executes the resulting copy data, and the target is then read back by
 * its instance name.
 */
package com.sap.sld.api.std.samples;

import com.sap.sld.api.builder.DeltaElement;
import com.sap.sld.api.builder.InvalidDataException;
import com.sap.sld.api.builder.MappingUtility;
import com.sap.sld.api.builder.app.ProductVersionCopyBuilder;
import com.sap.sld.api.builder.app.ProductVersionCopyFactory;
import com.sap.sld.api.builder.app.SoftCompVersionCopyBuilder;
import com.sap.sld.api.builder.app.SoftCompVersionCopyFactory;
import com.sap.sld.api.builder.app.VersionCopyAssignment;
import com.sap.sld.api.builder.app.VersionCopyData;
import com.sap.sld.api.std.soft.SLD_Product;
import com.sap.sld.api.std.soft.SLD_ProductVersion;
import com.sap.sld.api.std.soft.SLD_SoftwareComponent;
import com.sap.sld.api.std.soft.SLD_SoftwareComponentVersion;
import com.sap.sld.api.wbem.client.WBEMClient;
import com.sap.sld.api.wbem.client.WBEMClientFactory;
import com.sap.sld.api.wbem.client.WBEMClientUtil;
import com.sap.sld.api.wbem.exception.CIMException;
import com.sap.sld.api.wbem.sap.SLDElementNames;
import com.tssap.dtr.client.lib.protocol.URL;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

public class ProductComponentVersionCopy
{
	/**
	 * Server URL and login passed to createClient; the URL also appears in both error messages.
	 */
	private static final String myURLString = "http://sldhost02.example:56000/";
	private static final String myUser = "Administrator";
	private static final String myPwd = "<password>";

	public static void main(String[] args)
	{
		try // create client
		{
			// The URL constructor throws MalformedURLException for a bad address, which the first
			// catch reports.
			WBEMClient myClient = WBEMClientFactory.newInstance().createClient(new URL(myURLString), myUser, myPwd);
			// make sure SLD is there
			// try at most 3 times, will throw exception if SLD not reachable
		    WBEMClientUtil.checkServer(myClient, 3);
		    System.out.println("SLD ping to "+myURLString+" OK.");
		    // Passed empty, so the copy applies no VersionCopyAssignment to contained objects.
		    List<VersionCopyAssignment> nondefaultversionmappings = new ArrayList<VersionCopyAssignment>();

		    // *** Copy Software Component Version
		    SLD_SoftwareComponentVersion sourcescv =createSCVersion(myClient, "testcomp", "1.0");
		    // The copy is done by the method on SLD_SoftwareComponentVersion itself, not by the
		    // copySCVersion helper below.
		    SLD_SoftwareComponentVersion targetscv = sourcescv.copySoftwareComponentVersion("2.0", nondefaultversionmappings);
		    System.out.println("SC" + targetscv.getCaption() + " copied.");		    
		}
		catch (MalformedURLException ex) 
		{
			System.err.println("Invalid SLD URL "+myURLString);
			ex.printStackTrace();
		}
	    catch (Exception ex) // CIMException is a subclass of Exception 
	    {
	    	// Any other failure, such as a CIMException from checkServer, the create step or the
	    	// copy, ends up here.
	    	System.err.println("CIM error at "+myURLString);
			ex.printStackTrace();
	    }
	}

	
	
	/**
	 * If no product with this name and vendor exists, one is created and saved first, so the new
	 * version is added to a stored product.
	 */
	private static SLD_ProductVersion createProductVersion(WBEMClient myClient, String name, String version) throws CIMException
	{
		String vendor = "test.com";
		SLD_Product prod = SLD_Product.getProduct(myClient, name, vendor);
		if (prod == null)
		{
			prod = SLD_Product.createProduct(myClient, name, vendor);
			prod.save();
		}

		// Uses the vendor read back from the product rather than the local literal, so the version
		// matches the stored product.
		SLD_ProductVersion pv = prod.addProductVersion(name, prod.getVendor(), version);
		pv.save();
		return pv;
	}

	/**
	 * Follows the same lookup-or-create, add, save order as createProductVersion, for a software
	 * component.
	 */
	private static SLD_SoftwareComponentVersion createSCVersion(WBEMClient myClient, String name, String version) throws CIMException
	{
		String vendor = "test.com";
		SLD_SoftwareComponent sc = SLD_SoftwareComponent.getSoftwareComponent(myClient, name, vendor);
		if (sc == null)
		{
			sc = SLD_SoftwareComponent.createSoftwareComponent(myClient, name, vendor);
			sc.save();
		}

		SLD_SoftwareComponentVersion scv = sc.addSoftwareComponentVersion(name, sc.getVendor(), version, null);
		scv.save();
		return scv;
	}
	
	private static SLD_ProductVersion copyProductVersion(WBEMClient myClient, SLD_ProductVersion sourceprodvers, String targetversion, List<VersionCopyAssignment> nondefaultversionmappings) throws CIMException
	{
		// Wraps the source instance's name and CIM data together with the client's object server
		// and target namespace.
		DeltaElement sourceElem = new DeltaElement( myClient.getObjectServer(), myClient.getTargetNamespace(), sourceprodvers.getInstancename(), sourceprodvers.getCIMInstance() );
		// The clone receives all edits, so sourceElem keeps the original state and VersionCopyData
		// can compare the two.
		DeltaElement targetElem = (DeltaElement)sourceElem.clone();
		
		try
		{
			// change the target element by setting its new version name accordingly
			MappingUtility.changeKeyValue( targetElem, SLDElementNames.P_Version, targetversion, null, null );
			// change name of copy by replacing occurrences of source version with new version 
			VersionCopyAssignment.replaceStringInTextProperties(targetElem, sourceprodvers.getVersion(), targetversion);
		}
		catch( InvalidDataException e )
		{
			// Both the key change and the text replacement can throw InvalidDataException;
			// wrapping it lets callers handle only CIMException.
			throw new CIMException("Internal error, could not change target product version", null, e);
		}
		
	    VersionCopyData  versioncopydata = new VersionCopyData(sourceElem, targetElem); 
	    
	    // Assign explicitly given versions to contained objects
	    for( VersionCopyAssignment assignment: nondefaultversionmappings )
	    {
	       // Assignments are applied in list order; with an empty list the copy data stays as
	       // constructed.
	       versioncopydata.setCopyAssignment(assignment);
	    }
	    
    	// The factory returns a general builder, which is cast to the product-version copy
    	// builder.
    	ProductVersionCopyBuilder myBuilder =
    		(ProductVersionCopyBuilder)(new ProductVersionCopyFactory()).newBuilder(myClient);
        myBuilder.syncData( versioncopydata );
        // syncData must come first so that executeDelta writes the changes derived from this copy
        // data.
        myBuilder.executeDelta();

        // The instance name comes from the edited clone, so it carries the new version key, for
        // example "2.0" instead of "1.0".
        SLD_ProductVersion pv = new SLD_ProductVersion(myClient, targetElem.getMyInstanceName());
		return pv;
	}

	/**
	 * Mirrors copyProductVersion, but uses the software-component copy factory and builder.
	 */
	private static SLD_SoftwareComponentVersion copySCVersion(WBEMClient myClient, SLD_SoftwareComponentVersion sourcescv, String targetversion, List<VersionCopyAssignment> nondefaultversionmappings) throws CIMException
	{
		DeltaElement sourceElem = new DeltaElement( myClient.getObjectServer(), myClient.getTargetNamespace(), sourcescv.getInstancename(), sourcescv.getCIMInstance() );
		DeltaElement targetElem = (DeltaElement)sourceElem.clone();
		
		try
		{
			// change the target element by setting its new version name accordingly
			MappingUtility.changeKeyValue( targetElem, SLDElementNames.P_Version, targetversion, null, null );
			// change name of copy by replacing occurrences of source version with new version 
			VersionCopyAssignment.replaceStringInTextProperties(targetElem, sourcescv.getVersion(), targetversion);
		}
		catch( InvalidDataException e )
		{
			throw new CIMException("Internal error, could not change target software component version", null, e);
		}
		
	    VersionCopyData  versioncopydata = new VersionCopyData(sourceElem, targetElem); 
	    
	    // Assign explicitly given versions to contained objects
	    for( VersionCopyAssignment assignment: nondefaultversionmappings )
	    {
	       versioncopydata.setCopyAssignment(assignment);
	    }
	    
    	SoftCompVersionCopyBuilder myBuilder =
    		(SoftCompVersionCopyBuilder)(new SoftCompVersionCopyFactory()).newBuilder(myClient);
        myBuilder.syncData( versioncopydata );
        myBuilder.executeDelta();

        SLD_SoftwareComponentVersion scv = new SLD_SoftwareComponentVersion(myClient, targetElem.getMyInstanceName());
		return scv;
	}
}
