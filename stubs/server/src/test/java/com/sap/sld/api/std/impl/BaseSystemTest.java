package com.sap.sld.api.std.impl;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;

import com.sap.sld.api.builder.BuilderServers;
import com.sap.sld.api.std.land.SLD_SystemLandscapeView;
import com.sap.sld.api.std.soft.SLD_Product;
import com.sap.sld.api.std.soft.SLD_ProductVersion;
import com.sap.sld.api.std.soft.SLD_SoftwareComponentVersion;
import com.sap.sld.api.std.tech.SLD_ABAPClient;
import com.sap.sld.api.std.tech.SLD_ABAPSystem;
import com.sap.sld.api.std.tech.SLD_ApplicationSystem;
import com.sap.sld.api.std.tech.SLD_InstalledProduct;
import com.sap.sld.api.std.xi.SLD_BusinessSystem;
import com.sap.sld.api.wbem.cim.CIMInstance;
import com.sap.sld.api.wbem.cim.CIMProperty;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.cim.CIMType;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.client.WBEMClient;
import com.sap.sld.api.wbem.sap.SLDElementNames;

/**
 * The typed wrappers against the stand-in CIM server.
 */
public class BaseSystemTest {

    @Rule
    public BuilderServers servers = new BuilderServers();

    private static List<String> clientNumbers(SLD_ABAPSystem system) throws Exception {
        List<String> numbers = new ArrayList<String>();
        for (SLD_ABAPClient abapClient : system.getClients())
            numbers.add(abapClient.getClientNumber());
        Collections.sort(numbers);
        return numbers;
    }

    @Test
    public void abapSystemIsChangedMovedWithItsClientsAndRemoved() throws Exception {
        WBEMClient client = servers.targetClient;
        SLD_ABAPSystem system = SLD_ABAPSystem.createABAPSystem(client, "C99", "INITIAL", "sldhost01");
        system.save();
        system.addClient("000").save();
        system.addClient("001").save();

        SLD_ABAPSystem found = SLD_ABAPSystem.getABAPSystem(client, "C99", "sldhost01");
        assertEquals("C99 on sldhost01", found.getCaption());
        found.setRelease("740");
        found.save();
        BaseSystem read = BaseSystem.getInstance(client, found.getInstancename());
        assertEquals(SLD_ABAPSystem.class, read.getClass());
        assertEquals("740", ((SLD_ABAPSystem) read).getRelease());
        assertEquals(found, read);

        found.move("00", "sldhost02");
        assertNull(SLD_ABAPSystem.getABAPSystem(client, "C99", "sldhost01"));
        SLD_ABAPSystem moved = SLD_ABAPSystem.getABAPSystem(client, "C99", "00", "sldhost02");
        assertEquals("740", moved.getRelease());
        assertEquals(List.of("000", "001"), clientNumbers(moved));

        moved.remove();
        assertEquals(0, client.enumerateInstanceNames(SLDElementNames.C_SAP_BCSystem).size());
        assertEquals(0, client.enumerateInstanceNames(SLDElementNames.C_SAP_BCClient).size());
    }

    @Test
    public void movedAbapSystemKeepsItsInstalledProductUnderItsNewKey() throws Exception {
        WBEMClient client = servers.targetClient;
        SLD_ABAPSystem system = SLD_ABAPSystem.createABAPSystem(client, "C99", "INITIAL", "sldhost01");
        system.save();
        SLD_Product product = SLD_Product.createProduct(client, "MY PRODUCT", "example.com");
        product.save();
        SLD_ProductVersion version = product.addProductVersion("MY PRODUCT", "example.com", "1.0");
        system.addInstalledProduct(version, new ArrayList<SLD_SoftwareComponentVersion>());

        system.move("00", "sldhost02");
        SLD_ABAPSystem moved = SLD_ABAPSystem.getABAPSystem(client, "C99", "00", "sldhost02");
        List<SLD_InstalledProduct> installed = moved.getInstalledProducts();
        assertEquals(1, installed.size());
        assertEquals(moved.getKeyFingerPrint(), installed.get(0).getCollectionID());
    }

    @Test
    public void applicationSystemsAreLinkedToANewViewAndUnlinkedOneByOne() throws Exception {
        WBEMClient client = servers.targetClient;
        SLD_ABAPSystem first = SLD_ABAPSystem.createABAPSystem(client, "C91", "INITIAL", "sldhost01");
        first.save();
        SLD_ABAPSystem second = SLD_ABAPSystem.createABAPSystem(client, "C92", "INITIAL", "sldhost01");
        second.save();

        SLD_SystemLandscapeView view = SLD_SystemLandscapeView.createSystemLandscapeView(client, "MY VIEW");
        view.addApplicationSystem(first);
        assertNotNull(SLD_SystemLandscapeView.getSystemLandscapeView(client, "MY VIEW"));
        assertEquals(1, client.enumerateInstanceNames(SLDElementNames.C_SAP_ApplicationSystemInLandscapeView).size());

        SLD_BusinessSystem businessSystem = SLD_BusinessSystem.createBusinessSystem(client, "BS_C9X");
        businessSystem.addApplicationSystem(first);
        businessSystem.addApplicationSystem(second);
        businessSystem.removeApplicationSystem(first);
        assertEquals(List.<SLD_ApplicationSystem>of(second), businessSystem.getApplicationSystems());
    }

    @Test
    public void productIsRemovedWithItsVersions() throws Exception {
        WBEMClient client = servers.targetClient;
        SLD_Product product = SLD_Product.createProduct(client, "MY PRODUCT", "example.com");
        product.save();
        product.addProductVersion("MY PRODUCT", "example.com", "1.0").save();
        product.addProductVersion("MY PRODUCT", "example.com", "2.0").save();

        product.remove();
        assertNull(SLD_Product.getProduct(client, "MY PRODUCT", "example.com"));
        assertEquals(0, client.enumerateInstanceNames(SLDElementNames.C_SAP_Product).size());
    }

    @Test
    public void componentVersionsCompatibleWithEachOtherAreListedOnce() throws Exception {
        WBEMClient client = servers.targetClient;
        CIMReference first = BuilderServers.create(client, "SAP_SoftwareComponent", "ElementTypeID", "0", "Vendor", "example.com", "Name", "MYSC", "Version", "1.0");
        CIMReference second = BuilderServers.create(client, "SAP_SoftwareComponent", "ElementTypeID", "0", "Vendor", "example.com", "Name", "MYSC", "Version", "2.0");
        BuilderServers.create(client, "SAP_ReleaseCompatibility", "Antecedent", first, "Dependent", second);
        BuilderServers.create(client, "SAP_ReleaseCompatibility", "Antecedent", second, "Dependent", first);

        SLD_SoftwareComponentVersion version = new SLD_SoftwareComponentVersion(client, first);
        assertEquals(List.of(new SLD_SoftwareComponentVersion(client, second), version), version.getCompatibleSCs());
    }

    @Test
    public void businessSystemKeepsItsGuidAndASubclassIsReadAsItsWrapper() throws Exception {
        WBEMClient client = servers.targetClient;
        SLD_BusinessSystem businessSystem = SLD_BusinessSystem.createBusinessSystem(client, "BS_C99_000");
        businessSystem.save();
        SLD_BusinessSystem found = SLD_BusinessSystem.getBusinessSystem(client, "BS_C99_000");
        assertEquals("BS_C99_000", found.getName());
        assertEquals(1, client.enumerateInstanceNames(SLDElementNames.C_SAP_GlobalUniqueID).size());

        // no wrapper is mapped to this class: the lookup climbs to its superclass on the server
        ElementName rfcSending = new ElementName("SAP_RFCSendingBusinessSystem");
        CIMInstance instance = new CIMInstance(rfcSending);
        instance.setBaseProperty(new CIMProperty(SLDElementNames.P_CreationClassName, CIMType.STRING, rfcSending.toString()));
        instance.setBaseProperty(new CIMProperty(SLDElementNames.P_Name, CIMType.STRING, "BS_RFC"));
        CIMReference ref = client.createInstance(instance);
        assertEquals(SLD_BusinessSystem.class, BaseSystem.getInstance(client, ref).getClass());

        found.remove();
        assertNull(SLD_BusinessSystem.getBusinessSystem(client, "BS_C99_000"));
        assertEquals(0, client.enumerateInstanceNames(SLDElementNames.C_SAP_GlobalUniqueID).size());
    }
}
