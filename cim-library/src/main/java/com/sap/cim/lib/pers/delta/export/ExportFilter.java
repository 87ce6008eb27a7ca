/*
 * Computes, for each class of a CIM object manager, which instances an export must leave out, and
 * records the result as a chain of export indications. getFilterIndications drives one run per
 * filter object. First, initWrapper lets the subclass's init register class prerequisites and
 * associator dependencies. Classes are then walked in the order ExportUtil.getSortedClasses
 * returns, and each class is ignored, deleted as a whole or reduced to a per-instance delete list.
 * Catalog classes go through an implicit catalog filter chosen by mode; other classes go through a
 * direct-dependency prefilter result, a non-direct associator rule or the subclass's
 * getFilteredInstances. When advanced filtering is on, filterSet gathers everything filtered so
 * far, so helpers such as refersToFilteredInstance can see the results for earlier classes.
 */
package com.sap.cim.lib.pers.delta.export;

import com.sap.cim.lib.util.Compatibility;
import com.sap.cim.lib.util.DoublyLinkedList;
import com.sap.cim.lib.util.LogUtil;
import com.sap.cim.lib.util.StopExecutionException;
import com.sap.sld.api.log.Level;
import com.sap.sld.api.log.Logger;
import com.sap.sld.api.util.Generics;
import com.sap.sld.api.util.MiscUtil;
import com.sap.sld.api.wbem.cim.CIMClass;
import com.sap.sld.api.wbem.cim.CIMElementList;
import com.sap.sld.api.wbem.cim.CIMObjectWithReference;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.cim.CIMReference.CIMKey;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.client.WBEMClient;
import com.sap.sld.api.wbem.client.WBEMListUtil.ClassPrerequisite;
import com.sap.sld.api.wbem.exception.CIMException;
import com.sap.sld.api.wbem.exception.CIMIllegalArgumentException;
import com.sap.sld.api.wbem.sap.SLDElementNames;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Abstract base class for export filters. After filter classes have been initialized (see {@link #init(WBEMClient)}, the {@link #getFilteredInstances(WBEMClient, CIMClass)} method is invoked
 * for each class to determine the instance names excluded from export. Before finishing filtering the method {@link #finish()} is invoked.
 */

public abstract class ExportFilter {

  private final static Logger logger = Logger.getLogger(ExportFilter.class.getName());

  /**
   * Classes whose instances form the export catalog; they bypass processBeforeExportImpl and,
   * during filtering, are decided by the catalog filter mode instead of performFiltering.
   */
  private final static HashSet<ElementName>
      CATALOG_CLASSES = new HashSet<ElementName>(Arrays.asList(SLDElementNames.C_SAP_CIMData, SLDElementNames.C_SAP_CIMDataPrerequisite,
                                                         SLDElementNames.C_SAP_CIMExportLine, SLDElementNames.C_SAP_CIMExportIncompatibility,
                                                         SLDElementNames.C_SAP_MemberOfExportLine));

  /**
   * Holds both class names (ElementName, when a whole class is filtered) and instance names
   * (CIMReference), which is why it is typed Object; null when advanced filtering is off, in which
   * case addToFilter records nothing here.
   */
  private final HashSet<Object> filterSet ;

  /**
   * The first indications are the last filtered instances, the last the first filtered instances.
   */
  private DoublyLinkedList<ExportIndication> filterIndications;
  /**
   * Non-null only while init runs inside initWrapper; addClassPrerequisite uses this to reject
   * calls made at any other time.
   */
  private List<ClassPrerequisite> classPrerequisiteAssemblyList;
  /**
   * Array built from the assembly list after init; stays null when no prerequisite was added, the
   * same value getFullInverseFilter passes for sorting.
   */
  private ClassPrerequisite[] classPrequisites;
  /**
   * Keyed by antecedent class; once that class has been filtered, each listed dependency gets its
   * dependent's prefilter computed.
   */
  private Map<ElementName, List<AssociatorFilterDependency>> directAssociatorFilterDependenciesMap;
  /**
   * Keyed by dependent class, with at most one dependency per dependent, because
   * addAssociatorFilterDependency throws on a second one.
   */
  private Map<ElementName, AssociatorFilterDependency> nonDirectAssociatorFilterDependencyMap;
  /**
   * Keyed by dependent class; a value is either a Set of instance names to filter or the
   * void.class marker meaning all instances. performFiltering removes an entry when it uses it.
   */
  private Map<ElementName, Object> directPrefilterMap;

  /**
   * Object server of the client, used when normalizing the filtered instance references returned
   * for each class.
   */
  private ElementName objectServer;

  /**
   * Chosen from the catalog filter mode at the start of getFilterIndications; null for modes other
   * than the two implicit ones, and before any run.
   */
  private ImplicitCatalogFilter implicitCatalogFilter;

  public static boolean isCatalogClass( ElementName className) {
    return CATALOG_CLASSES.contains( className );
  }

  /**
   * Builds the inverse of a complete filter: one INSTANCES_OF_CLASS_CREATE indication per
   * instantiable class that has at least one instance. Classes are sorted without extra
   * prerequisites, and addFirst reverses that order, so for sorted classes A, B, C that all have
   * instances the chain reads C, B, A.
   */
  public static DoublyLinkedList<ExportIndication> getFullInverseFilter( WBEMClient client) throws CIMException {
    DoublyLinkedList<ExportIndication> chain = new DoublyLinkedList<ExportIndication>();
    CIMElementList<CIMClass> sortedClasses = ExportUtil.getSortedClasses( client, null );
    for (int c = 0; c < sortedClasses.size(); c++) {
      CIMClass cls = sortedClasses.get(c);
      if (cls.canBeInstantiated()) {
        if (client.getInstanceCount( cls.getElementName() ) != 0 ) {
          chain.addFirst(new ExportIndication( ExportIndicationType.INSTANCES_OF_CLASS_CREATE, cls.getElementName()));
        }
      }
    }
    return chain;
  }

  /**
   * With advancedFilteringSupport false, filterSet stays null, so filtered names are reported only
   * as indications and are not kept for lookups by isFilteredInstance.
   */
  protected ExportFilter( boolean advancedFilteringSupport) {
    if(advancedFilteringSupport) {
      filterSet = new HashSet<Object>();
    } else {
      filterSet = null;
    }
  }

  /**
   * Determines the filtered instances for the given <code>cls</code>
   *
   * @return
   * <ul>
   * <li> <code>null</code>, if all instances of <code>cls</code> shall be filtered.
   * <li> An empty list, if no instance of <code>cls</code> shall be filtered.
   * <li> An arbitrary list representing the filtered instances otherwise
   * </ul>
   */
  protected abstract CIMElementList<CIMReference> getFilteredInstances( WBEMClient client, CIMClass cls) throws CIMException;

  /**
   * Initialization, invoked once before filtering starts. Can be used to add class prerequisites, which are then taken into account by filter methods for preparing the filter order and
   * allowing fast instance counts.
   *
   * @see #addClassPrerequisite(ClassPrerequisite)
   */
  protected abstract void init( WBEMClient client) throws CIMException;

  /**
   * Finalization, invoked once after filtering has been finished.
   *
   * @see #init(WBEMClient)
   */
  protected abstract void finish();

  /**
   * Processes an instance before it is exported, thereby adding or filtering properties or readonly resources.
   */
  final CIMObjectWithReference processBeforeExport( CIMObjectWithReference instanceWRef) {
    // Catalog instances never reach processBeforeExportImpl; only the implicit catalog filter
    // changes them, and they are returned as given when no such filter is set (any mode other than
    // the two implicit ones, or before a run).
    if( isCatalogClass(instanceWRef.getReference().getClassName()) ) {
      if( implicitCatalogFilter != null ) {
        instanceWRef = implicitCatalogFilter.processBeforeExport(instanceWRef);
      }
      return instanceWRef;
    }
    return processBeforeExportImpl( instanceWRef );
  }

  protected abstract CIMObjectWithReference processBeforeExportImpl( CIMObjectWithReference instanceWRef);

  /**
   * Can be used to add class dependencies in {@link #init(WBEMClient)}.
   * @param cp the prerequisite
   * @throws IllegalStateException if not invoked during {@link #init(WBEMClient)} invocation
   */
  protected void  addClassPrerequisite( ClassPrerequisite cp) {
    // The assembly list exists only during init, so a null list shows that the call comes from
    // outside init.
    if( classPrerequisiteAssemblyList == null ) { throw new IllegalStateException("Class prerequisites can only be defined during filter initialization"); }
    classPrerequisiteAssemblyList.add(cp);
  }

  /**
   * Can be used to add associator filter dependency in {@link #init(WBEMClient)}.
   * @param afd the associator filter dependency
   * @throws IllegalStateException if not invoked during {@link #init(WBEMClient)} invocation
   */
  protected void addAssociatorFilterDependency( AssociatorFilterDependency afd) {
    // Every dependency also becomes a class prerequisite pairing dependent and antecedent, and
    // that prerequisite is passed to class sorting.
    addClassPrerequisite(new ClassPrerequisite(afd.dependent, afd.antecedent));
    // Direct dependencies are grouped per antecedent because several dependents may hang off one
    // antecedent; the prefilter map is created together with them since only direct dependencies
    // fill it.
    if( afd.direct ) {
      if( directAssociatorFilterDependenciesMap == null ) {
        directAssociatorFilterDependenciesMap = new HashMap<ElementName, List<AssociatorFilterDependency>>();
        directPrefilterMap = new HashMap<ElementName, Object>();
      }
      List<AssociatorFilterDependency> list = directAssociatorFilterDependenciesMap.get(afd.antecedent);
      if( list == null ) {
        list = new ArrayList<AssociatorFilterDependency>();
        directAssociatorFilterDependenciesMap.put(afd.antecedent, list);
      }
      list.add(afd);
    } else {
      // Only one non-direct dependency is allowed per dependent class; a freshly created map is
      // empty, so the duplicate check is needed only once the map already exists.
      if( nonDirectAssociatorFilterDependencyMap == null ) {
        nonDirectAssociatorFilterDependencyMap = new HashMap<ElementName, AssociatorFilterDependency>( );
      } else {
        Object obj = nonDirectAssociatorFilterDependencyMap.get(afd.dependent);
        if( obj != null )
          throw new RuntimeException(  "Ambiguous associator filter dependencies defined for " + afd.dependent );
      }
      nonDirectAssociatorFilterDependencyMap.put(afd.dependent, afd);
    }
  }

  /**
   * @param assocInstancename instance name or instance path of an instance of some {@link CIMClass#isAssociation() association} class
   * @return <code>true</code> iff any instance provided as reference in the association is contained in the filter set
   *         filtered elements
   * @see #filterSet
   */
  protected boolean refersToFilteredInstance( CIMReference assocInstancename) {
    // Returns at the first key whose referenced instance, or that instance's whole class, is
    // already filtered; keys without a reference give null and are skipped.
    Iterator<CIMKey> keyIter = assocInstancename.iterateKeys();
    while( keyIter.hasNext() ) {
      CIMKey key = keyIter.next();
      CIMReference refInstName = key.getReference();
      //allow invalid references up to here
      if( refInstName != null && isFilteredInstance(refInstName) ) {
        return true;
      }
    }
    return false;
  }

  /**
   * Checks whether the given instance is contained in the filter set of filtered elements.
   * @param instancename the instance to check
   * @return <code>true</code> iff the given instance name is contained in the filter set
   * @see #filterSet
   */
  protected boolean isFilteredInstance( CIMReference instancename) {
    // Matches when the instance's whole class was filtered (its class name is in the set) or the
    // instance itself was listed. It reads filterSet, which exists only when the filter was built
    // with advanced filtering support.
    return filterSet.contains( instancename.getClassName() ) || filterSet.contains(instancename);
  }

  /**
   * @param cls a class to be checked whether it represents an association
   * @return a list of      all instances that are not relevant for export because they represent associations to filtered elements.
   */
  protected CIMElementList<CIMReference> filterAssociations( WBEMClient client, CIMClass cls) throws CIMException {
    // A non-association class yields an empty list, which by the getFilteredInstances contract
    // means nothing is filtered; association instances are listed when any of their references
    // points to a filtered instance.
    if( cls.isAssociation() ) {
      CIMElementList<CIMReference> instanceNames = client.enumerateInstanceNamesNoSubclasses( cls.getElementName() );
      CIMElementList<CIMReference> filtered = new CIMElementList<CIMReference>(instanceNames.size());
      for( int i=0; i<instanceNames.size(); i++) {
        CIMReference instanceName = instanceNames.get(i);
        if( refersToFilteredInstance(instanceName) )
          filtered.add(instanceName);
      }
      return filtered;
    }
    return CIMElementList.emptyList();
  }

  protected CIMElementList<CIMReference> filterIfWithoutAssociators( WBEMClient client, final AssociatorFilterDependency dependency) throws CIMException {
    // Checks every instance of the dependent class itself (no subclasses) and logs the result.
    CIMElementList<CIMReference> filterNames = client.enumerateInstanceNamesNoSubclasses( dependency.dependent );
    return filterIfWithoutAssociators(client, dependency, filterNames, true);
  }


  /**
   * A candidate is filtered unless at least one of its associators of the antecedent class,
   * reached through the given association, is not filtered. For example, associators A1 (filtered)
   * and A2 (not filtered) keep the candidate; only filtered associators, or none at all, filter
   * it.
   */
  protected CIMElementList<CIMReference> filterIfWithoutAssociators( WBEMClient client, AssociatorFilterDependency associatorDependency, final CIMElementList<CIMReference> names, boolean log) throws CIMException {
    CIMElementList<CIMReference> result =  new CIMElementList<CIMReference>(names.size());
    for (int i = 0; i < names.size(); i++) {
      CIMReference filterCandidate = names.get(i);
      CIMElementList<CIMReference> associatorNames =
          client.associatorNames( filterCandidate, associatorDependency.association,
                                  associatorDependency.antecedent, null, null);
      boolean export = false;
      for(int j=0; j<associatorNames.size(); j++) {
        CIMReference associatorName = associatorNames.get(j);
        // Associator names are reduced to name-only form before the lookup;
        // prefilterDirectlyDependentAssociators collects names in the same form.
        associatorName = associatorName.getNameOnly();
        if( ! isFilteredInstance(associatorName) ) {
          export = true;
          break;
        }
      }
      if( !export )
        result.add(filterCandidate);
    }
    if(log) {
      LogUtil.logCollection( logger, Level.INFO, result, "Filtering {0} instances without any {1} association to {2}",
                             associatorDependency.dependent, associatorDependency.association, associatorDependency.antecedent);
    }
    return result;
  }

  /**
   * Combines several dependencies that must share one dependent class; a second dependent class
   * raises CIMIllegalArgumentException. With intersection an instance is filtered only if every
   * dependency filters it, otherwise it is filtered if any dependency does.
   */
  protected CIMElementList<CIMReference> filterAdvancedWithoutAssociators(WBEMClient client,
                                                                   AssociatorFilterDependency[] dependencies, boolean intersection) throws CIMException {
    CIMElementList<CIMReference> check = null;
    CIMElementList<CIMReference> filtered = null;
    ElementName dependent = null;
    for(int i=0; i<dependencies.length; i++) {
      AssociatorFilterDependency dependency = dependencies[i];
      if(dependent == null) {
        dependent = dependency.dependent;
        // The first dependency fixes the dependent class and loads its instances once; a writable
        // list is needed because check is shrunk later.
        check = client.enumerateInstanceNamesNoSubclasses(dependent);
        check = check.getShallowWritable();
        if(intersection) {
          // Intersection starts from all instances and narrows the set; union starts empty and
          // grows it.
          filtered = check.cloneShallow();
        } else {
          filtered = new CIMElementList<CIMReference>(check.size());
        }
      } else if(!dependent.equals(dependency.dependent)) {
        throw new CIMIllegalArgumentException("Ambiguous dependent classes {0} and {1}", new Object[] {dependent, dependency.dependent});
      }
      CIMElementList<CIMReference> nextFiltered =
          filterIfWithoutAssociators(client, dependency, check, false);
      // Each pass checks only the instances still undecided. Intersection example: instances a, b,
      // c; the first dependency filters a and b, the second checks a and b and filters b; the
      // result is b. Union example: the first filters a, check becomes b and c, the second filters
      // c; the result is a and c.
      if(intersection) {
        filtered.retainAll(nextFiltered);
        check = filtered;
      } else {
        filtered.addAll(nextFiltered);
        check.removeAll(nextFiltered);
      }
    }
    LogUtil.logCollection( logger, Level.INFO, filtered, "Filtering {0} instances without multiple {1} associator dependencies",
                           dependent, intersection ? "intersected" : "");
    return filtered;
  }

  /**
   * Starts the export filter process.
   *
   * @param catalogFilterMode Whether to let the derived ExportFilter define the catalog contents, to ignore it or to filter it completely.
   * @param exportProgress an export progress observer or <code>null</code>
   * @return get the result of the filter run, i.e. for each filter class indicate, which instances to delete by filtering and indicate
   * the ignored classes.
   */
  public final DoublyLinkedList<ExportIndication> getFilterIndications(WBEMClient client, CatalogFilterMode catalogFilterMode, ExportProgress exportProgress) throws CIMException, StopExecutionException {
    // A filter object serves a single run: filterIndications is set below and never reset.
    if( filterIndications != null ) { throw new IllegalStateException( "Can not filter twice with one filter instance." ); }
    if( exportProgress != null )
      exportProgress.setStatus(3);
    // Only the implicit modes use a catalog filter object; processBeforeExport also consults it
    // later.
    switch(catalogFilterMode) {
    case IMPLICIT_ALL:
      implicitCatalogFilter = new ImplicitCatalogFilterAll();
      break;
    case IMPLICIT_CR:
      implicitCatalogFilter = new ImplicitCatalogFilterCR();
      break;
    default:
      implicitCatalogFilter = null;
      break;
    }
    filterIndications = new DoublyLinkedList<ExportIndication>();
    // Runs before the try block, so if init throws, finish is not called.
    initWrapper( client );
    try {
      logger.debug("Starting export filtering", null);
      long before = System.currentTimeMillis();
      // Class order follows the prerequisites gathered in init, including those added for
      // associator dependencies.
      CIMElementList<CIMClass> sortedClasses = ExportUtil.getSortedClasses( client, classPrequisites );
      if( exportProgress != null ) {
        exportProgress.setTotal( sortedClasses.size() );
      }
      for (int c = 0; c < sortedClasses.size(); c++) {
        // Progress advances before every class except the first, and once more after the loop, so
        // incDone is called once per class.
        if( c!=0 && exportProgress != null ) {
          exportProgress.incDone();
        }
        CIMClass cls = sortedClasses.get(c);
        ElementName classname = cls.getElementName();
        // Namespace classes are never exported; they get an IGNORE indication instead of a DELETE.
        if( classname.equals(SLDElementNames.C_CIM_Namespace)
            || classname.equals(Compatibility.__NAMESPACE) ) {
          addToFilter( cls, true );
        } else {
          // Classes that cannot be instantiated count as zero instances and need no filtering.
          int instanceCount = cls.canBeInstantiated() ? client.getInstanceCount(classname) : 0;
          if (instanceCount == 0) {
            logger.debug("Nothing to filter for {0}", new Object[] {classname});
          } else {
            logger.debug("Filtering {0}", new Object[] {classname});
            // Catalog classes skip performFiltering and the dependency handling, and the mode
            // decides their fate: COMPLETE deletes all of them, the implicit modes use
            // implicitCatalogFilter with the same null-means-all contract, and NONE filters
            // nothing.
            if( isCatalogClass(classname) ) {
              // needed for implicit filtering
              switch( catalogFilterMode ) {
                case COMPLETE:
                  addToFilter( cls, false);
                  break;
                case IMPLICIT_ALL:
                case IMPLICIT_CR:
                  CIMElementList<CIMReference> filteredInstances = implicitCatalogFilter.getFilteredInstances( client, cls );
                  if( filteredInstances == null ) {
                    addToFilter( cls, false);
                  } else {
                    addToFilter( classname, filteredInstances );
                  }
                  break;
                case NONE:
                  break;
                default:
                  throw new IllegalArgumentException("Unsupported catalog filter mode "+catalogFilterMode);
              }
            } else {
              StopExecutionException.testForStop();
              if( exportProgress != null ) {
                exportProgress.setFilterClass(classname, instanceCount);
              }
              CIMElementList< CIMReference > filteredInstances = performFiltering( client, cls );
              // @ todo: would be better to have reference normalization in WBEMClient ( treat filteredInstances as "immutable" )
              if( filteredInstances != null )
                filteredInstances = filteredInstances.normalizeReferences( objectServer, client.getTargetNamespace(), false, true, false );
              // Null means the whole class is filtered, which is recorded as one class-level
              // indication.
              if( filteredInstances == null ) {
                addToFilter(cls, false);
              } else {
                boolean allFiltered = false;
                // A list as long as the instance count covers every instance only if it has no
                // duplicates, which the set checks. For example, with 3 instances and the list a,
                // a, b, the set size is 2, so per-instance indications are kept. The capacity
                // 1+4n/3 (5 for n=3) keeps the set under the default load factor.
                if( filteredInstances.size() == instanceCount ) {
                  final HashSet<CIMReference> set = new HashSet<CIMReference>(1+4*instanceCount/3);
                  set.addAll(filteredInstances);
                  allFiltered = instanceCount == set.size();
                }
                if( allFiltered ) {
                  logger.debug("Simplifying filter, all instances of {0} filtered", new Object[] {classname});
                  addToFilter(cls, false);
                } else {
                  addToFilter( classname, filteredInstances );
                }
              }
              // Once the antecedent class is filtered, each direct dependency gets its dependent's
              // prefilter computed now, to be used when the dependent class comes up in the loop.
              if( directAssociatorFilterDependenciesMap != null ) {
                List<AssociatorFilterDependency> directAssociatorFilterDependencies =
                    directAssociatorFilterDependenciesMap.get( classname );
                if( directAssociatorFilterDependencies != null ) {
                  for( int i=0; i<directAssociatorFilterDependencies.size(); i++ ) {
                    AssociatorFilterDependency dependency =directAssociatorFilterDependencies.get(i);
                    prefilterDirectlyDependentAssociators( client, filteredInstances, dependency );
                  }
                }
              }
            }
          }
        }
      }
      if( exportProgress != null && sortedClasses.size() > 0 ) {
        exportProgress.incDone();
      }
      logger.debug("Finished, {0} filter indications, runtime {1} ms", new Object[] {new Integer(filterIndications.size()), new Long( System.currentTimeMillis()-before )} );
      return filterIndications;
    } finally {
      finish();
    }
  }

  /**
   * Priority order: a prefilter result from a direct dependency, then a non-direct associator
   * rule, then the subclass's getFilteredInstances. remove consumes the prefilter entry, so each
   * entry is used once.
   */
  private CIMElementList<CIMReference> performFiltering( WBEMClient client, CIMClass cls) throws CIMException {
    Object obj =  directPrefilterMap == null ? null : directPrefilterMap.remove(cls.getElementName());
    if( obj == null ) {
      // no explicit direct dependencies or some explicit dependency defined
      if( nonDirectAssociatorFilterDependencyMap != null ) {
        obj = nonDirectAssociatorFilterDependencyMap.get( cls.getElementName() );
        if( obj != null ) {
          AssociatorFilterDependency nonDirectDependency = (AssociatorFilterDependency)obj;
          return filterIfWithoutAssociators( client, nonDirectDependency );
        }
      }
      return getFilteredInstances(client, cls);
    } ;
    // void.class marks that all antecedents were filtered; returning null makes the caller filter
    // the whole class.
    if( obj == void.class ) {
      return null;
    }
    // Otherwise the value is a set of name-only references, copied into a list; an empty set
    // yields an empty list, meaning nothing is filtered.
    Set<CIMReference> filterSet = Generics.cast(obj);
    CIMElementList< CIMReference > result = new CIMElementList<CIMReference>(filterSet.size());
    result.addAll( filterSet );
    return result;
  }

  private void initWrapper(WBEMClient client) throws CIMException {
    objectServer = client.getObjectServer();
    // The list exists only during init, so that addClassPrerequisite can refuse calls made at
    // other times.
    classPrerequisiteAssemblyList = new ArrayList<ClassPrerequisite>();
    init(client);
    if( !classPrerequisiteAssemblyList.isEmpty() ) {
      classPrequisites = new ClassPrerequisite[classPrerequisiteAssemblyList.size()];
      classPrequisites = classPrerequisiteAssemblyList.toArray(classPrequisites);
    }
    classPrerequisiteAssemblyList = null;
  }

  /**
   * Indications are prepended, so the chain ends up in reverse filtering order, as the
   * filterIndications field documents.
   */
  private void addToFilter( CIMClass cls, boolean ignore) {
    filterIndications.addFirst( new ExportIndication( ignore ? ExportIndicationType.INSTANCES_OF_CLASS_IGNORE : ExportIndicationType.INSTANCES_OF_CLASS_DELETE, cls.getElementName()) );
    // Storing the class name lets isFilteredInstance match every instance of this class without
    // listing them.
    if( filterSet != null )
      filterSet.add( cls.getElementName() );
    logger.fine("Ignoring all instances of class {0}", new Object[] {cls.getElementName()});
  }

  /**
   * Adds one DELETE_BY_FILTERING indication per instance, each prepended; duplicate names in the
   * list give duplicate indications.
   */
  private void addToFilter(ElementName classname, List<CIMReference> instanceNames) {
    for( int i=0; i<instanceNames.size(); i++ ) {
      CIMReference instanceName = instanceNames.get(i);
      filterIndications.addFirst( new ExportIndication( ExportIndicationType.DELETE_BY_FILTERING, instanceName, null, null, null ) );
    }
    if( filterSet != null )
      filterSet.addAll( instanceNames );
    if( logger.isLogging(Level.FINE) ) {
      // The detailed list is built only when FINE logging is on, since it can be large.
      StringBuilder sb = new StringBuilder(128*instanceNames.size());
      sb.append(instanceNames.size());
      sb.append(" filtered instances for ");
      sb.append(classname);
      for( int i=0; i<instanceNames.size(); i++ ) {
        CIMReference nextName = instanceNames.get(i);
        sb.append(MiscUtil.NEWLINE);
        sb.append(nextName);
      }
      logger.fine(sb.toString(), null);
    }
  }

  /**
   * Handles three cases for the antecedent's filter result. Null records the void.class marker, so
   * all dependents are filtered. A non-empty list records the name-only associators of the
   * dependent class. An empty list records an empty set, so the dependent keeps all its instances
   * without getFilteredInstances being called.
   */
  private void prefilterDirectlyDependentAssociators( WBEMClient client, List<CIMReference> filteredInstances, AssociatorFilterDependency dependency) throws CIMException {
    if( filteredInstances == null ) {
      directPrefilterMap.put(dependency.dependent, void.class);
      logger.info("All instances of {0} filtered, hence filtering all dependent instances of {1}", new Object[] {dependency.antecedent, dependency.dependent});
    } else if( ! filteredInstances.isEmpty() ) {
      HashSet<CIMReference> filteredAssociators = new HashSet<CIMReference>();
      for(int i=0; i<filteredInstances.size(); i++) {
        CIMReference next = filteredInstances.get(i);
        CIMElementList<CIMReference>  associatorNames =
            client.associatorNames(next, dependency.association, dependency.dependent, null, null);
        for(int j=0; j<associatorNames.size(); j++) {
          CIMReference associatorName = associatorNames.get(j);
          // Names are replaced in place by their name-only form, so the set holds name-only
          // references.
          associatorNames.set(j, associatorName.getNameOnly());
        }
        filteredAssociators.addAll(associatorNames);
      }
      directPrefilterMap.put(dependency.dependent, filteredAssociators);
      LogUtil.logCollection( logger, Level.INFO, filteredAssociators,
                             "Some instances of {0} filtered, hence filtering dependent instances of {1}", dependency.antecedent, dependency.dependent);
    } else {
      directPrefilterMap.put(dependency.dependent, Collections.EMPTY_SET);
      logger.info("No instance of {0} filtered, hence filtering no dependent instances of {1}", new Object[] {dependency.antecedent, dependency.dependent});
    }
  }

  /**
   * Null until a run's init has added at least one prerequisite.
   */
  ClassPrerequisite[] getClassPrerequisites() {
    return classPrequisites;
  }

}
