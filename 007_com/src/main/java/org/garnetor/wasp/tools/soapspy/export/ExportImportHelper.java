/*
 * Keeps one shared registry of export/import providers keyed by name. getInstance creates it
 * lazily, then builds four bundled provider classes by reflection and discards the objects, so any
 * registration must happen during their construction.
 */
package org.garnetor.wasp.tools.soapspy.export;

import java.util.HashMap;
import java.util.Set;

public class ExportImportHelper {
    private HashMap providers = null;

    private static ExportImportHelper instance;

    /**
     *  Gets instance of ExportImportHelper.
     *
     */
    public static ExportImportHelper getInstance() {
        if (instance == null) {
          // Stored before the providers are built, so a provider calling getInstance while being
          // constructed gets this registry instead of creating another.
          instance = new ExportImportHelper();
          // All four loads share one try, so the first missing or failing class skips the rest,
          // silently.
          try {
            // force registration of bundled exporters

            Class plainExportImport = Class.forName("com.garnetor.wasp.tools.soapspy.export.PlainExportImportProvider");
            plainExportImport.newInstance();

            Class callExportImport = Class.forName("com.garnetor.wasp.tools.validator.xml.XmlCallExportImportProvider");
            callExportImport.newInstance();

            Class requestExportImport = Class.forName("com.garnetor.wasp.tools.validator.xml.XmlRequestExportImportProvider");
            requestExportImport.newInstance();

            Class responseExportImport = Class.forName("com.garnetor.wasp.tools.validator.xml.XmlResponseExportImportProvider");
            responseExportImport.newInstance();
          } catch (ClassNotFoundException e) {
          } catch (InstantiationException e) {
          } catch (IllegalAccessException e) {
          }

        }
        return instance;
    }

    private ExportImportHelper() {
        providers = new HashMap();
    }

    /**
     *  Registers provider.
     *
     * @param provider
     */
    public void registerProvider(ExportImportProvider provider) {
      // A provider with a name already present replaces the earlier one.
      providers.put(provider.getName(), provider);
    }

    /**
     *  Get registered provider names.
     *
     * @return provider names
     */
    public String[] getProviders() {
        Set keys = providers.keySet();
        // Names come in HashMap order; with nothing registered the array is empty.
        return (String[])keys.toArray(new String[keys.size()]);
    }

    /**
     * Return named provider.
     *
     * @param name
     * @return found {@link ExportImportProvider}
     */
    public ExportImportProvider getProvider(String name) {
        return (ExportImportProvider)providers.get(name);
    }

}
