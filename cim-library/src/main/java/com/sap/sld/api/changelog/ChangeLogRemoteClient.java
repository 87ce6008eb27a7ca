/*
 * Sends change log queries and namespace rank settings to a remote CIM server as named method
 * requests, and turns the replies into entries or numbers. Each query builds a CIMRequest for a
 * server method, fills in parameters from a filter, paging values or a namespace, sends it through
 * the shared request sender and parses the returned element list. Entry iteration is handed to the
 * inherited getPagedEntryIterator. The XML parser is created on first use, and cloneMembers gives
 * a copied client its own sender and a fresh parser.
 */
package com.sap.sld.api.changelog;

import com.sap.sld.api.wbem.cim.CIMElementList;
import com.sap.sld.api.wbem.cim.CIMInstance;
import com.sap.sld.api.wbem.cim.CIMMessage.CIMParamValue;
import com.sap.sld.api.wbem.cim.CIMMessage.CIMRequest;
import com.sap.sld.api.wbem.cim.CIMNamespace;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.cim.CIMValueArray;
import com.sap.sld.api.wbem.cim.CIM_Constants;
import com.sap.sld.api.wbem.cim.CIM_Util;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.client.WBEMHttpRequestSender;
import com.sap.sld.api.wbem.client.WBEMRequestSender;
import com.sap.sld.api.wbem.exception.CIMCommunicationException;
import com.sap.sld.api.wbem.exception.CIMException;
import com.sap.sld.api.wbem.transform.CIMXmlParser;
import com.tssap.dtr.client.lib.protocol.Connection;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

/**
 * Client interface to the CIM Change Log for remote access.
 */
public class ChangeLogRemoteClient extends ChangeLogClient
{
   /**
    * Socket read timeout in milliseconds: 300 * 1000 = 300000, five minutes.
    */
   private static final int READ_TIMEOUT = 300 * 1000; // 5 minutes
   private WBEMRequestSender requestSender;
   private CIMXmlParser cimXmlParser;

   public ChangeLogRemoteClient(WBEMRequestSender requestSender)
   {
      super(100);
      this.requestSender = requestSender;
      // Only an HTTP sender exposes a connection here. Its read timeout is raised to at least
      // READ_TIMEOUT and a longer one is kept: 60000 becomes 300000, while 600000 stays.
      if (requestSender instanceof WBEMHttpRequestSender)
      {
         WBEMHttpRequestSender httpSender=(WBEMHttpRequestSender)requestSender;
         Connection connection = httpSender.getConnection();
         if (connection.getSocketReadTimeout() < READ_TIMEOUT)
         {
            connection.setSocketReadTimeout(READ_TIMEOUT);
         }
      }
   }
   public WBEMRequestSender getRequestSender()
   {
      return requestSender;
   }
   public void disconnect()
   {
      requestSender.disconnect();
   }
   /**
    * Replaces the sender with its clone and clears the parser, so that getCIMXmlParser builds a
    * new parser for this instance on first use.
    */
   protected void cloneMembers()
   {
      requestSender = (WBEMRequestSender)requestSender.clone();
      cimXmlParser = null;
   }
   /**
    * Creates the parser on the first call and returns the same instance on later calls.
    */
   private CIMXmlParser getCIMXmlParser() throws CIMException
   {
      if (cimXmlParser == null)
      cimXmlParser = new CIMXmlParser();
      return cimXmlParser;
   }
   /**
    * Adds only settings that differ from the server defaults. Null values are left out, Ascending
    * is sent only when false, and the other flags are sent only when true.
    */
   private void addFilterToRequest(CIMRequest request, CLFilter filter)
   {
      addTypesToRequest(request, "EntryTypes", filter.getEntryTypes());
      addTypesToRequest(request, "ObjectTypes", filter.getObjectTypes());
      addTypesToRequest(request, "EventTypes", filter.getEventTypes());
      addTimeToRequest(request, "StartTime", filter.getStartTime());
      addTimeToRequest(request, "EndTime", filter.getEndTime());
      addIdToRequest(request, "StartId", filter.getStartId());
      addIdToRequest(request, "EndId", filter.getEndId());
      if (!filter.isAscending())
      request.add(new CIMParamValue("Ascending", false));
      ElementName[] names = filter.getNames();
      if (names != null)
      {
         CIMValueArray valueArray = new CIMValueArray();
         // Names go out as a string array built from each ElementName's toString.
         for (int i=0; i < names.length; i++)
            valueArray.addValue(names[i].toString());
         request.add(new CIMParamValue("Names", valueArray));
      }
      if (filter.isSubclasses())
      request.add(new CIMParamValue("DeepInheritance", true));
      CIMReference instanceName = filter.getInstanceName();
      if (instanceName != null)
      request.add(new CIMParamValue("InstanceName", instanceName));
      if (filter.isAssociators())
      request.add(new CIMParamValue("Associators", true));
      if (filter.getUser() != null)
      request.add(new CIMParamValue("User", filter.getUser()));
      if (filter.isStartFilterCheck())
      request.add(new CIMParamValue("CheckStartFilter", true));
   }
   private void addIdToRequest(CIMRequest request, String paramName, Long id)
   {
      if (id != null)
      request.add(new CIMParamValue(paramName, id.toString()));
   }
   /**
    * The date is sent as milliseconds since the epoch, converted to a CIM long.
    */
   private void addTimeToRequest(CIMRequest request, String paramName, Date time)
   {
      if (time != null)
      request.add(new CIMParamValue(paramName, CIM_Util.toCIMLong(time.getTime())));
   }
   /**
    * Concatenates one character per type, so a set of three types gives a three-character string
    * in the set's iteration order. An empty set sends an empty string, and a null set sends
    * nothing.
    */
   private void addTypesToRequest(CIMRequest request, String paramName, Set<? extends ICharType> types)
   {
      if (types != null)
      {
         StringBuilder sb = new StringBuilder(types.size());
         for (ICharType type : types)
         sb.append(type.toChar());
         request.add(new CIMParamValue(paramName, sb.toString()));
      }
   }
   /**
    * PreviousID is omitted when null, as for a first page. GoForward is sent only for backward
    * paging, and Count is always sent.
    */
   private void addPageInfoToRequest(CIMRequest request, Long previousID, boolean goForward, int count)
   {
      if (previousID != null)
      request.add(new CIMParamValue("PreviousID", CIM_Util.toCIMLong(previousID.longValue())));
      if (!goForward)
      request.add(new CIMParamValue("GoForward", false));
      request.add(new CIMParamValue("Count", CIM_Util.toCIMInteger(count)));
   }
   private void addNamespaceToRequest(CIMRequest request, CIMNamespace namespace)
   {
      request.add(new CIMParamValue("Namespace", namespace.toString()));
   }
   /**
    * Each result element is cast to CIMInstance and converted with the shared parser, so the list
    * keeps the server's order.
    */
   private List<CLEntry> extractChangeLogEntries(CIMElementList<?> result) throws CIMException
   {
      CIMXmlParser parser = getCIMXmlParser();
      List<CLEntry> entries = new ArrayList<CLEntry>();
      for (int i=0; i < result.size(); i++)
      {
         CIMInstance inst = (CIMInstance)result.get(i);
         CLEntry entry = CLEntry.fromIndication(inst, parser);
         entries.add(entry);
      }
      return entries;
   }
   /**
    * Expects the first result element to be a decimal string. A non-string becomes an illegal
    * return type error, and text that is not an integer becomes a CIMCommunicationException that
    * names the bad value.
    */
   private int extractChangeLogEntryCount(CIMElementList<?> result) throws CIMException
   {
      try
      {
         String count = (String)result.get(0);
         return Integer.parseInt(count);
      }
      catch (ClassCastException cce)
      {
         throw WBEMRequestSender.newIllegalReturnTypeError(result.get(0), String.class, cce);
      }
      catch (NumberFormatException nfe)
      {
         throw new CIMCommunicationException("Corrupt response: {0} is not a valid integer",
         new Object[] { result.get(0) }, nfe);
      }
   }

   /**
    * Iteration is always paged. The disconnect flag is passed through unchanged.
    */
   protected CLIterator getEntryIterator(CLFilter filter, boolean disconnectOnIteratorClose) throws CIMException
   {
      return getPagedEntryIterator(filter, disconnectOnIteratorClose);
   }
   /**
    * pageStartId is sent as PreviousID and marks where the page continues from; count caps the
    * page size.
    */
   protected List<CLEntry> getPageOfEntries(CLFilter filter, Long pageStartId, boolean goForward, int count) throws CIMException
   {
      CIMRequest request = new CIMRequest("SAPExt_CL_GetEntries", filter.getNamespace());
      addFilterToRequest(request, filter);
      addPageInfoToRequest(request, pageStartId, goForward, count);
      CIMElementList<?> result = requestSender.send(request, null, false);
      return extractChangeLogEntries(result);
   }
   /**
    * Sends the same filter parameters as an entry query but asks only for the number of matches.
    */
   public int getEntryCount(CLFilter filter) throws CIMException
   {
      CIMRequest request = new CIMRequest("SAPExt_CL_GetEntryCount", filter.getNamespace());
      addFilterToRequest(request, filter);
      CIMElementList<?> result = requestSender.send(request, null, true);
      int count = extractChangeLogEntryCount(result);
      return count;
   }
   /**
    * Asks the default namespace for the server's current unique ID and parses it as a long, with
    * the same error mapping as the count.
    */
   public long getCurrentID() throws CIMException
   {
      CIMElementList<?> result = requestSender.send(new CIMRequest("SAPExt_GetUniqueID", CIM_Constants.DEFAULT_NAMESPACE), null, true);
      try
      {
         String s = (String)result.get(0);
         long id = Long.parseLong(s);
         return id;
      }
      catch (ClassCastException cce)
      {
         throw WBEMRequestSender.newIllegalReturnTypeError(result.get(0), String.class, cce);
      }
      catch (NumberFormatException nfe)
      {
         throw new CIMCommunicationException("Corrupt response: {0} is not a valid long",
         new Object[] { result.get(0) }, nfe);
      }
   }
   /**
    * The request goes to the default namespace, and the namespace whose rank is wanted is passed
    * as a parameter.
    */
   public int getRank(CIMNamespace namespace) throws CIMException
   {
      CIMRequest request = new CIMRequest("SAPExt_GetRank", CIM_Constants.DEFAULT_NAMESPACE);
      addNamespaceToRequest(request, namespace);
      CIMElementList<?> result = requestSender.send(request, null, true);
      try
      {
         String s = (String)result.get(0);
         int rank = Integer.parseInt(s);
         return rank;
      }
      catch (ClassCastException cce)
      {
         throw WBEMRequestSender.newIllegalReturnTypeError(result.get(0), String.class, cce);
      }
      catch (NumberFormatException nfe)
      {
         throw new CIMCommunicationException("Corrupt response: {0} is not a valid int",
         new Object[] { result.get(0) }, nfe);
      }
   }
   /**
    * The rank is sent as a decimal string, and the reply is ignored.
    */
   public void setRank(CIMNamespace namespace, int rank) throws CIMException
   {
      CIMRequest request = new CIMRequest("SAPExt_SetRank", CIM_Constants.DEFAULT_NAMESPACE);
      addNamespaceToRequest(request, namespace);
      request.add(new CIMParamValue("Rank",Integer.toString(rank)));
      requestSender.send(request, null, false);
   }
   public String toString()
   {
      return requestSender.toString();
   }
}
