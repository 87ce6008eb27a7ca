/*
 * Connects to an SLD server and checks that it answers. It then runs three steps in order:
 * recreate test ABAP system C99 with clients 000 and 001, print every ABAP system with its client
 * numbers, and print the installed software components of one system found by SID and host. All
 * steps share one WBEMClient. A CIMException in any step skips the remaining steps and prints its
 * stack trace.
 */
package com.sap.sld.api.std.samples;

import com.sap.sld.api.std.tech.SLD_ABAPClient;
import com.sap.sld.api.std.tech.SLD_ABAPSystem;
import com.sap.sld.api.std.tech.SLD_InstalledSoftwareComponent;
import com.sap.sld.api.wbem.client.WBEMClient;
import com.sap.sld.api.wbem.client.WBEMClientFactory;
import com.sap.sld.api.wbem.client.WBEMClientUtil;
import com.sap.sld.api.wbem.exception.CIMException;
import com.tssap.dtr.client.lib.protocol.URL;

import java.net.MalformedURLException;
import java.util.Iterator;
import java.util.List;

public class TechnicalSystems
{
	private static final String myURLString = "http://sldhost01.example:50100/";
	private static final String myUser = "Administrator";
	private static final String myPwd = "<password>";
	
	public static void main(String[] args)
	{
		try // create client
		{
			WBEMClient myClient = WBEMClientFactory.newInstance().createClient(new URL(myURLString), myUser, myPwd);
			// make sure SLD is there
			// try at most 3 times, will throw exception if SLD not reachable
		    WBEMClientUtil.checkServer(myClient, 3);
		    System.out.println("SLD ping to "+myURLString+" OK.");
		    
		    // Runs before the listing, so the listing below includes the newly created system and
		    // its two clients.
		    testCreateNew(myClient);
		    testListAllSystemsWithClients(myClient);
		    testSCsForSystem(myClient, "B3Q", "apphost04");
		}
	    catch (CIMException ex) 
	    {
			// Unlike the URL error, a CIM failure prints only the stack trace, with no message
			// naming the server.
			ex.printStackTrace();
	    }
		catch(MalformedURLException ex) 
		{
			System.err.println("Invalid SLD URL "+myURLString);
			ex.printStackTrace();
		}
	}
	
	/**
	 * Prints one line per system: caption, release, then each client number followed by a space.
	 */
	private static void testListAllSystemsWithClients(WBEMClient myClient) throws CIMException
	{
		List<SLD_ABAPSystem> abapsystems = SLD_ABAPSystem.getAllABAPSystems(myClient);
		System.out.println("Retrieved all "+abapsystems.size()+" ABAP systems");
		Iterator<SLD_ABAPSystem> iter = abapsystems.iterator();
		while(iter.hasNext())
		{
			SLD_ABAPSystem abapsystem = iter.next();
			System.out.print(abapsystem.getCaption() + " Version " + abapsystem.getRelease() + ": ");
		    List<SLD_ABAPClient> abapclients = abapsystem.getClients();
		    Iterator<SLD_ABAPClient> iterclient = abapclients.iterator(); 
		    while(iterclient.hasNext())
		    {
		    	SLD_ABAPClient abapclient = iterclient.next();
		    	System.out.print(abapclient.getClientNumber()+" ");
		    }
		    // Ends the line even when a system has no clients, so each system stays on its own
		    // line.
		    System.out.println();
		}
	}

	private static void testSCsForSystem(WBEMClient myClient, String sid, String hostname) throws CIMException
	{
		// Lookup takes both SID and hostname; a null result is reported with a message instead of
		// an exception.
		SLD_ABAPSystem abapsystem = SLD_ABAPSystem.getABAPSystem(myClient, sid, hostname);
		if(abapsystem == null)
		{
			System.out.println("No system found with SID "+sid+" and hostname "+hostname);
		}
		else
		{
			System.out.println(abapsystem.getCaption() + " Version " + abapsystem.getRelease() + ": ");
			List<SLD_InstalledSoftwareComponent> installedsoftwarecomponents = abapsystem.getInstalledSoftwareComponents();
			Iterator<SLD_InstalledSoftwareComponent> itersc = installedsoftwarecomponents.iterator();
			while(itersc.hasNext())
			{
				SLD_InstalledSoftwareComponent sc = itersc.next();
				System.out.println(sc.getCaption());
			}
		}
	}

	private static void testCreateNew(WBEMClient myClient) throws CIMException
	{
	    String sid = "C99";
	    String host = "sldhost01";
	    
	    // try to retrieve old system
	    SLD_ABAPSystem oldabapsystem = SLD_ABAPSystem.getABAPSystem(myClient, "C99", "sldhost01");
	    // Removing any existing system first means a rerun recreates C99 instead of finding it
	    // already present.
	    if(oldabapsystem != null)
	    {
	    	System.out.println("Removing old "+oldabapsystem.getCaption());
	    	oldabapsystem.remove();
	    }
	    
	    SLD_ABAPSystem newabapsystem = SLD_ABAPSystem.createABAPSystem(myClient, "C99", "INITIAL", "sldhost01");
	    // The system is saved before any addClient call, and each client is saved on its own right
	    // after being added.
	    newabapsystem.save();
	    System.out.println("Created new "+newabapsystem.getCaption());
	    
	    SLD_ABAPClient newabapclient = newabapsystem.addClient("000");
	    newabapclient.save();
	    System.out.println("Created new "+newabapclient.getCaption());
	    
	    newabapclient = newabapsystem.addClient("001");
	    newabapclient.save();
	    System.out.println("Created new "+newabapclient.getCaption());
	}
}
