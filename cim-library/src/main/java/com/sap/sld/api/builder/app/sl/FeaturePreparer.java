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
 * FeaturePreparer is responsible to identify versions of software components at the remote system
 * in scope of software features that should be transferred.
 * The given member software component elements are checked against the remote
 * software components with the same id.
 *
 */
public class FeaturePreparer extends TransferPreparer {
    
    private static final Logger logger = Logger.getLogger(FeaturePreparer.class.getName());
    
    /**
     * Constructor.
     * @param callingBuilder builder with which the preparer is associated.
     */
    public FeaturePreparer(TransferBuilder callingBuilder) {
        super(callingBuilder);
    }
    
    /**
     * Every SAP member component is matched against the remote SAP components that share its element
     * type id, and each match is checked for a move before transfer. The remote list is fetched
     * once and shrinks as the loop runs, so the order of the member elements decides which member
     * sees which remote component.
     */
    @Override
    public void prepareTransfer(DeltaElement rootElem, List<DeltaElement> memberElems)
    throws CIMException, InvalidDataException {
        
        // only software features supported
        if (!isInstanceOfCIMClass(rootElem, SLDElementNames.C_SAP_SoftwareFeature)) {
            throw new InvalidDataException("Element {0} not supported by FeaturePreparer",
                    new Object[]{ rootElem.toDisplayString()});
        }
        
        // get software components
        List<DeltaElement> currComponentList = myCaller.listObjects(
                SLDElementNames.C_SAP_SoftwareComponent);
        
        for (DeltaElement newCompElem : memberElems) {
            // log components not from SAP
            String newCompId = newCompElem.getMyInstanceName().getValue(
                    SLDElementNames.P_ElementTypeID);
            String newCompVendor = newCompElem.getMyInstanceName().getValue(SLDElementNames.P_Vendor);
            // Members not from SAP are logged and skipped; no preparation is done for them.
            if (!InstalledSoftwareConstants.isSapCrContent(newCompId, newCompVendor)) {
                if (logger.isLogging(Level.DEBUG)) {
                    logger.debug("Software component desription {0} not from SAP, no preparation done.",
                            new Object[]{newCompElem.toDisplayString()});
                }
                continue;
            }
            // lookup remote components in scope of same vendor and id
            Iterator<DeltaElement> currCompIter = currComponentList.iterator();
            // Removals from this list last for all later members, not just the current one.
            while (currCompIter.hasNext()) {
                DeltaElement nextCompElem = currCompIter.next();
                String nextCompId = nextCompElem.getMyInstanceName().getValue(
                        SLDElementNames.P_ElementTypeID);
                String nextCompVendor = nextCompElem.getMyInstanceName().getValue(SLDElementNames.P_Vendor);
                // only look for SAP vendors
                if (!InstalledSoftwareConstants.isSapCrContent(nextCompId, nextCompVendor)) {
                    // Non-SAP remote components are dropped here so that later members never look
                    // at them again.
                    currCompIter.remove();
                    continue;
                }
                //  only look for same ids
                if (!nextCompId.equals(newCompId))
                    continue;
                // check for move before transfer
                if (checkForMoveBeforeTransfer(nextCompElem, newCompElem)) {
                    // omit remote component from checks of further member components
                    currCompIter.remove();
                }
            }
        }
    }
}
