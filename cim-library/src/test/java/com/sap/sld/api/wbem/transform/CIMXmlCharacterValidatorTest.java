package com.sap.sld.api.wbem.transform;

import static org.junit.Assert.*;

import com.sap.sld.api.wbem.cim.CIMInstance;
import com.sap.sld.api.wbem.cim.CIMMessage;
import com.sap.sld.api.wbem.cim.CIMNamespace;
import com.sap.sld.api.wbem.cim.CIMProperty;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.cim.CIMType;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.exception.CIMErrorCodes;
import com.sap.sld.api.wbem.exception.CIMException;

import org.junit.Test;

public class CIMXmlCharacterValidatorTest {

    private static CIMMessage request(String value, String keyValue) throws Exception {
        CIMInstance inst = new CIMInstance(new ElementName("SAP_Sample"));
        inst.setBaseProperty(new CIMProperty(new ElementName("Caption"), CIMType.STRING, value));
        CIMReference ref = new CIMReference(null, null, new ElementName("SAP_Sample"));
        ref.setKey(new CIMReference.CIMKey(new ElementName("Name"), CIMType.STRING, keyValue));
        CIMMessage.CIMRequest request = new CIMMessage.CIMRequest("CreateInstance", new CIMNamespace("sld/active"));
        request.add(new CIMMessage.CIMParamValue("NewInstance", inst));
        request.add(new CIMMessage.CIMParamValue("InstanceName", ref));
        CIMMessage message = new CIMMessage("1", "1.0");
        message.addRequest(request);
        return message;
    }

    private static void assertRejected(CIMMessage message) {
        try {
            CIMXmlCharacterValidator.validate(message);
            fail("accepted a character XML does not allow");
        } catch (CIMException expected) {
            assertEquals(CIMErrorCodes.CIM_ERR_INVALID_PARAMETER, expected.getErrorCode());
        }
    }

    @Test
    public void rejectsCharactersThatXmlDoesNotAllow() throws Exception {
        CIMXmlCharacterValidator.validate(request("tab\there\r\nline \uD83D\uDE00 \uFFFD", "k"));
        assertRejected(request("bell\u0007", "k"));
        assertRejected(request("v", "lone \uD83D surrogate"));
        assertRejected(request("v", "\uFFFE"));
    }
}
