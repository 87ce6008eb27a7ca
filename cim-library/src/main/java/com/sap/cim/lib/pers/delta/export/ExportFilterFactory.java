/*
 * Maps filter IDs to factories that build ExportFilter objects, held in a concurrent map. The
 * constructor registers the four built-in IDs with one shared DefaultFactory, and register adds
 * further IDs but refuses to replace any existing one. newFilter delegates to the registered
 * factory and otherwise throws a CIMException, with a separate message for two reserved IDs.
 */
package com.sap.cim.lib.pers.delta.export;

import com.sap.sld.api.wbem.exception.CIMException;

import java.util.concurrent.ConcurrentHashMap;

public final class ExportFilterFactory implements IExportFilterFactory {

  private final ConcurrentHashMap<String, IExportFilterFactory> factories = new ConcurrentHashMap<String, IExportFilterFactory>();

  public ExportFilterFactory() {
    final DefaultFactory factory = new DefaultFactory();
    register("ALL", factory);
    register("CR", factory);
    register("LD", factory);
    register("NR", factory);
  }

  @Override
  public ExportFilter newFilter(String filterId) throws CIMException {
    final IExportFilterFactory factory = factories.get(filterId);
    if (factory != null) {
      return factory.newFilter(filterId);
    }
    if ("SAP_CR".equals(filterId) || "SAP_CR_INTERNAL".equals(filterId)) {
      throw new CIMException(
          "SAP filter {0} is not supported by this SLD version",
          new Object[] { filterId });
    }
    throw new CIMException("No filter available for ID {0}",
        new Object[] { filterId });
  }

  public void register(String filterId, IExportFilterFactory factory) {
    // putIfAbsent makes the check and the insert one atomic step, so two concurrent registrations
    // for the same ID cannot both succeed.
    final IExportFilterFactory previous = factories.putIfAbsent(filterId,
        factory);
    if (previous != null) {
      throw new IllegalStateException("Duplicate registration for filter ID "
          + filterId);
    }
  }

  private static final class DefaultFactory implements IExportFilterFactory {
    @Override
    public ExportFilter newFilter(String filterId) throws CIMException {
      // Each call returns a new filter object, which matters because an ExportFilter refuses a
      // second filtering run.
      if ("ALL".equals(filterId)) {
        return new AllFilter();
      } else if ("CR".equals(filterId)) {
        return new CRFilter();
      } else if("LD".equals(filterId)) {
        return new LandscapeFilter(true);
      } else if("NR".equals(filterId)) {
        return new SchemaSubsetFilter(filterId);
      }
      throw new CIMException("No filter available for ID {0}",
          new Object[] { filterId });
    }
  }
}
