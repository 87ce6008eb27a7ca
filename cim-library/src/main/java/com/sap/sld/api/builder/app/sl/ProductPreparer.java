package com.sap.sld.api.builder.app.sl;

import com.sap.sld.api.builder.DeltaElement;
import com.sap.sld.api.builder.InvalidDataException;
import com.sap.sld.api.builder.TransferBuilder;
import com.sap.sld.api.builder.TransferPreparer;
import com.sap.sld.api.builder.app.InstalledSoftwareConstants;
import com.sap.sld.api.log.Level;
import com.sap.sld.api.log.Logger;
import com.sap.sld.api.wbem.exception.CIMException;
import com.sap.sld.api.wbem.sap.SLDElementNames;

import java.util.Iterator;
import java.util.List;

/**
 * ProductPreparer is responsible to identify the remote product that should be updated
 * by the product that is about to be transferred.
 * Against the given root product element the corresponding products existing at the remote
 * system with the same id are checked for a move before transfer.
 * 
 */
public class ProductPreparer extends TransferPreparer {
    
    
    /** Logger. */
    private static final Logger logger = Logger.getLogger(ProductPreparer.class.getName());
    
    
    /**
     * Constructor.
     * @param callingBuilder builder with which the preparer is associated.
     */
    public ProductPreparer(TransferBuilder callingBuilder) {
        super(callingBuilder);
    }
    
    /**
     * Non-SAP products are skipped without any preparation. For an SAP product, every remote SAP
     * product with the same identifying number is checked for a move before transfer.
     */
    @Override
    public void prepareTransfer(DeltaElement rootElem,
            List<DeltaElement> memberElems) throws CIMException, InvalidDataException {
        
        // only products supported
        if (!isInstanceOfCIMClass(rootElem, SLDElementNames.C_SAP_Product)) {
            throw new InvalidDataException("Element {0} not supported by ProductPreparer",
                    new Object[]{ rootElem.toDisplayString()});
        }
        // check whether rootElem is SAP product
        String newProductId = rootElem.getMyInstanceName().getValue(SLDElementNames.P_IdentifyingNumber);
        String newProductVendor = rootElem.getMyInstanceName().getValue(SLDElementNames.P_Vendor);
        // Returning early means the remote product list is never read for non-SAP products.
        if (!InstalledSoftwareConstants.isSapCrContent(newProductId, newProductVendor)) {
            if (logger.isLogging(Level.DEBUG)) {
                logger.debug("Product desription {0} not from SAP, no preparation done.",
                        new Object[] {rootElem.toDisplayString()});
            }
            return;
        }
        
        List<DeltaElement> currProductList =
            myCaller.listObjects(SLDElementNames.C_SAP_Product);
        
        // Only one pass is made over the list, so non-SAP entries are skipped rather than removed.
        // The result of checkForMoveBeforeTransfer is ignored, so the loop does not stop after the
        // first match.
        Iterator<DeltaElement> currProductIter = currProductList.iterator();
        while (currProductIter.hasNext()) {
            DeltaElement nextProductElem = currProductIter.next();
            String nextProductId = nextProductElem.getMyInstanceName().getValue(SLDElementNames.P_IdentifyingNumber);
            String nextProductVendor = nextProductElem.getMyInstanceName().getValue(SLDElementNames.P_Vendor);
            // Remote products are compared by identifying number only once they count as SAP
            // content.
            if (!InstalledSoftwareConstants.isSapCrContent(nextProductId, nextProductVendor)) {
                continue;
            }
            // only remote product elements with same id as rootElem
            if (nextProductId.equals(newProductId)) {
                // check for move before transfer
                checkForMoveBeforeTransfer(nextProductElem, rootElem);
            }
        }
    }
    
}
