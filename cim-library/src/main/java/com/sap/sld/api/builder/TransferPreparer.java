package com.sap.sld.api.builder;

import com.sap.sld.api.wbem.cim.CIMElementList;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.exception.CIMException;

import java.util.List;

/**
 * Subclasses adjust each element before it is written to the target. Instances come from a
 * TransferPreparerFactory, one per calling builder.
 */
public abstract class TransferPreparer
{
   protected TransferBuilder myCaller;
   protected TransferPreparer(TransferBuilder callingBuilder)
   {
      if (callingBuilder == null) {
         throw new IllegalArgumentException("Calling transfer builder not set in the preparer constructor");
      }
      myCaller = callingBuilder;
   }

   /**
    * This function prepares the instance (atomic instance) <code>element</code> for the transfer by updating some of
    * its properties and (optionally) by updating/creating some instances (one or several) linked to this one by an
    * association.
    *
    * @param element: an input atomic instance to be prepared for the transfer. It may be updated specifically. It can
    *           be modified (specifically)/added/removed in each resultElements list (or not)
    * @param resultElements: the resulting new list of instances including elements after modification in
    *           <code>elements</code> list (or not) and the additional ones. For each one and for each list it is
    *           supposed either it should be added to the repository or it should be "MOVED" (in that case its old
    *           instance name is to be specified and the new one is specified in the object itself)
    *
    * @throws CIMException
    */
   public abstract void prepareTransfer(final DeltaElement element, List<DeltaElement> resultElements)
                                                                                                     throws CIMException, InvalidDataException;

   /**
    * True when the element's class is cimClass itself or any of its superclasses. An exact match
    * returns without a server call; otherwise the superclass names are fetched on every call.
    */
   protected boolean isInstanceOfCIMClass(DeltaElement element, ElementName cimClass) throws CIMException
   {
      ElementName elemClassName = element.getMyInstanceName().getClassName();

      if (cimClass.equals(elemClassName)) {
         return true;
      }

      // Superclasses are looked up in the source repository, where the element comes from, not in
      // the target.
      CIMElementList<ElementName> parentClassNameList = myCaller.getMySourceClient().getSuperclassNames(elemClassName);
      for (ElementName parentClassName: parentClassNameList) {
         if (cimClass.equals(parentClassName)) {
            return true;
         }
      }
      return false;
   }

   /**
    * If the key values of the two elements differ, the instance is renamed through the caller's
    * CIM client before transfer, and true is returned. Non-key differences never trigger a rename.
    */
   protected boolean checkForMoveBeforeTransfer(DeltaElement currentElem, DeltaElement futureElem)
                                                                                                  throws CIMException
   {
      if (!MappingUtility.haveEqualKeyValues(currentElem, futureElem)) {
         myCaller.getCIMClient().renameInstance(currentElem.getMyInstanceName(), futureElem.getMyInstanceName(), true,
                                                true, true, true);
         return true;
      }
      return false;
   }
}
