package com.ixretia.ifwk.main;

import com.ixretia.ifwk.IfwkException;
import com.ixretia.ifwk.component.Distribution;
import com.ixretia.ifwk.util.StringUtils;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.jar.JarFile;

/**
 * Stores information about the product that will be installed or updated
 */
public class Product
{

    public static Object lock = new Object();

    private boolean ifwkIsDone            = false;
    private Properties installationProperties = new Properties();
    private Distribution distribution         = null;
    private ProductSource productSource       = null;

    /**
     * Constructs new Product object. Holds informations about installed product.
     *
     * @param source of distribution descriptor
     */
    public Product(File source) throws IfwkException {
        // The descriptor is parsed at construction, so a bad descriptor fails here with
        // IfwkException.
        distribution = new Distribution(source);
        distribution.loadDistribution();
    }

    /**
     * Constructs new Product object. Holds informations about installed product.
     *
     * @param source JAR file that contains the distribution descriptor and another files
     * @param path to descriptor file
     */
    public Product(JarFile source, String path) throws IfwkException {
        distribution = new Distribution(source, path);
        distribution.loadDistribution();
    }

    /**
     * Loads source files of product from file system
     *
     * @param source of product files
     */
    public void loadSourceFiles(File source) throws IfwkException {
        // Must be called before the license, documentation, external-file and installed-component
        // methods; until then productSource is null.
        productSource = new ProductSource(source);
        loadDocumentationFiles();
    }

    /**
     * Loads source files of product from JAR file
     *
     * @param source of product files
     */    
    public void loadSourceFiles(JarFile source) throws IfwkException {
        // Only JAR entries under the distribution prefix are indexed.
        productSource = new ProductSource(source, distribution.getDistributionPrefix());
        loadDocumentationFiles();
    }

    /**
     * Loads documentation files of product.
     */
    public void loadDocumentationFiles() throws IfwkException {
        if (productSource == null) {
            throw new IfwkException("Installation source is not set...");
        }

        // Documentation is optional; when the descriptor gives no path, nothing is read.
        if (distribution.getDocumentationPath() != null) {
            productSource.readDocumentationEntries(distribution.getDocumentationPath());
        }
    }

    /**
     * Returns path to documentation index.
     *
     * @return path to documentation index
     */
    public String getDocumentationIndex() {
        // Descriptor paths use "/" and are converted to the platform separator here, e.g.
        // doc/index.html becomes doc\index.html on Windows.
        return StringUtils.replace(
                distribution.getDocumentationIndex(), "/", File.separator);
    }

    /**
     * Returns path to documentation directory
     *
     * @return path to documentation directory
     */
    public String getDocumentationPath() {
        return StringUtils.replace(
                distribution.getDocumentationPath(), "/", File.separator);
    }

    /**
     * Returns text of installed product license.
     *
     * @return text of installed product license if exists otherwise null
     */
    public StringBuffer getLicenseText() throws IfwkException {
        if (productSource == null) {
            throw new IfwkException("Installation source is not set...");
        }

        return productSource.getLicenseText(distribution.getLicenseFilePath());
    }

    /**
     * Returns map of component lists.
     *
     * @return map of component lists.
     */
    public Map getMapOfComponentGroups() {
        return distribution.getMapOfComponentGroups();
    }

    /**
     * Returns map of components.
     *
     * @return map of components.
     */
    public Map getMapOfComponents() {
        return distribution.getMapOfComponents();
    }

    /**
     * Sets Installation or update status
     *
     * @param status of ifwk
     */
    public void setIfwkDoneStatus(boolean status) {
        // Install.prepare() sets this to false, and Install.run() sets it to true when it
        // finishes, whether it failed or not.
        ifwkIsDone = status;
    }

    /**
     * Returns true if installation or update ends.
     *
     * @return true if installation or update ends.
     */
    public boolean isIfwkDone() {
        return ifwkIsDone;
    }

    /**
     * Sets new installation property
     *
     * @param name name of property
     * @param value of property
     */
    public void setProperty(String name, String value) {
        installationProperties.setProperty(name, value);
    }

    /**
     * Removes property from installation engine.
     *
     * @param name of property
     */
    public void clearProperty(String name) {
        installationProperties.remove(name);
    }

    /**
     * Returns property of installation process.
     *
     * @param name of property
     */
    public String getProperty(String name) {
        return installationProperties.getProperty(name);
    }

    /**
     * Sets new installation properties.
     *
     * @param p installation properties
     */
    public void setProperties(Properties p) {
        // Replaces the object instead of copying into it. References taken earlier from
        // getProperties() or getInstallationProperties() keep the old set and miss later changes.
        installationProperties = p;
    }

    /**
     * Returns properties of installation or update process.
     *
     * @return properties of installation or update process.
     */
    public Properties getProperties() {
        return installationProperties;
    }

    /**
     * Returns directory that cotains all Ant scripts.
     *
     * @return directory that cotains all Ant scripts.
     */
    public String getAntScriptsDir() {
        return distribution.getAntScriptsDir();
    }

    /**
     * Returns Map of components that will be installed.
     *
     * @return map of components
     */
    public Map getMapOfScenarioComponents(String scenario) {
        return distribution.getMapOfScenarioComponents(scenario);
    }

    /**
     * Currently has no effect.
     *
     * @param log uninstall log file
     */
    public void setUninstallLog(File log) throws IfwkException {
    }

    /**
     * Returns Map of components that will be installed.
     *
     * @return map of components
     */
    public Map getMapOfInstalledComponents() {
        // Fails with NullPointerException before loadSourceFiles. Otherwise it returns null until
        // a component map is set on the source.
        return productSource.getMapOfInstalledComponents();
    }

    /**
     * Returns object that holds information about the installation or update source.
     *
     * @return object with information about source.
     */
    protected ProductSource getProductSource() {
        return productSource;
    }

    /**
     * Returns properties used by the transformation engine.
     *
     * @return properties used by the transformation engine.
     */
    protected Properties getInstallationProperties() {
        // Returns the live object, not a copy, so changes made through setProperty are seen by
        // every holder of it.
        return installationProperties;
    }

    /**
     * Returns list of configure actions that should be executed before update operation.
     *
     * @return list of pre-upgrade actions.
     */
    public List getListOfPreUpgradeActions() {
        return distribution.getListOfPreUpgradeActions();
    }

    /**
     * Returns list of configure actions that should be executed after update operation.
     *
     * @return list of configure actions that should be executed after update operation.
     */
    public List getListOfPostUpgradeActions() {
        return distribution.getListOfPostUpgradeActions();
    }

    /**
     * Returns list of configure actions that should be executed only after installation operation.
     *
     * @return list of configure actions that should be executed only after installation operation.
     */
    public List getListOfPostModifyActions() {
        return distribution.getListOfPostModifyActions();
    }

    /**
     * Adds new external file.
     *
     * @param path of file
     * @param destination of file
     */
    public void addExternalFile(String path, String destination) {
        // Has the same precondition as loadSourceFiles. The path is the key, so adding the same
        // path twice keeps only the last destination.
        productSource.addExternalFile(path, destination);
    }
}
