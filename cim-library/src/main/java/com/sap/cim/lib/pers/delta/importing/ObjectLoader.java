package com.sap.cim.lib.pers.delta.importing;

import com.sap.cim.lib.core.CIMTxCollector;
import com.sap.cim.lib.core.SettingsConstants;
import com.sap.cim.lib.core.WBEMLocalExtendedClient;
import com.sap.cim.lib.objmgr.core.TransactionSettings;
import com.sap.cim.lib.pers.common.LoadStatistics;
import com.sap.cim.lib.util.StopExecutionException;
import com.sap.sld.api.log.Level;
import com.sap.sld.api.log.Logger;
import com.sap.sld.api.wbem.cim.CIMBaseProperty;
import com.sap.sld.api.wbem.cim.CIMClass;
import com.sap.sld.api.wbem.cim.CIMDeclaration;
import com.sap.sld.api.wbem.cim.CIMDeclaration.CIMGroup;
import com.sap.sld.api.wbem.cim.CIMElement;
import com.sap.sld.api.wbem.cim.CIMInstance;
import com.sap.sld.api.wbem.cim.CIMNamespace;
import com.sap.sld.api.wbem.cim.CIMObject;
import com.sap.sld.api.wbem.cim.CIMObjectWithReference;
import com.sap.sld.api.wbem.cim.CIMProperty;
import com.sap.sld.api.wbem.cim.CIMPropertyReference;
import com.sap.sld.api.wbem.cim.CIMQualifier;
import com.sap.sld.api.wbem.cim.CIMQualifierDeclaration;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.cim.CIMValueArray;
import com.sap.sld.api.wbem.cim.CIM_Util;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.client.WBEMClient;
import com.sap.sld.api.wbem.client.WBEMClientUtil;
import com.sap.sld.api.wbem.exception.CIMException;
import com.sap.sld.api.wbem.exception.SAPDetailErrorCodes;
import com.sap.sld.api.wbem.sap.SLDElementNames;
import com.sap.sld.api.wbem.transform.CIMXmlParser;
import com.sap.sld.api.wbem.transform.CIMXmlWriter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Loads data objects into the object server using the provided WBEMClient.
 * Loaded objects are classes, qualifiers and instances in a repaired, healed or updated form.
 */
public class ObjectLoader {

    /**
     * These are the outcomes of a failed attempt: report as an error, try modification, retry in
     * the next pass, or count as already existing.
     */
    private static final int NA_FAIL = 0;
    private static final int NA_MODIFY = 1;
    private static final int NA_RETRY = 2;
    private static final int NA_SKIP_ALREADYEXISTED = 3;


	private static final Logger logger = Logger.getLogger(ObjectLoader.class.getName());

	private final CIMXmlParser xmlParser;
	private final LoadStatistics loadStats;
	private final ImportConfig config;
	private final CIMReference targetNamespacePath;
	private final boolean repairInstances;
    private final HashMap<ElementName, CIMClass> classBuffer;


	private WBEMClient client;
	private CIMTxCollector txCollector;
	private CIMXmlWriter logXmlWriter;
    private TransactionSettings txSettings;
    private boolean useNamespaceLocking;
	private CIMObjectWithReference importDescriptor;
	private int inDataCount = 0;
	private int abortDataCount = 0;
	private boolean lastObjectWasClassOrQualifier;


	/**
	 * Initializes an ObjectLoader instance that loads data objects into the object server using the provided WBEMClient.
	 * 
	 * @param client to use for object loading
	 * @param config import configuration
	 * @param loadStats holder for statistical information on the load process
	 * @param repairInstances if <code>true</code>, then instance properties and qualifiers that do not match the schema are automatically corrected 
	 * @throws CIMException
	 */
	public ObjectLoader(WBEMClient client, ImportConfig config, LoadStatistics loadStats, boolean repairInstances) throws CIMException {
		this.client = client;
		this.loadStats = loadStats;
		this.config = config;
		this.repairInstances = repairInstances;
		this.xmlParser = new CIMXmlParser();
		
		this.targetNamespacePath = new CIMReference(client.getObjectServer(), client.getTargetNamespace());
		this.loadStats.setNamespace(client.getTargetNamespace());
		
		// The class cache exists only when repair is requested. It is the only user of
		// getBufferedClass.
		this.classBuffer = repairInstances ? new HashMap<ElementName, CIMClass>() : null;
	}
	
	/**
	 * Loads all objects in the given declaration into the object server.
	 * 
	 * @param declaration containing objects to load
	 * @param errors on import issues
	 * @throws CIMException
	 * @throws StopExecutionException
	 */
	public void loadObjects(CIMDeclaration declaration, List<ImportErrorInfo> errors) throws StopExecutionException, CIMException {
		Iterator<CIMGroup> groupIter = declaration.iterateGroups();
		while (groupIter.hasNext()) {
			CIMGroup group = groupIter.next();
			
			CIMReference groupNamespace = group.getNamespaceReference();
			// A group without a namespace reference is always loaded.
			if (groupNamespace != null && namespaceMismatch(groupNamespace)) {
				//Ignore import of group if it's namespace does not match the target namespace
				int objCount = group.countObjects();
				// Every object of a rejected group counts as both seen and failed.
				loadStats.incAll(objCount);
				loadStats.incFailures(objCount);
				
				String msg = buildMessage("Group of {0} objects with differing namespace {1} will not be imported.", objCount, groupNamespace);
				if (errors == null) {
					logger.debug(msg, null);
				} else {
					errors.add(new ImportErrorInfo(msg, null));
					if (exceedsMaxConfiguredErrorCount(errors.size())) {
						// Reaching the limit stops processing the remaining groups without an
						// exception. With a null error list there is no limit.
						break;
					}
				}
			} else {
				loadObjects(new CIMElementIterator(group.iterateObjects(), group.countObjects()), errors);
			}
		}
	}
	
	/**
	 * Processes all indications contained in the given declaration by mapping them to the corresponding database operation
	 * as follows:
	 * <ul>
	 * <li>Instance creation: Try to create, if that fails because of an existing instance, try modification
	 * <li>Instance deletion: Handled as specified in the indication
	 * <li>Instance modificaton: Try to modify, if that fails because of a nonexisting instance, try creation
	 * <li>Instance renaming: Try to rename the instance; for strongly associated instances, failure is followed by the creation of the new instance 
	 * </ul>
	 * 
	 * @param declaration containing indications
	 * @param errors on import issues       
	 * @throws CIMException
	 * @throws StopExecutionException
	 */
	public void loadIndications(CIMDeclaration declaration, List<ImportErrorInfo> errors) throws StopExecutionException, CIMException {
		logger.debug("Start of method loadIndications", null);
		loadStats.setStatus(2);
		
		initTxCollector();
        try {
            client = txCollector.startTransaction(client);
    		Iterator<CIMGroup> groupIter = declaration.iterateGroups();
    		
    		while (groupIter.hasNext()) {
    			CIMGroup group = groupIter.next();
    			logger.debug("Found {0} objects in declaration group", new Object[] {new Integer(group.countObjects())});
    			Iterator<?> objIter = group.iterateObjects();
    
    			while(objIter.hasNext()) {
    				Object next = objIter.next();
    				inDataCount++;
    				// Every indication advances the position, including ones skipped on restart,
    				// so the restart offset matches input order.
    				if (dataAlreadyImported(inDataCount)) {
    					loadStats.incSucceededInstances();
    				} else {
    					try {
    						CIMInstance instance = (CIMInstance)next; //--> ClassCastException
    						try {
    							processIndication(instance);
    							loadStats.incSucceededInstances();
    							txCollector.incrementChangeCount();
    							if (txCollector.isChangeLimitReached()) {
    								updateImportDescriptor();
    							}
    							// The progress count is written before this commit so that it is
    							// stored with the data it counts.
    							txCollector.commitIfChangeLimitReached(); //--> CIMException
    						} catch (CIMException ex) {
    						    // A failed commit is never treated as a soft error for this
    						    // indication. It ends the whole run.
    						    if (txCollector.commitFailed()) {
    	                            throw ex;
    	                        }
                                handleImportError(ex, instance, errors, txCollector);
    							logger.debug("Ignoring soft (content related) import error {0}.", new Object[] {ex.getMessage()});
    						}
    					} catch (ClassCastException cce) {
    						// A non-instance is a hard failure of the whole run, not a soft error.
    						logger.error("Import file contains invalid data. Object is not a CIMInstance: {0}", new Object[] {next.getClass().getName()},  cce);
    						throw new CIMException("Invalid import data, object is not a CIM instance (see log for details)", null, cce);
    					}
    				}
    			}
    		}
        } finally {
            try {
                // finishTransaction returns the client to use afterwards. The collector is cleared
                // even when finishing throws.
                client = txCollector.finishTransaction();
            } finally {
                txCollector = null;
            }
        }
	}
	
	/**
	 * Loads the objects from the given collection into the object server.
	 * 
	 * @param collection object collection to be imported
	 * @param errors on import issues
	 * @param logErrors if true the errors are logged even if errors are provided
	 * @throws CIMException
	 * @throws StopExecutionException
	 */
	public void loadObjects(Collection<?> collection, List<ImportErrorInfo> errors, boolean logErrors) throws StopExecutionException, CIMException {
		// An empty collection changes nothing, not even the statistics.
		if (collection.size() > 0) {
			loadObjects(new CIMElementIterator(collection.iterator(), collection.size()), errors);
			if (logErrors) {
				logErrorList(errors, true);
			}
		}
		
	}
	
	/**
	 * Main algorithm for loading an object collection.
	 * <p>
	 * Runs through several iterations until the problems listing does not change anymore.
	 * During the iterations, not restored objects and corresponding error information are collected in memory.
	 * After the main problem-fixing attempts are completed the collected errors are promoted to the outside world.
	 * <p>
	 * Ignoring of problems is done on a per-object level that means that if one attempt for a specific object fails, the errors is ignored for the object.
	 * 
	 * @param it Iterator over the collection of objects to be loaded
	 * @param errors a provided error list (may be <code>null</code>)
     *
	 * @throws CIMException
	 * @throws StopExecutionException
	 */
	private void loadObjects(CIMElementIterator it, List<ImportErrorInfo> errors) throws StopExecutionException, CIMException {
		ArrayList<ImportErrorInfo> noSuccess = null;
		int iteration = 0;
		loadStats.setStatus(2);
		// The total is taken from the first iterator only. The retry iterators' counts are never
		// added.
		loadStats.incAll(it.getElementCount());
		
		initTxCollector();
		try {
		    client = txCollector.startTransaction(client);
		    // Each pass retries only the previous pass's failures, and the loop ends when a pass
		    // loads nothing or nothing is left to retry. A successful load is never put back into
		    // noSuccess, so any pass that loads something leaves a strictly shorter list and the
		    // loop always ends. For example, 10 inputs with 3 failures give a second pass over 3,
		    // and if that pass loads none, those 3 are final failures.
		    boolean loadedAtLeastOneItem;
		    do {
	            if (iteration > 0) {
	                logger.debug("Starting RETRY {0} ({1} objects)",new Object[]{new Integer(iteration),new Integer(noSuccess.size())});
	            }
	            loadedAtLeastOneItem = false;
	
	            // use last iteration error list for current iteration as input if available...
	            if (noSuccess != null) {
	                it = new CIMElementIterator(noSuccess.iterator(),noSuccess.size());
	            }
	            noSuccess = new ArrayList<ImportErrorInfo>(); //NOTE: do not use Collections.clear() since the error objects are still needed.
	
	            while (it.hasNext()) {
	                CIMElement element = it.next();
	
	                // Time-qualifier adaptation, position counting and the restart skip happen
	                // only on the first pass. Retried elements were already adapted and counted,
	                // so inDataCount stays equal to the input position.
	                if (iteration == 0) {
	                    element = adaptTimeQualifiers(element);
	
	                    inDataCount++;
	                    if (dataAlreadyImported(inDataCount)) {
	                        incLoadStatistics((element instanceof CIMObjectWithReference) ? ((CIMObjectWithReference)element).getObject() : element);
	                        continue;
	                    }
	                }
	
	                boolean doCreate = true;
	                boolean doContinue;
	                do {
	                    doContinue = false;
	                    try {
	                    		//--> CIMException, StopExecutionException
    	                        CIMObject loadedObj = loadObject(element, doCreate, config.isAllowModify(), (iteration == 0) ? repairInstances : false);
    	                        loadedAtLeastOneItem = true;
    	                        incLoadStatistics(loadedObj);
                                txCollector.incrementChangeCount();
                                if (txCollector.isChangeLimitReached()) {
                                    // The progress count must be written before the commit so that
                                    // it lands in the same transaction as the data it counts. If
                                    // the commit after object 500 stores DataCount=500, a restart
                                    // skips exactly objects 1 to 500.
                                    updateImportDescriptor();
                                }
                                txCollector.commitIfChangeLimitReached(); //--> CIMException
    	                    } catch (CIMException ex) {
                                // A failed commit is not a per-object content problem. Rethrowing
                                // it skips all soft-error handling and ends the load through the
                                // finally block.
                                if (txCollector.commitFailed()) {
                                    throw ex;
                                }
                                // This may throw before the next action is chosen, so a hard error
                                // ends the import even when the element could still have been
                                // retried.
                                checkImportException(ex, element, txCollector);
                                // After NA_MODIFY the same element is tried once more with
                                // doCreate false. With triedToCreate false, determineNextAction
                                // can only return NA_RETRY, so each element gets at most two
                                // attempts per pass.
                                int nextAction = determineNextAction(ex, doCreate, element);
                                if (nextAction == NA_MODIFY) {
    	                            doCreate = false;
                                    doContinue = true;
                                } else if (nextAction == NA_RETRY) {
    	                            noSuccess.add(new ImportErrorInfo(ex, element));
                                } else if (nextAction == NA_SKIP_ALREADYEXISTED) {
                                    loadStats.incAlreadyExisted();
    	                        } else {
                                    handleImportError(ex, element, errors, txCollector);
	    							logger.debug("Ignoring soft (content related) import error {0}.", new Object[] {ex.getMessage()});
	    	                    }
	                    }
	                } while (doContinue);
	            }
	            iteration++;
		    } while (loadedAtLeastOneItem && noSuccess.size() > 0);
		} finally {
		    try {
		        client = txCollector.finishTransaction();
		    } finally {
		        txCollector = null;
		    }
		}

		// Whatever is still in noSuccess after the last pass is counted as a failure exactly once.
		// Elements that failed earlier but loaded in a later pass are not counted here.
		loadStats.incFailures(noSuccess.size());
		if (noSuccess.size() > 0) {
			// No collector is passed because the transaction has already finished. The enabled
			// checks still reach later loads through txSettings in initTxCollector.
			enforceDataChecks(null, null);
			if (errors != null) {
				logErrorList(noSuccess, false); //Merely write debug messages since callers take care of logging the errors that occurred
                // release the objects held by the error entries
                for (int i = 0; i < noSuccess.size(); ++i) {
                    (noSuccess.get(i)).releaseObject();
                }
				errors.addAll(noSuccess);
				if (exceedsMaxConfiguredErrorCount(errors.size())) {
					throw new CIMException("Maximum error limit reached during import (see log for details)", null);
				}
			} else {
				logErrorList(noSuccess, true);
			}
		}
	}

	private void incLoadStatistics(CIMElement loadedElem) {
		if (loadedElem instanceof CIMInstance) {
			loadStats.incSucceededInstances();
		} else if (loadedElem instanceof CIMClass) {
			loadStats.incSucceededClasses();
		} else {
			loadStats.incSucceededQualifierDeclarations();
		}
	}

	private CIMObject loadObject(CIMElement element, boolean create, boolean allowModification, boolean doRepairInstances) throws CIMException, StopExecutionException {
		try {
		    //--> CIMException, StopExecutionException
			return loadObjectImpl(element, create, allowModification, doRepairInstances);
		} catch (CIMException ex) {
		    // retry without STATIC properties
		    if (ex.getDetailErrorCode() == SAPDetailErrorCodes.ERR_STATIC_PROPERTY_IN_INSTANCE) {
		        logger.debug("Removing STATIC properties for {0}",new Object[]{element});
		        if (element instanceof CIMInstance) {
		            CIMInstance instance = (CIMInstance)element.getWritable();
		            removeStatics(instance);
		            return loadObjectImpl(instance, create, allowModification, doRepairInstances);
                } else if (element instanceof CIMObjectWithReference) {
                    CIMObjectWithReference objWRef = (CIMObjectWithReference)element;
                    CIMInstance instance = (CIMInstance)objWRef.getInstance().getWritable();
                    removeStatics(instance);
                    // The retry loads the bare instance, so the wrapper's reference and its
                    // namespace check are not used on this attempt.
                    return loadObjectImpl(instance, create, allowModification, doRepairInstances);
                } else {
                    throw ex;
                }
            } else {
    		    throw ex;
            }
        }
	}

	private CIMObject loadObjectImpl(CIMElement element, boolean create, boolean allowModification, boolean doRepairInstances) throws CIMException, StopExecutionException {
		StopExecutionException.testForStop();
		
		if (element instanceof CIMClass) {
			CIMClass cls = (CIMClass)element;
			cls = (CIMClass)updateReferences(cls);
			if (create) {
				client.createClass(cls);
			} else {
				client.modifyClass(cls);
			}
			lastObjectWasClassOrQualifier = true;
			return cls;
        } else if (element instanceof CIMInstance) {
			// The flag is set by classes and qualifiers and cleared by instances, so an
			// unconditional commit happens only when switching from schema objects to instances.
			commitPendingClassOrQualifierObjects(); // commit pending class and qualifier changes before loading instances
			CIMInstance instance = (CIMInstance)element;
			if (doRepairInstances) {
				repairInstance(instance);
			}
			instance = (CIMInstance)updateReferences(instance);
			if (create && !allowModification) {
				client.createInstance(instance);
			} else {
				client.createOrModifyInstance(instance, false);
			}
			lastObjectWasClassOrQualifier = false;
			return instance;
		} else if (element instanceof CIMObjectWithReference) {
			CIMObjectWithReference namedObject = (CIMObjectWithReference)element;
			CIMReference reference = namedObject.getReference();
			if (this.namespaceMismatch(reference)) {
				throw new CIMException("Ignoring object for namespace {0} that does not match the target namespace {1}: {2}",
					new Object[] {new CIMReference(reference.getHost(), reference.getNamespace()),targetNamespacePath,ImportErrorInfo.getObjectName(element)});
			}
			namedObject = updateReferences(namedObject);
			// Creations and all class objects are loaded from the wrapped object alone. Only an
			// instance modification uses the reference to address the stored instance.
			if (create || reference.isClass()) {
				return loadObjectImpl(namedObject.getObject(), create, allowModification, doRepairInstances);
			} else {
				commitPendingClassOrQualifierObjects(); // commit pending class and qualifier changes before loading instances
				CIMInstance instance = (CIMInstance)namedObject.getObject();
				client.modifyInstance(reference,instance, true, null);
				lastObjectWasClassOrQualifier = false;
		        return instance;
			}
		} else if (element instanceof CIMQualifierDeclaration) {
			CIMQualifierDeclaration qualDecl = (CIMQualifierDeclaration)element;
			if ( !config.isAllowModify() ) {
				try {
					client.getQualifierDeclaration(qualDecl.getElementName());
					// This throw sits inside the try, so the catch below sees code 11, which is
					// not 6, and rethrows it. determineNextAction then turns it into
					// NA_SKIP_ALREADYEXISTED, because modification is off on this path.
					throw new CIMException(11,
							"Qualifier already exists: {0}", new Object[]{qualDecl.getElementName()} );
				} catch (CIMException ex) {
					// Only code 6, the "not found" answer from the existence probe, means the
					// declaration is new and may be set. Any other probe failure is passed on.
					if (ex.getErrorCode() != 6)
						throw ex;
				}
			}            	
			client.setQualifierDeclaration(qualDecl);
			lastObjectWasClassOrQualifier = true;
	        // incLoadStatistics counts this null result through its last branch, as a qualifier
	        // declaration.
	        return null; // never sent to outside for qualifier declarations
		} else {
			throw new CIMException("Can not load an object of this type: {0}", new Object[] {element.getClass().getName()});
		}
	}

	private void commitPendingClassOrQualifierObjects() throws CIMException {
        if (lastObjectWasClassOrQualifier) {
            txCollector.commitUnconditionally();
        }
    }

    private void processIndication(CIMInstance indication) throws CIMException, StopExecutionException {
        try {
            processIndicationImpl(indication, false);
        } catch (CIMException ex) {
            // The indication is processed again from its embedded XML, this time with STATIC
            // properties removed. A second failure propagates.
            if (ex.getDetailErrorCode() == SAPDetailErrorCodes.ERR_STATIC_PROPERTY_IN_INSTANCE) {
                processIndicationImpl(indication, true);
            } else {
                throw ex;
            }
        }
    }

	private void processIndicationImpl(CIMInstance indication, boolean removeStatics) throws CIMException, StopExecutionException {
        StopExecutionException.testForStop();

        // "Switch" based on class
		ElementName className = indication.getElementName();
		if (logger.isLogging(Level.DEBUG)) {
		    logger.debug("processIndication: "+className,null);
		}
        if (logger.isLogging(Level.FINE)) {
            logger.fine("Indication to process: {0}",new Object[]{getLogXmlWriter().toString(indication)});
        }

		if (className.equals(SLDElementNames.C_SAP_ExportInstCreation)) {
			// instance created
			CIMElement element = parseEmbeddedObject(indication, SLDElementNames.P_SourceInstance, removeStatics);

			if (!(element instanceof CIMObjectWithReference)) {
				throw newInvalidIndicationCompositionException(indication.getElementName(), SLDElementNames.P_SourceInstance, false);
			}
			CIMObjectWithReference namedInstance = (CIMObjectWithReference)element;

			createInstFromIndication(namedInstance, true);

		} else if (className.equals(SLDElementNames.C_SAP_ExportInstDeletion)) {
			// instance deleted
			CIMElement element = parseEmbeddedObject(indication, SLDElementNames.P_SourceInstance, removeStatics);

			if (!(element instanceof CIMReference)) {
				throw newInvalidIndicationCompositionException(indication.getElementName(), SLDElementNames.P_SourceInstance, true);
			}
			CIMReference instanceName = (CIMReference)element;
            // get withReferences flag, set if true else unset
			boolean withRef = false;
			CIMProperty property = (CIMProperty)indication.getBaseProperty(SLDElementNames.P_WithReferences);
			if ( property != null ) {
				withRef = CIM_Util.isTrue(property.getValue());
            }

			deleteInstFromIndication(instanceName, withRef);

		} else if (className.equals(SLDElementNames.C_SAP_ExportInstModification)) {
			// instance modified
			CIMElement element = parseEmbeddedObject(indication, SLDElementNames.P_SourceInstance, removeStatics);

			if (!(element instanceof CIMObjectWithReference)) {
				throw newInvalidIndicationCompositionException(indication.getElementName(), SLDElementNames.P_SourceInstance, false);
			}
			CIMObjectWithReference namedInstance = (CIMObjectWithReference)element;

			modifyInstFromIndication(namedInstance, true);

		} else if (className.equals(SLDElementNames.C_SAP_ExportInstRename)) {
			// instance renamed
			CIMElement previous = parseEmbeddedObject(indication, SLDElementNames.P_PreviousInstance, removeStatics);
			CIMElement source = parseEmbeddedObject(indication, SLDElementNames.P_SourceInstance, removeStatics);

			if (!(previous instanceof CIMReference)) {
				throw newInvalidIndicationCompositionException(indication.getElementName(), SLDElementNames.P_PreviousInstance, true);
			}
			if (!(source instanceof CIMObjectWithReference)) {
				throw newInvalidIndicationCompositionException(indication.getElementName(), SLDElementNames.P_SourceInstance, false);
			}
			CIMReference instanceName = (CIMReference)previous;
			CIMObjectWithReference namedInstance = (CIMObjectWithReference)source;

    		CIMProperty prop = (CIMProperty)indication.getBaseProperty(SLDElementNames.P_Weak);
    		String value = null;
    		if ( prop != null ) {
    			value = prop.getValue();
            }
    		boolean weaklyAssociated = CIM_Util.isTrue(value);

    		renameInstFromIndication(instanceName, namedInstance, weaklyAssociated, true);

		} else {
			logger.error("Import file contains invalid data. Unknown indication class {0}", new Object[] {className});
			throw new CIMException("Invalid input data, unknown indication class (see log for details)", null);
		}
	}

    private void createInstFromIndication(CIMObjectWithReference namedInstance, boolean retryModify) throws CIMException {
        try {
            client.createInstance((CIMInstance)namedInstance.getObject());
        } catch(CIMException ex) {
            if (ex.getErrorCode() == 11) {
                if (logger.isLogging(Level.DEBUG)) {
                    logger.debug("createInstFromIndication: Instance already exists: {0}",new Object[]{namedInstance.getReference()});
                }
                if (retryModify) {
                    logger.debug("Trying modification.",null);
                    // Passing false stops the fallback chain. Create, then modify, then create is
                    // never tried, so there is no endless recursion between the two methods.
                    modifyInstFromIndication(namedInstance, false);
                }
            } else {
                throw ex;
            }
        }
    }

    private void modifyInstFromIndication(CIMObjectWithReference namedInstance, boolean retryCreate) throws CIMException {
        try {
            client.modifyInstance(namedInstance.getReference(), (CIMInstance)namedInstance.getObject(), true, null);
        } catch (CIMException ex) {
            if (ex.getErrorCode() == 6) {
                if (logger.isLogging(Level.DEBUG)) {
                    logger.debug("modifyInstFromIndication: Instance not found: {0}",new Object[]{namedInstance.getReference()});
                }
                if (retryCreate) {
                    logger.debug("Trying creation.",null);
                    createInstFromIndication(namedInstance, false);
                }
            } else {
                throw ex;
            }
        }
    }

    private void deleteInstFromIndication(CIMReference instanceName, boolean withRef) throws CIMException {
        try {
            if (withRef) {
                client.deleteInstanceWithReferences(instanceName);
            } else {
                client.deleteInstance(instanceName);
            }
        } catch (CIMException ex) {
            // A delete whose target is already gone is treated as done.
            if (ex.getErrorCode() == 6) {
                logger.debug("deleteInstFromIndication: Instance not found: {0}",new Object[]{instanceName});
            } else if (!withRef && (ex.getDetailErrorCode() == SAPDetailErrorCodes.ERR_HAS_REFERENCES)) {
                logger.info(
                    buildMessage("Instance is still associated with other data. "+
                            "It is not deleted as specified by the import to retain this additional data. "+
                            "(Affected instance: {0})", instanceName)
                , null);
            } else {
                throw ex;
            }
        }
    }

    private void renameInstFromIndication(CIMReference source, CIMObjectWithReference target, boolean weaklyAssociated, boolean retryCreate) throws CIMException {
        try {
            client.renameInstance(source, (CIMInstance)target.getObject(), true, true, true, false);
        } catch (CIMException ex) {
            if (ex.getErrorCode() == 6) {
                // A missing source is ignored when the instance is weakly associated. Otherwise
                // the target is created, and that creation may itself fall back to modification.
                if (!weaklyAssociated) {
                    if (logger.isLogging(Level.DEBUG)) {
                        logger.debug("renameInstFromIndication: Source instance not found: {0}",new Object[]{source});
                    }
                    if (retryCreate) {
                        if (logger.isLogging(Level.DEBUG)) {
                            logger.debug("Trying to create the target instance {0}",new Object[]{target.getReference()});
                        }
                        createInstFromIndication(target, true);
                    }
                }
            } else {
                throw ex;
            }
        }
    }

	private CIMElement parseEmbeddedObject(CIMInstance indication, ElementName propertyName, boolean removeStatics) throws CIMException {
		CIMProperty property = (CIMProperty)indication.getBaseProperty(propertyName);
		if (property == null) {
			throw new CIMException("Unable to parse embedded object, property {0} is missing", new Object[] {propertyName});
		}
		CIMElement element = xmlParser.parse(property.getValue());

	    if (element instanceof CIMReference) {
            return element;
	    } else if (element instanceof CIMObjectWithReference) {
            CIMObjectWithReference objWRef = (CIMObjectWithReference)adaptTimeQualifiers(element);
            if (removeStatics) removeStatics(objWRef.getInstance());
            return objWRef;
        } else {
            throw new CIMException("Embedded object is neither an instance name nor a named instance", null);
        }
	}

    private void removeStatics(CIMInstance instance) throws CIMException {
        CIMClass cls = WBEMClientUtil.getClassComplete(client, instance.getElementName());
        Iterator<CIMBaseProperty> iter = cls.iterateProperties(null);
        while (iter.hasNext()) {
            CIMBaseProperty clsBaseProp = iter.next();
            // no values required for static properties...
            if (CIM_Util.isQualifierTrue(SLDElementNames.Q_Static, clsBaseProp)) {
                ElementName name = clsBaseProp.getElementName();
                instance.removeBaseProperty(name);
            }
        }
    }

    private CIMException newInvalidIndicationCompositionException(ElementName className, ElementName propertyName, boolean nameOnly) {
		return new CIMException("Invalid indication instance: {0}.{1} does not contain {2}",
								new Object[] {
									className,
									propertyName,
									(nameOnly ? "an instance name" : "a named instance object")
								});
	}
	
	private int determineNextAction(CIMException cimException, boolean triedToCreate, CIMElement failedElement) {
		if (triedToCreate) {
			if (cimException.getErrorCode() == 11)
                return config.isAllowModify() ? NA_MODIFY : NA_SKIP_ALREADYEXISTED;
    	
            if (failedElement instanceof CIMQualifierDeclaration) {
                // Qualifier updates cannot be delayed...
                return NA_FAIL;
            }
            return NA_RETRY;
		} 
        return NA_RETRY;
	}
	
	private void handleImportError(CIMException ex, CIMElement element, List<ImportErrorInfo> errors, CIMTxCollector txCollector) throws CIMException {
		// Data checks are enabled before the error is recorded, so every later object in the
		// collector runs with full checks.
		enforceDataChecks(txCollector, ex);
		loadStats.incFailures();
        final boolean belowErrorLimit;
        final ImportErrorInfo errorInfo = new ImportErrorInfo(ex, element);
        if (errors != null) {
            logger.debug("Import error detected: {0}", new Object[] {errorInfo}, ex);
            errors.add(errorInfo);
            belowErrorLimit = !exceedsMaxConfiguredErrorCount(errors.size());
        } else {
            logger.error(buildMessage("Import error detected: {0}", errorInfo), null, ex);
            belowErrorLimit = true;
        }
		// This may throw a hard error before the error-limit check below. The rollback-only flag
		// is set before each throw.
		checkImportException(ex, element, txCollector);
        if (!belowErrorLimit) {
            txCollector.setRollbackOnly();
            throw new CIMException("Maximum error limit reached during import (see log for details)", null);
        }
	}

    private void checkImportException(CIMException ex, CIMElement element, CIMTxCollector txCollector) throws CIMException {
        final boolean abortImport;
        //NOTE: We do not treat all errors as "soft" (and therefore not abort the import) since it might be dangerous to
        //      proceed with an import for a broken schema or generally if something goes wrong that we not yet considered.
	    if (isClassOrQualifierDeclaration(element)) {
	        abortImport = false;
        } else {
    		int detailedErrorCode = ex.getDetailErrorCode();
    		switch (detailedErrorCode) {
    		case 5:
    		    abortImport = isClassElement(element); // all class stuff is "fatal"
    	        break;
    		case 6:
    		case 10:
    		case 11:
            case SAPDetailErrorCodes.ERR_MAX_VIOLATION:
            case SAPDetailErrorCodes.ERR_REF_INST_NOT_FOUND:
            case SAPDetailErrorCodes.ERR_WEAK_RENAME:
            case SAPDetailErrorCodes.ERR_HAS_REFERENCES:
            case SAPDetailErrorCodes.ERR_UNRESOLVABLE_CLASS_DEPENDENCY:
    		    // The listed detail codes are soft, so the element is reported and the import
    		    // continues. Every other code aborts unless hard errors are configured to be
    		    // ignored.
    		    abortImport = false;
    		    break;
    		default:
    		    // mark everything else as "hard"
    		    abortImport = true;
    		    break;
    		}
    	}
            logger.debug( abortImport ? "Hard import error: {0}" : "Soft import error: {0}", new Object[] {ImportErrorInfo.getObjectName(element)}, ex);
		if (abortImport && !isConfiguredToIgnoreHardErrors()) {
		    txCollector.setRollbackOnly();
		    throw ex;
		}
	}

    private boolean isClassOrQualifierDeclaration(CIMElement element) {
        if (element instanceof CIMObjectWithReference) {
            CIMObject object = ((CIMObjectWithReference)element).getObject();
            return object instanceof CIMClass;
        } else {
            return (element instanceof CIMClass || element instanceof CIMQualifierDeclaration); 
        }
    }

    private boolean isClassElement(CIMElement elem) {
        if (elem instanceof CIMClass) {
            return true;
        } else if (elem instanceof CIMObjectWithReference) {
            CIMObjectWithReference owrElem = (CIMObjectWithReference)elem;
            return owrElem.getObject() instanceof CIMClass;
        } else {
            return false;
        }            
    }

    private boolean exceedsMaxConfiguredErrorCount(int errCount) {
		final WBEMLocalExtendedClient extClient = WBEMLocalExtendedClient.toExtendedClient(client);
		if (extClient != null) {
			final int maxCfgErrCount = extClient.getDomainContext().getSettings().getValueInteger(SettingsConstants.IMPORT_MAX_ERROR_COUNT);
			// A negative setting means no limit. With a maximum of 10, the 11th error exceeds it.
			// Without an extended client there is never a limit.
			return (maxCfgErrCount >= 0) && (errCount > maxCfgErrCount);
		} else {
			return false;
		}
	}
    
    private boolean isConfiguredToIgnoreHardErrors() {
        final WBEMLocalExtendedClient extClient = WBEMLocalExtendedClient.toExtendedClient(client);
        if (extClient != null) {
            boolean result = extClient.getDomainContext().getSettings().getValueBoolean(SettingsConstants.IMPORT_IGNORE_HARD_ERRORS);    
            return result;
        } else {
            return false;
        }
    }

	private void enforceDataChecks(CIMTxCollector txCollector, Exception optionalException) {
		// This fires only once per loader. After enableAllDataChecks the condition is false, so
		// the warning is not repeated.
		if ((txSettings != null) && !txSettings.areAllDataChecksEnabled()) {
            // ensure that all data checks are enabled after the first problem if this has not happened yet  
		    txSettings.enableAllDataChecks();
            if (txCollector != null) {
                txCollector.setSettings(txSettings);
            }
			logger.warning(
					buildMessage("Import data does not fulfill fast import preconditions. An import error occurred and data checks must be enabled. "+
								 "Import will continue with diminished speed and resulting import errors are likely."),
					null, optionalException);
		}
	}
	
	private void logErrorList(List<ImportErrorInfo> errors, boolean useLevelError) {
		ImportUtil.logErrorList(client, errors, logger, useLevelError ? Level.ERROR : Level.DEBUG);	
	}

	/**
	 * Repairs an instance according to the declaration of its class.
	 * Repair operations are:
	 * - Removal of instance and property qualifiers
	 * - Removal of properties no longer existing in the class
	 * - Replacement of empty non-key values by null
	 * - Removal of the class name prefix from the Caption property
	 * - Truncation of Strings if MaxLen is found
	 * - Correction of ValueMap values by case-insensitive match, or removal if no match exists
	 */
	private void repairInstance(CIMInstance instance) throws CIMException {

		ElementName className = instance.getElementName();
		CIMClass cls = getBufferedClass(className);
		String clsDisplayName = cls.toString();
		// remove all qualifiers
		instance.clearQualifiers();
		Iterator<CIMBaseProperty> iter = instance.iterateProperties(null);
		/////////////////////////////////////////////////////////////////////////
		// iterate through instance and repair all property issues:
		// - remove qualifiers
		// - remove non-existent properties
		/////////////////////////////////////////////////////////////////////////
		while (iter.hasNext()) {
			final CIMBaseProperty baseProperty = iter.next();
			final ElementName propName = baseProperty.getElementName();
			final CIMBaseProperty clsBaseProperty = cls.getBaseProperty(propName);

			// Removing through the iterator is what allows a property to be deleted while the loop
			// walks the same properties.
			if (clsBaseProperty == null) {
				// Non existing properties are deleted.
				iter.remove();
			} else {
				baseProperty.clearQualifiers();
				
				if (baseProperty instanceof CIMProperty && clsBaseProperty instanceof CIMProperty) {
					final CIMProperty property = (CIMProperty)baseProperty;
					final CIMProperty clsProperty = (CIMProperty)clsBaseProperty;
					String propValue = property.getValue();
					
					/////////////////////////////////////////////////////////////////
					// repair non-key string property values
					/////////////////////////////////////////////////////////////////
					if (propValue == null || CIM_Util.isQualifierTrue(SLDElementNames.Q_Key, clsProperty)) {
						continue;
					}					
					if (propValue.length() == 0) {
						// Non keys must not have empty values
						property.setValue(null);
					} else {
						// The class display prefix is stripped and the rest trimmed. With a
						// display name "X", the caption "X Server" becomes "Server". propValue is
						// updated so the checks below see the stripped value.
						if (propName.equals(SLDElementNames.P_Caption) && propValue.startsWith(clsDisplayName)) {
							propValue = propValue.substring(clsDisplayName.length()).trim();
							property.setValue(propValue);
						}
						CIMQualifier maxlenQual = clsProperty.getQualifier(SLDElementNames.Q_MaxLen);
						if (maxlenQual != null) {
							String value = maxlenQual.getValue();
							if (value != null) {
								// With MaxLen 5, the value "abcdefgh" is cut to "abcde".
								long maxlen = CIM_Util.parseCIMLong(value, Long.MAX_VALUE);
								if (propValue.length() > maxlen)
									property.setValue(propValue.substring(0, (int)maxlen));
							}
						}
						CIMQualifier valueMapQual = clsProperty.getQualifier(SLDElementNames.Q_ValueMap);
						if (valueMapQual != null) {
							CIMValueArray valueMapArray = valueMapQual.getValueArray();
							if (valueMapArray != null) {
								if (!valueMapArray.containsValue(propValue, clsProperty.getType())) {
									boolean corrected = false;
									int size = valueMapArray.size();
									for (int v=0; v<size; v++) {
										String legalValue = valueMapArray.getValue(v);
										/*
										 * Special handling for String. We heal strings by choosing case-insensitive matches from valuemap
										 */
										if (propValue.equalsIgnoreCase(legalValue)) {
											property.setValue(legalValue);
											corrected = true;
											break;
										}
									}
									if (!corrected) {
										property.setValue(null);
									}
								}
							}
						}
					}
				}
			}
		}
	}
	
	private CIMClass getBufferedClass(final ElementName clsName) throws CIMException {
	    // classBuffer exists only when repairInstances is true, and this is reached only through
	    // repairInstance. Entries are never invalidated, so a class changed later in the same
	    // import is still repaired against the first copy read.
	    CIMClass cls = classBuffer.get(clsName);
	    if ( cls == null ) {
	        cls = client.getClass(clsName, false, true, true, null);
	        classBuffer.put(clsName, cls);
	    }
	    return cls;
	}

	/**
	 * Determines if the given namespaceReference does not match the target namespace according to the import configuration.
	 * 
	 * @param namespaceReference reference to the object namespace which is to be checked
	 * @return <code>true</code> if, for one of the components (host and/or namespace name), the ignore flag
	 * 			is <code>false</code> and the given component is set and not equal to the target's
	 */
    private boolean namespaceMismatch(CIMReference namespaceReference) {
    	// A host or namespace that is null in the reference never counts as a mismatch. Each
    	// component is compared only when its ignore flag is off.
    	if (!config.isIgnoreObjHost()) {
    		ElementName host = namespaceReference.getHost();
    		if (host != null && !host.equals(targetNamespacePath.getHost())) {
    			return true;
    		}
    	}
    	
    	if (!config.isIgnoreObjLocalNamespacepath()) {
        	CIMNamespace namespace = namespaceReference.getNamespace();
    		if (namespace != null && !namespace.equals(targetNamespacePath.getNamespace())) {
    			return true;
    		}                		
    	}
    	
		return false;
	}
    
    
    
    
    /**
     * Updates the references of the wrapped object and the object reference itself, then returns the writable wrapper.
     */
	private CIMObjectWithReference updateReferences(CIMObjectWithReference namedObject) {
		namedObject = (CIMObjectWithReference)namedObject.getWritable();		
		updateReferences(namedObject.getObject());
		CIMReference ref = namedObject.getReference();
		// The wrapper's own reference follows the object ignore setting, while the reference
		// properties inside follow the reference setting.
		CIMReference newRef = updateReference(ref, getIgnoreSetting(true));
		if ( newRef != ref ) {
		    namedObject.setReference(newRef);
		}
		return namedObject;
	}
	
	/* Reference property overwriting */
	private CIMObject updateReferences(CIMObject obj) {
		int ignoreSetting = getIgnoreSetting(false);
		// Setting 1 returns the object as it is, without making it writable. Setting 2 rewrites
		// references to the target namespace, and setting 3 normalizes them with a null namespace.
		// Other values leave references unchanged.
		if ( ignoreSetting == 1 ) return obj;
		
		obj = (CIMObject)obj.getWritable();
        Iterator<?> iter = obj.iterateProperties(CIMBaseProperty.Kind.REFERENCE);
        while (iter.hasNext()) {
            final CIMPropertyReference propRef = (CIMPropertyReference)iter.next();
            final CIMReference ref = propRef.getReference();
            if ( ref != null ) {
    			CIMReference newRef = updateReference(ref, ignoreSetting);
        		// The reference is replaced only when normalization returned a different object.
        		if ( newRef != ref ) {
        		    propRef.setReference(newRef);
        		}
            }
        }
        return obj;
	}

	private CIMReference updateReference(CIMReference reference, int ignoreSetting) {
		switch (ignoreSetting) {
		case 2:
			return reference.getNormalized(null, targetNamespacePath.getNamespace(), false, true, false);
		case 3:
			return reference.getNormalized(null, null, false, true, false);
		default:
			return reference;
		}
	}
	
    private CIMElement adaptTimeQualifiers(CIMElement element) {
        CIMObject object = null;
        if (element instanceof CIMObjectWithReference) {
            element = element.getWritable();
            object = ((CIMObjectWithReference)element).getObject();
        } else if (element instanceof CIMObject) {
            element = element.getWritable();
            object = (CIMObject)element;
        }
        if (object != null) {
            for (int i=0; i<2; i++) {
                // replace each existing SAP_(LastModification|Creation)Time qualifier
                // by a SAP_Original(Modification|Creation)Time qualifier with the same value
                ElementName name = i==0 ?
                		SLDElementNames.Q_SAP_CreationTime
                        : SLDElementNames.Q_SAP_LastModificationTime;
                // An existing creation or modification time qualifier is renamed to its Original
                // counterpart with the same value. An object without these qualifiers is left
                // unchanged.
                CIMQualifier qual = object.removeQualifier(name);
                if (qual != null) {
                    name = i==0 ?
                    		SLDElementNames.Q_SAP_OriginalCreationTime
                            : SLDElementNames.Q_SAP_OriginalModificationTime;
    				qual = (CIMQualifier)qual.cloneWithNewName(name);
    				object.setQualifier(qual);
                }
            }
        }
        return element;
    }

    private void updateImportDescriptor() throws CIMException {
        if (importDescriptor != null) {
        	client.setProperty(importDescriptor.getReference(),
        			SLDElementNames.P_DataCount,
        			String.valueOf(inDataCount));      
        }
    }
    
    private boolean dataAlreadyImported(int dataCount) {
        if (!config.isRestartAtAbort()) return false;
        // Positions are 1-based. With abortDataCount 500, positions 1 to 500 are skipped and
        // reported as successes. A count of 0 or less skips nothing.
        if (dataCount <= abortDataCount) return true;
        return false;
    }
    
    private int getIgnoreSetting(boolean isObjectRef) {
    	return isObjectRef ? config.getObjIgnoreSetting() : config.getRefIgnoreSetting();
    }
    
    private CIMXmlWriter getLogXmlWriter() {
        if (logXmlWriter == null) {
            logXmlWriter = new CIMXmlWriter(true);
        }
        return logXmlWriter;
    }
    
    private void initTxCollector() {
        txCollector = new CIMTxCollector();
        txCollector.setSettings(txSettings);
        txCollector.setUseNamespaceLocking(useNamespaceLocking);
    }

    /**
     * Sets the transaction mode of this loader. 
     */
    public void setSettings(TransactionSettings txSettings) {
        this.txSettings = txSettings;
    }
    
    /**
     * Determines if namespace locking should be used during import.
     */
    public void setUseNamespaceLocking(boolean useNamespaceLocking) {
        this.useNamespaceLocking = useNamespaceLocking;
    }

    /**
     * Returns the given import descriptor or <code>null</code> if none was set.
     */
    public CIMObjectWithReference getImportDescriptor() {
		return importDescriptor;
	}
    
	/**
	 * Sets the descriptor for the import to be performed.
	 * If an SAP_CIMData.DataCount value exists that is larger than 0, it is used as import offset
	 * (depending on the config setting RestartAtAbort).
	 * 
	 * @param importDescriptor
	 */
	public void setImportDescriptor(CIMObjectWithReference importDescriptor) {
        // This is reset first so that a null descriptor or one without a DataCount value never
        // keeps an earlier offset.
        abortDataCount = 0;
		this.importDescriptor = importDescriptor;
		if ( importDescriptor != null ) {
			String abortCountValue = importDescriptor.getInstance().getValue(SLDElementNames.P_DataCount);
			if ( abortCountValue != null ) {
				try {
					// If parsing fails, abortDataCount keeps the 0 set above, so the import starts
					// from the beginning.
					abortDataCount = Integer.parseInt(abortCountValue);
					if ( abortDataCount > 0 ) {
						if (config.isRestartAtAbort()) {
							logger.info(buildMessage("Import restarted at object count {0}.",abortCountValue ),null);
                        } else {
							logger.info(buildMessage("Import not restarted at object count {0}, restart is done from the beginning.",abortCountValue ),null);
	                    }
					} else {
						logger.debug(buildMessage("Import (re)started from the beginning with progress storage"), null);
					}
				} catch (NumberFormatException nfe) {
					logger.warning(
						buildMessage("Import needs to be restarted from the beginning. SAP_CIMData.DataCount contains an invalid value: \"{0}\".", abortCountValue),
						null, nfe);
				}
			}
		}
	}

    private String buildMessage(String pattern, Object... arguments) {
        return ImportUtil.buildMessage(client, pattern, arguments);        
    }
    
	/**
	 * Defines an interface for walking through classes and instances of a collection,
	 * giving access to the data objects rather than the lists containing the objects. 
	 */
    private static final class CIMElementIterator {
        private final Iterator<?> iterator;
        private final int count;

        CIMElementIterator(Iterator<?> iterator, int count) {
            this.iterator = iterator;
            this.count = count;
        }

        boolean hasNext() {
            return iterator.hasNext();
        }

        int getElementCount() {
            return this.count;
        }
        
        CIMElement next() {
            Object next = iterator.next();
            // Retry passes iterate over ImportErrorInfo entries, so those are unwrapped to the
            // failed element.
            return (next instanceof ImportErrorInfo) ? ((ImportErrorInfo)next).getElement() : (CIMElement)next;
        }
    }
}
