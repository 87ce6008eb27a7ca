package com.sap.sld.api.std.samples;

import com.sap.sld.api.std.impl.BaseSystem;
import com.sap.sld.api.std.soft.SLD_Product;
import com.sap.sld.api.std.soft.SLD_ProductVersion;
import com.sap.sld.api.std.soft.SLD_SoftwareComponentVersion;
import com.sap.sld.api.std.soft.SLD_SoftwareUnit;
import com.sap.sld.api.wbem.client.WBEMClient;
import com.sap.sld.api.wbem.client.WBEMClientFactory;
import com.sap.sld.api.wbem.client.WBEMClientUtil;
import com.sap.sld.api.wbem.exception.CIMException;
import com.tssap.dtr.client.lib.protocol.URL;

import java.net.MalformedURLException;
import java.util.Iterator;
import java.util.List;

/**
 * Sample that lists the software units of one product version, together with their software
 * component versions.
 */
public class Software 
{
	private static final String myURLString = "http://sldhost03.example:53000/";
	private static final String myUser = "Anzeiger";
	private static final String myPwd = "<password>";
	
	public static void main(String[] args) 
	{
		try // create client - myURLString and user/pwd are populated from constants at the top 
		{
			WBEMClient myClient = WBEMClientFactory.newInstance().createClient(new URL(myURLString), myUser, myPwd);
			try
			{
				// make sure SLD is there
				// try at most 3 times, will throw exception if SLD not reachable
			    WBEMClientUtil.checkServer(myClient, 3);
			    System.out.println("SLD ping to "+myURLString+" OK.");
			    testSCsForNW04(myClient, "SAP NETWEAVER", "04");
			}
			finally
			{
				// Reached whether or not an exception was thrown above.
				myClient.disconnect();
			}
		}
	    catch (CIMException ex) 
	    {
	    	System.err.println("CIM error at "+myURLString);
			ex.printStackTrace();
	    }
		catch(MalformedURLException ex) 
		{
			System.err.println("Invalid SLD URL "+myURLString);
			ex.printStackTrace();
		}
	}

	/**
	 * Looks up the product under vendor "sap" and takes the first version whose version equals
	 * myProductVersion. If either the product or the version is missing, it prints a message and
	 * returns.
	 */
	static void testSCsForNW04(WBEMClient myClient, String myProduct, String myProductVersion) throws CIMException
	{
		SLD_Product netweaver = SLD_Product.getProduct(myClient, myProduct, "sap");

		SLD_ProductVersion netweaver04 = null;
		if(netweaver != null)
		{
			List<SLD_ProductVersion> versions = netweaver.getProductVersions();
			for(int i=0; i < versions.size(); i++)
			{
				SLD_ProductVersion version = versions.get(i);
				// Calling equals on the argument means a version with a null version never matches.
				if(myProductVersion.equals(version.getVersion()))
				{
					netweaver04 = version;
					break;
				}
			}
		}
		
		if(netweaver04 == null)
		{
			System.out.println("No product version " + myProductVersion + " found for " + myProduct);
			return;
		}
		
		System.out.println("Found product version " + netweaver04.toString());
				
		List<SLD_SoftwareUnit> softwareunits = netweaver04.getSoftwareUnits();
		// The list is sorted in place by caption so the printout comes out in a stable order.
		BaseSystem.sortByCaption(softwareunits);
        
		Iterator<SLD_SoftwareUnit> iterunits = softwareunits.iterator();
		while(iterunits.hasNext())
		{
			SLD_SoftwareUnit softwareunit = iterunits.next();
			System.out.println(softwareunit.getCaption());
			
			// search for software component versions of this software unit
			List<SLD_SoftwareComponentVersion> softwarecomponentversions = softwareunit.getSoftwareComponentVersions();
			BaseSystem.sortByCaption(softwarecomponentversions);
            
			Iterator<SLD_SoftwareComponentVersion> iterscvs = softwarecomponentversions.iterator();
			while(iterscvs.hasNext())
			{
				SLD_SoftwareComponentVersion softwarecomponentversion = iterscvs.next();
				
				String caption = softwarecomponentversion.getCaption();
				String description = softwarecomponentversion.getDescription();
				// The description is shown only if it is non-empty and differs from the caption.
				// For example, caption "A" with description "B" prints " A (B)".
				if (!description.equals(caption) && description.length()!=0)
				{
					caption = caption + " (" + description + ")";
				}
				System.out.println(" " + caption);
			}
		}
	}
}
